/*
 * Shares a ShareData cover image and link to Instagram by sending an ACTION_SEND intent to its
 * package. When no app handles the share, it opens the market details page instead. The cover art
 * is loaded synchronously with Universal Image Loader and written as a PNG to one fixed file in
 * the external cache directory. That file's Uri goes in as the stream and the short deep link as
 * text. publish returns silently when the package manager, a launch intent or the bitmap is
 * missing.
 */
package com.samsung.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.model.share.ShareData;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Instagram extends ShareItemImpl {

    private static final String TAG = Instagram.class.getSimpleName();

    public Instagram(Activity context) {
        super(context);
    }

    @Override
    public void init() {
    }

    public void share(ShareData sharedData) {
        // Checks for an app in that package that handles image/jpeg shares. If there is none, the
        // market page for the package is opened, and a failure to start it is only printed.
        if (MilkUtils.hasShareHandler("com.instagram.android", "image/jpeg")) {
            publish(sharedData);
        }else {
            try {
                Uri uri = Uri.parse("market://details?id=com.instagram.android");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getType() {
        return 1006;
    }

    /**
     * A single fixed file name under the external cache directory, so each share replaces the
     * previous image.
     */
    private static final String screenshotFileSuffix = File.separator + "sharing_screenshot_image.png";

    @Override
    public void publish(ShareData data) {
        PackageManager pm = activity.getPackageManager();

        // Gives up quietly when no package manager is available.
        if (pm == null) {
            return;
        }

        String packageName = "com.instagram.android";

        // The package must also have a launch intent; otherwise nothing is sent.
        if (pm.getLaunchIntentForPackage(packageName) != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage(packageName);

            String url = data.getCoverArtUrl();
            // loadImageSync blocks the calling thread until the image loads, and yields null when
            // loading fails, which skips the share.
            Bitmap bitmap = loadBitmap(url);

            if (bitmap != null) {
                // This is null if the file could not be opened; the intent is still sent, with
                // that null stream.
                Uri personalizedBackgroundUri = saveBitmapToCache(bitmap);
                shareIntent.putExtra(Intent.EXTRA_STREAM, personalizedBackgroundUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, data.getDeeplinkShortenUrl());
                shareIntent.setType("image/jpeg");

                try {
                    // A missing target activity is logged, not thrown.
                    activity.startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    MLog.error(TAG, "onSendButtonClicked", "No Activity found to handle Intent", e);
                }
            }
        }
    }

    private Uri saveBitmapToCache(Bitmap bitmap) {
        // Save image to external cache directory
        Uri imageUri = null;
        File outputFile = new File(activity.getExternalCacheDir() + screenshotFileSuffix);
        // Any earlier image is deleted first; the result of delete is not checked.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // The Uri is set only after compress returns, so a failure to open the file leaves it
            // null.
            imageUri = Uri.fromFile(outputFile);
        } catch (FileNotFoundException e1) {
            MLog.error(TAG, "saveCoverArtImage", "Error opening screen shot image file", e1);
        } finally {
            // The stream is closed in finally whether or not writing succeeded.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                MLog.error(TAG, "saveCoverArtImage", "Error closing screen shot FileOutpuStream", e2);
            }
        }
        return imageUri;
    }

    public static String getName(){
        return "Instagram";
    }

    public static Drawable getIcon(){
        return MilkApplication.getContext().getResources().getDrawable(R.drawable.icon_share_insta);
    }

    private Bitmap loadBitmap(String url) {

        DisplayImageOptions options = ImageUtil.defaultDisplayOptions();
        ImageLoader loader = ImageLoader.getInstance();
        Bitmap bitmap = loader.loadImageSync(url, options);
        return bitmap;
    }
}
