/*
 * Serves cover art images to other components as a content provider: the URI path chooses the
 * variant (original, resized, rounded, blurred, notice or rounded thumbnail), and query parameters
 * or an options Bundle supply the track id, station id, cover URL and target size.
 * openTypedAssetFile resolves a URL, looking it up by track id when none is given. It gets the
 * original bitmap from the disk cache or downloads it once per URL while other callers wait on a
 * shared latch, then scales it, writes or reuses a derived file, and returns that file read-only.
 * CoverArtCacheManager is a lazily created singleton holding one DiskLruCache per type code, keyed
 * by a non-negative hash of the URL, and every cache read, write and path lookup here goes through
 * it. query only reports the expected path of the original cover file.
 */
package com.samsung.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.webkit.URLUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.service.utils.ImageUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CoverArtProvider extends ContentProvider implements CoverArtConstant {
    private static final String logTag = CoverArtProvider.class.getSimpleName();

    private static CoverArtProvider instance = null;
    /**
     * Temporary folder under the app cache dir where makeResizeFile writes its short-lived files;
     * stays null if onCreate found no context or cache dir.
     */
    private String cachePath = null;
    /**
     * Maps the provider authority's paths to the type codes that openTypedAssetFile switches on
     * and that CoverArtCacheManager uses to choose a cache; unmatched URIs give NO_MATCH.
     */
    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * One latch per cover URL currently being downloaded, so only the first caller downloads and
     * later callers for the same URL wait; every access is synchronized on this map.
     */
    private final HashMap<String, CountDownLatch> downloadLatches = new HashMap<String, CountDownLatch>();
    // deletes temporary resized files once their delay has passed
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created with the no-argument constructor, so messages run on the looper of the
            // thread that constructs the provider; messages whose obj is not a String path are
            // ignored.
            if (msg.obj instanceof String) {
                String path = (String) msg.obj;
                File file = new File(path);
                file.delete();
            }
        }
    };
    
    @Override
    public boolean onCreate() {
        // Without a context or cache dir, cachePath stays null and the static instance is not
        // recorded.
        if (getContext() != null && getContext().getCacheDir() != null) {
            cachePath = getContext().getCacheDir()
                    .getAbsolutePath() + "/radio/temp/cover/";
            instance = this;
            File file = new File(cachePath);
            if (file.exists()) {
                file.delete();
            }
            // mkdirs creates every missing parent, so the nested radio/temp/cover folder exists
            // before any resize file is written.
            file.mkdirs();
        }

        return false;
    }

    static {
        // The type codes are shared with CoverArtCacheManager: 1001, 1020, 1030, 1050 and 1070
        // each have a cache there, while 1010 (resize) has none and is written to cachePath
        // instead.
        uriMatcher.addURI("com.samsung.radio.providers.coverart", "original", 1001);
        uriMatcher.addURI("com.samsung.radio.providers.coverart", "resize", 1010);
        uriMatcher.addURI("com.samsung.radio.providers.coverart", "rounded", 1020);
        uriMatcher.addURI("com.samsung.radio.providers.coverart", "blur", 1030);
        uriMatcher.addURI("com.samsung.radio.providers.coverart", "notice", 1050);
        uriMatcher.addURI("com.samsung.radio.providers.coverart", "roundedthumbnail", 1070);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Answers with a one-column cursor holding the path where the original cover for the
        // request would live in the disk cache; the file is not checked or created, and the path
        // is null for local items.
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new UnsupportedOperationException("uri not mathced. " + uri);
        }
        String path = null;

        final String id = uri.getQueryParameter("param_id");
        final String group = uri.getQueryParameter("param_group_id");
        String coverUrl = uri.getQueryParameter("param_cover_url");

        String tempIsLocal = uri.getQueryParameter("param_is_local");
        boolean isLocal = false;

        if (tempIsLocal != null) {
            isLocal = Boolean.valueOf(tempIsLocal);
            if (isLocal) {
                coverUrl = uri.toString();
            }
        }

        if (!isLocal) {
            if (coverUrl == null) {
                // With no explicit URL, the URL is looked up from the track id in the media store.
                if (id != null) {
                    coverUrl = RadioMediaStore.Tracks.getCoverArtUrl(
                            MilkApplication.getContext().getApplicationContext(), id);
                }
            }

            File cacheFile = null;

            if (coverUrl != null && isValidUrl(coverUrl)) {

                cacheFile = CoverArtCacheManager.getInstance(getContext())
                        .getCoverFileWithGroup(1001, group, coverUrl);
            } else {
                // Missing or invalid URLs map to the entry keyed by the literal "none", which
                // openTypedAssetFile fills with the built-in default image.
                MLog.info(logTag, "query", "make default url");
                cacheFile = CoverArtCacheManager
                        .getInstance(getContext())
                        .getCoverFileWithGroup(1001, null,
                                "none");
            }

            if (cacheFile != null) {
                path = cacheFile.getAbsolutePath();
            }
        }

        MatrixCursor cursor = new MatrixCursor(new String[] {
            "path"
        });
        cursor.addRow(new Object[] {
            path
        });
        return cursor;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String streamTypeFilter, Bundle opts) throws FileNotFoundException {

        // Builds the image file for the matched variant and returns it as a read-only descriptor;
        // throws FileNotFoundException for unknown URIs, for covers still downloading and when the
        // final file is missing, and returns null for prefetch requests.
        final int match = uriMatcher.match(uri);
        MLog.debug(logTag, "openTypedAssetFile", "uri - " + uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new FileNotFoundException("uri not matched. " + uri);
        }

        MLog.startProfiling("openTypedAssetFile" + uri.hashCode());

        String coverUrl = null;
        String id = null;
        String stationId = null;
        boolean isLocal = false;
        boolean prefetchOnly = false;
        int requestWidth = -1;

        // A Bundle takes precedence over the URI: only track id, station id and size are read from
        // it, so local and prefetch modes stay off and the URL always comes from the track id.
        if (opts != null) {
            id = opts.getString("optTrackId");
            stationId = opts.getString("optStationId");
            // -1 means no scaling; the decoded size is kept.
            requestWidth = opts.getInt("optCoverSize", -1);
        } else {
            id = uri.getQueryParameter("param_id");
            stationId = uri.getQueryParameter("param_group_id");
            coverUrl = uri.getQueryParameter("param_cover_url");

            String tempPrefetchOnly = uri.getQueryParameter("param_prefetch_only");
            String tempIsLocal = uri.getQueryParameter("param_is_local");

            if (tempIsLocal != null) {
                isLocal = Boolean.valueOf(tempIsLocal);
                if (isLocal) {
                    coverUrl = uri.toString();
                }
            }

            if (tempPrefetchOnly != null) {
                prefetchOnly = Boolean.valueOf(tempPrefetchOnly);
            }
        }

        Bitmap bitmap = null;

        if (!isLocal) {
            if (coverUrl == null) {
                if (id != null) {
                    coverUrl = RadioMediaStore.Tracks.getCoverArtUrl(
                            MilkApplication.getContext().getApplicationContext(), id);
                }
            }
            // Missing or invalid URLs fall back to "none", which downloadCoverArt rejects, so the
            // default-image branch below handles them.
            if (coverUrl != null && isValidUrl(coverUrl)) {
            } else {
                MLog.info(logTag, "openTypedAssetFile", "make default url");
                coverUrl = "none";
            }
            // prefetchOnly is passed as downloadCoverArt's sync argument: when true the call
            // downloads only if no other caller owns the URL, then returns null without waiting or
            // reading the cache back.
            bitmap = downloadCoverArt(coverUrl, prefetchOnly);
        } else {
            // Local art is loaded by station id; Integer.valueOf throws NumberFormatException if
            // the id is missing or not numeric.
            bitmap = ImageUtil.loadAlbumArt(getContext(), Integer.valueOf(stationId));
        }
        // Prefetch only fills the cache, so the bitmap is released and no descriptor is returned.
        if (prefetchOnly) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            MLog.info(logTag, "openTypedAssetFile", "this request is only for prefetch");
            return null;
        }
        if (bitmap == null) {
            MLog.error(logTag, "openTypedAssetFile", "bitmap null. so default resource");

            // A real URL whose bitmap is still null means the download timed out or failed; the
            // caller gets FileNotFoundException and can retry after the download-done broadcast,
            // while "none" or invalid URLs get the default image.
            if ("none".equals(coverUrl) || !isValidUrl(coverUrl)) {
                coverUrl = "none";
                // The default image is decoded once and then cached under "none" in the cover
                // cache, so later requests reuse it.
                bitmap = CoverArtCacheManager.getInstance(getContext()).loadCoverArt(1001,
                        coverUrl);
                if (bitmap == null || bitmap.isRecycled()) {
                    // built-in default cover art
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                            2130838132);
                    CoverArtCacheManager.getInstance(getContext()).saveCoverArt(1001,
                            coverUrl, Bitmap.CompressFormat.JPEG, bitmap);
                }
            } else {
                MLog.info(logTag, "openTypedAssetFile", "this should be download later!!");
                throw new FileNotFoundException("not downloaded yet!!");
            }

        }
        Bitmap scaledBitmap;
        // Scaling recycles the input bitmap, so after this only scaledBitmap is valid.
        if (requestWidth > 0) {
            scaledBitmap = getScaledBitmap(bitmap, requestWidth, requestWidth);
        } else {
            scaledBitmap = bitmap;
        }
        MLog.info(logTag, "openTypedAssetFile", "load cover art. type - " + match + ", id - " + id
                + ", size - " + requestWidth + ", local - " + isLocal);

        File file = null;
        switch (match) {
            // Original and notice requests return the cache file as stored, ignoring the scaled
            // bitmap and the requested size.
            case 1001:
                file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(1001,
                        coverUrl);
                break;
            // Resized files are rewritten on every request; the other derived variants are
            // generated once per URL and then served from their cache, whatever size later
            // requests ask for.
            case 1010:
                file = makeResizeFile(scaledBitmap, id, coverUrl);
                break;
            case 1020:
                file = makeRoundFile(scaledBitmap, id, coverUrl);
                break;
            case 1030:
                file = makeBlurFile(scaledBitmap, id, coverUrl);
                break;
            case 1050:
                file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(
                        1050, coverUrl);
                break;
            case 1070:
                file = makeRoundThumbFile(scaledBitmap, id, coverUrl);
                break;
            default:
                throw new UnsupportedOperationException("not defined type.");
        }

        MLog.endProfiling("openTypedAssetFile" + uri.hashCode(), "done");

        // Each make method has already compressed the bitmap to disk, so it can be recycled before
        // the file is opened.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }

        // Also covers a variant whose generator returned null or whose save was skipped because
        // the bitmap was null.
        if (file == null || !file.exists()) {
            MLog.error(logTag, "openTypedAssetFile", "file is null!! or not exist!!");
            throw new FileNotFoundException("no files!!");
        }

        ParcelFileDescriptor parcel = null;
        try {
            parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Offset 0 with UNKNOWN_LENGTH exposes the whole file.
        return new AssetFileDescriptor(parcel, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private File makeResizeFile(Bitmap bitmap, final String id, final String coverUrl)
            throws FileNotFoundException {
        // The file name comes from the URL plus "resize", so repeated requests for one cover
        // overwrite the same temp file; String.hashCode can be negative, giving names such as
        // -12345.
        int fileHash = (coverUrl + "resize").hashCode();
        deleteHandler.removeMessages(fileHash);
        File cacheFile = new File(cachePath + fileHash);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            // JPEG at quality 100; if the stream cannot be opened the error is only printed and
            // the returned file may not exist, which the caller turns into FileNotFoundException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
        }
        // Schedules deletion 15 seconds later, leaving the caller that long to open the file.
        Message msg = Message.obtain();
        msg.obj = cachePath + fileHash;
        deleteHandler.sendMessageDelayed(msg, 15000L);

        return cacheFile;
    }

    /**
     * Synchronized on the provider, the same lock as makeRoundFile and makeRoundThumbFile, so
     * concurrent requests do not generate the same derived file at once.
     */
    private synchronized File makeBlurFile(Bitmap bitmap, final String id, final String coverUrl) {
        if (bitmap == null) {
            MLog.error(logTag, "makeBlurFile", "bitmap is null");
            return null;
        }
        File file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(1030, coverUrl);

        if (file == null || !file.exists()) {
            MLog.info(logTag, "makeBlurFile", "no cached. so make blur");
            // copy gives a mutable ARGB_8888 bitmap, which is scaled to a fixed 300x300 without
            // filtering before blurring, so the blur size does not depend on the requested width.
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            newBitmap = Bitmap.createScaledBitmap(newBitmap, 300, 300, false);

            Bitmap blur = ImageUtil.blurBitmap(getContext(), newBitmap);
            // saveCoverArt skips a null blur result, in which case the file below does not exist.
            CoverArtCacheManager.getInstance(getContext()).saveCoverArt(1030, coverUrl,
                    Bitmap.CompressFormat.JPEG, blur);
            if (blur != null) {
                blur.recycle();
            }
            // The path is recomputed after saving; getCoverFile only builds the expected path from
            // the URL hash.
            file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(1030, coverUrl);
        }
        return file;
    }

    private synchronized File makeRoundThumbFile(Bitmap bitmap, final String id,
            final String coverUrl) {
        if (bitmap == null) {
            MLog.error(logTag, "makeRoundFile", "bitmap is null");
            return null;
        }
        File file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(
                1070, coverUrl);
        if (file == null || !file.exists()) {
            MLog.info(logTag, "makeRoundThumbFile", "no cached. make round file");
            // Saved as PNG so the transparent corners around the circle are kept, which JPEG
            // cannot store.
            Bitmap round = ImageUtil.toCircleBitmap(bitmap);
            CoverArtCacheManager.getInstance(getContext()).saveCoverArt(1070,
                    coverUrl, Bitmap.CompressFormat.PNG, round);

            file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(
                    1070, coverUrl);
        }
        return file;
    }

    private synchronized File makeRoundFile(Bitmap bitmap, final String id, final String coverUrl) {
        if (bitmap == null) {
            MLog.error(logTag, "makeRoundFile", "bitmap is null");
            return null;
        }
        File file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(1020,
                coverUrl);
        if (file == null || !file.exists()) {
            MLog.info(logTag, "makeBlurFile", "no cached. make round file");
            // A null result is logged and not saved by saveCoverArt, so no file exists and the
            // caller throws FileNotFoundException.
            Bitmap round = ImageUtil.toCircleBitmapOrNull(bitmap);
            CoverArtCacheManager.getInstance(getContext()).saveCoverArt(1020, coverUrl,
                    Bitmap.CompressFormat.PNG, round);

            file = CoverArtCacheManager.getInstance(getContext()).getCoverFile(1020,
                    coverUrl);
        }
        return file;
    }


    /**
     * Only null or strings URLUtil rejects are invalid; the literal "none" fails and is logged.
     */
    private boolean isValidUrl(String coverArtUrl) {
        boolean isValidUrl = false;
        if (coverArtUrl != null && URLUtil.isValidUrl(coverArtUrl)) {
            isValidUrl = true;
        } else {
            MLog.error(logTag, "isValidUrl", "url is invalid - " + coverArtUrl);
        }

        return isValidUrl;
    }

    private Bitmap downloadCoverArt(final String url, boolean sync) {

        // Invalid URLs, including "none", are never downloaded.
        if (!isValidUrl(url)) {
            return null;
        }
        // A cache hit returns at once, whatever sync is.
        Bitmap bitmap = CoverArtCacheManager.getInstance(getContext()).loadCoverArt(1001,
                url);
       
        if (bitmap != null) {
            MLog.info(logTag, "downloadCoverArt", "bitmap already downloaded.");
        } else {
            boolean download_state = false;
            CountDownLatch latch = null;
            // Lookup and insert are one synchronized step, so exactly one thread per URL becomes
            // the downloader (download_state true).
            synchronized (downloadLatches) {
                latch = downloadLatches.get(url);
                if (latch == null) {
                    latch = new CountDownLatch(1);
                    downloadLatches.put(url, latch);
                    MLog.info(logTag, "downloadCoverArt",
                            "put latch. hash - "
                                    + CoverArtCacheManager.getInstance(getContext()).hashUrl(url));
                    download_state = true;
                }
            }

            Intent intent = new Intent("com.samsung.radio.cover_download_done");
            if (download_state) {
                DisplayImageOptions option = ImageUtil.defaultDisplayOptions();

                // Blocks this thread until the image loader returns the bitmap or null.
                bitmap = ImageLoader.getInstance().loadImageSync(url, option);
                intent.putExtra("extra_url", url);
                // extra_success is 1 on success and 2 on failure; the intent carries these extras
                // only when this call did the download.
                intent.putExtra("extra_success", 1);
                if (bitmap != null) {

                    // The cache is written before the latch is released, so waiters that wake can
                    // reload the bitmap from disk.
                    CoverArtCacheManager.getInstance(getContext()).saveCoverArt(1001, url,
                            Bitmap.CompressFormat.JPEG, bitmap);

                    synchronized (downloadLatches) {
                        latch = downloadLatches.remove(url);
                        if (latch != null) {
                            MLog.info(logTag, "downloadCoverArt", "count down.");
                            latch.countDown();
                        } else {
                            MLog.error(logTag, "downloadCoverArt", "no latch is there");
                        }
                    }
                    
                } else {
                    MLog.info(logTag, "downloadCoverArt", "bitmap is null.");
                    intent.putExtra("extra_success", 2);
                    try {
                        // A failed download removes any cached original, blurred and rounded
                        // images for the URL so they are made again next time.
                        CoverArtCacheManager.getInstance(getContext()).deleteImage(1030, url);
                        CoverArtCacheManager.getInstance(getContext()).deleteImage(1001,
                                url);
                        CoverArtCacheManager.getInstance(getContext()).deleteImage(1020,
                                url);
                    } catch (IOException e) {
                        MLog.info(logTag, "downloadCoverArt", "IOException is occured : " + e);
                    }
                    synchronized (downloadLatches) {
                        downloadLatches.remove(url);
                    }
                    // Counted down even on failure so waiting threads stop at once rather than
                    // after the timeout.
                    latch.countDown();
                }
            } else {
                MLog.info(logTag, "downloadCoverArt", "already in downloading queue. so just waiting.");
            }
            MLog.info(logTag, "downloadCoverArt", "async - " + sync);
            // With sync true the caller wants no bitmap: nothing is awaited, no broadcast is sent
            // and null is returned.
            if (sync) {
                bitmap = null;
            } else {
                try {
                    // Waits at most 3 seconds for the thread that owns this URL's download. On a
                    // failed download the latch is also counted down and removed, so later callers
                    // for that URL start a new download.
                    latch.await(3000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Sent by each non-sync caller after its wait, including ones that timed out; it
                // carries extras only if this caller was the downloader.
                BroadcastCompat.sendBroadcastIncludingStopped(getContext(), intent);
                // After a timeout this reload returns null, which openTypedAssetFile reports as
                // not downloaded yet.
                bitmap = CoverArtCacheManager.getInstance(getContext()).loadCoverArt(1001,
                        url);
            }
        }

        return bitmap;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("this provider does not support delete");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("this provider does not support type");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("this provider does not support insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("this provider does not support update");
    }

    /**
     * Only numbers the profiling labels so each scaling gets its own name.
     */
    private static int scaleCounter = 0;

    /**
     * Scales to width x height and recycles the input bitmap. Below 300 pixels it scales twice:
     * for width 120 the source is first scaled to 240x240, then to 120x120; width 500 is a single
     * scale to 500x500. The intermediate is recycled too, so only the returned bitmap survives.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        int counter = scaleCounter++;
        MLog.startProfiling("getScaledBitmap" + counter);
        Bitmap copyBitmap = null;
        Bitmap recycleBitmap = bitmap;
        if (width < 300) {
            copyBitmap = Bitmap.createScaledBitmap(bitmap, width * 2, height * 2, true);
            // createScaledBitmap returns the source itself when the size already matches, so
            // recycling is skipped in that case.
            if (recycleBitmap != null && recycleBitmap != copyBitmap) {
                recycleBitmap.recycle();
                recycleBitmap = copyBitmap;
            }
            bitmap = copyBitmap;
        }

        copyBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycleBitmap != null && recycleBitmap != copyBitmap) {
            recycleBitmap.recycle();
            recycleBitmap = null;

        }
        MLog.endProfiling("getScaledBitmap" + counter, "done");

        return copyBitmap;
    }

    /**
     * Owns the on-disk image caches for every type code and builds paths, loads, saves and deletes
     * images by URL.
     */
    public static class CoverArtCacheManager {
        private static final String logTag = CoverArtCacheManager.class.getSimpleName();

        private static CoverArtCacheManager instance = null;

        private DiskLruCache coverCache;
        private DiskLruCache roundedCache;
        private DiskLruCache blurCache;
        private DiskLruCache noticeCache; // notice
        private DiskLruCache iconCache;
        private DiskLruCache roundedThumbCache;

        private String imagesPath = null;
        private String offlinePath = null;

        /**
         * Caches live under the app files dir rather than the cache dir used for the provider's
         * temp files; an offline folder is created alongside.
         */
        private CoverArtCacheManager(Context context) {
            imagesPath = context.getFilesDir().getAbsolutePath() + "/radio/images/";
            offlinePath = imagesPath + "offline/";
            File file = new File(imagesPath);
            File offlineFile = new File(offlinePath);
            if (file.exists()) {
                file.delete();
            }
            file.mkdirs();

            if (!offlineFile.exists()) {
                offlineFile.mkdirs();
            }
            openCaches();
        }

        /**
         * Lazily creates one shared instance; the context from the first call sets the paths and
         * later contexts are ignored.
         */
        public static CoverArtCacheManager getInstance(Context context) {
            if (instance == null) {
                instance = new CoverArtCacheManager(context);
            }

            return instance;
        }

        private void openCaches() {
            // Each cache has a byte cap: 30 MiB cover, 15 MiB blur, 5 MiB rounded and rounded
            // thumbnail, 1 MiB notice and icon; DiskLruCache evicts least recently used entries
            // beyond it.
            coverCache = openLruCache(imagesPath + "/cover/", 31457280);
            roundedCache = openLruCache(imagesPath + "/rounded/", 5242880);
            blurCache = openLruCache(imagesPath + "/blur/", 15728640);
            noticeCache = openLruCache(imagesPath + "/notice/", 1048576);
            iconCache = openLruCache(imagesPath + "/icon/", 1048576);
            roundedThumbCache = openLruCache(imagesPath + "/roundedthumb/", 5242880);
        }

        private DiskLruCache openLruCache(String path, int cacheSize) {
            DiskLruCache lru = null;
            if (path != null) {
                File file = new File(path);
                try {
                    // Version 1 and one value per entry, so each image is the single value at
                    // index 0; on IOException the cache stays null and every operation on that
                    // type becomes a logged no-op.
                    lru = DiskLruCache.open(file, 1, 1, cacheSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return lru;
        }

        /**
         * Folder names match the subfolders opened in openCaches; 1060 has no case and gives null.
         */
        private String typeToFolder(int type) {
            String folderName = null;
            switch (type) {
                case 1001:
                    folderName = "cover/";
                    break;
                case 1020:
                    folderName = "rounded/";
                    break;
                case 1030:
                    folderName = "blur/";
                    break;
                case 1050:
                    folderName = "notice/";
                    break;
                case 1070:
                    folderName = "roundedthumb/";
                    break;
            }
            return folderName;
        }

        public File getCoverFile(int type, String url) {
            return getCoverFileWithGroup(type, null, url);
        }


        /**
         * Builds <cache dir>/<hashUrl(url)>.0, the name DiskLruCache gives value 0 of a clean
         * entry; the file may not exist yet, and null is returned only for a type without an open
         * cache.
         */
        public File getCoverFileWithGroup(int type, String group, String url) {
            File coverFile = null;
            DiskLruCache lru = getCache(type);
            if (lru == null) {
                MLog.error(logTag, "getCoverFile",
                        "lru is null. maybe not supported type. " + type);
                return coverFile;
            }
            String coverPath = lru.getDirectory().getAbsolutePath();
            coverPath += "/" + hashUrl(url) + ".0";
            coverFile = new File(coverPath);
            return coverFile;
        }

        /**
         * Returns null when the type has no cache, the URL has no entry, or decoding fails; stream
         * and snapshot are closed in every case.
         */
        public Bitmap loadCoverArt(int type, String url) {
            Bitmap coverImage = null;
            DiskLruCache lru = getCache(type);
            if (lru == null) {
                MLog.error(logTag, "getCoverArt", "lru is null. maybe not supported type. " + type);
                return coverImage;
            }

            DiskLruCache.Snapshot snapshot = null;
            InputStream inputStream = null;
            try {
                snapshot = lru.get(hashUrl(url));
                if (snapshot != null) {
                    inputStream = snapshot.getInputStream(0);
                    final InputStream flushInputStream = new FlushedInputStream(inputStream);
                    coverImage = BitmapFactory.decodeStream(flushInputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(snapshot);
            }

            return coverImage;
        }

        /**
         * Compresses at quality 100 into memory before storing; a null bitmap is logged and
         * nothing is written.
         */
        public void saveCoverArt(int type, final String url, Bitmap.CompressFormat compressFormat,
                Bitmap bitmap) {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(compressFormat, 100, baos);
                saveCoverBytes(type, url, baos.toByteArray());
                IOUtils.closeQuietly(baos);
            } else {
                MLog.error(logTag, "saveCoverArt", "image is null!! what is problem??");
                return;
            }
        }

        /**
         * Deletes the value file straight from imagesPath/<folder>/<hash>.0 rather than through
         * DiskLruCache; a missing file is only logged.
         */
        private void deleteImage(int type, String imageUrl) throws IOException {
            final String cacheId = hashUrl(imageUrl);
            MLog.debug(logTag, "deleteImage", "url - " + imageUrl + ", type - " + type);

            if (type != -1 && cacheId != null) {
                String prefix = typeToFolder(type);

                String filePath = imagesPath + "/" + prefix + cacheId + ".0";
                File image = new File(filePath);

                if (image == null || !image.exists()) {
                    MLog.debug(logTag, "deleteImage", "file does not exist :" + filePath);
                } else {
                    MLog.debug(logTag, "deleteImage", "file exists :" + filePath);
                    image.delete();
                }
            } else {
                MLog.debug(logTag, "deleteImage", "cacheId is null (" + cacheId + ")");
            }
        }

        /**
         * Stores raw bytes under the URL hash in the type's cache; unknown types reach
         * saveCoverArtToFile with a null cache and are dropped.
         */
        public void saveCoverBytes(int type, final String url, byte[] bytes) {
            DiskLruCache lru = getCache(type);
            saveCoverArtToFile(lru, hashUrl(url), bytes);
        }

        private void saveCoverArtToFile(DiskLruCache lru, final String id, final byte[] bytes) {
            if (lru == null || id == null) {
                MLog.error(logTag, "save", "lru or cache id is null");
                return;
            }

            MLog.warn(logTag, "saveCoverArtToFile", "Cache: " + id);

            DiskLruCache.Editor editor = null;
            OutputStream os = null;
            DiskLruCache.Snapshot snapshot = null;

            try {
                // An existing entry is never replaced, so a second save for the same URL keeps the
                // first image.
                snapshot = lru.get(id);

                if (snapshot == null) {
                    try {
                        // edit returns null while another editor is open on the key, in which case
                        // nothing is written.
                        editor = lru.edit(id);

                        if (editor != null) {
                            os = editor.newOutputStream(0);
                            os.write(bytes, 0, bytes.length);
                            editor.commit();

                        } else {
                            MLog.error(logTag, "save", "editor is null");
                        }
                        // flush writes the journal so the committed entry is recorded on disk.
                        lru.flush();

                        MLog.warn(logTag, "save()", "saveToFile: Saved " + id);

                    } catch (IOException e) {
                        MLog.error(logTag, "save()", "saveCoverArtToFile: error saving coverart "
                                + id, e);
                        // Abort drops the partial write so the key stays absent.
                        if (editor != null) {
                            try {
                                editor.abort();
                            } catch (IOException ignore) {
                            } catch (NullPointerException npe) {
                                MLog.info(logTag, "save", "known issue. e - " + npe);
                            }
                        }
                    } finally {
                        IOUtils.closeQuietly(os);
                    }

                } else {
                    MLog.info(logTag, "save", "already contains it.");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(snapshot);
            }
        }

        /**
         * Unknown codes, including 1010, give null.
         */
        private DiskLruCache getCache(int type) {
            DiskLruCache lru = null;
            switch (type) {
                case 1001:
                    lru = coverCache;
                    break;
                case 1020:
                    lru = roundedCache;
                    break;
                case 1030:
                    lru = blurCache;
                    break;
                case 1050:
                    lru = noticeCache;
                    break;
                case 1060:
                    lru = iconCache;
                    break;
                case 1070:
                    lru = roundedThumbCache;
                    break;
            }
            return lru;
        }

        /**
         * Masking with 0x7FFFFFFF clears the sign bit so keys are non-negative digits, e.g. a
         * hashCode of -5 becomes 2147483643; URLs with the same hashCode share one entry.
         */
        public String hashUrl(String url) {
            return url == null ? "" : String.valueOf(url.hashCode() & 0x7FFFFFFF);
        }

    }

    /**
     * Wraps a cache stream so skip consumes the requested bytes unless EOF comes first, and counts
     * consumed bytes in position.
     */
    static class FlushedInputStream extends FilterInputStream {
        int position = 0;

        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            // When the underlying skip reports 0, one byte is read to tell a stall from EOF; e.g.
            // n = 10 with skips of 4 then 0 reads one byte (total 5) and then skips the last 5.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            MLog.info(logTag, "skip", totalBytesSkipped + "bytes are skipped");
            position += totalBytesSkipped;
            return totalBytesSkipped;
        }

        @Override
        public int read() throws IOException {
            position++;
            return super.read();
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int bytesRead = super.read(buffer, byteOffset, byteCount);
            position += bytesRead;
            return bytesRead;
        }
    }
}
