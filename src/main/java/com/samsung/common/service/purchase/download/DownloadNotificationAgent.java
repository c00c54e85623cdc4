/*
 * Drives the notification for one DownloadItem through a single Notification.Builder that is
 * reused and changed by every call. start, updateProgress and updatePausedProgress post under the
 * fixed downloading id. showCompleted and showMinimized cancel that id and post again under an id
 * derived from the track id. Posts made outside the image-loader callbacks go through a Handler on
 * the main looper. Because the builder is shared, fields set by an earlier call stay in place,
 * such as the title that showMinimized does not set.
 */
package com.samsung.common.service.purchase.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.activity.EosMinimizeActivity;
import com.samsung.common.framework.compat.NotificationCompat;
import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.store.download.DownloadActivity;

import java.util.Locale;

public class DownloadNotificationAgent {

    /**
     * Every download in progress shares this one id, so a new post replaces the previous progress
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID_FOR_DOWNLOADING = 0x04104001;

    private Context context;
    private DownloadItem item;
    private NotificationManager notificationManager;
    /**
     * Created once in the constructor and mutated by each method, so call order decides what the
     * posted notification contains.
     */
    private Notification.Builder notificationBuilder;
    /**
     * Bound to the main looper, so posts run on the main thread whatever thread calls this class.
     */
    private Handler handler;


    public DownloadNotificationAgent(Context context, DownloadItem item) {
        super();
        this.context = context;
        this.item = item;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder = new Notification.Builder(this.context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the title, the text and a tap action that opens DownloadActivity, then posts under the
     * downloading id.
     */
    public void start(boolean isPause) {
        int percent = 0;
        if (item.getFileSize() > 0) {
            // The cast to long keeps the multiplication by 100 from overflowing int. For example,
            // 2,000,000 of 8,000,000 bytes gives 25. A file size of 0 or less leaves the percent
            // at 0 and avoids dividing by zero.
            percent = (int) (((long) item.downloadedSize * 100 / item.getFileSize()));
        }
        MLog.verbose("DownloadNotificationAgent", "DownloadNotificationAgent.start",
                "file size = " + item.getFileSize() + ", downloaded size = " + item.downloadedSize
                        + ", percent = " + percent);

        String descriptionText;
        if (isPause) {
            descriptionText = String.format(Locale.US, context.getString(2131296936),
                    percent);
        } else {
            descriptionText = String.format(Locale.US, context.getString(2131296935),
                    percent);
        }

        Intent i = new Intent();
        i.setClass(context, DownloadActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no flags, so each call gets the same PendingIntent slot for this
        // intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);

        notificationBuilder.setContentTitle(item.trackTitle)
                .setContentText(descriptionText)
                .setSmallIcon(2130838105)
                .setContentIntent(pi);

        // Notification.setCategory exists only from API 21, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setCategory(Notification.CATEGORY_PROGRESS);
        }

        postNotification();
    }

    /**
     * Changes only the text, using the same format resource as an unpaused start. The other
     * builder fields stay as start left them.
     */
    public void updateProgress(@IntRange(from = 0, to = 100) int percent) {
        String descriptionText = String.format(Locale.US, context.getString(2131296935),
                percent);
        notificationBuilder.setContentText(descriptionText);
        postNotification();
    }

    /**
     * Marks the download finished and makes the notification dismiss on tap. It reposts under a
     * per-track id, either after the thumbnail loads or fails, or straight away when there is no
     * thumbnail.
     */
    public void showCompleted() {
        Intent i = new Intent();
        i.setClass(context, DownloadActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);

        notificationBuilder.setContentTitle(item.trackTitle)
                .setContentText(context.getString(2131296943))
                .setAutoCancel(true)
                .setContentIntent(pi);

        // setGroup and setGroupSummary are called only from API 20.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            notificationBuilder
                    .setGroup("milk_downloaded")
                    .setGroupSummary(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION);
        }

        // With no thumbnail the finished notification is posted without a large icon.
        if (!TextUtils.isEmpty(item.thumbnailUrl)) {
            // The load is asynchronous, so this method returns before anything is posted. The
            // listener posts once the image is ready or the load fails.
            ImageLoader.getInstance().loadImage(item.thumbnailUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    updateNotification();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap is scaled to an 80 dp square before being used as the large icon.
                    int width = (int) ImageUtil.dipToPixels(80);
                    int height = (int) ImageUtil.dipToPixels(80);

                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    notificationBuilder.setSmallIcon(2130838105)
                            .setLargeIcon(scaled);

                    updateNotification();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                // Called from the image-loader callback rather than through the main-thread
                // handler. It removes the progress entry and posts the finished one.
                private void updateNotification() {
                    notificationManager.cancel(DownloadNotificationAgent.NOTIFICATION_ID_FOR_DOWNLOADING);
                    notificationManager.notify(parseTrackId(item.getTrackId()),
                            NotificationCompat.build(notificationBuilder));
                }
            });
        } else {
            postWithoutThumbnail();
        }
    }

    /**
     * Same flow as showCompleted, but the tap opens EosMinimizeActivity and the text comes from a
     * different resource. The title is whatever an earlier call set.
     */
    public void showMinimized() {
        Intent i = new Intent();
        i.setClass(context, EosMinimizeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);

        notificationBuilder.setContentText(context.getString(2131296934))
                .setAutoCancel(true)
                .setContentIntent(pi);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            notificationBuilder
                    .setGroup("milk_downloaded")
                    .setGroupSummary(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION);
        }

        // As in showCompleted, with no thumbnail the notification is posted without a large icon.
        if (!TextUtils.isEmpty(item.thumbnailUrl)) {
            ImageLoader.getInstance().loadImage(item.thumbnailUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    updateNotification();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    int width = (int) ImageUtil.dipToPixels(80);
                    int height = (int) ImageUtil.dipToPixels(80);

                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    notificationBuilder.setSmallIcon(2130838105)
                            .setLargeIcon(scaled);

                    updateNotification();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }

                private void updateNotification() {
                    notificationManager.cancel(DownloadNotificationAgent.NOTIFICATION_ID_FOR_DOWNLOADING);
                    notificationManager.notify(parseTrackId(item.getTrackId()),
                            NotificationCompat.build(notificationBuilder));
                }
            });
        } else {
            postWithoutThumbnail();
        }
    }

    /** Posts the finished notification, with no large icon, in place of the progress one. */
    private void postWithoutThumbnail() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(NOTIFICATION_ID_FOR_DOWNLOADING);
                notificationManager.notify(parseTrackId(item.getTrackId()),
                        NotificationCompat.build(notificationBuilder));
            }
        });
    }

    /**
     * Same as updateProgress but uses the paused-format resource, matching start(true).
     */
    public void updatePausedProgress(@IntRange(from = 0, to = 100) int percent) {
        String descriptionText = String.format(Locale.US, context.getString(2131296936),
                percent);
        notificationBuilder.setContentText(descriptionText);
        postNotification();
    }

    /**
     * Both notify calls reuse the fixed id, so repeated calls update one entry in place.
     */
    private void postNotification() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.notify(NOTIFICATION_ID_FOR_DOWNLOADING,
                        NotificationCompat.build(notificationBuilder));
            }
        });
    }

    /**
     * Builds an int id from the last ten characters of trackId. It takes four characters, skips
     * one, takes two, skips one, then takes the final two. A null id, one shorter than 10
     * characters, or a result that does not parse as an int gives 0.
     */
    private static int parseTrackId(String trackId) {
        int rst = 0;

        if (trackId == null || trackId.length() < 10) {
            return rst;
        }

        StringBuilder buider = new StringBuilder();
        // For example, "AB1234x56y78" yields "1234", "56" and "78", which parse to 12345678. The
        // 'x' and 'y' are skipped.
        buider.append(trackId.substring(trackId.length() - 10, trackId.length() - 6));
        buider.append(trackId.substring(trackId.length() - 5, trackId.length() - 3));
        buider.append(trackId.substring(trackId.length() - 2, trackId.length() - 0));

        // Eight digits always fit in an int, so only non-digit characters lead to the catch.
        try {
            rst = Integer.parseInt(buider.toString());
        } catch (NumberFormatException ignore) {
            ignore.printStackTrace();
        }

        return rst;
    }
}
