/*
 * Looks up the lyric text for an audio file path. It opens the file read-only, links the
 * registered tag parsers into a chain and returns the first parser's result. A null or empty path,
 * or any exception, yields null, and the elapsed time is logged on every path. Each thread keeps
 * its own parser instances, because a parser keeps state between canParse and parseLyric.
 */
package com.samsung.common.lyric.tag;

import android.os.SystemClock;

import com.samsung.common.util.MLog;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class LyricParser {
    /**
     * The list order is the order in which the chain tries the parsers; only Id3TagParser is
     * registered.
     */
    private final static List<ThreadLocal<? extends TagParserChain>> parserThreadLocals;

    static {
        parserThreadLocals = new ArrayList<>();
        parserThreadLocals.add(newParserThreadLocal(Id3TagParser.class));
    }

    public static String getLyric(String path) {
        // 用户没有输入音乐文件路径时直接return
        if (path == null || path.isEmpty()) {
            return null;
        }
        final long start = SystemClock.elapsedRealtime();
        // try-with-resources closes the file whether parsing returns or throws.
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            final TagParserChain chainHead = buildParserChain();
            // The head is null when no parser could be obtained, for example when instantiation
            // failed.
            return chainHead != null ? chainHead.findLyric(raf) : null;
        } catch (Exception e) {
            MLog.debug("LyricParser", "getLyric", "but error: " + e.getMessage());
            return null;
        } finally {
            final long end = SystemClock.elapsedRealtime();
            MLog.debug("LyricParser", "getLyric", "Lyric parser takes: " + (end - start) + "ms path: " + path);
        }
    }

    /**
     * The same per-thread instances are relinked on each call. setNextChain returns its argument,
     * so tempChain advances to the newest link.
     */
    private static TagParserChain buildParserChain() {
        TagParserChain chainHead = null;
        TagParserChain tempChain = null;
        for (ThreadLocal<? extends TagParserChain> tlocal : parserThreadLocals) {
            if (chainHead == null) {
                tempChain = tlocal.get();
                chainHead = tempChain;
            } else {
                tempChain = tempChain.setNextChain(tlocal.get());
            }
        }
        return chainHead;
    }

    /**
     * initialValue runs once per thread and uses the no-argument constructor. A failure is printed
     * and null becomes that thread's value.
     */
    private static <T> ThreadLocal<T> newParserThreadLocal(final Class<T> parserClass) {
        return new ThreadLocal<T>() {
            @Override
            protected T initialValue() {
                T tempParser = null;
                try {
                    tempParser = parserClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return tempParser;
            }
        };
    }
}
