/*
 * Public, mutable fields describing one audio item from the media database, with a toString for
 * logging.
 */
package com.samsung.common.util;

public class MediaDbUtils {

    public static class MediaInfo {
        public String filePath;
        public long audioId;
        public long albumId;
        public String title;
        public String artist;
        public String album;
        public boolean isPrivate = false;
        public boolean isUHQA = false;
        public long duration;
        public int contentLocation;
        public String mimeType;

        /**
         * Starts with Object's default class-and-hash text, then a newline and the fields;
         * duration and mimeType are left out.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(super.toString());
            sb.append('\n').append("audioId : ").append(audioId).append(' ')
                    .append("title : ").append(title).append(' ')
                    .append("artist : ").append(artist).append(' ')
                    .append("album : ").append(album).append(' ')
                    .append("albumId : ").append(albumId).append(' ')
                    .append("isPrivate : ").append(isPrivate).append(' ')
                    .append("isUHQA : ").append(isUHQA).append(' ')
                    .append("contentLocation : ").append(contentLocation).append(' ')
                    .append("filePath : ").append(filePath);
            return sb.toString();
        }
    }
}
