/*
 * Defines the unchecked exceptions raised by download failures. Each one carries a fixed message
 * and a numeric code from getErrorCode: 101 for the ID3 tag download, 102 for the track download,
 * 103 for appending the tag to the track, and 105 for an incomplete downloaded file.
 */
package com.samsung.common.service.purchase.download;

public interface DownloadConstant {

    public static abstract class DownloadException extends RuntimeException {
        public DownloadException(String message) {
            super(message);
        }

        /**
         * Package-private and abstract, so every subclass must supply a code, and only code in
         * this package can read it.
         */
        abstract int getErrorCode();
    }

    class Id3TagDownloadError extends DownloadException {
        public Id3TagDownloadError() {
            super("id3 tag download error");
        }

        @Override
        int getErrorCode() {
            return 101;
        }
    }

    class TrackDownloadError extends DownloadException {
        public TrackDownloadError() {
            super("track download error");
        }

        @Override
        int getErrorCode() {
            return 102;
        }
    }

    class Id3TagTrackAppendError extends DownloadException {
        public Id3TagTrackAppendError() {
            super("id3 tag and track append error");
        }

        @Override
        int getErrorCode() {
            return 103;
        }
    }

    class DownloadedFileIncompletedError extends DownloadException {
        public DownloadedFileIncompletedError() {
            super("downloaded file (id3, track) incompleted error");
        }

        @Override
        int getErrorCode() {
            return 105;
        }
    }
}
