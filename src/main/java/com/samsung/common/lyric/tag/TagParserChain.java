/*
 * Links tag parsers into a chain of responsibility that share one open file and its pointer.
 * findLyric asks each link's canParse in turn, and the first link that accepts supplies the result
 * through parseLyric, even when that result is null; later links are not tried. Exceptions from
 * canParse count as false and those from parseLyric as null, so findLyric itself never throws.
 */
package com.samsung.common.lyric.tag;

import com.samsung.common.util.MLog;

import java.io.RandomAccessFile;

abstract class TagParserChain {

    private TagParserChain nextChain;

    /**
     * Returns the argument so that a builder can append the next link to it.
     */
    final TagParserChain setNextChain(TagParserChain parserLink) {
        nextChain = parserLink;
        return nextChain;
    }

    final String findLyric(RandomAccessFile raf) {
        if (canParseInternal(raf)) {
            // this chain handles the tag
            return readLyricSafely(raf);
        }

        // Each rejecting link passes the same file to the next, so canParse implementations should
        // seek to their own start offset.
        if (nextChain == null) { // the end of chain
            return null;
        }
        return nextChain.findLyric(raf);
    }

    private boolean canParseInternal(RandomAccessFile raf) {
        boolean can;
        try {
            can = canParse(raf);
            MLog.debug("TagParserChain", "canParseInternal", "? " + can);
        } catch (Exception e) {
            MLog.debug("TagParserChain", "canParseInternal", "Not support this Tag chain. " + e.getMessage());
            can = false;
        }
        return can;
    }

    private String readLyricSafely(RandomAccessFile raf) {
        String lyric;
        try {
            lyric = parseLyric(raf);
        } catch (Exception e) {
            lyric = null;
            MLog.debug("TagParserChain", "canParseInternal", "Fail to read lyric in this Tag chain." + e.getMessage());
        }
        return lyric;
    }

    abstract boolean canParse(RandomAccessFile raf) throws Exception;

    abstract String parseLyric(RandomAccessFile raf) throws Exception;

}
