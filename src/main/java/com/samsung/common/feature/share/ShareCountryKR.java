/*
 * Builds the share message for one country by first getting the truncated texts from the base
 * class and then picking a template by share type in the outer switch and by the data's seed type
 * in the inner switch. The three template arguments are always the text1, text2 and station
 * entries of that array, in that order. A seed type outside the listed constants leaves the
 * message empty. Link shortening is handed to ShortenUtil, and the target package list depends on
 * whether one messaging package is installed and on the API level.
 */
package com.samsung.common.feature.share;

import android.os.Build;

import com.samsung.common.model.share.ShareData;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.ShortenUtil;

public class ShareCountryKR extends ShareCountry {

    private final String plainTemplate = "%s";
    private final String titleArtistTemplate = "%1$s - %2$s";
    private final String stationSuffix = "%s \uc2a4\ud14c\uc774\uc158";

    /**
     * Same output as titleArtistTemplate followed by promoSuffix and hashtagSuffix, with the
     * station name inserted as a third field.
     */
    private final String fullHashtagTemplate = "%1$s - %2$s, %3$s, \uac24\ub7ed\uc2dc\ub9cc\uc758 \ubba4\uc9c1 Freemium, MILK, #\ubc00\ud06c";
    private final String stationHashtagTemplate = "%1$s - %2$s, %3$s \uc2a4\ud14c\uc774\uc158, #\ubc00\ud06c";
    private final String hashtagSuffix = ", #\ubc00\ud06c";
    private final String promoSuffix = ", \uac24\ub7ed\uc2dc\ub9cc\uc758 \ubba4\uc9c1 Freemium, MILK";
    private final String promoText = "\uac24\ub7ed\uc2dc\ub9cc\uc758 \ubba4\uc9c1 Freemium, MILK";
    private final String stationTemplate = "%1$s - %2$s, %3$s \uc2a4\ud14c\uc774\uc158, \uac24\ub7ed\uc2dc\ub9cc\uc758 \ubba4\uc9c1 Freemium, MILK";

    public ShareCountryKR() {
        super();
    }

    @Override
    public String buildMessage(int shareType, ShareData data) {
        // Truncation uses the same shareType as the switch below, so type 1001 messages are built
        // from the short limits and type 1004 from the medium ones.
        String[] texts = buildTruncatedTexts(shareType, data);
        int seedType = data.getSeedType();

        // If no seed-type case matches, nothing is appended and an empty string is returned.
        StringBuffer message = new StringBuffer();

        // Type 1000 adds both the promo suffix and the hashtag suffix to every seed type.
        switch (shareType) {
            case 1000:
                switch (seedType) {
                    case ShareData.SHARE_TYPE_MY_STATION_ARTIST_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_SONG_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_MULTI_SEED:
                    case ShareData.SHARE_TYPE_GENRE_STATION:
                        message.append(String.format(fullHashtagTemplate, texts[0], texts[1], texts[2]));
                        break;

                    case ShareData.SHARE_TYPE_TRACK:
                    case ShareData.SHARE_TYPE_ALBUM:
                    case ShareData.SHARE_TYPE_PICK:
                        message.append(String.format(titleArtistTemplate, texts[0], texts[1]));
                        message.append(promoSuffix);
                        message.append(hashtagSuffix);
                        break;

                    case ShareData.SHARE_TYPE_ARTIST:
                    case ShareData.SHARE_TYPE_EVENT:
                        message.append(String.format(plainTemplate, texts[0]));
                        message.append(promoSuffix);
                        message.append(hashtagSuffix);
                        break;

                    default:
                        break;
                }
                break;

            // Type 1001 keeps the hashtag but drops the promo suffix, which pairs with the
            // shortest truncation limits.
            case 1001:
                switch (seedType) {
                    case ShareData.SHARE_TYPE_MY_STATION_ARTIST_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_SONG_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_MULTI_SEED:
                    case ShareData.SHARE_TYPE_GENRE_STATION:
                        message.append(String.format(stationHashtagTemplate, texts[0], texts[1], texts[2]));
                        break;

                    case ShareData.SHARE_TYPE_TRACK:
                    case ShareData.SHARE_TYPE_ALBUM:
                    case ShareData.SHARE_TYPE_PICK:
                        message.append(String.format(titleArtistTemplate, texts[0], texts[1]));
                        message.append(hashtagSuffix);
                        break;

                    case ShareData.SHARE_TYPE_ARTIST:
                    case ShareData.SHARE_TYPE_EVENT:
                        message.append(String.format(plainTemplate, texts[0]));
                        message.append(hashtagSuffix);
                        break;

                    default:
                        break;
                }
                break;

            // Type 1004 leaves out the two dialog texts entirely: station seeds get only the
            // station name with its suffix, and every other listed seed gets the fixed promo text
            // plus the hashtag.
            case 1004:
                switch (seedType) {
                    case ShareData.SHARE_TYPE_MY_STATION_ARTIST_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_SONG_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_MULTI_SEED:
                    case ShareData.SHARE_TYPE_GENRE_STATION:
                        message.append(String.format(stationSuffix, texts[2]));
                        break;

                    case ShareData.SHARE_TYPE_TRACK:
                    case ShareData.SHARE_TYPE_ALBUM:
                    case ShareData.SHARE_TYPE_ARTIST:
                    case ShareData.SHARE_TYPE_PICK:
                    case ShareData.SHARE_TYPE_EVENT:
                        message.append(promoText);
                        message.append(hashtagSuffix);
                        break;

                    default:
                        break;
                }
                break;

            // Any other share type adds the promo suffix but no hashtag.
            default:
                switch (seedType) {
                    case ShareData.SHARE_TYPE_MY_STATION_ARTIST_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_SONG_SEED:
                    case ShareData.SHARE_TYPE_MY_STATION_MULTI_SEED:
                    case ShareData.SHARE_TYPE_GENRE_STATION:
                        message.append(String.format(stationTemplate, texts[0], texts[1], texts[2]));
                        break;

                    case ShareData.SHARE_TYPE_TRACK:
                    case ShareData.SHARE_TYPE_ALBUM:
                    case ShareData.SHARE_TYPE_PICK:
                        message.append(String.format(titleArtistTemplate, texts[0], texts[1]));
                        message.append(promoSuffix);
                        break;

                    case ShareData.SHARE_TYPE_ARTIST:
                    case ShareData.SHARE_TYPE_EVENT:
                        message.append(String.format(plainTemplate, texts[0]));
                        message.append(promoSuffix);
                        break;

                    default:
                        break;
                }
                break;
        }
        return message.toString();
    }

    @Override
    public String shortenLink(String shareLink) {
        // The result is whatever ShortenUtil returns for the link.
        return ShortenUtil.shortenUrl(shareLink);
    }

    @Override
    public String[] getTargetPackages() {
        // When this package is installed it becomes the first entry; the other two entries are
        // identical in all three arrays.
        if (MilkUtils.isPackageInstalled("com.kakao.talk")) {
            return new String[] { "com.kakao.talk", "com.facebook.katana", "com.twitter.android" };
        }
        // Without it, the first entry is a messaging package chosen by API level: one for Android
        // N (API 24) and later, another for earlier versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new String[] { "com.samsung.android.messaging", "com.facebook.katana",
                "com.twitter.android" } : new String[] { "com.android.mms", "com.facebook.katana", "com.twitter.android" };
    }

}
