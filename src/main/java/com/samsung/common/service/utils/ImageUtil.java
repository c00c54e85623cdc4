/*
 * Static image helpers: decoding bitmaps from content URIs with optional power-of-two
 * downsampling, blurring, turning bitmaps and drawables into circular or plain bitmaps, building
 * Universal Image Loader display options, dropping bad disk cache entries, and saving album-art
 * gradient colors to settings. loadAlbumArt goes through loadBitmap to loadBitmapFromUri, which
 * asks calculateSampleSize for a sample factor only when sampling is on. The circle helpers all
 * render through drawableToBitmap. saveAlbumArtColors calls extractGradientColor on a 5% copy of
 * the bitmap and writes the two colors only when they differ from what is stored. The class keeps
 * no mutable state, only the album-art base URI.
 */
package com.samsung.common.service.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.example.gradient_color_extractor.GradientColorExtractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkLruDiskCache;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.graphics.blur.BitmapEffects;
import com.samsung.radio.graphics.drawable.RoundedDrawable;
import com.samsung.radio.settings.SettingManager;

import java.io.FileNotFoundException;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Base content URI for album art; loadAlbumArt appends an album id to it as the last path
     * segment.
     */
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * 이미지를 비율에 따라 샘플링할 이미지 사이즈 계산
     * @param reqSize  샘플링할 사이즈기준(짧은쪽 사이즈기준)
     * @param originalWidth 원본이미지 가로사이즈
     * @param originalHeight 원본이미지 세로사이즈
     * @return 실제 샘플링할 비율 사이즈
     */
    public static int calculateSampleSize(int reqSize,int originalWidth,int originalHeight) {
        int powerOf2 = 1;
        // Images smaller than twice reqSize on both sides are decoded at full size (factor 1);
        // otherwise the ratio is taken against the longer side.
        if (originalWidth >= reqSize*2 || originalHeight >= reqSize*2) {//기준사이즈의 2배 이상이면 값계산함
            double n = (double)reqSize/(double)Math.max(originalWidth, originalHeight);
            // Counts how many halvings take the longer side down to reqSize, and floors it so the
            // result never goes below reqSize. For example, reqSize 100 with a 1000x800 image
            // gives n 0.1, log about 3.32, floor 3, factor 8, so the decoded long side is 125.
            double log = Math.log(n)/Math.log(0.5d);
            powerOf2 = (int)Math.floor(log);
            powerOf2 = (int)Math.pow(2, powerOf2);
        }
        return powerOf2;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width  = options.outWidth;
        
        int result = 1;
        
        // Only images larger than the request in at least one dimension get a factor above 1.
        if(height > reqHeight || width > reqWidth){
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles the factor while both half-dimensions divided by it still exceed the
            // request, so neither side is sampled below the requested size by this loop.
            while((halfHeight / result) > reqHeight && (halfWidth / result) > reqWidth) {
                result *=  2;
            }
        
            // Divides by the square of the sample size, so this pixel count matches the decoded
            // area before the second loop runs.
            int pixels = (height * width) / (result * result);
            int reqPixels = (reqWidth * reqHeight)*2;
            // Keeps doubling until the estimate is at most twice the requested pixel count, e.g.
            // 4000x3000 for 400x300 gives 8 from the first loop and stays at 8.
            while(pixels > reqPixels){
                pixels /= 2;
                result *= 2;
            }
        }
        
        return result;
    }
    
    /**
     * 
     * @param context
     * @param album_id
     * @return Bitmap type album_id album_art image
     */
    public static Bitmap loadAlbumArt(Context context, int album_id) {
    
        Bitmap bm = null;
        // The intValue round trip leaves album_id unchanged; the id becomes the URI's last
        // segment.
        Uri uri = ContentUris.withAppendedId(albumArtUri, Integer.valueOf(album_id).intValue());
        bm = loadBitmap(context, uri);
        return bm;
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        // Decodes at full resolution; the size argument is ignored because sampling is off.
        return loadBitmapFromUri(context, uri, false, 0);
    }

    /**
     * 
     * @param isSample 샘플링할건가
     * @param size 샘플링할사이즈기준( 짧은쪽 )
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, boolean isSample,int size) {
        Bitmap result = null;

        // A null uri returns null without touching the resolver.
        if (uri != null) {
            ParcelFileDescriptor pfd = null;

            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Gives the decoder a 16 KB scratch buffer.
                    options.inTempStorage = new byte[16384];
                    // Turns off density scaling, so the pixel size follows only the source and
                    // inSampleSize.
                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    if(isSample){
                        // The first pass only fills outWidth and outHeight without allocating
                        // pixels, and calculateSampleSize needs those.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                        options.inSampleSize = calculateSampleSize(size,options.outWidth, options.outHeight);
                    }
                    // Must be reset before the second pass or the decode would return no pixels;
                    // both passes read the same descriptor.
                    options.inJustDecodeBounds = false;
                    result = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                } else {
                    MLog.error(TAG, "loadBitmapFromUri", "file does not exist");
                }
            } catch (IllegalStateException e) {
                MLog.error(TAG, "loadBitmapFromUri", "maybe uri is invalid");
            } catch (FileNotFoundException e) {
                MLog.error(TAG, "loadBitmapFromUri", "FileNotFoundException");
            } finally {
                IOUtils.closeQuietly(pfd);
            }
        }
        return result;
    }
    
    @TargetApi(17)
    public static Bitmap blurBitmap(Context context,Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap blur_bitmap = null;

        // RenderScript's intrinsic blur is used on API 17 and above; it writes into a mutable
        // copy, so the caller's bitmap is left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            blur_bitmap = bitmap.copy(bitmap.getConfig(), true);

            final RenderScript rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            script.setRadius(25f);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blur_bitmap);
            // Frees the script, allocations and context as soon as the result is copied out, since
            // each call creates its own.
            script.destroy();
            input.destroy();
            output.destroy();
            rs.destroy();
        }else{
            // On older versions the blur is written back into the same bitmap passed in, and that
            // object is returned.
            blur_bitmap = bitmap;
            BitmapEffects.bitmapBlur(bitmap,blur_bitmap,10);
        }

        return blur_bitmap;
    }
    
    /**
     * circle bitmap 만들기
     * 
     * @param src
     */
    public static Bitmap toCircleBitmap(Bitmap src) {
        // Passes the source height for both sizes and half of it as the radius, so the output is
        // square and based on the height whatever the width.
        RoundedDrawable round = new RoundedDrawable(src, src.getHeight(), src.getHeight(), src.getHeight() / 2f, 0);
        return drawableToBitmap(round, Bitmap.Config.ARGB_8888);
    }

    /**
     * drawable to bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config) {

        // If the drawable is a BitmapDrawable, use its bitmap
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap and ignores config; no new bitmap is made.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // we must render the Drawable to a bitmap
        int width = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1 or 0; clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size.
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas before draw, or the drawable would render at whatever
        // bounds it already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap toCircleBitmapOrNull(Bitmap src) {
        if (src == null) {
            return null;
        }
        // Same as toCircleBitmap but at half the height and a quarter-height radius, and it
        // returns null for a null source instead of throwing.
        RoundedDrawable round = new RoundedDrawable(src, src.getHeight() / 2, src.getHeight() / 2, src.getHeight() / 4f, 0);
        return drawableToBitmap(round, Bitmap.Config.ARGB_8888);

    }

    /**
     * circle bitmap 만들기
     *
     * @param bitmap
     */
    public static Bitmap makeCircularBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return null;
        }

        RoundedBitmapDrawable mCircularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        if (mCircularBitmapDrawable != null) {
            // setCircular makes the drawable clip to a circle; drawableToBitmap then renders it
            // because it is not a BitmapDrawable.
            mCircularBitmapDrawable.setCircular(true);
            mCircularBitmapDrawable.setAntiAlias(true);
            return drawableToBitmap(mCircularBitmapDrawable, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    public static float dipToPixels(int dp) {
        // Uses the application context's display metrics, so for example 16 dp at density 2.0
        // gives 32.0 px.
        DisplayMetrics metrics = MilkApplication.getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


    public static DisplayImageOptions defaultDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    public static DisplayImageOptions createOptionsWithStub(int resource) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(resource).build();
    }
    
    /**
     * Returns the builder rather than built options so callers can add settings before build().
     * Type 1 gives a circle with value as stroke width and stroke color 0, 2 gives a fade-in
     * lasting value milliseconds, 3 gives rounded corners of value pixels, and 5 gives a plain
     * displayer. Any other type keeps the library's default displayer.
     */
    public static DisplayImageOptions.Builder createDisplayOptions(int type,int value){
        
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                       .cacheInMemory(true)
                       .cacheOnDisk(true)
                       .considerExifParams(true);
        
        switch (type) {
            case 1:
                builder.displayer(new CircleBitmapDisplayer(Integer.valueOf(0), value));
                break;
            case 3:
                builder.displayer(new RoundedBitmapDisplayer(value));
                break;
            case 2:
                builder.displayer(new FadeInBitmapDisplayer(value));
                break;
            case 5:
                builder.displayer(new SimpleBitmapDisplayer());
                break;
            default:
                break;
        }
       return builder;
    }

    public static void saveAlbumArtColors(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // A null result (image under 20 px on a side) skips saving entirely.
        GradientColorExtractor.GradientColorResult result = ImageUtil.extractGradientColor(bitmap);
        if (result != null) {
            MLog.debug(TAG, "setWallPaperColor", "START_COLOR - " + result.adjustedColor1 + ", END_COLOR - " + result.adjustedColor2);

            // When nothing is stored yet, the two parsed defaults stand in as the previous colors.
            int prev_color_1 = SettingManager.getInstance(context).getInt("album_art_start_color", Color.parseColor("#0e89c2"));
            int prev_color_2 = SettingManager.getInstance(context).getInt("album_art_end_color", Color.parseColor("#d31284"));

            // Skips the write when one stored color equals both extracted colors.
            if ((prev_color_1 == result.adjustedColor1 && prev_color_1 == result.adjustedColor2) || (prev_color_2 == result.adjustedColor1 && prev_color_2 == result.adjustedColor2)) {
                return;
            }

            MLog.debug(TAG, "setWallPaperColor", "prev colorA - " + prev_color_1 + ", prev colorB - " + prev_color_2 + ", Save START_COLOR - " + result.adjustedColor1 + ", END_COLOR - " + result.adjustedColor2);
            SettingManager.getInstance(context).putInt("album_art_start_color", result.adjustedColor1);
            SettingManager.getInstance(context).putInt("album_art_end_color", result.adjustedColor2);
        }
    }

    /**
     * 이미지로드가 상태가 이상할때, disk 캐시를 삭제한다.
     * @param isLoaded
     * @param imageUri
     */
    public static boolean removeIncompleteCache(boolean isLoaded, String imageUri) {
        boolean isSuccess = false;
        // Only an unloaded image with a known URI has its entry removed; otherwise false is
        // returned after logging.
        if (!isLoaded && imageUri != null) {
            // The cast assumes ImageLoader was set up with a MilkLruDiskCache; any other disk
            // cache type would throw ClassCastException here.
            MilkLruDiskCache discCache = (MilkLruDiskCache) ImageLoader.getInstance().getDiskCache();
            if (discCache != null) {
                MLog.debug(TAG, "removeIncomplete", "discCache is not null.");
                isSuccess = discCache.remove(imageUri);
            } else {
                MLog.debug(TAG, "removeIncomplete", "discCache is null.");
            }
        } else {
            MLog.debug(TAG, "removeIncomplete", "isLoaded : " + isLoaded + " , imageUri : " + imageUri);
        }

        return isSuccess;
    }

    /**
     * 작은 사이즈(5%)로 축소한 비트맵에서 그라디언트 색상을 추출한다.
     * @param bitmap
     */
    public static GradientColorExtractor.GradientColorResult extractGradientColor(Bitmap bitmap) {
        GradientColorExtractor.GradientColorResult result =null;
        if (bitmap == null || bitmap.isRecycled()) {
            MLog.error(TAG, "GradientColorResult", "bitmap is null or recycled");
        }else {

            float ratio = 0.05f;
            // 5% of each side, truncated: for example 1000x800 becomes 50x40, while a side under
            // 20 px becomes 0 and the method returns null.
            int width = (int) (ratio * (bitmap.getWidth()));
            int height = (int) (ratio * (bitmap.getHeight()));

            if (width > 0 && height > 0) {
                Bitmap smallerBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                result = GradientColorExtractor.extract(smallerBitmap);
                // The scaled copy is recycled right after extraction, so the extractor must not
                // keep a reference to it.
                smallerBitmap.recycle();
            }else {
                MLog.error(TAG, "GradientColorResult", "width : " + width + ", height : " + height);
            }
        }

        return result;
    }


}
