/*
 * Static helpers for the cocktail panels: they convert a fixed touch range to pixels, test station
 * ids, check whether this app's activity is in front, decode resource bitmaps at a reduced sample
 * size, capitalise words and mask bitmaps to a circle. decodeSampledBitmapFromResource reads the
 * image bounds first and passes them to calculateInSampleSize before the real decode; the other
 * helpers stand alone.
 */
package com.samsung.common.cocktail.libinterface;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.List;

public class CockTailUtils implements CockTailConstants {

    private static String TAG = CockTailUtils.class.getSimpleName();

    /**
     * Converts 10 dp to pixels by scaling with the display density, e.g. density 3.0 gives 30.0.
     */
    public static float getCockTailClickRange(Context context) {
        float dpi = 10.0f;
        dpi = dpi * context.getResources().getDisplayMetrics().density;
        return dpi;
    }

    public static boolean isPlaylistStation(String stationId) {
        if (stationId.equals("03")) {
            return true;
        }
        return false;
    }

    public static boolean isUiOnTop(Context context) {
        boolean ret = false;
        // Returns false without a context, and also while the keyguard restricts input, because
        // the top task is checked only when it does not.
        if (context == null) {
            Log.e("isUiOnTop", "context is null! so can't check ui is on top");
            return ret;
        }

        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

        boolean bOnKeyguard = keyguardManager.inKeyguardRestrictedInputMode();

        if (!bOnKeyguard) {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo taskInfo = null;
            // Only the single front task is requested; an empty list is caught below and leaves
            // taskInfo null, which gives false.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            try {
                if (list != null) {
                    taskInfo = list.get(0);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (taskInfo != null && taskInfo.topActivity != null) {
                // Matches by substring, so any top activity whose package name contains this app's
                // package name counts as on top.
                ret = taskInfo.topActivity.getPackageName().contains(context.getPackageName());
            }
        }
        return ret;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int originHeight = options.outHeight;
        final int originWidth = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the request in either dimension keeps a sample size of 1.
        if (originHeight > reqHeight || originWidth > reqWidth) {

            final int halfHeight = originHeight / 2;
            final int halfWidth = originWidth / 2;

            // Doubles while the halved image would still exceed the request in both dimensions, so
            // the result stays a power of two.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // Counts pixels after the power-of-two pass; e.g. 4000x3000 into 500x500 stops the
            // first loop at 4, giving 750,000 against a cap of 500,000, so the second loop
            // doubles to 8.
            int totalPixels = originWidth * originHeight / (inSampleSize * inSampleSize);
            final int totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Each quartering of the count pairs with one doubling of inSampleSize, so the decode
            // stays near twice the requested pixel area.
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 4;
                inSampleSize *= 2;
            }

        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
            int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // A negative requested size falls back to the image's own size; with both negative the
        // sample size comes out as 1.
        if (reqWidth < 0) {
            reqWidth = options.outWidth;
        }
        if (reqHeight < 0) {
            reqHeight = options.outHeight;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        // Turns off density scaling so the bitmap's pixel size follows only inSampleSize, not the
        // device density.
        options.inScaled = false;

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(res, resId, options);
            if (bm != null)
                Log.w("decodeSampledBitmapFromResource", "allocation:" + bm.getByteCount());
        } catch (OutOfMemoryError e) {
            Log.e("decodeSampledBitmapFromResource", "e : " + e.toString());
        }

        return bm;
    }

    public static String capitalizeEachWord(String str) {
        StringBuilder builder = new StringBuilder();
        // Splits on each single whitespace character, so runs of whitespace give empty tokens that
        // come back as extra spaces, e.g. "hello  world" becomes "Hello  World"; tabs become
        // spaces and trailing whitespace is dropped by split.
        String[] splits = str.split("\\s");

        for (int inx = 0; inx < splits.length; ++inx) {
            if (inx > 0) {
                builder.append(" ");
            }
            if (splits[inx].length() > 0) {
                builder.append(Character.toUpperCase(splits[inx].charAt(0)));
                if (splits[inx].length() > 1) {
                    builder.append(splits[inx].substring(1));
                }
            }
        }
        return builder.toString();
    }

    public static Bitmap createRoundBitmap(Bitmap orgBitmap) {

        Bitmap ret = null;

        if (orgBitmap != null) {

            // Draws an opaque circle, then SRC_IN keeps source pixels only where the circle is;
            // the circle is centred at half the width on both axes, so a square input gets an
            // inscribed circle, and a null input returns null.
            ret = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ret);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            int radius = orgBitmap.getWidth() / 2;
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(orgBitmap, rect, rect, paint);
        }

        return ret;
    }

    public static boolean showOrdinal(String stationId, int position) {

        // True for "01" at any position and for "04" only past position 0.
        if (stationId.equals("01") || (stationId.equals("04") && position > 0)) {
            return true;
        } else {
            return false;
        }
    }

}
