/*
 * Serves cover art for a track as a read-only file through openTypedAssetFile; every other
 * ContentProvider call throws UnsupportedOperationException. The caller passes a track id and an
 * optional size in the Bundle. The track is looked up to get its album art URL, and the shared
 * artwork loader supplies either its cached file or a bitmap. For a resize request the scaled
 * bytes are written into a private cache directory prepared in onCreate, and mHandler deletes each
 * such file after a delay. Rounded and blur URIs are matched but rejected.
 */
package com.samsung.radio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.samsung.radio.logging.ArtworkLoader;
import com.samsung.radio.logging.IoUtils;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Track;
import com.samsung.radio.provider.db.dao.StationTrackProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CoverArtProvider extends ContentProvider {
    private static final String TAG = CoverArtProvider.class.getSimpleName();

    /**
     * Maps four path segments to codes: 1001 original, 1010 resize, 1020 rounded and 1030 blur;
     * any other URI yields NO_MATCH.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.samsung.radio.providers.coverart", "original", 1001);
        URI_MATCHER.addURI("com.samsung.radio.providers.coverart", "resize", 1010);
        URI_MATCHER.addURI("com.samsung.radio.providers.coverart", "rounded", 1020);
        URI_MATCHER.addURI("com.samsung.radio.providers.coverart", "blur", 1030);
    };

    /**
     * Absolute path of the resize cache, ending in a slash so a file name can be appended
     * directly; it is null until onCreate runs.
     */
    private String mCacheDir = null;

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
    public boolean onCreate() {
        mCacheDir = getContext().getCacheDir().getAbsolutePath() + "/" + "temp" + "/" + "cover"
                + "/";

        // Deletion of an existing entry at that path is attempted first, then mkdirs creates the
        // directory and any missing parents.
        File file = new File(mCacheDir);
        if (file.exists()) {
            file.delete();
        }
        file.mkdirs();

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        throw new UnsupportedOperationException("this provider does not support query");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("this provider does not support update");
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        AssetFileDescriptor ret = null;
        int match = URI_MATCHER.match(uri);
        if (match != UriMatcher.NO_MATCH) {
            // opts must not be null, since both values are read from it without a check; a missing
            // size becomes -1, which selects the unscaled file in the resize branch.
            String trackId = opts.getString("optTrackId");
            int reqSize = opts.getInt("optCoverSize", -1);

            // A missing id fails with FileNotFoundException, but an unknown track below returns
            // null instead.
            if (trackId == null) {
                throw new FileNotFoundException("track id is null");
            }

            Track track = StationTrackProvider.getInstance().getTrack(trackId);
            if (track == null) {
                Logger.error(TAG, "openTypedAssetFile", "track is null");
                return ret;
            }

            String coverUrl = track.getAlbumArtUrl();

            File coverFile = null;

            // 1. request download cover art
            Logger.info(TAG, "openTypedAssetFile", "load cover art");
            // Asks the loader to fetch the cover for coverUrl before any branch reads the file or
            // bitmap for that URL.
            ArtworkLoader.getInstance(getContext()).load("", coverUrl, false, null);

            switch (match) {
                case 1001:
                    coverFile = ArtworkLoader.getInstance(getContext()).getFile(coverUrl);
                    break;
                case 1010:
                    if (reqSize >= 0) {
                        // check existence
                        int hashCode = coverUrl.hashCode();
                        mHandler.removeMessages(hashCode);
                        File existFile = new File(mCacheDir + "" + hashCode);
                        coverFile = existFile;
                        if (existFile.exists()) {
                            existFile.delete();
                        }

                        // 2. resize
                        Bitmap bitmap = ArtworkLoader.getInstance(getContext()).getBitmap(coverUrl);
                        // Without a bitmap there is nothing to scale, so the request fails here.
                        if (bitmap == null) {
                            throw new FileNotFoundException("cover not downloaded. trackId - "
                                    + trackId + ", coverUrl - " + coverUrl);
                        }
                        byte[] resizedCover = ArtworkLoader.getInstance(getContext()).resize(bitmap, reqSize);

                        // 3. write file
                        if (resizedCover != null) {
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(existFile);
                                fos.write(resizedCover);
                                fos.flush();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    IoUtils.closeQuietly(fos);
                                }
                            }

                            // 4. clean up
                            Message msg = Message.obtain();
                            msg.obj = mCacheDir + "" + hashCode;
                            mHandler.sendMessageDelayed(msg, 1000 * 15);
                        }
                    } else {
                        // A negative or absent size serves the loader's full-size cached file, the
                        // same file the original URI gives.
                        coverFile = ArtworkLoader.getInstance(getContext()).getFile(coverUrl);
                    }
                    break;
                case 1020:
                    throw new UnsupportedOperationException(
                            "this provider does not support round image yet.");
                case 1030:
                    throw new UnsupportedOperationException(
                            "this provider does not support blur image yet.");
                default:
                    throw new UnsupportedOperationException("not defined type.");
            }

            // Opens the whole file from offset 0 with unknown length, read-only whatever
            // mimeTypeFilter asks for.
            if (coverFile != null && coverFile.exists()) {
                Logger.info(TAG, "openTypedAssetFile", "track - " + trackId + ", size - " + reqSize);

                ParcelFileDescriptor parcelFile = ParcelFileDescriptor.open(coverFile,
                        ParcelFileDescriptor.MODE_READ_ONLY);
                ret = new AssetFileDescriptor(parcelFile, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
                return ret;
            }

            Logger.error(TAG, "openTypedAssetFile", "file is null!! or not exist!!");
            throw new FileNotFoundException("no files!!");
        }

        throw new FileNotFoundException("uri not matched. " + uri);
    }

    /**
     * Deletes the file whose path a message carries in obj; messages with any other obj are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof String) {
                String filePath = (String) msg.obj;
                File file = new File(filePath);
                file.delete();
            }
        }
    };
}
