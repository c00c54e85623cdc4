/*
 * File helpers used by the SDK: recursive delete, text reading, lookup of a file by a list of
 * extensions, zip extraction into a directory, and gzip compression of a string. Every method
 * except isInsideDir and compress is static synchronized, so calls among them run one at a time
 * across the class. unzip walks the archive's entries and hands each to unZip. unZip first checks
 * with isInsideDir that the entry's resolved path stays within the target directory before
 * creating folders or writing.
 */
package com.samsung.android.sdk.ppmt.common;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class provides file read and write utility method
 */
public class FileIOUtils {

    private static final String TAG = FileIOUtils.class.getSimpleName();

    /**
     * Returns false for a null path and true when nothing exists there. Otherwise it returns true
     * only if every nested entry and the path itself were deleted. A plain file path has no
     * listing, so only dir.delete runs on it.
     */
    public synchronized static boolean deleteFiles(String path) {
        boolean result = false;
        if (path == null) {
            return result;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }

        File[] files = dir.listFiles();
        result = true;
        if (files != null) {
            for (File file : files) {
                // keep deleting the remaining entries even after a failure
                if (file.isDirectory()) {
                    // The call comes before && result so that the deletion still runs after an
                    // earlier failure.
                    result = deleteFiles(file.getAbsolutePath()) && result;
                } else {
                    result = file.delete() && result;
                }
            }
        }

        result = dir.delete() && result;
        return result;
    }

    /**
     * Lines are appended without their terminators, so a file holding "a\nb" yields "ab". Bytes
     * are decoded with the platform default charset. Throws IOException if the file cannot be
     * opened.
     */
    public synchronized static String readTextFile(String filePath) throws IOException {

        FileInputStream fis = new FileInputStream(filePath);

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            fis.close();
        }

        return sb.toString();
    }

    /**
     * Returns the path for the first extension, in array order, whose file exists, or null if none
     * does. With {"png","jpg"} and both files present, the png path is returned.
     */
    public synchronized static String findCertainExtension(String folderPath, String fileName, String[] extensions) {
        String result = null;

        for (String extension : extensions) {
            File checkFile = new File(folderPath + "/" + fileName + "." + extension);
            if (checkFile.exists()) {
                result = folderPath + "/" + fileName + "." + extension;
                break;
            }
        }

        return result;
    }

    /**
     * Stops at the first entry that unZip rejects and returns false; entries already extracted
     * stay on disk. The archive is closed in finally on every path.
     */
    public synchronized static boolean unzip(String zipFileDir, String zipFileName, String destDir) {
        if (TextUtils.isEmpty(zipFileDir) || TextUtils.isEmpty(zipFileName) || TextUtils.isEmpty(destDir)) {
            Slog.e(TAG, "unZip fail. invalid params");
            return false;
        }

        ZipFile zf = null;
        try {
            zf = new ZipFile(new File(zipFileDir + "/" + zipFileName));

            Enumeration<? extends ZipEntry> en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry entry = en.nextElement();
                if (!unZip(zf, entry.getName(), destDir)) {
                    return false;
                }
            }

            Slog.d(TAG, "unZip success (" + zipFileDir + "/" + zipFileName + ")");
            return true;
        } catch (Exception e) {
            Slog.e(TAG, "unZip fail. " + e.toString());
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private synchronized static boolean unZip(ZipFile zf, String entryName, String targetDir) {
        InputStream is = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;

        try {

            // Canonical paths resolve "..", so targetDir "/d" with entry "../x" resolves to "/x".
            // That is outside "/d/", and the whole unzip fails.
            if (!isInsideDir(targetDir, targetDir + "/" + entryName)) {
                Slog.w(TAG, "unzip fail. entry is outside of target directory:" + entryName);
                return false;
            }

            ZipEntry entry;
            int idx = entryName.lastIndexOf('/');
            String subDir;

            // For a nested entry such as "a/b/c.txt", the parent "a/b" under targetDir is created
            // first. Failure to create it ends extraction with false.
            if (idx != -1) {
                subDir = entryName.substring(0, idx);
                File subFolder = new File(targetDir + "/" + subDir);
                if (!subFolder.exists() && !subFolder.mkdirs()) {
                    Slog.w(TAG, "unzip fail. cannot make directory:" + targetDir + "/" + subDir);
                    return false;
                }
            }

            // directory entry: nothing to write
            if (idx + 1 == entryName.length())
                return true;

            // An entry name that no longer resolves in the archive is skipped as a success.
            entry = zf.getEntry(entryName);
            if (entry == null)
                return true;

            is = zf.getInputStream(entry);

            // The whole entry is buffered in memory before the output file is opened, so memory
            // use grows with entry size.
            bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int nRead;

            while ((nRead = is.read(buffer)) > 0) {
                bos.write(buffer, 0, nRead);
            }

            byte[] data = bos.toByteArray();

            String outputName = targetDir + "/" + entryName;
            fos = new FileOutputStream(outputName);
            fos.write(data);
            return true;
        } catch (Exception e) {
            Slog.e(TAG, "unZip fail. " + e.toString());
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The separator is appended to the prefix so that a sibling such as "/data/app2" is not taken
     * as inside "/data/app". The base directory itself also counts as inside.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * The string is encoded with the platform default charset and gzipped in memory. finish writes
     * the gzip trailer, and close flushes the buffered stream into obj before its bytes are read.
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(obj));
        gzip.write(str.getBytes());
        gzip.finish();
        gzip.close();
        return obj.toByteArray();
    }

}
