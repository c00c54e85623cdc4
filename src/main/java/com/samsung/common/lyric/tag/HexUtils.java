package com.samsung.common.lyric.tag;

public class HexUtils {

    /**
     * Converts a byte to a two-digit hex string.
     */
    static String byteToHex(byte b) {
        // Always two lowercase digits, e.g. 0x0A gives "0a"; masking stops a negative byte from
        // being sign-extended.
        return new StringBuilder(3)
            .append(Integer.toString((b & 0xf0) >> 4, 16))
            .append(Integer.toString(b & 0xf, 16))
            .toString();
    }

    /**
     * Converts a byte array to a hex string, or null if it is null or empty.
     */
    static String bytesToHex(byte[] bytes) {
        String result = null;
        // Gives null for both null and empty input, so callers comparing the result with a literal
        // get false.
        if (bytes != null && bytes.length != 0) {
            StringBuilder buffer = new StringBuilder();
            for (byte b : bytes) {
                buffer.append(Integer.toString((b & 0xf0) >> 4, 16));
                buffer.append(Integer.toString(b & 0xf, 16));
            }
            result = buffer.toString();
        }

        return result;
    }
}
