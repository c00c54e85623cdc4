/*
 * Turns a dash-separated play pattern into a list of AdPlayType and cycles through it. Numbers
 * expand into that many SONG entries, other words map through AdPlayType.create, and nextPlayType
 * walks the list round-robin.
 */
package com.samsung.common.advertise;

import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class AdPolicy
{

	private int currentIndex;
	private List<AdPlayType> playPattern;
	private boolean playSleepMode;

	public AdPolicy(final String playPattern, final int radioType)
	{
		this.playPattern = new ArrayList<AdPlayType>();
		playSleepMode = false;

		parsePattern(playPattern);

		// For radioType 1, an AI entry is put first and the last entry is dropped, so the length
		// stays the same. For example, "3-AD" gives [SONG, SONG, SONG, AD], which becomes [AI,
		// SONG, SONG, SONG].
		if (radioType == 1 && !playSleepMode)
		{
			this.playPattern.add(0, AdPlayType.AI);
			this.playPattern.remove(this.playPattern.size() - 1);
		}
	}

	public void parsePattern(final String policyString)
	{
		playPattern.clear();
		currentIndex = 0;
		int numberOfSong;
		final String splitedPattern[];

		try
		{
			// A segment of exactly "0" switches to sleep mode with a one-song pattern.
			if (("-" + policyString + "-").contains("-0-"))
			{
				playPattern.add(AdPlayType.SONG);
				playSleepMode = true;
			}
			else
			{
				// Example: "3-AD-2" becomes SONG, SONG, SONG, AD, SONG, SONG. An empty string
				// gives one SONG, since "" is not an integer and create maps it to SONG.
				splitedPattern = policyString.split("-");

				for (String pattern : splitedPattern)
				{

					if (isInteger(pattern))
					{
						numberOfSong = Integer.parseInt(pattern);

						for (int i = 0; i < numberOfSong; i++)
						{
							playPattern.add(AdPlayType.SONG);
						}
					}
					else
					{
						playPattern.add(AdPlayType.create(pattern));
					}
				}
			}
		}
		catch (Exception e)
		{
			MLog.error("AdPolicy", "parsePattern", e.toString());
			// Adds a SONG so a pattern that throws, such as a null one failing at split, still
			// leaves an entry.
			playPattern.add(AdPlayType.SONG);
		}
	}

	public void resetIndex()
	{
		currentIndex = 0;
	}

	public boolean isPlaySleepMode()
	{
		return playSleepMode;
	}

	public AdPlayType nextPlayType()
	{
		int size = playPattern.size();
		// Advances and wraps around: with three entries, successive calls return items 0, 1, 2, 0,
		// and so on.
		return playPattern.get((currentIndex++) % size);
	}

	private static boolean isInteger(String s)
	{
		boolean isValidInteger = false;
		try
		{
			Integer.parseInt(s);

			isValidInteger = true;
		}
		catch (NumberFormatException ex)
		{
			// s is not an integer
		}
		catch (NullPointerException e)
		{
			// s is null
		}

		return isValidInteger;
	}

	@Override
	public String toString()
	{
		return "AdPolicy{" +
				"currentIndex=" + currentIndex +
				", playPatten=" + playPattern.toString() +
				", playSleepMode=" + playSleepMode +
				'}';
	}

}
