/*
 * Builds a word index for local tracks: each instance pairs a track's audio path with one
 * lowercase search word, and it can be parcelled or read back from the app's index table. The list
 * builders pass each track's artist names, album and title through getWords and emit one pair per
 * word: artists first, then album, then title. getWords splits on spaces and breaks each piece at
 * digit runs with getWordsSplitNumber. It then splits on the first of (, &, / or ; found and
 * cleans every fragment with getWordWithoutSpecial, dropping fragments that clean to nothing.
 * Duplicate words are kept.
 */
package com.samsung.common.model.localmusic;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.common.model.Artist;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalMusicIndexer implements Parcelable {
	private static final String					TAG				= "LocalMusicIndexer";
	/**
	 * Audio path of the track the word belongs to, taken from getAudioUrl.
	 */
	private String							mediaData;
	private String							word;

	public LocalMusicIndexer(String mediaData, String word) {
		this.mediaData = mediaData;
		this.word = word;
	}

	/**
	 * Reads mediaData then word, the order writeToParcel writes them.
	 */
	protected LocalMusicIndexer(Parcel in) {
		mediaData = in.readString();
		word = in.readString();
	}

	public static final Parcelable.Creator< LocalMusicIndexer >		CREATOR				= new Creator< LocalMusicIndexer >() {
																	@Override
																	public LocalMusicIndexer createFromParcel(Parcel in) {
																		return new LocalMusicIndexer(in);
																	}

																	@Override
																	public LocalMusicIndexer[] newArray(int size) {
																		return new LocalMusicIndexer[size];
																	}
																};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mediaData);
		dest.writeString(word);
	}

	public String getMediaData() {
		return mediaData;
	}

	public String getWord() {
		return word;
	}

	/**
	 * Reads the cursor's current row; getColumnIndex returns -1 for a missing column.
	 */
	public static LocalMusicIndexer createLocalMusicIndexerObjectFromDAOCursor(Cursor cursor) {
		return new LocalMusicIndexer(cursor.getString(cursor.getColumnIndex("localmusic_indexer_mediadata")),
				cursor.getString(cursor.getColumnIndex("localmusic_indexer_word")));
	}

	/**
	 * Works like the one-argument overload, except that songs whose audio url is not a key of
	 * localHashMap are skipped; the map's values are never read.
	 */
	public static ArrayList< LocalMusicIndexer > createLocalMusicIndexerObjectFromNewList(
			ArrayList< LocalMusic > newSongs, HashMap< String, Integer > localHashMap) {
		ArrayList< LocalMusicIndexer > localMusicIndexers = new ArrayList< LocalMusicIndexer >();
		for (LocalMusic localMusic : newSongs) {
			// only songs whose audio url is in the map get word indexer data
			if (localHashMap.containsKey(localMusic.getAudioUrl())) {
				ArrayList< Artist > artists = localMusic.getArtistNameArray();
				String album = localMusic.getAlbumTitle();
				String title = localMusic.getTrackTitle();
				String mediaData = localMusic.getAudioUrl();

				ArrayList< String > words = null;
				ArrayList< String > wordTitles = null;
				if (album != null && !TextUtils.isEmpty(album)) {
					words = LocalMusicIndexer.getWords(album);
				}
				if (title != null && !TextUtils.isEmpty(title)) {
					wordTitles = LocalMusicIndexer.getWords(title);
				}

				// Artist names go to getWords without a null check, so each must be non-null, as
				// must the artist list itself.
				for (Iterator< Artist > iterator = artists.iterator(); iterator.hasNext();) {
					Artist artist = iterator.next();
					ArrayList< String > wordsOfArtist = LocalMusicIndexer.getWords(artist.getArtistName());
					for (String wO : wordsOfArtist) {
						localMusicIndexers.add(new LocalMusicIndexer(mediaData, wO));
					}
				}

				if (words != null && words.size() > 0) {
					for (String w : words) {
						localMusicIndexers.add(new LocalMusicIndexer(mediaData, w));
					}
				}

				if (wordTitles != null && wordTitles.size() > 0) {
					for (String wT : wordTitles) {
						localMusicIndexers.add(new LocalMusicIndexer(mediaData, wT));
					}
				}
			}
		}

		return localMusicIndexers;
	}

	/**
	 * For each song, in list order, emits its artist words, then its album words, then its title
	 * words, each paired with that song's audio url; a null or empty album or title adds nothing.
	 */
	public static ArrayList< LocalMusicIndexer > createLocalMusicIndexerObjectFromNewList(
			ArrayList< LocalMusic > newSongs) {
		ArrayList< LocalMusicIndexer > localMusicIndexers = new ArrayList< LocalMusicIndexer >();
		for (LocalMusic localMusic : newSongs) {
			ArrayList< Artist > artists = localMusic.getArtistNameArray();
			String album = localMusic.getAlbumTitle();
			String title = localMusic.getTrackTitle();
			String mediaData = localMusic.getAudioUrl();

			ArrayList< String > words = null;
			ArrayList< String > wordTitles = null;
			if (album != null && !TextUtils.isEmpty(album)) {
				words = LocalMusicIndexer.getWords(album);
			}

			if (title != null && !TextUtils.isEmpty(title)) {
				wordTitles = LocalMusicIndexer.getWords(title);
			}

			for (Iterator< Artist > iterator = artists.iterator(); iterator.hasNext();) {
				Artist artist = iterator.next();
				ArrayList< String > wordsOfArtist = LocalMusicIndexer.getWords(artist.getArtistName());
				for (String wO : wordsOfArtist) {
					localMusicIndexers.add(new LocalMusicIndexer(mediaData, wO));
				}
			}

			if (words != null && words.size() > 0) {
				for (String w : words) {
					localMusicIndexers.add(new LocalMusicIndexer(mediaData, w));
				}
			}

			if (wordTitles != null && wordTitles.size() > 0) {
				for (String wT : wordTitles) {
					localMusicIndexers.add(new LocalMusicIndexer(mediaData, wT));
				}
			}

		}
		return localMusicIndexers;
	}

	public static ArrayList< String > getWords(String keywords) {
		ArrayList< String > words = new ArrayList< String >();
		// keywords must be non-null; lowercasing here makes every indexed word lowercase.
		String temp = keywords.toLowerCase();
		MLog.debug(TAG, "getWords", "keywords : " + temp);

		// skip the <unknown> placeholder
		if(TextUtils.equals(temp, "<unknown>")){
			return words;
		}
		// Repeated spaces produce empty pieces; these clean to null and are dropped.
		String[] temp2 = temp.split(" ");
		for (String string : temp2) {
			// For a piece with digits this yields its digit and non-digit parts; a piece without
			// digits yields an empty list, so only the whole-piece block below adds it. Example:
			// "ac/dc 2" gives ac, dc, 2, 2, because "2" is added both as a part and as a whole.
			ArrayList< String > words2 = LocalMusicIndexer.getWordsSplitNumber(string);
			for (String string2 : words2) {
				// Only the first separator found, checked in the order (, &, /, ;, is split on;
				// any others stay inside the fragments for getWordWithoutSpecial. Example: "a(b&c"
				// gives "a" and "b&c".
				if (string2.contains("(")) {
					String[] array = string2.split("\\(");
					for (String string3 : array) {
						string3 = LocalMusicIndexer.getWordWithoutSpecial(string3);
						if (string3 != null) {
							words.add(string3);
						}
					}
				} else if (string2.contains("&")) {
					String[] array = string2.split("\\&");
					for (String string3 : array) {
						string3 = LocalMusicIndexer.getWordWithoutSpecial(string3);
						if (string3 != null) {
							words.add(string3);
						}
					}
				} else if (string2.contains("/")) {
					String[] array = string2.split("\\/");
					for (String string3 : array) {
						string3 = LocalMusicIndexer.getWordWithoutSpecial(string3);
						if (string3 != null) {
							words.add(string3);
						}
					}
				} else if (string2.contains(";")) {
					String[] array = string2.split("\\;");
					for (String string3 : array) {
						string3 = LocalMusicIndexer.getWordWithoutSpecial(string3);
						if (string3 != null) {
							words.add(string3);
						}
					}
				} else {
					if (LocalMusicIndexer.getWordWithoutSpecial(string2) != null) {
						words.add(LocalMusicIndexer.getWordWithoutSpecial(string2));
					}

				}
			}
			// The whole space-separated piece is split and added as well, so "abc123" yields abc,
			// 123 and abc123.
			if (string.contains("(")) {
				String[] array = string.split("\\(");
				for (String string2 : array) {
					string2 = LocalMusicIndexer.getWordWithoutSpecial(string2);
					if (string2 != null) {
						words.add(string2);
					}
				}
			} else if (string.contains("&")) {
				String[] array = string.split("\\&");
				for (String string2 : array) {
					string2 = LocalMusicIndexer.getWordWithoutSpecial(string2);
					if (string2 != null) {
						words.add(string2);
					}
				}
			} else if (string.contains("/")) {
				String[] array = string.split("\\/");
				for (String string2 : array) {
					string2 = LocalMusicIndexer.getWordWithoutSpecial(string2);
					if (string2 != null) {
						words.add(string2);
					}
				}
			} else if (string.contains(";")) {
				String[] array = string.split("\\;");
				for (String string2 : array) {
					string2 = LocalMusicIndexer.getWordWithoutSpecial(string2);
					if (string2 != null) {
						words.add(string2);
					}
				}
			} else {
				if (LocalMusicIndexer.getWordWithoutSpecial(string) != null) {
					words.add(LocalMusicIndexer.getWordWithoutSpecial(string));
				}

			}
		}
		return words;
	}

	/**
	 * Strips punctuation from one fragment and returns it trimmed, or null when nothing is left;
	 * input must be non-null. The marks ( ) [ ] < > ! ? % are removed wherever they appear.
	 */
	public static String getWordWithoutSpecial(String string) {
		MLog.debug(TAG, "getWordWithoutSpecial", " keyword : " + string);

		boolean tag = true;
		String value = null;
		String tempString = string;

		do {
			if (tempString.contains("(")) {
				tempString = tempString.replaceAll("\\(", "");
			}
			if (tempString.contains(")")) {
				tempString = tempString.replaceAll("\\)", "");
			}
			if (tempString.contains("[")) {
				tempString = tempString.replaceAll("\\[", "");
			}
			if (tempString.contains("]")) {
				tempString = tempString.replaceAll("\\]", "");
			}

			if (tempString.contains("<")) {
				tempString = tempString.replaceAll("\\<", "");
			}
			if (tempString.contains(">")) {
				tempString = tempString.replaceAll("\\>", "");
			}
			if (tempString.contains("!")) {
				tempString = tempString.replaceAll("\\!", "");
			}
			if (tempString.contains("?")) {
				tempString = tempString.replaceAll("\\?", "");
			}
			if (tempString.contains("%")) {
				tempString = tempString.replaceAll("\\%", "");
			}

			// For the remaining marks only the first occurrence is checked: if it is at the start
			// or end, every occurrence of that mark is removed, otherwise all are kept. Example:
			// "'90s" becomes "90s", while "rock'n'roll" and "a.b." stay unchanged.
			if (tempString.contains(".")) {
				int position = tempString.indexOf(".");
				MLog.debug(TAG, "getWordWithoutSpecial", " position : " + position);
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\.", "");
				}
			}

			if (tempString.contains("'")) {
				int position = tempString.indexOf("'");
				MLog.debug(TAG, "getWordWithoutSpecial", " position : " + position);
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\'", "");
				}
			}

			if (tempString.contains(",")) {
				int position = tempString.indexOf(",");
				MLog.debug(TAG, "getWordWithoutSpecial", " position : " + position);
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\,", "");
				}
			}

			if (tempString.contains(":")) {
				int position = tempString.indexOf(":");
				MLog.debug(TAG, "getWordWithoutSpecial", " position : " + position);
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\:", "");
				}
			}

			if (tempString.contains("&")) {
				int position = tempString.indexOf("&");
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\&", "");
				}
			}

			if (tempString.contains(";")) {
				int position = tempString.indexOf(";");
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\;", "");
				}
			}

			if (tempString.contains("/")) {
				int position = tempString.indexOf("/");
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\/", "");
				}
			}

			if (tempString.contains("`")) {
				int position = tempString.indexOf("`");
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\`", "");
				}
			}

			if (tempString.contains("'")) {
				int position = tempString.indexOf("'");
				if (position == tempString.length() - 1 || position == 0) {
					tempString = tempString.replaceAll("\\'", "");
				}
			}

			// A lone hyphen becomes empty and the loop runs once more; that pass sees an empty
			// string and stops, so the loop runs at most twice and the result is null.
			if (TextUtils.equals(tempString, "-")) {
				tempString = "";
				tag = true;
			} else {
				tag = false;
			}
		} while (tag);

		// An empty result stays null, which is how callers know to drop the fragment.
		if (tempString != null && tempString.length() > 0) {
			value = tempString.trim();
		}

		MLog.debug(TAG, "getWordWithoutSpecial", " value : " + value);

		return value;
	}

	/**
	 * Start (inclusive) and end (exclusive) offsets of one digit run, as reported by Matcher.
	 */
	public static class NumberIndex {
		int	start;
		int	end;

		public NumberIndex(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

	}

	/**
	 * Cuts a string into alternating non-digit and digit parts, or returns an empty list when it
	 * has no digit.
	 */
	public static ArrayList< String > getWordsSplitNumber(String string) {

		ArrayList< String > result = new ArrayList< String >();

		// The pattern also matches empty strings between characters; the length check below drops
		// those, leaving one entry per digit run.
		Pattern p = Pattern.compile("[\\d]*");
		Matcher m = p.matcher(string);
		String tempString = string;
		String temp = "";
		ArrayList< NumberIndex > indexList = new ArrayList< LocalMusicIndexer.NumberIndex >();
		boolean hasNumber = false;
		while (m.find()) {
			if (m.group(0).length() > 0) {
				hasNumber = true;
				// Each digit run and its offsets are also printed to standard output.
				System.out.println(m.group(0));
				System.out.println(m.start() + " , " + m.end());
				NumberIndex ni = new NumberIndex(m.start(), m.end());
				indexList.add(ni);
			}
		}

		int index = 0;
		for (NumberIndex numberIndex : indexList) {
			// A text part is emitted before each digit run unless the run begins the string.
			// Example: "a1b2" gives a, 1, b, 2.
			if (numberIndex.getStart() > 0) {
				temp = tempString.substring(index, numberIndex.getStart());
				MLog.debug(TAG, "getWordWithoutSpecial", " temp1 : " + temp);
				index = numberIndex.getStart();
				result.add(temp);
			}
			temp = tempString.substring(index, numberIndex.getEnd());
			MLog.debug(TAG, "getWordWithoutSpecial", " temp2 : " + temp);
			index = numberIndex.getEnd();
			result.add(temp);

		}

		// Text after the last digit run is added as well, for example "abc" in "123abc".
		if (index < tempString.length() && hasNumber) {
			temp = tempString.substring(index, tempString.length());
			MLog.debug(TAG, "getWordWithoutSpecial", " temp3 : " + temp);
			result.add(temp);
		}

		return result;
	}
}
