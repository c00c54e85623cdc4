/*
 * Posts a card as a system notification built from a data Bundle, or removes it again. display
 * validates the bundle and calls getNotification, which checks the folded type (f_type) and
 * expanded type (e_type) and then makes the click and delete PendingIntents. It builds the base
 * notification with Notification.Builder and its styles, and lays custom RemoteViews for banner
 * and view-flipper cards over it. setNotificationFlags then applies auto-cancel, top priority and
 * the user's vibrate and sound settings from PrefManager before NotificationManager.notify. The
 * display id is the notification id and the PendingIntent request code, so a later card with the
 * same id replaces the earlier one.
 */
package com.samsung.android.sdk.ppmt.display;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.samsung.android.sdk.ppmt.PpmtConfiguration;
import com.samsung.android.sdk.ppmt.R;
import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.ArrayList;
import java.util.Set;

public class NotificationDisplayManager extends DisplayManager {
    private static final String TAG = NotificationDisplayManager.class.getSimpleName();

    @Override
    public void display(Context context, Bundle data, DisplayResultHandler resultHandler) {
        // A null context or handler returns with no callback at all, because onFail itself needs
        // both.
        if (context == null || resultHandler == null) return;

        if (data == null) {
            Slog.e(TAG, "fail to display. data null");
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        printBundle(data);

        // A missing "displayid" defaults to -1, so it fails the same check as an explicit negative
        // id.
        int displayId = data.getInt("displayid", -1);
        if (displayId < 0) {
            Slog.e(TAG, "fail to display. invalid displayid");
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        try {
            Notification notification = getNotification(context, data, displayId);
            setNotificationFlags(context, notification);
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(displayId, notification);
            resultHandler.onSuccess(context);
        } catch (InternalCardException.NotSupportedTypeException e) {
            resultHandler.onFail(context, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
        } catch (InternalCardException.ImageDecodingException | OutOfMemoryError e) {
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        } catch (Exception e) {
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }

    private Notification getNotification(Context context, Bundle data, int displayId)
            throws InternalCardException.InvalidArgumentException,
            InternalCardException.ImageDecodingException,
            InternalCardException.NotSupportedTypeException {

        int fType = data.getInt("f_type", -1);
        int eType = data.getInt("e_type", -1);
        if (!isSupportType(fType, eType)) {
            Slog.e(TAG, "fail to get notif. not supported type");
            throw new InternalCardException.InvalidArgumentException();
        }

        String mid = data.getString("mid");
        String targetId = data.getString("targetid");
        String ticker = data.getString("ticker");
        int appIcon = data.getInt("app_icon", -1);
        // A positive configured small icon overrides the bundle's app icon. For example, a
        // configured value of 0 with app_icon 5 gives 5.
        int smallIcon = (PpmtConfiguration.getNotifSmallIcon() > 0) ? PpmtConfiguration.getNotifSmallIcon() : appIcon;
        String smallIconPath = null;

        // The small_icon path is read only on API 23+, where Icon.createWithBitmap exists; older
        // devices always use the resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            smallIconPath = data.getString("small_icon");
        }

        ArrayList<Bundle> actionList = getActionList(data, "click_action");

        // appIcon must be valid even when a configured small icon will be used, since it is also
        // the fallback for the large icon. At least one click action is required for the content
        // intent.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(ticker) || appIcon < 0 || actionList.size() == 0) {
            Slog.e(TAG, "fail to get notif. invalid data");
            throw new InternalCardException.InvalidArgumentException();
        }

        PendingIntent contentIntent
                = getClickPendingIntent(context, mid, targetId, displayId, actionList);
        PendingIntent deleteIntent
                = getDeletePendingIntent(context, mid, targetId, displayId);

        Notification notification = buildNotificationWithBuilder(
                context, fType, eType,
                smallIcon, smallIconPath, ticker, data);

        // A custom contentView replaces whatever layout the builder produced; for basic cards this
        // returns null and the builder layout stays.
        RemoteViews contentView = getContentView(context, fType, data);
        if (contentView != null) {
            notification.contentView = contentView;
        }

        // bigContentView only exists from API 16, so older devices show only the folded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigContentView = getBigContentView(context, eType, data);

            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
        }

        // The intents are set on the built Notification rather than through the builder, so they
        // apply to both builder and custom layouts.
        notification.contentIntent = contentIntent;
        notification.deleteIntent = deleteIntent;
        return notification;
    }

    /**
     * Builds the base notification: the ticker, the small icon (a decoded bitmap on API 23+ when a
     * path is given), and for basic cards the title, text and large icon. On API 16+ it also adds
     * the big-picture or big-text style chosen by eType.
     */
    private Notification buildNotificationWithBuilder(Context context, int fType, int eType, int smallIcon,
                                                      String smallIconPath, String ticker, Bundle data)
            throws InternalCardException.ImageDecodingException, InternalCardException.InvalidArgumentException {

        Notification notification;
        Notification.Builder builder = new Notification.Builder(context)
                    .setOngoing(false)
                    .setTicker(ticker);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(smallIconPath)) {
            Icon icon = Icon.createWithBitmap(DisplayManager.decodeFile(smallIconPath));
            builder.setSmallIcon(icon);
        } else {
            builder.setSmallIcon(smallIcon);
        }

        if (fType == CardData.Notification.F_TYPE_BASIC) {
            setBasicBuilder(context, builder, data);
        }

        // Before API 16 neither build() nor the styles exist, so the deprecated getNotification()
        // is used and eType is ignored here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
            return notification;
        }

        // Both style setters call setBasicBuilder themselves, so title, text and large icon are
        // filled even when fType is not basic. Other eType values leave the builder unstyled.
        switch (eType) {
            case CardData.Notification.E_TYPE_BIGIMAGE:
                setBigPictureBuilder(context, builder, data);
                break;
            case CardData.Notification.E_TYPE_BIGTEXT:
                setBigTextBuilder(context, builder, data);
                break;
        }

        notification = builder.build();

        return notification;
    }

    /**
     * Fills title, text and large icon. Title and text may be empty but not null. The large icon
     * is decoded from "large_icon" with app_icon passed as the fallback resource id.
     */
    private void setBasicBuilder(Context context, Notification.Builder builder, Bundle data)
            throws InternalCardException.ImageDecodingException,
            InternalCardException.InvalidArgumentException {

        String contentTitle = data.getString("content_title");
        String contentText = data.getString("content_text");
        if (contentTitle == null || contentText == null) {
            Slog.e(TAG, "fail to build basic notification. invalid params");
            throw new InternalCardException.InvalidArgumentException();
        }

        String iconFileName = data.getString("large_icon");
        int defaultIconResId = data.getInt("app_icon", -1);
        Bitmap largeIcon = DisplayManager.decodeFile(context, iconFileName, defaultIconResId);

        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setLargeIcon(largeIcon);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBigPictureBuilder(Context context, Notification.Builder builder, Bundle data)
            throws InternalCardException.ImageDecodingException,
            InternalCardException.InvalidArgumentException {

        setBasicBuilder(context, builder, data);

        // content_text becomes the expanded summary line below the picture.
        String contentText = data.getString("content_text");
        String bigPicturePath = data.getString("big_picture");

        if (contentText == null || TextUtils.isEmpty(bigPicturePath)) {
            Slog.e(TAG, "fail to build bigpicture notification. invalid map");
            throw new InternalCardException.InvalidArgumentException();
        }

        Bitmap bigPicture = DisplayManager.decodeFile(bigPicturePath);
        if (bigPicture == null) {
            Slog.e(TAG, "fail to decode bigPicture");
            throw new InternalCardException.ImageDecodingException();
        }

        // On API 17 and below, scale the big picture up to the screen size.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bigPicture = resizeBitmapUpToScreenSize(context, bigPicture);
        }

        builder.setStyle(new Notification.BigPictureStyle()
                .bigPicture(bigPicture)
                .setSummaryText(contentText));

        // When present, sub_content_text replaces the collapsed-line text that setBasicBuilder
        // set, so the folded and expanded views can show different text.
        String subContentText = data.getString("sub_content_text");
        if (subContentText != null) {
            builder.setContentText(subContentText);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBigTextBuilder(Context context, Notification.Builder builder, Bundle data)
            throws InternalCardException.ImageDecodingException,
            InternalCardException.InvalidArgumentException {

        setBasicBuilder(context, builder, data);

        String contentText = data.getString("content_text");

        if (contentText == null) {
            Slog.e(TAG, "fail to build bigtext notification. invalid map");
            throw new InternalCardException.InvalidArgumentException();
        }

        // The expanded view shows the full content_text. As with big picture, an optional
        // sub_content_text replaces only the collapsed line.
        builder.setStyle(new Notification.BigTextStyle().bigText(contentText));

        String subContentText = data.getString("sub_content_text");
        if (subContentText != null) {
            builder.setContentText(subContentText);
        }
    }

    /**
     * Only banner and view-flipper folded types get a custom layout; every other fType returns
     * null.
     */
    private RemoteViews getContentView(Context context, int fType, Bundle data)
            throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException {

        RemoteViews contentView = null;
        switch (fType) {
            case CardData.Notification.F_TYPE_BANNER:
                contentView = getBannerRemoteView(context, data);
                break;
            case CardData.Notification.F_TYPE_VIEWFLIPPER:
                contentView = getViewFlipperRemoteView(context, data, false);
                break;
        }
        return contentView;
    }

    /**
     * Only the view-flipper expanded type needs custom RemoteViews; big image and big text are
     * handled by builder styles.
     */
    private RemoteViews getBigContentView(Context context, int eType, Bundle data)
            throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException {

        RemoteViews bigContentView = null;
        switch (eType) {
            case CardData.Notification.E_TYPE_VIEWFLIPPER:
                bigContentView = getViewFlipperRemoteView(context, data, true);
                break;
        }
        return bigContentView;
    }

    private RemoteViews getBannerRemoteView(Context context, Bundle map)
            throws InternalCardException.ImageDecodingException,
            InternalCardException.InvalidArgumentException {

        String iconFileName = map.getString("banner");
        // Only a null path is rejected here; an empty or unreadable path is passed on to
        // decodeFile.
        if (iconFileName == null) {
            Slog.e(TAG, "fail to make notification. banner path null");
            throw new InternalCardException.InvalidArgumentException();
        }

        Bitmap bannerIcon = DisplayManager.decodeFile(iconFileName);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), getBannerLayoutId(context));
        contentView.setImageViewBitmap(R.id.banner_icon, bannerIcon);
        return contentView;
    }

    private int getBannerLayoutId(Context context) {
        int layoutId;
        // The tablet banner layout is used only on API 19+ tablets; every other case uses the
        // phone layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DeviceInfo.SCREEN_TYPE_TABLET == DeviceInfo.getScreenType(context)) {
            layoutId = R.layout.noti_banner_tablet;
        } else {
            layoutId = R.layout.noti_banner;
        }

        return layoutId;
    }

    /**
     * Builds a flipping slideshow. isExpanded selects the "e_" keys for the big view or the "f_"
     * keys for the folded view. Each decoded image is wrapped in its own child RemoteViews and
     * added to the flipper.
     */
    private RemoteViews getViewFlipperRemoteView(Context context, Bundle data, boolean isExpanded)
            throws InternalCardException.ImageDecodingException,
            InternalCardException.InvalidArgumentException {

        ArrayList<String> filePathList;
        if (isExpanded) {
            filePathList = data.getStringArrayList("e_flip_path");
        } else {
            filePathList = data.getStringArrayList("f_flip_path");
        }
        if (filePathList == null) {
            Slog.e(TAG, "fail to make notification. flipper paths null");
            throw new InternalCardException.InvalidArgumentException();
        }

        ArrayList<Bitmap> imageList = decodeFileList(filePathList);

        int flipPeriod;
        if (isExpanded) {
            // getInt defaults to 0 here, so a missing period fails the check below.
            flipPeriod = data.getInt("e_flip_period");
        } else {
            flipPeriod = data.getInt("f_flip_period");
        }

        // A non-positive period or no decoded images is reported as a decoding failure, which
        // display maps to the "img_decode_fail" detail.
        if (flipPeriod <= 0 || imageList.size() <= 0) {
            Slog.e(TAG, "fail to make notification. invalid flipper period, images");
            throw new InternalCardException.ImageDecodingException();
        }

        int animId;
        if (isExpanded) {
            animId = data.getInt("e_flip_anim", 0);
        } else {
            animId = data.getInt("f_flip_anim", 0);
        }

        // The noti_viewflipper layout holds several flipper views with different animations. Only
        // the one chosen by animId is made visible and filled.
        int viewFlipperRes = getViewFlipperResId(animId);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_viewflipper);
        remoteViews.setViewVisibility(viewFlipperRes, View.VISIBLE);
        // setInt calls ViewFlipper.setFlipInterval in the remote process; the value is in
        // milliseconds.
        remoteViews.setInt(viewFlipperRes, "setFlipInterval", flipPeriod);

        RemoteViews imageView;
        for (Bitmap image : imageList) {
            imageView = new RemoteViews(context.getPackageName(), getViewFlipperLayoutId(context, isExpanded));

            if (isExpanded) {
                // Only expanded images are scaled up on API 17 and below; folded images are used
                // as decoded.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    image = resizeBitmapUpToScreenSize(context, image);
                }
                imageView.setImageViewBitmap(R.id.flipper_expanded_icon, image);

            } else {
                imageView.setImageViewBitmap(R.id.flipper_folded_icon, image);
            }
            remoteViews.addView(viewFlipperRes, imageView);
        }
        return remoteViews;
    }

    /**
     * Maps 1, 2 and 3 to the animated flippers; 0, a missing key or any other value gives the
     * plain flipper.
     */
    private int getViewFlipperResId(int animationId) {
        int viewFlipperId;
        switch (animationId) {
            case 1:
                viewFlipperId = R.id.viewflipper_anim1;
                break;
            case 2:
                viewFlipperId = R.id.viewflipper_anim2;
                break;
            case 3:
                viewFlipperId = R.id.viewflipper_anim3;
                break;
            default:
                viewFlipperId = R.id.viewflipper;
        }
        return viewFlipperId;
    }

    private int getViewFlipperLayoutId(Context context, boolean isExpanded) {
        int viewFlipperLayoutId;
        if (isExpanded) {
            viewFlipperLayoutId = R.layout.expanded_viewflipper;
        } else {
            // As with banners, the tablet folded layout applies only on API 19+ tablets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && DeviceInfo.SCREEN_TYPE_TABLET == DeviceInfo.getScreenType(context)) {
                viewFlipperLayoutId = R.layout.folded_viewflipper_tablet;
            } else {
                viewFlipperLayoutId = R.layout.folded_viewflipper;
            }
        }
        return viewFlipperLayoutId;
    }

    private void setNotificationFlags(Context context, Notification notification) {
        // A "when" of 0 removes any timestamp the builder set.
        notification.when = 0;
        // Plain assignment, not OR, so every flag the builder set is replaced and only
        // FLAG_AUTO_CANCEL remains. The notification is dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        if (context != null) {
            PrefManager prefManager = PrefManager.getInstance(context);

            if (prefManager.getVibrateEnabled()) {
                long[] vibratePattern = prefManager.getVibratePattern();
                // A null stored pattern falls back to the system default vibration through the
                // defaults bits; otherwise the stored pattern is used as is.
                if (vibratePattern == null) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    notification.vibrate = vibratePattern;
                }
            }

            if (prefManager.getSoundEnabled()) {
                String soundUri = prefManager.getSoundUriString();
                // An empty or null stored URI means the system default sound; otherwise it is
                // parsed into a Uri for notification.sound.
                if (TextUtils.isEmpty(soundUri)) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    Uri audioUri = Uri.parse(soundUri);
                    notification.sound = audioUri;
                }
            }
        }
    }

    private PendingIntent getClickPendingIntent(Context context, String mid, String targetId, int displayId, ArrayList<Bundle> actionList) {
        // With displayId as the request code and FLAG_UPDATE_CURRENT, a new card with the same
        // display id updates the extras of the existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, displayId,
                getClickIntent(context, mid, targetId, actionList),
                PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    private PendingIntent getDeletePendingIntent(Context context, String mid, String targetId, int displayId) {
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, displayId,
                getDeleteIntent(context, mid, targetId),
                PendingIntent.FLAG_UPDATE_CURRENT);
        return deleteIntent;
    }

    /**
     * Scales the image so its width equals the screen's longer side, keeping its aspect ratio. For
     * a 720x1280 screen and a 400x200 image, width 1280 gives height 200*1280/400 = 640, with
     * integer division truncating. If scaling throws, the original bitmap is returned.
     */
    private Bitmap resizeBitmapUpToScreenSize(Context ctx, Bitmap srcImage){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        int width;
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.widthPixels;
        } else {
            width = dm.heightPixels;
        }

        int height = srcImage.getHeight() * width / srcImage.getWidth();
        try{
            srcImage = Bitmap.createScaledBitmap(srcImage, width, height, true);
        } catch (Exception e) {
            // keep the original bitmap
        }

        return srcImage;
    }

    private boolean isSupportType(int fType, int eType) {
        // fType is accepted only in the range 1 to 3 inclusive; eType must be one of the four
        // listed constants.
        if ((fType < 1) || (fType > 3)) return false;

        switch (eType) {
            case CardData.Notification.E_TYPE_NONE: case CardData.Notification.E_TYPE_BIGIMAGE: case CardData.Notification.E_TYPE_BIGTEXT: case CardData.Notification.E_TYPE_VIEWFLIPPER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Logs every key and value at debug level as "[k:v,k:v,]", trailing comma included.
     */
    private void printBundle(Bundle data) {
        if (data == null) return;
        StringBuilder stringBuilder = new StringBuilder();

        Set<String> keys = data.keySet();
        stringBuilder.append("[");
        for (String key : keys) {
            stringBuilder.append(key + ":" + data.get(key) + ",");
        }
        stringBuilder.append("]");
        Slog.d(TAG, "data:" + stringBuilder.toString());
    }

    @Override
    public boolean clear(Context context, int displayId) {
        Slog.d(TAG, "clear notification in the noti bar. displayId : " + displayId);
        // A negative id is rejected because display never posts one; otherwise cancel is issued
        // and true is returned, whether or not such a notification is showing.
        if (context == null || displayId < 0) return false;
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(displayId);
        return true;
    }
}
