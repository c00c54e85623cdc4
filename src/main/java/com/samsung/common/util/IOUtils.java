/*
 * Static file helpers over java.io and NIO that delete, recreate, zero-fill, truncate and copy
 * files, plus a logcat dump to a file and a free-space query for the data partition. Zero-filling
 * opens a target through recreateFile or openOutputStreamAtOffset and passes the stream to
 * writeZeros, which writes in 32 KiB chunks. The zero-fill, truncate and copy helpers release what
 * they open through closeQuietly in finally blocks. Copying cleans both paths with
 * getValidateFilePath before opening channels. Most failures come back as false, 0 or a printed
 * stack trace rather than a thrown exception, and the synchronized logcat dumps share the
 * logFileIndex counter.
 */
package com.samsung.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();
    /**
     * Suffix added to dump file names when dumpLogcat is asked to append an index; it goes up by
     * one per such dump for every caller and is never reset here.
     */
    private static int logFileIndex = 0;
    private static BlockingQueue<String> pendingQueue = new ArrayBlockingQueue<>(1);

    /**
     * Returns the bytes freed: the length read before deletion if delete succeeds, otherwise 0. A
     * null path gives 0, and so does a missing file, because File.length returns 0 for it.
     */
    public static long deleteFile(String filePath) {
        long resetSize = 0;
        if (filePath != null) {
            File file = new File(filePath);
            // Read before deleting, since the length of a deleted file is 0.
            long size = file.length();
            if (file.delete()) {
                resetSize = size;
            }
        }
        return resetSize;
    }

    /**
     * Null is ignored, and each branch catches and prints IOException so none escapes to the
     * caller; a RuntimeException thrown by close still propagates.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (null == closeable) {
            return;
        }

        try {
            if (closeable instanceof ParcelFileDescriptor) {
                try {
                    ((ParcelFileDescriptor)closeable).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (closeable instanceof Cursor) {
                ((Cursor)closeable).close();
            } else if (closeable instanceof AssetFileDescriptor) {
                try {
                    ((AssetFileDescriptor)closeable).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                closeable.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any existing file, creates missing parent directories, then creates an empty file.
     * The results of delete, mkdirs and createNewFile are not checked, so the returned File may
     * not exist.
     */
    public static File recreateFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            MLog.info(TAG, "createNewFile", "file already exist. so remove it.");
            file.delete();
        }

        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Replaces the file with exactly bytes zero bytes and returns true only when writeZeros
     * reports the full count. Profiling is keyed by TAG plus path, and the finally block ends it
     * on every return path.
     */
    public static boolean zeroOutFile(String path, int bytes) {
        String profileStr = TAG + path;
        MLog.startProfiling(profileStr);

        FileOutputStream stream = null;
        try {
            File file = recreateFile(path);
            stream = new FileOutputStream(file);
            final int writeBytes = writeZeros(stream, bytes);
            if (writeBytes == bytes) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            MLog.error(TAG, "zeroOutFile", "unexpected IO exception -" + e.toString());
        } finally {
            closeQuietly(stream);
            MLog.endProfiling(profileStr, " byte size - " + bytes);
        }

        return false;
    }

    /**
     * Writes zeros in place from offset without shortening the file; RandomAccessFile in "rw"
     * modes creates a missing file. Returns the count written, or 0 if opening or writing throws.
     */
    public static int writeZerosAtOffset(String path, int offset, int bytes) {
        MLog.startProfiling(TAG + path);

        OutputStream stream = null;
        try {
            stream = openOutputStreamAtOffset(path, offset);
            return writeZeros(stream, bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
            MLog.endProfiling(TAG + path, "offset - " + offset + ", byte size - " + bytes);
        }
        return 0;
    }

    /**
     * Writes bytes zeros in 32 KiB chunks and returns the total. For 70000: two full chunks take i
     * to 65536, then bytesLeft is 4464, so a partial write brings i to 70000 and the loop breaks.
     * For 65536 the loop ends after two full chunks, and zero or a negative count writes nothing
     * and returns 0.
     */
    private static int writeZeros(OutputStream stream, int bytes) throws IOException {
        final byte[] zeros = new byte[32 * 1024];
        int i = 0;
        for (int bytesLeft = bytes; i < bytes; bytesLeft -= 32 * 1024) {
            if (bytesLeft < 32 * 1024) {
                stream.write(zeros, 0, bytesLeft);
                i += bytesLeft;
                break;
            } else {
                stream.write(zeros);
                i += zeros.length;
            }
        }
        return i;
    }

    /**
     * Adapts a positioned RandomAccessFile to OutputStream so writeZeros and closeQuietly can use
     * it; writes go at the file's current pointer, and close closes the file.
     */
    private static final class RandomAccessFileOutputStream extends OutputStream {

        private final RandomAccessFile file;

        RandomAccessFileOutputStream(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public void close() throws IOException {
            file.close();
        }

        @Override
        public void write(byte[] b) throws IOException {
            file.write(b);
        }

        @Override
        public void write(byte[] b, int offset, int length) throws IOException {
            file.write(b, offset, length);
        }

        @Override
        public void write(int b) throws IOException {
            file.write(b);
        }
    }

    /**
     * Mode "rwd" makes every write to the file's content go to storage synchronously. The caller
     * owns the returned stream and must close it.
     */
    public static OutputStream openOutputStreamAtOffset(String path, long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(path, "rwd");
        raf.seek(offset);
        return new RandomAccessFileOutputStream(raf);
    }

    /**
     * Truncates to newLength and returns false on any IOException; FileChannel.truncate leaves the
     * file unchanged if newLength is not smaller than its current size.
     */
    public static boolean truncateFile(String path, long newLength) {
        boolean ret = true;
        FileChannel outChan = null;
        try {
            // Append mode matters: a plain FileOutputStream would empty the file on open, before
            // the truncate runs.
            FileOutputStream out = new FileOutputStream(path, true);
            outChan = out.getChannel();
            outChan.truncate(newLength);
        } catch (FileNotFoundException e) {
            ret = false;
            e.printStackTrace();
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        } finally {
            closeQuietly(outChan);
        }
        return ret;
    }

    /**
     * Copies at most byteLimit bytes from the start of the source, or the whole source when
     * byteLimit is 0 or less, into a destination that is deleted first. Returns false for null
     * paths, equal path strings, a missing source, any exception or a short copy.
     */
    public static boolean copyFileWithLimit(String srcFilePath, String dstFilePath, long byteLimit) {
        if (srcFilePath != null && dstFilePath != null) {
            // Compares the raw strings before cleaning, so two spellings of one file are not
            // caught here.
            if (srcFilePath.equals(dstFilePath)) {
                MLog.info(TAG, "copyFile", "same folder");
                return false;
            }

            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            FileChannel inChan = null, outChan = null;
            try {
                // The cleaned path always starts with "/", so a relative input is treated as
                // rooted at the filesystem root.
                File source = new File(getValidateFilePath(srcFilePath));
                File dest = new File(getValidateFilePath(dstFilePath));
                File destParentDir = dest.getParentFile();
                if (!source.exists()) {
                    MLog.error(TAG, "copyFile", "source file is not exist");
                    return false;
                }
                if (destParentDir != null && !destParentDir.exists()) {
                    boolean ret = destParentDir.mkdirs();
                    MLog.info(TAG, "copyFile", "dir is created! - " + ret);
                }
                if (dest.exists()) {
                    boolean ret = dest.delete();
                    MLog.info(TAG, "copyFile", "file exist. so delete ? " + ret);
                }
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(dest);
                inChan = inputStream.getChannel();
                outChan = outputStream.getChannel();
                // The transferTo call may move fewer bytes than requested, so it is repeated until
                // the requested count or the end of the source is reached.
                long requestBytes = (byteLimit > 0 ? byteLimit : inChan.size());
                long transferBytes = 0;
                while (transferBytes < requestBytes) {
                    long moved = inChan.transferTo(transferBytes, requestBytes - transferBytes, outChan);
                    if (moved <= 0) {
                        break;
                    }
                    transferBytes += moved;
                }
                MLog.info(TAG, "copyFile", transferBytes + " bytes are copied.");
                // A copy counts as short only against the smaller of the request and the source
                // size. With byteLimit 1000 and a 600-byte source, the loop moves 600, transferTo
                // then returns 0, and 600 equals min(1000, 600), so the copy succeeds.
                if (transferBytes < Math.min(requestBytes, inChan.size())) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Streams and their channels are both closed; closing an already closed one does
                // nothing.
                closeQuietly(inputStream);
                closeQuietly(outputStream);
                closeQuietly(inChan);
                closeQuietly(outChan);
            }

            return true;
        } else {
            MLog.error(TAG, "copyFile", "source or source is null!!");
            return false;
        }
    }

    public static boolean copyFile(String srcFilePath, String dstFilePath) {
        // A limit of -1 selects the whole-file branch in copyFileWithLimit.
        return copyFileWithLimit(srcFilePath, dstFilePath, -1);
    }

    // Rebuilds the path from its segments, dropping any ".." segments.
    public static String getValidateFilePath(String filePath) {
        // Returns "" for null input. Splitting on "/" means "a/../b//c" yields a, .., b, c and
        // becomes "/a/b/c": ".." is dropped without removing its parent, and "." segments are
        // kept.
        String validPath = "";
        if (filePath == null) {
            MLog.error(TAG, "getValidateFilePath", "filePath is null");
        } else {
            StringTokenizer stringTokenizer = new StringTokenizer(filePath, "/");
            while (stringTokenizer.hasMoreTokens()) {
                String token = stringTokenizer.nextToken();
                if (!token.equalsIgnoreCase("..") && !token.equalsIgnoreCase("/")) {
                    validPath += "/" + token;
                }
            }
        }
        return validPath;
    }

    /**
     * Writes under the app's files directory in "logs", always appending the index.
     */
    public synchronized static void dumpLogcatToDefaultDir(Context context, String fileName) {
        String baseDir = context.getFilesDir().getAbsolutePath() + "/logs/";
        dumpLogcat(context, baseDir, fileName, true);
    }

    /**
     * Same directory, but the caller decides whether the index is appended.
     */
    public synchronized static void dumpLogcatToDefaultDir(Context context, String fileName, boolean isAppendIndex) {
        String baseDir = context.getFilesDir().getAbsolutePath() + "/logs/";
        dumpLogcat(context, baseDir, fileName, isAppendIndex);
    }

    /**
     * Caller-chosen directory, index always appended.
     */
    public static synchronized void dumpLogcatWithName(Context context, String baseDir, String fileName) {
        dumpLogcat(context, baseDir, fileName, true);
    }

    /**
     * Writes the current logcat buffer ("logcat -d") to baseDir/fileName[index].log, replacing
     * earlier contents, then clears the buffer with "logcat -c" so the next dump holds only newer
     * lines. With fileName "crash" and logFileIndex 3, the file is crash3.log and the index
     * becomes 4. Synchronized so concurrent dumps cannot take the same index.
     */
    public synchronized static void dumpLogcat(final Context context, final String baseDir, final String fileName,
            boolean appendIndex) {

        String path = baseDir + "/" + fileName;
        if (appendIndex) {
            path += logFileIndex++;
        }

        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(path + ".log");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MLog.info(TAG, "executeLogCat", "path - " + path);

        StringBuilder log = new StringBuilder();
        try {
            // If exec or reading fails, whatever lines were gathered before the failure are still
            // written below.
            Process process = Runtime.getRuntime().exec(new String[] {
                "logcat", "-d"
            });
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 4096);
            String line;

            final String separator = System.getProperty("line.separator");
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append(separator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                // Converts with the platform default charset.
                stream.write(log.toString().getBytes());
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (stream != null) {
                    closeQuietly(stream);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Clears the buffer whether or not the read and write above succeeded.
        try {
            Runtime.getRuntime().exec(new String[] {
                "logcat", "-c"
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free bytes on the data partition are available blocks times block size, for example
     * 1,000,000 blocks of 4096 bytes give 4,096,000,000. The int getters are used below API 18,
     * and their values are widened to long before multiplying, so the product does not overflow
     * int.
     */
    public static long getAvailableDataSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize, availBlock;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSize();
            availBlock = statFs.getAvailableBlocks();
        } else {
            blockSize = statFs.getBlockSizeLong();
            availBlock = statFs.getAvailableBlocksLong();
        }

        return availBlock * blockSize;
    }

    public static boolean fileExists( String path) {
        // A null or empty path is reported as absent rather than resolved as a File.
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Deletes everything under path depth first but not path itself, and returns true only if
     * every entry was removed. A subdirectory is emptied before its own delete, because a
     * non-empty directory cannot be deleted. If path is not a listable directory, listFiles gives
     * null and the result is true.
     */
    public static boolean deleteDirectory(final File path) {
        final File[] files = path.listFiles();
        boolean result = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result &= deleteDirectory(file);
                }
                if (!file.delete()) {
                    MLog.warn(TAG, "Failed to delete ", file.getPath());
                    result = false;
                }
            }
        }

        return result;
    }
}
