/*
 * Cuts share-dialog texts to length limits that depend on the share type, for subclasses that
 * build the share message, shorten links and list target packages. buildTruncatedTexts picks a
 * limit pair from the share type and runs the two dialog texts and the station name through
 * truncate. Subclasses therefore receive a three-element array, in the order text1, text2,
 * station, that holds no nulls.
 */
package com.samsung.common.feature.share;

import com.samsung.common.model.share.ShareData;

public abstract class ShareCountry {

    /**
     * Limits used for every share type other than 1001 and 1004; the default and medium text
     * limits are both 40, so only the station limit differs between them.
     */
    protected final int defaultStationMaxLength = 75;

    protected final int defaultTextMaxLength = 40;
    protected final int mediumStationMaxLength = 50;

    protected final int mediumTextMaxLength = 40;
    /**
     * Used for share type 1001, which has the tightest limits.
     */
    protected final int shortStationMaxLength = 27;

    protected final int shortTextMaxLength = 30;

    /**
     * Returns the two dialog texts and the station name, each cut to the
     * length allowed for the given share type.
     */
    protected String[] buildTruncatedTexts(int shareType, ShareData data) {
        String[] result = new String[3];
        String text1 = data.getDialogText1();
        String text2 = data.getDialogText2();
        String station = data.getStationName();

        // For example, a 60-character station name under type 1001 becomes its first 24 characters
        // plus "..." (27 in all), while under an unlisted type it stays whole because 60 is below
        // 75.
        switch (shareType) {
            case 1001:
                result[0] = truncate(text1, shortTextMaxLength);
                result[1] = truncate(text2, shortTextMaxLength);
                result[2] = truncate(station, shortStationMaxLength);
                break;
            case 1004:
                result[0] = truncate(text1, mediumTextMaxLength);
                result[1] = truncate(text2, mediumTextMaxLength);
                result[2] = truncate(station, mediumStationMaxLength);
                break;
            default:
                result[0] = truncate(text1, defaultTextMaxLength);
                result[1] = truncate(text2, defaultTextMaxLength);
                result[2] = truncate(station, defaultStationMaxLength);
                break;
        }
        return result;
    }

    public abstract String buildMessage(int shareType, ShareData data);

    public abstract String shortenLink(String shareLink);

    public abstract String[] getTargetPackages();

    // Null becomes empty; text at or over the limit is cut so that it ends in "..." within the limit.
    private String truncate(String text, int maxLength) {
        String processed = text;
        if (processed == null) {
            processed = "";
        } else if (maxLength >= 0 && processed.length() >= maxLength) {
            // With a limit of 30, a text of exactly 30 characters is still cut, to 27 characters
            // plus "...", so for the limits above a result is never longer than its limit.
            processed = processed.substring(0, maxLength - 3) + "...";
        }
        return processed;
    }
}
