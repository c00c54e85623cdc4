/*
 * Drives the app's home screen widget by listening to RemoteControlManager for metadata changes
 * and rebuilding one RemoteViews that is pushed to every widget of this provider. onUpdate records
 * the context and makes this instance the single registered listener. That listener is tracked in
 * a static field because the system may create a new provider object for each broadcast. Each
 * onMetadataChanged call, when a widget exists, fills the views through the set methods, binds
 * button pending intents to PlaybackService actions and calls updateWidgets. The layout holds two
 * button sets, with and without a previous button, and prevEnabled chooses which one is shown.
 */
package com.samsung.radio.service.playback.remote.control;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.radio.MusicRadioMainActivity;
import com.samsung.radio.R;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.provider.MusicRadioFileProvider;
import com.samsung.radio.service.playback.PlaybackService;
import com.samsung.radio.storage.Preferences;

public class HomeScreenWidgetObserver extends AppWidgetProvider implements MetadataListener {
    private static final String TAG = HomeScreenWidgetObserver.class.getSimpleName();

    /**
     * Set only in onUpdate; until then getWidgetCount returns 0 and updateWidgets does nothing, so
     * an instance that never got onUpdate ignores metadata.
     */
    private Context context;

    /**
     * Built lazily by createRemoteViews and replaced whenever the track key changes; every setter
     * adds to it, and updateWidgets pushes the whole object.
     */
    private RemoteViews remoteViews = null;

    private RemoteControlManager stateManager = RemoteControlManager.getInstance();

    /**
     * Shared across instances so that a new provider object can remove the previous one from the
     * manager before adding itself, leaving one widget listener.
     */
    private static HomeScreenWidgetObserver registeredObserver = null;

    /**
     * Copied from the metadata's hasPrevButton before the views are filled; true shows the button
     * set with a previous button, false the set without.
     */
    private boolean prevEnabled = false;

    /**
     * Track key of the song whose title was last written; it starts as a placeholder so the first
     * track with a different key sets its title.
     */
    private String lastSongId = "anonymous";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debug(TAG, "onUpdate", "called");
        this.context = context;
        // Skipped when this same instance is already the registered one.
        if (registeredObserver != null && registeredObserver != this) {
            this.stateManager.removeListener(registeredObserver);
        }
        registeredObserver = this;
        this.stateManager.addListener(this);

        // To get the widget's information quickly like a play/pause state
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_NOTIFY_META_AGAIN");
        // The widget itself is filled only later, in onMetadataChanged; onUpdate sets no views.
        this.context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug(TAG, "onReceive", "Received action: " + action + ", this - " + this);
        // The superclass dispatches update and disabled broadcasts to onUpdate and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // unregister removes only this instance, but the static one may be a different object, so
        // it is removed as well and cleared so a later onUpdate starts fresh.
        this.unregister();
        if (registeredObserver != null) {
            this.stateManager.removeListener(registeredObserver);
            registeredObserver = null;
        }
    }

    private void setPendingIntents(Context context) {
        Logger.debug(TAG, "setPendingIntent", "called");
        if (this.remoteViews == null) {
            Logger.error(TAG, "setPendingIntent", "remote view is null!");
            // Falls back to building the views from the context stored by onUpdate.
            createRemoteViews(this.context);
        }

        // main
        final Intent main = new Intent(context, MusicRadioMainActivity.class);
        main.putExtra("wherefrom", "996");
        final PendingIntent pendingMain = getActivityPendingIntent(context, main);
        this.remoteViews.setOnClickPendingIntent(R.id.mr_radio_appwidget, pendingMain);

        // prev
        final Intent prev = new Intent(context, PlaybackService.class);
        prev.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PREV");
        final PendingIntent pendingPrev = getServicePendingIntent(context, prev);
        this.remoteViews.setOnClickPendingIntent(R.id.mr_prev_appwidget_prev_btn_container,
                pendingPrev);

        // skip
        final Intent skip = new Intent(context, PlaybackService.class);
        skip.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_NEXT");
        final PendingIntent pendingSkip = getServicePendingIntent(context, skip);
        // Skip and play/pause are bound in both button sets because only one set is visible at a
        // time, chosen by prevEnabled in setPlayingMetadata.
        this.remoteViews.setOnClickPendingIntent(R.id.mr_appwidget_skip_btn_container, pendingSkip);
        this.remoteViews.setOnClickPendingIntent(R.id.mr_prev_appwidget_skip_btn_container,
                pendingSkip);

        // play/pause
        final Intent play = new Intent(context, PlaybackService.class);
        play.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_TOGGLE_PLAY");
        final PendingIntent pendingPlay = getServicePendingIntent(context, play);
        this.remoteViews.setOnClickPendingIntent(R.id.mr_appwidget_toggle_btn_container,
                pendingPlay);
        this.remoteViews.setOnClickPendingIntent(R.id.mr_prev_appwidget_toggle_btn_container,
                pendingPlay);

    }

    @Override
    public void unregister() {
        this.stateManager.removeListener(this);
    }

    private void createRemoteViews(Context context) {
        // With a null context the old views stay in place, possibly null, and the setters that
        // check for null then do nothing.
        if (context == null) {
            Logger.error(TAG, "createRemoteViews", "context is null!!");
            return;
        }

        Logger.debug(TAG, "createRemoteViews", "create remoteViews");
        // A fresh RemoteViews starts with no recorded actions, so text, images and visibility set
        // for an earlier song are dropped; callers must reapply everything afterwards, as
        // onMetadataChanged does.
        this.remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.mr_appwidget_layout);
        this.remoteViews.setViewVisibility(R.id.mr_appwidget_loading, View.GONE);
    }

    public void setSkipEnabled(boolean enabled) {
        if (this.remoteViews != null) {
            // Calls setEnabled by name on the background and button of the skip control in both
            // button sets.
            this.remoteViews.setBoolean(R.id.mr_appwidget_bg_skip, "setEnabled", enabled);
            this.remoteViews.setBoolean(R.id.mr_appwidget_btn_skip, "setEnabled", enabled);
            this.remoteViews.setBoolean(R.id.mr_prev_appwidget_bg_skip, "setEnabled", enabled);
            this.remoteViews.setBoolean(R.id.mr_prev_appwidget_btn_skip, "setEnabled", enabled);
        }
    }

    public void setPrevEnabled(boolean enabled) {
        if (this.remoteViews != null) {
            // Only the set with a previous button has these views, so only it is touched.
            this.remoteViews.setBoolean(R.id.mr_prev_appwidget_bg_prev, "setEnabled", enabled);
            this.remoteViews.setBoolean(R.id.mr_prev_appwidget_btn_prev, "setEnabled", enabled);
        }
    }

    public void setPlayingState(boolean isPlaying) {
        if (this.remoteViews == null) {
            Logger.error(TAG, "setPlayingState", "remote view is null!!");
            return;
        }

        Logger.debug(TAG, "setPlayingState", "isPlaying : " + isPlaying);
        // Both button sets get the same icon, so the visible one is correct whichever set
        // prevEnabled chose.
        if (isPlaying) {
            this.remoteViews.setImageViewResource(R.id.mr_appwidget_btn_play_pause,
                    R.drawable.mr_btn_pause_widget);
            this.remoteViews.setImageViewResource(R.id.mr_prev_appwidget_btn_play_pause,
                    R.drawable.mr_btn_pause_widget);
        } else {
            this.remoteViews.setImageViewResource(R.id.mr_appwidget_btn_play_pause,
                    R.drawable.mr_btn_play_widget);
            this.remoteViews.setImageViewResource(R.id.mr_prev_appwidget_btn_play_pause,
                    R.drawable.mr_btn_play_widget);
        }
    }

    public void setPlayingMetadata(Station station, Track track) {
        if (this.remoteViews == null) {
            Logger.error(TAG, "setPlayingMetadata", "remote view is null!!");
            return;
        }

        Logger.debug(TAG, "setPlayingMetadata", "called");

        // Both station and track are needed for the playing layout; if either is null the widget
        // falls back to the logo with every button hidden and all text cleared.
        if (station != null && track != null) {
            this.remoteViews.setViewVisibility(R.id.mr_widget_logo, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_widget_background, View.VISIBLE);
            this.remoteViews.setViewVisibility(R.id.mr_widget_background_gradient, View.VISIBLE);
            this.remoteViews.setViewVisibility(R.id.mr_appwidget_station_number, station
                    .isPersonal() ? View.GONE : View.VISIBLE);
            // With prevEnabled true the three containers of the previous-button set are shown and
            // the two plain containers hidden; false reverses this.
            this.remoteViews.setViewVisibility(R.id.mr_prev_appwidget_prev_btn_container,
                    this.prevEnabled ? View.VISIBLE : View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_prev_appwidget_skip_btn_container,
                    this.prevEnabled ? View.VISIBLE : View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_prev_appwidget_toggle_btn_container,
                    this.prevEnabled ? View.VISIBLE : View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_appwidget_skip_btn_container,
                    this.prevEnabled ? View.GONE : View.VISIBLE);
            this.remoteViews.setViewVisibility(R.id.mr_appwidget_toggle_btn_container,
                    this.prevEnabled ? View.GONE : View.VISIBLE);

            this.remoteViews.setTextViewText(R.id.mr_appwidget_station_number,
                    String.valueOf(station.getStationNumber()));
            this.remoteViews.setTextViewText(R.id.mr_appwidget_station_title,
                    station.getStationTitle());
            // The artist name goes only into the visible set's text view; the other is blanked so
            // stale text cannot appear if the set switches.
            this.remoteViews.setTextViewText(R.id.mr_prev_appwidget_artist_title,
                    this.prevEnabled ? track.getArtistName() : "");
            this.remoteViews.setTextViewText(R.id.mr_appwidget_artist_title,
                    this.prevEnabled ? "" : track.getArtistName());

            // set a song title only when changed the song
            if (track.getTrackKey() != null) {
                // Example: with lastSongId at its placeholder and key "A", the title is set and
                // "A" stored; a later call with "A" skips it. Skipping is enough because
                // onMetadataChanged rebuilds the views only when the key changes, so the kept
                // views still hold the title. A null key leaves both title and lastSongId
                // unchanged.
                if (!lastSongId.equals(track.getTrackKey())) {
                    Logger.debug(TAG, "setPlayingMetadata", "set text of song title");
                    this.remoteViews.setTextViewText(R.id.mr_appwidget_song_title, track.getTitle());
                }
                lastSongId = track.getTrackKey();
            }
        } else {
            Logger.info(TAG, "setPlayingMetadata", "track and station is null");
            this.remoteViews.setViewVisibility(R.id.mr_widget_logo, View.VISIBLE);
            this.remoteViews.setViewVisibility(R.id.mr_widget_background, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_widget_background_gradient, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_appwidget_station_number, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_prev_appwidget_prev_btn_container, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_prev_appwidget_skip_btn_container, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_prev_appwidget_toggle_btn_container,
                    View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_appwidget_skip_btn_container, View.GONE);
            this.remoteViews.setViewVisibility(R.id.mr_appwidget_toggle_btn_container, View.GONE);

            this.remoteViews.setTextViewText(R.id.mr_appwidget_station_number, "");
            this.remoteViews.setTextViewText(R.id.mr_appwidget_station_title, "");
            this.remoteViews.setTextViewText(R.id.mr_appwidget_song_title, "");
            this.remoteViews.setTextViewText(R.id.mr_prev_appwidget_artist_title, "");
            this.remoteViews.setTextViewText(R.id.mr_appwidget_artist_title, "");

        }
    }

    public void setCoverArt(CoverArt coverArt) {
        if (this.remoteViews == null) {
            Logger.error(TAG, "setCoverArt", "remote view is null!");
            return;
        }

        Uri coverart = null;
        Uri background = null;
        if (coverArt != null) {
            coverart = coverArt.getAlbumArtUri();
            background = coverArt.getBackgroundUri();
        }

        // Both URIs are required; if either is missing the default cover drawable is shown and the
        // background hidden. Each path is appended to the file provider's content URI, so a path
        // of /art/a.jpg becomes CONTENT_URI followed by /art/a.jpg and the image is read through
        // that provider.
        if (coverart != null && background != null) {
            final Uri albumArt = Uri.parse(MusicRadioFileProvider.CONTENT_URI + coverart.getPath());
            final Uri bgArt = Uri.parse(MusicRadioFileProvider.CONTENT_URI + background.getPath());
            remoteViews.setViewVisibility(R.id.mr_widget_background, View.VISIBLE);
            this.remoteViews.setImageViewUri(R.id.mr_album_art, albumArt);
            this.remoteViews.setImageViewUri(R.id.mr_widget_background, bgArt);
        } else {
            Logger.error(TAG, "setCoverArt", "coverArt is null!");
            remoteViews.setImageViewResource(R.id.mr_album_art, R.drawable.mr_widget_coverart);
            remoteViews.setViewVisibility(R.id.mr_widget_background, View.GONE);
        }
    }

    public void updateWidgets() {
        if (this.context == null) {
            Logger.error(TAG, "update", "context is null!!");
            return;
        }
        Logger.debug(TAG, "update", "update widgets");
        final AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
        // Looks up every widget id bound to this provider class and sends each the same views, so
        // all placed widgets show identical content.
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(this.context
                .getPackageName(),
                HomeScreenWidgetObserver.class.getName()));
        for (int i = 0; i < appWidgetIds.length; i++) {
            manager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    /**
     * Counts the ids the system has for this provider; 0 when no widget is placed or before
     * onUpdate stored a context.
     */
    public int getWidgetCount() {
        if (this.context == null) {
            return 0;
        }
        final AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(this.context
                .getPackageName(),
                HomeScreenWidgetObserver.class.getName()));
        return appWidgetIds.length;
    }

    private static PendingIntent getServicePendingIntent(Context context, Intent intent) {
        // One request code serves every service intent, but PendingIntent identity also compares
        // actions, so prev, next and toggle stay separate. FLAG_CANCEL_CURRENT cancels any
        // matching earlier PendingIntent and creates a new one on each call.
        final int pendingId = R.id.mr_widget_pending_uid;
        return PendingIntent.getService(context, pendingId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static PendingIntent getActivityPendingIntent(Context context, Intent intent) {
        // The activity intent uses the same request code, but as an activity PendingIntent it does
        // not collide with the service ones.
        final int pendingId = R.id.mr_widget_pending_uid;
        return PendingIntent.getActivity(context, pendingId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onMetadataChanged(MetaInfo metaInfo, CoverArt coverArt) {
        // Does nothing unless at least one widget is placed and onUpdate stored a context, since
        // getWidgetCount is 0 otherwise.
        if (getWidgetCount() > 0) {
            if (this.remoteViews == null) {
                createRemoteViews(this.context);
            }

            // Without a track the widget is blanked only if no song title is stored in
            // Preferences; when one is stored, the current views are kept and only the button
            // shows the play icon.
            if (metaInfo == null || metaInfo.getTrack() == null) {
                String songTitle = Preferences.getString("com.samsung.radio.widget.song_title",
                        (String) null);
                if (songTitle == null) {
                    setPlayingMetadata(null, null);
                    setCoverArt(null);
                } else {
                    Logger.error(TAG, "onMetadataChanged", "MetaInfo or track is null");
                    setPlayingState(false);
                }
            } else {
                // A new track key rebuilds the views so the previous song's actions are dropped;
                // setPlayingMetadata then sees the changed key and writes the new title.
                if (!lastSongId.equals(metaInfo.getTrack().getTrackKey())) {
                    createRemoteViews(this.context);
                }

                // prevEnabled must be set before setPlayingMetadata, which reads it to pick the
                // visible button set.
                this.prevEnabled = metaInfo.hasPrevButton();
                setPlayingState(metaInfo.isPlaying());
                setSkipEnabled(metaInfo.isSkipEnabled());
                setPrevEnabled(metaInfo.isPrevEnabled());
                setCoverArt(coverArt);
                setPlayingMetadata(metaInfo.getStation(), metaInfo.getTrack());
            }

            // Pending intents are bound on every update because createRemoteViews may just have
            // replaced the views, which drops earlier click bindings.
            setPendingIntents(this.context);
            updateWidgets();
        } else {
            Logger.info(TAG, "onMetadataChanged", "no widget.");
        }
    }

    /**
     * Reports this listener as active unconditionally.
     */
    @Override
    public boolean isActive() {
        return true;
    }

}
