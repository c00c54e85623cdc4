/*
 * Holds what is being shared from the app and turns it into a share deeplink. A caller fills the
 * fields through the setters. For a station it calls determineShareType to pick one of the
 * SHARE_TYPE_* codes, passes that code to setSeedType, then calls makeDeeplinkUrl. That method
 * reads mSeedType, the seed list and the IDs, and stores its result through setDeeplinkUrl. For
 * my-station types the seed list loaded by determineShareType is the one makeDeeplinkUrl walks, so
 * the two calls must run in that order unless setSeedList supplies the seeds.
 */
package com.samsung.common.model.share;

import com.samsung.common.model.Seed;
import com.samsung.common.provider.dao.StationSeedDAO;
import com.samsung.common.util.MilkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareData {
    /**
     * Share-page prefix; makeDeeplinkUrl appends the encoded in-app link to it, so the whole
     * in-app link travels as a single query value.
     */
    private final static String SHARE_PREFIX_PAGE = "http://share.radio.example/#/share?deeplink=";

    // share data content
    private String mArtistName;
    private String mGenreName;
    private String mGenreID;
    private String mStationName;
    private String mStationID;
    private String mStationType;
    private String mTrackName;
    private String mTrackID;
    private String mItemID;
    private String mCoverArtUrl;
    private String mDeeplinkUrl;
    private String mDeeplinkShortenUrl;
    private String mEditText;
    private String mExtraText;
    /**
     * Despite its name, holds one of the SHARE_TYPE_* codes, and makeDeeplinkUrl switches on it to
     * choose the link format. It stays 0 (SHARE_TYPE_STATION) until set, and the switch has no
     * branch for that code.
     */
    private int mSeedType;
    /**
     * Seeds of the user's own station, replaced by determineShareType and read by the three
     * my-station branches of makeDeeplinkUrl; the artist-seed branch reads element 0.
     */
    private ArrayList<Seed> mSeeds;
    private String mDialogText1;
    private String mDialogText2;

    public static final int SHARE_TYPE_UNKNOWN = -1;
    public static final int SHARE_TYPE_STATION = 0;
    public static final int SHARE_TYPE_MY_STATION_ARTIST_SEED = 1;
    public static final int SHARE_TYPE_MY_STATION_SONG_SEED = 2;
    public static final int SHARE_TYPE_MY_STATION_MULTI_SEED = 3;
    public static final int SHARE_TYPE_GENRE_STATION = 4;
    public static final int SHARE_TYPE_TRACK = 5;
    public static final int SHARE_TYPE_ALBUM = 6;
    public static final int SHARE_TYPE_ARTIST = 7;
    public static final int SHARE_TYPE_PICK = 8;
    public static final int SHARE_TYPE_EVENT = 9;

    public int getSeedType() {
        return mSeedType;
    }

    public void setSeedType(int seedType) {
        mSeedType = seedType;
    }

    public String getCoverArtUrl() {
        return mCoverArtUrl;
    }

    public void setCoverArtUrl(String coverArtUrl) {
        this.mCoverArtUrl = coverArtUrl;
    }

    public String getDeeplinkUrl() {
        return mDeeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.mDeeplinkUrl = deeplinkUrl;
    }

    public String getDeeplinkShortenUrl() {
        return mDeeplinkShortenUrl;
    }

    public void setDeeplinkShortenUrl(String deeplinkUrl) {
        this.mDeeplinkShortenUrl = deeplinkUrl;
    }

    public String getStationName() {
        return mStationName;
    }

    public void setStationName(String stationName) {
        this.mStationName = stationName;
    }

    public String getStationID() {
        return mStationID;
    }

    public void setStationID(String stationID) {
        this.mStationID = stationID;
    }

    public String getStationType() {
        return mStationType;
    }

    public void setStationType(String stationType) {
        this.mStationType = stationType;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public void setArtistName(String artistName) {
        this.mArtistName = artistName;
    }

    public String getTrackName() {
        return mTrackName;
    }

    public void setTrackName(String trackName) {
        this.mTrackName = trackName;
    }

    /* getter / setter */
    public String getTrackID() {
        return mTrackID;
    }

    public void setTrackID(String trackID) {
        this.mTrackID = trackID;
    }

    public String getGenreName() {
        return mGenreName;
    }

    public void setGenreName(String genreName) {
        mGenreName = genreName;
    }

    public String getGenreID() {
        return mGenreID;
    }

    public void setGenreID(String genreID) {
        this.mGenreID = genreID;
    }

    public void setEditText(String text) {
        this.mEditText = text;
    }

    public String getEditText() {
        return mEditText;
    }

    public void setExtraText(String extra) {
        this.mExtraText = extra;
    }

    public String getExtraText() {
        return mExtraText;
    }

    public void setSeedList(ArrayList<Seed> seeds) {
        this.mSeeds = seeds;
    }

    public ArrayList<Seed> getSeedList() {
        return mSeeds;
    }

    public void setItemID(String itemID) {
        mItemID = itemID;
    }

    public String getItemID() {
        return mItemID;
    }

    public String getDialogText1() {
        return mDialogText1;
    }

    public void setDialogText1(String dialogText1) {
        this.mDialogText1 = dialogText1;
    }

    public String getDialogText2() {
        return mDialogText2;
    }

    public void setDialogText2(String dialogText2) {
        this.mDialogText2 = dialogText2;
    }

    /**
     * Any station that is not the user's own is a genre station. An own station is classified by
     * the seeds the DAO returns for getStationID(), and that list also replaces mSeeds. Returns
     * SHARE_TYPE_UNKNOWN when the lookup gives null or an empty list.
     */
    public int determineShareType(boolean isMyStation) {
        int shareType = SHARE_TYPE_UNKNOWN;

        if (isMyStation) {
            mSeeds = StationSeedDAO.getInstance().getSeedsByStation(getStationID());
            if (mSeeds != null && mSeeds.size() > 0) {
                switch (mSeeds.size()) {
                    case 1:
                        // Seed type "01" or "1" marks an artist seed; a single seed of any other
                        // type is treated as a song seed.
                        shareType = ("01".equals(mSeeds.get(0).getSeedType())
                                || "1".equals(mSeeds.get(0).getSeedType()))
                                ? SHARE_TYPE_MY_STATION_ARTIST_SEED : SHARE_TYPE_MY_STATION_SONG_SEED;
                        break;
                    case 2:
                        // With two seeds, one song seed ("02" or "2") is enough for the song-seed
                        // format; two artist seeds, or types matching neither code, give
                        // multi-seed. For example, artist plus song gives SONG_SEED, and artist
                        // plus artist gives MULTI_SEED.
                        boolean isSongSeed = false;
                        for (Seed seed : mSeeds) {
                            if ("02".equals(seed.getSeedType()) ||
                                    "2".equals(seed.getSeedType())) {
                                isSongSeed = true;
                                break;
                            }
                        }
                        shareType = isSongSeed ? SHARE_TYPE_MY_STATION_SONG_SEED
                                : SHARE_TYPE_MY_STATION_MULTI_SEED;
                        break;
                    // Three or more seeds use the multi-seed format whatever their types.
                    default:
                        shareType = SHARE_TYPE_MY_STATION_MULTI_SEED;
                        break;
                }
            }
        } else {
            shareType = SHARE_TYPE_GENRE_STATION;
        }

        return shareType;
    }

    /**
     * Builds the in-app link for mSeedType and adds origin and country. It then encodes the whole
     * link as one value after the share-page prefix and stores it as the deeplink URL. Codes
     * without a case, such as STATION or UNKNOWN, still produce a link holding only origin and
     * country.
     */
    public void makeDeeplinkUrl(String origin) {
        StringBuffer sb = new StringBuffer();

        switch (mSeedType) {
            case SHARE_TYPE_MY_STATION_ARTIST_SEED:
                // Seed and station names are encoded here so an "&" or "=" in a name stays in its
                // parameter; the whole deeplink is URL-encoded once more below.
                sb.append("main?action=createplay&artist=" + encodeName(mSeeds.get(0).getSeedName())
                        + "&artistid=" + mSeeds.get(0).getSeedId()
                        + "&station=" + encodeName(getStationName()));
                sb.append("&targetid=" + getTrackID());
                break;

            // Every seed is written, artists as artist/artistid and all other types as
            // track/trackid, so two seeds of the same kind repeat the same keys.
            case SHARE_TYPE_MY_STATION_SONG_SEED:
                sb.append("main?action=createplay");
                for (Seed seed : mSeeds) {
                    if ("01".equals(seed.getSeedType()) || "1".equals(seed.getSeedType())) {
                        sb.append("&artist=" + encodeName(seed.getSeedName()) + "&artistid=" + seed.getSeedId());
                    } else {
                        sb.append("&track=" + encodeName(seed.getSeedName()) + "&trackid=" + seed.getSeedId());
                    }
                }
                sb.append("&station=" + encodeName(getStationName()));
                sb.append("&targetid=" + getTrackID());
                break;

            case SHARE_TYPE_MY_STATION_MULTI_SEED:
                sb.append("main?action=createplay");
                int cnt = 0;
                for (Seed seed : mSeeds) {
                    // The first seed goes out as a plain artist or track parameter, and the rest
                    // are packed into one seedlist value. Example with seeds A(01), B(02), C(01):
                    // &artist=A&artistid=idA&seedlist=02,idB,B@01,idC,C.
                    if (cnt == 0) {
                        if ("01".equals(seed.getSeedType()) || "1".equals(seed.getSeedType())) {
                            sb.append("&artist=" + encodeName(seed.getSeedName()) + "&artistid=" + seed.getSeedId());
                        } else {
                            sb.append("&track=" + encodeName(seed.getSeedName()) + "&trackid=" + seed.getSeedId());
                        }
                    } else if (cnt == 1){
                        sb.append("&seedlist=");
                        // Later seeds are written as type,id,name. Only the name is encoded, so a
                        // comma or @ inside it becomes %2C or %40 and cannot split the entry.
                        sb.append(seed.getSeedType() + "," + seed.getSeedId() + "," + encodeName(seed.getSeedName()));
                    } else {
                        sb.append("@");
                        sb.append(seed.getSeedType() + "," + seed.getSeedId() + "," + encodeName(seed.getSeedName()));
                    }
                    cnt++;
                }
                sb.append("&station=" + encodeName(getStationName()));
                sb.append("&targetid=" + getTrackID());
                break;

            // Genre stations are identified by station ID, so mSeeds is not read here.
            case SHARE_TYPE_GENRE_STATION:
                sb.append("main?action=addplay&stationid=" + getStationID());
                sb.append("&targetid=" + getTrackID());
                break;

            case SHARE_TYPE_TRACK:
                sb.append("mod?action=play&target=song");
                sb.append("&trackid=" + getTrackID());
                break;

            case SHARE_TYPE_ALBUM:
                sb.append("mod?action=launch&target=album");
                sb.append("&targetid=" + getItemID());
                break;

            case SHARE_TYPE_ARTIST:
                sb.append("mod?action=launch&target=artist");
                sb.append("&targetid=" + getItemID());
                break;

            case SHARE_TYPE_PICK:
                sb.append("mod?action=launch&target=milkpickdetail");
                sb.append("&targetid=" + getItemID());
                break;

            // The item ID is used as the link value without encoding here; it is encoded only as
            // part of the whole link below.
            case SHARE_TYPE_EVENT:
                sb.append("notice?action=launch&target=webview");
                sb.append("&link=" + getItemID());
                break;
        }

        sb.append("&origin=" + origin);
        // Lowercased country inside the in-app link; the outer country parameter below keeps the
        // case MilkUtils returns.
        sb.append("&country=" + MilkUtils.getCountryCode().toLowerCase());

        // Only event shares add an encoded cover-art image parameter, placed outside the encoded
        // link.
        if (mSeedType == SHARE_TYPE_EVENT) {
            setDeeplinkUrl(new StringBuffer(SHARE_PREFIX_PAGE)
                    .append(encodeName(sb.toString()))
                    .append("&image=")
                    .append(encodeName(getCoverArtUrl()))
                    .append("&country=")
                    .append(MilkUtils.getCountryCode())
                    .toString());
        } else {
            // The in-app link is encoded as a whole, so its own & and = do not break the outer
            // query. Names encoded earlier are therefore encoded twice: Rock & Roll becomes
            // Rock+%26+Roll, then Rock%2B%2526%2BRoll.
            setDeeplinkUrl(new StringBuffer(SHARE_PREFIX_PAGE)
                    .append(encodeName(sb.toString()))
                    .append("&country=")
                    .append(MilkUtils.getCountryCode())
                    .toString());
        }
    }

    /**
     * URL-encodes with UTF-8, so spaces become +. A null input passes through as null. If the
     * charset is rejected, the stack trace is printed and the text is returned unencoded.
     */
    private String encodeName(String str) {
        if (str != null) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return str;
    }
}
