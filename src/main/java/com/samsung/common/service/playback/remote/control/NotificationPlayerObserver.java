/*
 * Builds and keeps up a foreground media-control notification for the playback service, driven by
 * metadata, cover-art and setting callbacks. Each metadata change rebuilds the small and big
 * RemoteViews from scratch: layout, cover art, text, then buttons. makeNotification then attaches
 * the views to one reused Notification and wires their click PendingIntents. register starts the
 * service in the foreground with that notification and listens for the video ad setting, and
 * unregister undoes this, clears cached cover art and cancels the idle-exit alarm. A separate
 * dormancy notification with its own id is shown or dismissed together with broadcasts to the UI.
 */
package com.samsung.common.service.playback.remote.control;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.framework.compat.NotificationCompat;
import com.samsung.common.framework.compat.ViewCompat;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.playback.IPlaybackClient;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.service.playback.RadioPlaybackServiceStub;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.graphics.drawable.RainbowRingDrawable;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

/**
 * One instance owns the player notification; its fields carry state between callbacks, so
 * callbacks are expected to arrive in sequence rather than concurrently.
 */
public class NotificationPlayerObserver implements IMetadataObserver, ISettingObserver {
    private static final String TAG = NotificationPlayerObserver.class.getSimpleName();
    private static final String uniqueKey = "com.samsung.radio" + NotificationPlayerObserver.class.getName();

    /**
     * Type codes select both the layout inflated by createNewRemoteView and which cover bitmap and
     * ring dimensions are used.
     */
    private static final int TYPE_NOTIFICATION_SMALL = 0;
    private static final int TYPE_NOTIFICATION_BIG = 1;

    private Context context = null;
    private RemoteViews smallViews;
    private RemoteViews bigViews;
    private AlarmManager alarmManager = null;
    private MetadataUpdater metadataUpdater = null;
    /**
     * Built once by makeNotification and then reused, with only its views and contentIntent
     * replaced on later calls; release sets it back to null so the next metadata update builds a
     * new one.
     */
    public Notification notification = null;
    /**
     * Filled by onCoverArtChanged and cleared by unregister; setCoverArt shows default artwork
     * unless both bitmaps are non-null.
     */
    private Bitmap smallCoverArt = null;
    private Bitmap bigCoverArt = null;
    /**
     * Set by register only when a playback service exists, and cleared by unregister; it decides
     * whether metadata and setting changes repost the notification.
     */
    private boolean foreground = false;
    private boolean dormancyNoticeShown = false;

    /**
     * Rewritten by initRemoteView on every rebuild, then read by onCoverArtChanged and setCoverArt
     * to pick circular art and the on-air background.
     */
    private boolean isRadioClient = true;
    private boolean showRainbowRing = true;
    /**
     * Kept across rebuilds so setButtons disables the transport buttons while the video ad setting
     * is on.
     */
    private boolean playerButtonBlocked = false;

    public NotificationPlayerObserver(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // The updater supplies the playback service; getPlaybackService can return null, which
        // makeNotification, register and unregister check for.
        this.metadataUpdater = MetadataUpdater.getInstance();
    }

    @Override
    public boolean isEnabled() {
        // The observer reports itself enabled unconditionally.
        return true;
    }

    public void release() {
        MLog.info(TAG, "release", "Released Notification Player");
        // unregister cancels the posted notification and stops the foreground state first;
        // clearing the field afterwards makes makeNotification build a fresh Notification next
        // time.
        unregister();
        notification = null;
    }

    @Override
    public void onMetadataChanged(IPlaybackClient client, MetaInfo info, boolean coverChanged) {
        MLog.info(TAG, "onMetadataChanged", "is called");

        // Do not update notification while PLAYER_CLOSING
        if (Pref.getBoolean("com.samsung.radio.player.is_closing", false)) {
            MLog.error(TAG, "onMetadataChanged", "PLAYER_CLOSING");
            return;
        }

        // Missing metadata tears the notification down: unregister cancels it, leaves the
        // foreground state and cancels the idle alarm.
        if (info == null) {
            MLog.error(TAG, "onMetadataChanged", "MetaInfo is null");
            unregister();
            return;
        }

        // initRemoteView must run before setCoverArt because it sets isRadioClient, which
        // setCoverArt reads. The views are new objects, so earlier direct edits from
        // onSettingChanged are discarded, and setButtons reapplies playerButtonBlocked.
        this.smallViews = initRemoteView(client, TYPE_NOTIFICATION_SMALL);
        setCoverArt(client, info, TYPE_NOTIFICATION_SMALL, smallViews);
        setMetaInfo(info, TYPE_NOTIFICATION_SMALL, smallViews);
        setButtons(info, TYPE_NOTIFICATION_SMALL, smallViews);

        bigViews = initRemoteView(client, TYPE_NOTIFICATION_BIG);
        setCoverArt(client, info, TYPE_NOTIFICATION_BIG, bigViews);
        setMetaInfo(info, TYPE_NOTIFICATION_BIG, bigViews);
        setButtons(info, TYPE_NOTIFICATION_BIG, bigViews);

        // Runs after both view sets are complete because it attaches smallViews and bigViews to
        // the notification.
        makeNotification(client);

        // The action and request code 2131755016 match the ones built in unregister, so both calls
        // produce an equal PendingIntent and either can cancel the alarm.
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_NOTIFICATION_PLAYER_COMMAND_EXIT");

        PendingIntent alarmIntent = PendingIntent.getService(context, 2131755016,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // When paused and not buffering, the alarm sends the exit command after 300000 ms, which
        // is five minutes of elapsed realtime that does not wake the device. Each paused update
        // replaces the pending alarm, so the five minutes restart from the latest update; playing
        // or buffering cancels it.
        if (!info.isPlaying() && !client.isBuffering()) {
            MLog.info(TAG, "onMetadataChanged", "Start Time out alarm");
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                    + 300000L, alarmIntent);
        } else {
            alarmManager.cancel(alarmIntent);
        }

        // Once in the foreground, each update only reposts. Otherwise the service enters the
        // foreground only when playback starts, so a paused update builds the notification but
        // does not show it.
        if (foreground) {
            updateNotification();
        } else if (info.isPlaying()) {
            updateNotification();
            register();
        }
    }

    @Override
    public void onCoverArtChanged(IPlaybackClient client, MetaInfo info) {
        MLog.info(TAG, "onCoverArtChanged", "is called");

        if (info == null) {
            MLog.error(TAG, "onCoverArtChanged", "MetaInfo is null");
            return;
        }

        // loadImageSync blocks the calling thread. The same URL is loaded twice as square images
        // whose side comes from the small and big width dimensions; a failed load leaves null, and
        // setCoverArt then falls back to default art.
        DisplayImageOptions options = ImageUtil.defaultDisplayOptions();

        int width = context.getResources().getDimensionPixelSize(R.dimen.remote_view_small_ratio_width);
        int height = width;
        smallCoverArt = ImageLoader.getInstance().loadImageSync(info.getCoverArtUrl(),
                new ImageSize(width, height), options);

        width = context.getResources().getDimensionPixelSize(R.dimen.remote_view_big_ratio_width);
        height = width;
        bigCoverArt = ImageLoader.getInstance().loadImageSync(info.getCoverArtUrl(),
                new ImageSize(width, height), options);

        // isRadioClient still reflects the client seen by the last initRemoteView call. Radio
        // clients get circular art and the rainbow ring; the circle helper may return null, which
        // also leads to default art.
        if (isRadioClient) {
            smallCoverArt = ImageUtil.toCircleBitmapOrNull(smallCoverArt);
            bigCoverArt = ImageUtil.toCircleBitmapOrNull(bigCoverArt);
            showRainbowRing = true;
        } else {
            showRainbowRing = false;
        }

        // Refresh the views with the newly loaded cover art
        onMetadataChanged(client, info, true);
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo info, NetworkInfo.State state) {

    }

    @Override
    public void onSettingChanged(String key, String oldData) {
        MLog.debug(TAG, "onSettingChanged", "key:" + key);

        // The block flag and the posted buttons change only while the notification is in the
        // foreground; setting events arriving at other times leave playerButtonBlocked unchanged.
        if (!foreground) {
            return;
        }

        // Only the video ad key is handled; any other key falls out of the switch with no effect.
        switch (key) {
            case "video_ad_palying":
                // The current value is read from SettingManager rather than from oldData.
                boolean state = SettingManager.getInstance(context).getBoolean(
                        "video_ad_palying", false);
                MLog.debug(TAG, "onSettingChanged", "Video Ad state : " + state + " Player Button blocked : " + playerButtonBlocked);
                // The flag is kept so later rebuilds in setButtons keep the buttons disabled; the
                // direct edits to contentView and bigContentView take effect only on the posted
                // notification via updateNotification.
                if (state) {
                    playerButtonBlocked = true;
                    if(notification != null && notification.contentView != null) {
                        notification.contentView.setBoolean(R.id.notification_next, "setEnabled", false);
                        notification.contentView.setBoolean(R.id.notification_play_pause, "setEnabled", false);
                        notification.contentView.setBoolean(R.id.notification_skip, "setEnabled", false);
                    }
                    if(notification != null && notification.bigContentView != null) {
                        notification.bigContentView.setBoolean(R.id.notification_next, "setEnabled", false);
                        notification.bigContentView.setBoolean(R.id.notification_play_pause, "setEnabled", false);
                        notification.bigContentView.setBoolean(R.id.notification_skip, "setEnabled", false);
                    }
                    updateNotification();
                } else {
                    playerButtonBlocked = false;
                    if(notification != null && notification.contentView != null) {
                        notification.contentView.setBoolean(R.id.notification_next, "setEnabled", true);
                        notification.contentView.setBoolean(R.id.notification_play_pause, "setEnabled", true);
                        notification.contentView.setBoolean(R.id.notification_skip, "setEnabled", true);
                    }
                    if(notification != null && notification.bigContentView != null) {
                        notification.bigContentView.setBoolean(R.id.notification_next, "setEnabled", true);
                        notification.bigContentView.setBoolean(R.id.notification_play_pause, "setEnabled", true);
                        notification.bigContentView.setBoolean(R.id.notification_skip, "setEnabled", true);
                    }
                    updateNotification();
                }
                break;
        }
    }

    /**
     * Does nothing without a playback service. Otherwise it creates the Notification only on first
     * use, then refreshes its click intents and views on every call.
     */
    public void makeNotification(IPlaybackClient client) {
        if (metadataUpdater.getPlaybackService() != null) {
            if (notification == null) {
                MLog.debug(TAG, "makeNotification", "Make notification");
                Notification.Builder builder = new Notification.Builder(context);

                // Ongoing keeps the player notification from being swiped away by the user.
                builder.setSmallIcon(R.drawable.milk_watermark)
                        .setOngoing(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setPriority(Notification.PRIORITY_MAX);
                }

                // From Android N the custom views are also given to the builder. The direct field
                // assignments below cover earlier versions and replace the views on later calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setCustomContentView(smallViews);
                    builder.setCustomBigContentView(bigViews);
                }

                notification = NotificationCompat.build(builder);
                NotificationCompat.applyTouchWizMusicEvent(notification);
            }

            // registerPendingIntents writes notification.contentIntent, so it needs the non-null
            // notification ensured above. It runs on every call because the views are newly
            // created each time and carry no click handlers yet.
            registerPendingIntents(client, smallViews);
            registerPendingIntents(client, bigViews);

            // Assigned on every call for all API levels, so the notification posted next time
            // shows the views just built.
            notification.contentView = smallViews;
            notification.bigContentView = bigViews;
        }
    }

    /**
     * startForeground uses the same id, 117506050, as updateNotification and unregister's cancel,
     * so all three act on a single notification.
     */
    public void register() {
        if (metadataUpdater.getPlaybackService() != null) {
            MLog.info(TAG, "register", "show notification player!!");
            metadataUpdater.getPlaybackService().startForeground(117506050, this.notification);
            this.foreground = true;
        }
        // Register Video Essential Ad setting observer
        SettingManager.getInstance(context).registerObserverForKey(this, "video_ad_palying");
    }

    public void unregister() {
        MLog.info(TAG, "unregister", "remove notification player!!");
        // Clearing the flag makes the next playing metadata update call register again.
        this.foreground = false;
        // With the art cleared, setCoverArt shows default images until onCoverArtChanged loads new
        // bitmaps.
        smallCoverArt = null;
        bigCoverArt = null;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(117506050);

        if (metadataUpdater.getPlaybackService() != null) {
            MLog.debug(TAG, "unregister", "notification player stopForeground!!");
            metadataUpdater.getPlaybackService().stopForeground(true);
        }

        // Recreates the same PendingIntent that onMetadataChanged scheduled, with equal action and
        // request code, so the alarm cancel matches it.
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_NOTIFICATION_PLAYER_COMMAND_EXIT");
        PendingIntent alarmIntent = PendingIntent.getService(context, 2131755016, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmIntent);
        // Unregister Video Essential Ad setting observer
        SettingManager.getInstance(context).unregisterObserverForKey(this, "video_ad_palying");
    }

    /**
     * Sets isRadioClient from the passed client, but builds the views for the service's active
     * client. createNewRemoteView does not read its client argument, so only type decides the
     * layout.
     */
    public RemoteViews initRemoteView(IPlaybackClient client, int type) {
        MLog.info(TAG, "initRemoteView", "is called");

        if (client instanceof RadioPlaybackServiceStub) {
            isRadioClient = true;
        } else {
            isRadioClient = false;
        }

        RemoteViews views;
        views = createNewRemoteView(metadataUpdater.getPlaybackService().getActiveClient(), type);
        return views;
    }

    /**
     * Chooses among three outcomes: no track shows the generic player image; art not yet loaded
     * shows a size-specific default album image; otherwise the cached bitmap for this size is
     * shown. The ring is refreshed in every branch that has views.
     */
    public void setCoverArt(IPlaybackClient client, MetaInfo info, int type, RemoteViews views) {
        if (views == null) {
            MLog.error(TAG, "setCoverArt", "Remote view is not ready");
            return;
        }

        if (info == null || info.getTrackId() == null) {
            MLog.error(TAG, "onCoverArtChanged", "info is null");
            views.setImageViewResource(R.id.now_playing_cover_art, R.drawable.player_default_big);
            views.setViewVisibility(R.id.cover_art_background, View.GONE);
            setRainbowRing(type, views);
            return;
        }

        MLog.info(TAG, "setCoverArt", "is called");

        // Both bitmaps must be present even though only one is drawn; a failed load of either size
        // sends both view sets to default art.
        if (bigCoverArt == null || smallCoverArt == null) {
            MLog.error(TAG, "setCoverArt", "CoverArt is not loaded yet");
            if (type == TYPE_NOTIFICATION_BIG) {
                views.setImageViewResource(R.id.now_playing_cover_art, R.drawable.default_albumart_l);
            } else {
                views.setImageViewResource(R.id.now_playing_cover_art, R.drawable.default_albumart_m);
            }
            views.setViewVisibility(R.id.cover_art_background, View.GONE);
            setRainbowRing(type, views);
            return;
        }

        MLog.debug(TAG, "onCoverArtChanged", "cover art url:" + info.getCoverArtUrl());
        if (type == TYPE_NOTIFICATION_SMALL) {
            views.setImageViewBitmap(R.id.now_playing_cover_art, smallCoverArt);
        } else {
            views.setImageViewBitmap(R.id.now_playing_cover_art, bigCoverArt);
        }

        // The on-air background appears only while the client reports playing, with the radio or
        // live box drawable chosen by isRadioClient.
        if (client != null && client.isPlaying()) {
            if (isRadioClient) {
                views.setInt(R.id.cover_art_background, "setBackgroundResource",
                        R.drawable.selector_on_air_radio);
            } else {
                views.setInt(R.id.cover_art_background, "setBackgroundResource",
                        R.drawable.live_on_airbox);
            }
            views.setViewVisibility(R.id.cover_art_background, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.cover_art_background, View.GONE);
        }
        setRainbowRing(type, views);
    }

    /**
     * All three buttons are made visible; each enabled state combines a MetaInfo flag with
     * playerButtonBlocked. For example, isSkipable true with an ad playing gives true && false, so
     * skip is disabled.
     */
    public void setButtons(MetaInfo info, int type, RemoteViews views) {
        if (views == null) {
            MLog.error(TAG, "setButtons", "Remote view is not ready");
            return;
        }

        if (info == null) {
            return;
        }

        views.setViewVisibility(R.id.notification_next, View.VISIBLE);

        // The button with id notification_next is enabled by isBackSkipable, while skip below uses
        // isSkipable.
        boolean buttonClickable = info.isBackSkipable() && !playerButtonBlocked;
        views.setBoolean(R.id.notification_next, "setEnabled", buttonClickable);

        views.setViewVisibility(R.id.notification_play_pause,
                View.VISIBLE);

        // The icon and its spoken description both follow isPlaying, showing pause while playing
        // and play while paused.
        if (info.isPlaying()) {
            views.setImageViewResource(R.id.notification_play_pause,
                    R.drawable.selector_remote_view_pause);
        } else {
            views.setImageViewResource(R.id.notification_play_pause,
                    R.drawable.selector_remote_view_play);
        }

        buttonClickable = !playerButtonBlocked;
        views.setBoolean(R.id.notification_play_pause, "setEnabled", buttonClickable);
        ViewCompat.setContentDescription(views, R.id.notification_play_pause, context.getResources().getString(
                info.isPlaying() ? (R.string.remote_view_pause_desc) : (R.string.remote_view_play_desc))
        );

        views.setViewVisibility(R.id.notification_skip, View.VISIBLE);
        buttonClickable = info.isSkipable() && !playerButtonBlocked;
        views.setBoolean(R.id.notification_skip, "setEnabled", buttonClickable);
    }

    /**
     * Fills the two text views only when a track id exists and blanks them otherwise. The title
     * goes to now_playing_artist_name and the artist to notification_ment, each with an
     * accessibility label that prefixes a localized word.
     */
    public void setMetaInfo(MetaInfo info, int type, RemoteViews views) {
        if (views == null) {
            MLog.error(TAG, "setMetaInfo", "Remote view is not ready");
            return;
        }

        if (info == null) {
            return;
        }

        if (info.getTrackId() != null) {
            MLog.debug(TAG, "setMetaInfo", "Set Song Information: "
                    + info.getArtist() + " - " + info.getTitle());

            views.setTextViewText(R.id.now_playing_artist_name, info.getTitle());

            ViewCompat.setContentDescription(views, R.id.now_playing_artist_name,
                    new StringBuffer().append(context.getResources().getString(R.string.music_skin_music_title))
                            .append(", ").append(info.getTitle()).toString()
            );

            views.setTextViewText(R.id.notification_ment, info.getArtist());

            ViewCompat.setContentDescription(views, R.id.notification_ment,
                    new StringBuffer().append(context.getResources().getString(R.string.music_skin_artist))
                            .append(", ").append(info.getArtist()).toString()
            );
        } else {
            views.setTextViewText(R.id.now_playing_artist_name, "");
            views.setTextViewText(R.id.notification_ment, "");
        }
    }

    /**
     * Reposts under the foreground id so the shown notification picks up new views; it does
     * nothing before makeNotification has created a notification.
     */
    public void updateNotification() {
        if (this.notification != null) {
            NotificationManager mgr = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            mgr.notify(117506050, notification);
        }
    }

    /**
     * An unknown type code falls back to the big layout, with an error log.
     */
    private RemoteViews createNewRemoteView(IPlaybackClient client, int type) {
        RemoteViews views;
        MLog.debug(TAG, "createNewRemoteView", "Create remoteViews");
        if (type == TYPE_NOTIFICATION_SMALL) {
            views = new RemoteViews(context.getPackageName(), R.layout.layout_notification_small);
        } else if (type == TYPE_NOTIFICATION_BIG) {
            views = new RemoteViews(context.getPackageName(), R.layout.layout_notification_big);
        } else {
            MLog.error(TAG, "createNewRemoteView", "type is not defined. so set big size");
            views = new RemoteViews(context.getPackageName(), R.layout.layout_notification_big);
        }
        return views;
    }

    private void setRainbowRing(int type, RemoteViews views) {
        if (views == null) {
            return;
        }

        // Sizes default to the small dimensions; the big type overrides both. The drawable is
        // rendered to a new bitmap on each call because RemoteViews carry bitmaps, not drawables.
        if (showRainbowRing) {
            int ringSize = context.getResources().getDimensionPixelSize(R.dimen.remote_view_ring_width);
            int ringRadius = context.getResources().getDimensionPixelSize(R.dimen.remote_view_small_ratio_width);
            if (type == TYPE_NOTIFICATION_BIG) {
                ringSize = context.getResources().getDimensionPixelSize(R.dimen.ring_width_raw_big_ratio);
                ringRadius = context.getResources().getDimensionPixelSize(R.dimen.remote_view_big_ratio_width);
            }
            views.setImageViewBitmap(R.id.now_playing_cover_art_ring, new RainbowRingDrawable(
                    context, ringRadius, ringRadius, Float.NaN, ringSize).toBitmap());
            views.setViewVisibility(R.id.now_playing_cover_art_ring, View.VISIBLE);

        } else {
            views.setViewVisibility(R.id.now_playing_cover_art_ring, View.GONE);
        }
    }

    /**
     * Creates the client's PendingIntents for each control and attaches them to the views; it also
     * sets the notification's own tap action, so notification must not be null.
     */
    private RemoteViews registerPendingIntents(IPlaybackClient client, RemoteViews views) {

        MLog.debug(TAG, "registerPendingIntents", "is called");

        // While the force-update preference is set, the three transport buttons open the launch
        // intent instead of sending their playback commands.
        boolean isForceUpdate = Pref.getBoolean("com.samsung.radio.milk.update.force", false);

        PendingIntent launchIntent = client.createPendingIntent(context, R.id.intent_param, 1);

        this.notification.contentIntent = launchIntent;

        views.setOnClickPendingIntent(R.id.cover_art_scrim, launchIntent);
        views.setOnClickPendingIntent(R.id.notification_top, launchIntent);

        PendingIntent prevIntent = client.createPendingIntent(context, R.id.intent_param, 5);
        if (isForceUpdate) {
            views.setOnClickPendingIntent(R.id.notification_next, launchIntent);
        } else {
            views.setOnClickPendingIntent(R.id.notification_next, prevIntent);
        }

        PendingIntent playPauseIntent = client.createPendingIntent(context, R.id.intent_param, 4);
        if (isForceUpdate) {
            views.setOnClickPendingIntent(R.id.notification_play_pause, launchIntent);
        } else {
            views.setOnClickPendingIntent(R.id.notification_play_pause, playPauseIntent);
        }

        PendingIntent skipIntent = client.createPendingIntent(context, R.id.intent_param, 6);
        if (isForceUpdate) {
            views.setOnClickPendingIntent(R.id.notification_skip, launchIntent);
        } else {
            views.setOnClickPendingIntent(R.id.notification_skip, skipIntent);
        }

        // The list button keeps its client intent whether or not a forced update is pending.
        views.setOnClickPendingIntent(R.id.notification_list,
                client.createPendingIntent(context, R.id.intent_param, 7));

        return views;
    }

    @SuppressLint("StringFormatMatches")
    public void showNotificationForDormancy(boolean show) {
        if (!show) {
            MLog.info(TAG, "showNotificationForDormancy", "Dormancy noti is dismiss!!");
            NotificationManager notificationManager = (NotificationManager)
                    MilkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(51111);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_ATTACH_DATA);
            intent.addCategory("com.samsung.radio.category.UI_UPDATE");
            StringBuffer sb = new StringBuffer();
            sb.append("radio").append("://")
                    .append("com.samsung.radio.main-page").append('/')
                    .append("dormancy-dialog-uri").append('/')
                    .append("dismiss-dormancy-dialog");
            intent.setData(Uri.parse(sb.toString()));

            // Uses the application context so the broadcast does not depend on this observer's
            // context.
            BroadcastCompat.sendBroadcastIncludingStopped(
                    MilkApplication.getContext().getApplicationContext(), intent);

            dormancyNoticeShown = false;
        } else {
            MLog.info(TAG, "showNotificationForDormancy", "Dormancy noti is shown!!");
            Intent dialogIntent = new Intent();
            dialogIntent.setAction(Intent.ACTION_ATTACH_DATA);
            dialogIntent.addCategory("com.samsung.radio.category.UI_UPDATE");
            StringBuffer sb = new StringBuffer();
            sb.append("radio").append("://")
                    .append("com.samsung.radio.main-page").append('/')
                    .append("dormancy-dialog-uri").append('/')
                    .append("show-dormancy-dialog");
            dialogIntent.setData(Uri.parse(sb.toString()));

            BroadcastCompat.sendBroadcastIncludingStopped(
                    MilkApplication.getContext().getApplicationContext(), dialogIntent);

            // Broadcast the dormancy timer event
            Intent timerIntent = new Intent();
            timerIntent.setAction("com.samsung.common.service.playback.dormancy_timer");
            BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), timerIntent);

            Notification.Builder builder = new Notification.Builder(MilkApplication.getContext());
            NotificationManager notificationManager = (NotificationManager)
                    MilkApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            int resId = 2130837951;
            builder.setSmallIcon(resId);
            builder.setOngoing(false);
            String title = MilkApplication.getContext().getString(R.string.dorm_remote_view_title);
            builder.setContentTitle(title);
            String content = String.format(MilkApplication.getContext().
                    getString(R.string.dorm_remote_view_text));
            builder.setContentText(content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification.BigTextStyle bigText = new Notification.BigTextStyle();
                bigText.bigText(content);
                builder.setStyle(bigText);
            }

            builder.setAutoCancel(true);

            // Tapping the dormancy notification sends the play command to PlaybackService through
            // the default-identifier PendingIntent helper.
            Intent intent = new Intent(context, PlaybackService.class);
            intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
            PendingIntent pa = NotificationPlayerObserver.createServiceIntent(context, intent);

            RemoteViews views = new RemoteViews(this.context.getPackageName(),
                    R.layout.layout_notification_big);

            builder.setContentIntent(pa);
            // A local notification separate from the player field; posting it leaves the
            // foreground player notification untouched.
            Notification notification = NotificationCompat.build(builder);
            notification.bigContentView = views;
            notificationManager.notify(51111, notification);

            dormancyNoticeShown = true;
        }
    }

    /**
     * Returns the state recorded by the last showNotificationForDormancy call, false before any
     * call.
     */
    public boolean isDormancyNoticeShown() {
        return dormancyNoticeShown;
    }

    /**
     * Creates a PendingIntent for PlaybackService.
     */
    private static PendingIntent createServiceIntent(Context context, int identifier, Intent action) {
        // FLAG_CANCEL_CURRENT cancels any existing equal PendingIntent first, so one handed out
        // earlier for the same action and identifier stops working.
        return PendingIntent.getService(context, identifier, action, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Creates a PendingIntent for PlaybackService with the default identifier.
     */
    private static PendingIntent createServiceIntent(Context context, Intent action) {
        // Uses the R.id.intent_param resource value as the request code.
        return createServiceIntent(context, R.id.intent_param, action);
    }

}
