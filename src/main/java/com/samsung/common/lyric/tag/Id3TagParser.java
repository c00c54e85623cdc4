/*
 * Extracts the unsynchronised lyric (USLT) frame text from an ID3v2 tag at the start of a file.
 * canParse checks the identifier bytes at offset 0, then reads the rest of the 10-byte header and
 * stores the major version and the decoded tag size. It leaves the file pointer just after the
 * header. parseLyric depends on that pointer and on both fields, so it must follow canParse on the
 * same file. It walks the frame headers, skipping frames until USLT, then decodes the text as
 * UTF-16 (chosen by its BOM) or as EUC-KR.
 */
package com.samsung.common.lyric.tag;

import android.util.Log;

import com.samsung.common.util.MLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * id3 tag is located in the start position of audio binary.
 */
final class Id3TagParser extends TagParserChain {

    /**
     * Set by isId3Tag from the first version byte. Frame sizes are decoded only when it is 3 or 4,
     * so any other value leaves every frame size at 0.
     */
    private byte mMajorVersion;
    /**
     * Remaining tag budget in bytes. getId3Lyric lowers it by each frame's data size and stops
     * scanning once it drops below 1.
     */
    private int  mAllTagSize;

    @Override
    boolean canParse(RandomAccessFile raf) throws Exception {
        return isId3Tag(raf);
    }

    @Override
    String parseLyric(RandomAccessFile raf) throws Exception {
        return getId3Lyric(raf);
    }

    private boolean isId3Tag(RandomAccessFile raf) throws IOException {
        boolean isId3Tag = false;
        MLog.debug("Id3TagParser", "isId3Tag", "called");
        ID3TagHeader id3TagHdr = new ID3TagHeader();
        // Reset before reading so that a file without an ID3 tag does not keep the version of a
        // file parsed earlier by this instance.
        mMajorVersion = 0;
        raf.seek(0);
        // identifier (first 3 bytes) "ID3" = 49 44 33
        raf.read(id3TagHdr.identifier);
        // HexUtils emits lowercase digits, so the comparison ignores case.
        if ("494433".equalsIgnoreCase(bytesToHex(id3TagHdr.identifier))) {
            // read only 2 bytes of the version
            raf.read(id3TagHdr.version);
            // flags are not used
            raf.read(id3TagHdr.flags);

            // After this read the pointer sits at offset 10, the first frame header, which is
            // where getId3Lyric starts reading.
            raf.read(id3TagHdr.size);

            // get correct size: each size byte carries only 7 bits
            mAllTagSize = 0;
            int mlen = id3TagHdr.size.length;

            // Decodes a synchsafe integer, most significant byte first, with shifts of 21, 14, 7
            // and 0. For example, the bytes 00 00 02 01 give (2 << 7) | 1 = 257.
            for (int i = 0; i < mlen; i++) {
                mAllTagSize = mAllTagSize | ((id3TagHdr.size[i] & 0x7F) << ((mlen - (i + 1)) * 7));
            }

            // The first version byte is the ID3v2 major version, for example 3 for v2.3 or 4 for
            // v2.4.
            mMajorVersion = id3TagHdr.version[0];

            isId3Tag = true;

            MLog.debug("Id3TagParser", "isId3Tag", " identifier = " + bytesToHex(id3TagHdr.identifier) //
                + "\n version = " + bytesToHex(id3TagHdr.version) //
                + "\n flags = " + bytesToHex(id3TagHdr.flags) //
                + "\n size = " + bytesToHex(id3TagHdr.size) //
                + "\n all tag size = " + mAllTagSize //
            );
        }

        MLog.debug("Id3TagParser", "isId3Tag", " mMajorVersion : " + mMajorVersion);

        return isId3Tag;
    }

    /**
     * Reads frames from the current file position until the USLT frame is found.
     */
    private String getId3Lyric(RandomAccessFile raf) throws Exception {
        // Precondition: the pointer is just past the tag header, as isId3Tag leaves it. Each pass
        // consumes one 10-byte frame header: a 4-byte id, a 4-byte size, then 2 flag bytes.
        MLog.debug("Id3TagParser", "getId3Lyric", "called");
        ID3TagFields id3TagFields = new ID3TagFields();
        int sz = 0;
        // 4 byte
        while (raf.read(id3TagFields.id) != -1) {
            // 4 byte
            raf.read(id3TagFields.size); // read ID3TagField.size[4] 4bytes

            sz = 0;
            int nlen = id3TagFields.size.length;
            for (int i = 0; i < nlen; i++) {
                // In v2.3 the frame size is a plain big-endian 32-bit value, while in v2.4 it is
                // synchsafe. The bytes 00 00 01 00 decode to 256 in v2.3 but to 128 in v2.4.
                if (mMajorVersion == 3) {
                    sz = sz | ((id3TagFields.size[i] & 0xFF) << ((nlen - (i + 1)) * 8));
                } else if (mMajorVersion == 4) {
                    sz = sz | ((id3TagFields.size[i] & 0x7F) << ((nlen - (i + 1)) * 7));
                }
            }

            String id3tag = decodeString(id3TagFields.id, "ISO-8859-1");

            MLog.debug("Id3TagParser", "getId3Lyric", " tag size's bytes = " + nlen);
            MLog.debug("Id3TagParser", "getId3Lyric", " id3tag = " + id3tag);
            MLog.debug("Id3TagParser", "getId3Lyric", " tagSize = " + sz);

            // A zero size, which occurs for versions other than 3 and 4, becomes 8 so that the
            // budget still shrinks on every pass.
            if (sz == 0) {
                sz = 8;
            }

            // Only frame data sizes are charged against the budget, not the 10-byte headers. For
            // example, a budget of 257 less a 256-byte frame leaves 1, so scanning continues; the
            // next frame brings it to 0 or below and the loop stops.
            if ((mAllTagSize = mAllTagSize - sz) < 1) {
                break;
            }

            // 2 byte
            raf.read(id3TagFields.tagFlags);

            if ("USLT".equals(id3tag)) {
                return parseUsltLyric(raf, sz);
            } else {
                // Jumps over this frame's data to the next frame header.
                raf.skipBytes(sz);
            }
        }
        return null;
    }

    /**
     * Parses the USLT frame.
     * @return lyric.
     */
    private String parseUsltLyric(RandomAccessFile raf, final int size) throws Exception {
        // The frame data starts with 1 encoding byte and 3 language bytes, so the helpers receive
        // the size minus 4. Any encoding byte other than 00 or 01 yields null.
        MLog.debug("Id3TagParser", "parsingLyric", "called");
        String lyric = null;
        ID3TagUSLT id3TagUSLT = new ID3TagUSLT();
        byte[] describe = id3TagUSLT.encoding;
        byte[] lang = id3TagUSLT.language;
        raf.read(describe);
        raf.read(lang);

        if ("01".equals(bytesToHex(describe))) {
            // unicode
            lyric = parseUnicodeLyric(raf, id3TagUSLT, size - (describe.length + lang.length));
        } else if ("00".equals(bytesToHex(id3TagUSLT.encoding))) {
            // non-unicode, decoded as "EUC-KR"
            lyric = parseNonUnicodeLyric(raf, id3TagUSLT, size - (describe.length + lang.length));
        }
        return lyric;
    }

    /**
     * Scans the content descriptor 2 bytes at a time, subtracting 2 from aSize for each pair. BOM
     * pairs are remembered (the last one wins), 00 00 pairs are skipped, and the first other pair
     * ends the scan.
     */
    private String parseUnicodeLyric(RandomAccessFile raf, ID3TagUSLT id3TagUSLT, int aSize) throws Exception {

        String lyric = null;

        MLog.debug("Id3TagParser", "unicodeParsing", "called");

        byte[] tempDescript = new byte[2];
        int len = tempDescript.length;
        while (raf.read(tempDescript) != -1) {
            aSize -= len;
            MLog.debug("Id3TagParser", "unicodeParsing", " tempDescripto : " + bytesToHex(tempDescript));
            // Get Descriptor. BOM(ff fe/fe ff). 00 00 terminators are skipped
            if (isBomDescriptor(tempDescript)) {
                // Cloned because the next read overwrites tempDescript.
                id3TagUSLT.unicodeDescriptor = tempDescript.clone();
            } else if (isTerminator(tempDescript)) {
                continue;
            } else {
                // The pair belongs to the lyric text, so its length is added back and the pointer
                // is rewound to re-read it as the first lyric bytes.
                aSize += len;
                raf.seek(raf.getFilePointer() - len);
                break;
            }
        }

        if (aSize > 0) {
            // boundedLength caps the buffer at the bytes left in the file. A declared 5000 bytes
            // with 1200 remaining allocates 1200.
            byte[] lyricByte = new byte[boundedLength(raf, aSize)];
            raf.read(lyricByte);

            String lang = bytesToHex(id3TagUSLT.unicodeDescriptor);
            // If no BOM was seen, unicodeDescriptor keeps its 00 00 default, matches neither
            // branch, and lyric stays null.
            if ("FFFE".equalsIgnoreCase(lang)) {
                lyric = readTextWithNewLines(lyricByte, "UTF-16LE");

            } else if ("FEFF".equalsIgnoreCase(lang)) {
                lyric = readTextWithNewLines(lyricByte, "UTF-16BE");
            }

            MLog.debug("Id3TagParser", "unicodeParsing", " Encoding:" + byteToHex(id3TagUSLT.encoding[0]) //
                + "\n Lan:" + bytesToHex(id3TagUSLT.language) //
                + "\n unicode descripto:" + bytesToHex(id3TagUSLT.unicodeDescriptor) //
            );

            MLog.debug("Id3TagParser", "unicodeParsing", "\n Lyric: \n" + lyric);
        }

        return lyric;
    }

    /**
     * Case-insensitive because HexUtils produces lowercase hex.
     */
    private boolean isBomDescriptor(byte[] tempDescripto) {
        MLog.debug("Id3TagParser", "isDescripto", "called");
        final String hex = bytesToHex(tempDescripto);

        return "FFFE".equalsIgnoreCase(hex)//
            || "FEFF".equalsIgnoreCase(hex);
    }

    private boolean isTerminator(byte[] tempDescript) {
        MLog.debug("Id3TagParser", "isNull", "called");
        return "0000".equals(bytesToHex(tempDescript));
    }

    /**
     * Consumes exactly one descriptor byte before the text. Text that isKiesLyric rejects is read
     * but returned as null.
     */
    private String parseNonUnicodeLyric(RandomAccessFile raf, ID3TagUSLT id3TagUSLT, final int aSize) throws Exception {
        String lyric = null;
        MLog.debug("Id3TagParser", "nonUnicodeParsing", "called");
        raf.read(id3TagUSLT.nonUnicodeDescriptor);
        int sz = aSize - (id3TagUSLT.nonUnicodeDescriptor.length);
        if (sz > 0) {
            byte[] lyricByte = new byte[boundedLength(raf, sz)];
            raf.read(lyricByte);
            if (!isKiesLyric(lyricByte)) {
                lyric = readTextWithNewLines(lyricByte, "EUC-KR");
            }
            MLog.debug("Id3TagParser", "nonUnicodeParsing", " Encoding:" + byteToHex(id3TagUSLT.encoding[0]) + " Lan:" + bytesToHex(id3TagUSLT.language) //
                + "\n non-unicode descripto:" + bytesToHex(id3TagUSLT.nonUnicodeDescriptor) //
            );

            MLog.debug("Id3TagParser", "nonUnicodeParsing", "\n Lyric: \n" + lyric);
        }
        return lyric;
    }

    /**
     * True when an array longer than 8 bytes starts with the fixed nine-byte pattern below. For
     * arrays longer than 16, a second test on the EUC-KR text can override that result: when 0x5B
     * appears after index 0 and 0x5D appears at least 2 characters later, the bytes from just past
     * 0x5D up to index 15 must all be zero. With the pattern prefix, 0x5B sits at index 1 and 0x5D
     * at index 8, so bytes 9 to 15 decide the result.
     */
    private boolean isKiesLyric(byte[] lyrics) {
        MLog.debug("Id3TagParser", "isKiesLyric", "called");

        int len = lyrics.length;
        boolean returnValue = false;
        if (len > 8) {
            returnValue = (lyrics[0] == 0x00) //
                && (lyrics[1] == 0x5B) //
                && (lyrics[2] == 0x4D) //
                && (lyrics[3] == 0x5F) //
                && (lyrics[4] == 0x43) //
                && (lyrics[5] == 0x49) //
                && (lyrics[6] == 0x54) //
                && (lyrics[7] == 0x59) //
                && (lyrics[8] == 0x5D);
        }

        if (len > 16) {
            try {
                String temp = decodeString(lyrics, "EUC-KR");
                if (temp == null) {
                    return false;
                }

                int start = temp.indexOf(0x5B);
                int end = temp.indexOf(0x5D);
                if ((start > 0) && (end > 0) && (start < end) && (end - start >= 2)) {
                    // bytes after the closing bracket up to 16 must all be zero
                    for (int i = end + 1; i < 16; i++) {
                        if (lyrics[i] != 0x00) {
                            return false;
                        }
                        // Set only inside the loop, so when 0x5D sits at index 15 or later the
                        // prefix result stands.
                        returnValue = true;
                    }
                }
            } catch (Exception e) {
                // A decoding failure is printed and the prefix result is kept.
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    /**
     * The file length minus the pointer gives the bytes left, floored at 0. Taking the minimum
     * with an int size keeps the cast lossless.
     */
    private static int boundedLength(RandomAccessFile raf, int size) throws IOException {
        long remaining = raf.length() - raf.getFilePointer();
        return (int) Math.min((long) size, Math.max(remaining, 0L));
    }

    private static String byteToHex(byte b) {
        return HexUtils.byteToHex(b);
    }

    private static String bytesToHex(byte[] bytes) {
        return HexUtils.bytesToHex(bytes);
    }

    private static String decodeString(byte[] bytes, String charsetName) throws Exception {
        return new String(bytes, charsetName);
    }

    /**
     * readLine splits on \n, \r or \r\n, and each line is rejoined with \n, with the last \n then
     * removed. For example, "a\r\nb\n" becomes "a\nb". An IOException, including an unsupported
     * charset, is logged and yields null.
     */
    private static String readTextWithNewLines(byte[] bytes, String charsetName) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), charsetName))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        } catch (IOException e) {
            Log.w("Id3TagParser", "getStringWithNewLine " + e.getMessage());
            return null;
        }
    }

    /**
     * The array lengths set how many bytes each read consumes, 10 in total for the tag header.
     */
    private static class ID3TagHeader {
        final byte[] identifier = new byte[3];
        final byte[] version = new byte[2];
        final byte[] flags = new byte[1];
        final byte[] size = new byte[4];
    }

    /**
     * A 10-byte frame header, in the order getId3Lyric reads it.
     */
    private static class ID3TagFields {
        final byte[] id = new byte[4];
        final byte[] size = new byte[4];
        final byte[] tagFlags = new byte[2];
    }

    /**
     * unicodeDescriptor is not final because parseUnicodeLyric replaces it with a copy of each BOM
     * it finds.
     */
    private static class ID3TagUSLT {
        final byte[] encoding = new byte[1];
        final byte[] language = new byte[3];
        /**
         * FFFE or FEFF
         */
        byte[] unicodeDescriptor = new byte[2];
        final byte[] nonUnicodeDescriptor = new byte[1];
    }
}
