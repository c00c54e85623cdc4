/*
 * Runs the radio dial screen. Two cursor loaders feed station and track data into a dial view and
 * a station spinner, and the player view's metadata callback moves the dial to whatever station is
 * playing. Playback, station and ban changes go through the inherited remoteService and
 * stationStore. Their results return through the remote callback into onServiceResult, and error
 * broadcasts go to handleServerError, which shows a toast or a dialog. currentStation and
 * currentTrack are shared between the player callback and mainHandler under a static lock. The
 * dial and spinner callbacks keep currentStationId, currentTrackId and currentIsMyStation in step,
 * and onCreate must build the handlers and receiver before onCreateView uses them.
 */
package com.samsung.radio.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.radio.EventSync;
import com.samsung.radio.MusicRadioMainActivity;
import com.samsung.radio.R;
import com.samsung.radio.applink.UriParamReader;
import com.samsung.radio.common.broadcast.BroadcastHelper;
import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.constant.MusicRadioConstants;
import com.samsung.radio.content.loader.CreateStationCallbacks;
import com.samsung.radio.content.loader.SearchCallbacks;
import com.samsung.radio.fragment.dialog.AddStationNoticeDialog;
import com.samsung.radio.fragment.dialog.ErrorDialog;
import com.samsung.radio.fragment.dialog.MaxStationsDialog;
import com.samsung.radio.fragment.dialog.RemoveStationDialog;
import com.samsung.radio.fragment.dialog.StationUnavailableDialog;
import com.samsung.radio.model.Artist;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.platform.feature.NetworkUtils;
import com.samsung.radio.prefs.Preferences;
import com.samsung.radio.provider.MusicRadioContract;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.submitlog.SubmitLogger;
import com.samsung.radio.util.ArtworkLoader;
import com.samsung.radio.util.DeviceInfo;
import com.samsung.radio.util.Logger;
import com.samsung.radio.view.widget.DefaultRadioPlayerView;
import com.samsung.radio.view.widget.OptionsPopup;
import com.samsung.radio.view.widget.RadioDialView;
import com.samsung.radio.view.widget.RadioPlayerView;
import com.samsung.radio.view.widget.StationSpinnerView;

import java.util.HashMap;

/**
 * The main fragment of the Music Radio Dial UI.
 */
public class RadioDialFragment extends BaseRadioFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SearchCallbacks, ProgressController,
        RadioDialView.OnDialListener, StationSpinnerView.OnSpinnerListener {

    private static final String TAG = RadioDialFragment.class.getSimpleName();

    /**
     * Application context taken in onCreate. It is used for the receiver registration, string
     * lookups and broadcasts, so none of these hold on to the activity.
     */
    private Context appContext;
    private RadioDialView dialView;
    private DefaultRadioPlayerView playerView;
    private ImageView wallpaperBottom, wallpaperTop, subscriptionButton, storeButton, dialGradient;
    private View transparentPanel, drawerIcon, playButton, skipButton, undoToastPanel, divider;
    private TextView undoButton;
    /**
     * mainHandler handles message 0, the delayed "jump dial to playing station" request, plus
     * posted runnables such as deep-link jumps, dialogs and the rainbow timeout. delayHandler
     * carries only the pending ban commit, so the ban can be cancelled on its own.
     */
    private Handler mainHandler, delayHandler;
    /**
     * True between onResume and onPause. onDialStateChanged reads it to decide whether to run the
     * dial controls fade.
     */
    private boolean resumed = false;
    private boolean stationsLoaded = false; // set when the station loader has finished
    private boolean tracksLoaded = false; // set when the station track loader has finished
    private CreateStationCallbacks createStationCallbacks;
    private Station currentStation = null;
    private Track currentTrack = null;
    private ProgressBar rainbowProgress = null;
    private ViewGroup controlsContent;
    private ValueAnimator controlsAnimator = null;
    /**
     * Station and track last chosen through the dial or the spinner. Handler message 0 compares
     * them with the playing station and track to skip a redundant jump. currentTrackId is also
     * appended to the buy-song store action.
     */
    private String currentStationId, currentTrackId;
    /**
     * Whether the dial's current selection is a "my station" entry. It is compared with the
     * playing station's list type (1) when deciding whether a metadata update is a repeat.
     */
    private boolean currentIsMyStation;
    /**
     * True while the rainbow timeout is armed. setRainbowProgressActive reads it to cancel the old
     * timer before posting a new one.
     */
    private boolean rainbowShowing = false;
    private StationSpinnerView spinnerView;

    /**
     * Popup built fresh on each options button click. The layout-change listener and
     * dismissOverlays act on it only while it is showing.
     */
    private OptionsPopup optionsMenu;
    private AdapterView.OnItemClickListener optionsItemClickListener;
    /**
     * Static, so one monitor is shared by every instance of this fragment. It pairs the writes to
     * currentStation and currentTrack in onMetaChanged with the reads in handler message 0.
     */
    private static final Object lock = new Object();
    private OnJumpToDrawerMenuListener drawerListener;
    private MainActivityListener mainActivityListener;

    /**
     * Listens for both error-report actions for the fragment's whole life (onCreate to onDestroy),
     * not just while the view exists.
     */
    private BroadcastReceiver serviceErrorReceiver;

    private ArtworkLoader bitmapLoader;
    /**
     * currentWallpaper holds the dial-sized bitmap and previousWallpaper the full-screen bitmap,
     * as assigned in fadeInWallpaper. Both start as the splash bitmap. updateWallpaper swaps which
     * one is on top.
     */
    private Bitmap currentWallpaper, previousWallpaper;
    /**
     * pendingBanRunnable is non-null only while a ban is waiting out its 5 s undo window.
     * rainbowTimeoutRunnable is posted for 25 s whenever the rainbow progress becomes active.
     */
    private Runnable pendingBanRunnable, rainbowTimeoutRunnable;

    /**
     * Binder stub returned by getRemoteServiceCallback. It forwards each service result, with its
     * client id, request code and intent, to onServiceResult.
     */
    private IMusicRadioRemoteServiceCallback remoteServiceCallback = new IMusicRadioRemoteServiceCallback.Stub() {
        @Override
        public void onMusicServiceResult(int clientId, int requestCode, Intent intent) {
            onServiceResult(clientId, requestCode, intent);
        }
    };

    /**
     * Target positions for the controls panel. Each value is the fraction of controlsContent's
     * width to translate by, e.g. width 1000 px: SLIDE_OFF_INTERMEDIATE moves to 800 px,
     * SLIDE_OFF_FULL to 900 px and SLIDE_ON back to 0.
     */
    public enum ControlsSlide {
        SLIDE_OFF_INTERMEDIATE(0.8f),
        SLIDE_OFF_FULL(0.9f),
        SLIDE_ON(0);

        private final float mTranslateX;

        private ControlsSlide(float translateXFraction) {
            mTranslateX = translateXFraction;
        }

        float getTranslationXFraction() {
            return mTranslateX;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        // Only message 0 is expected, sent 500 ms after onMetaChanged. Any other what value
        // throws, so new message types must be added to the switch.
        mainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        synchronized (lock) {
                            // Skips the jump when the playing station and track match the dial's
                            // recorded ids (case-insensitive) and the "my station" flag agrees
                            // with list type 1. Example: the dial is on station A, track T, as a
                            // my-station entry, and metadata arrives for A/T with list type 1, so
                            // nothing moves. Any difference makes the dial jump to the playing
                            // station.
                            if (currentStation != null && currentTrack != null) {
                                // check current station and track is
                                // different from the prev one
                                if (currentStationId != null
                                        && currentTrackId != null
                                        && currentStationId.equalsIgnoreCase(currentStation.getId())
                                        && currentTrackId.equalsIgnoreCase(currentTrack.getId())
                                        && currentIsMyStation == (currentStation.getListType() == 1)) {
                                    Logger.warn(TAG, "handleMessage",
                                            "same track updated!! so ignore it.");
                                } else {
                                    // move the dial to the playing station
                                    jumpToStationFromPlayer(currentStation.getId());
                                }
                            } else {
                                // Reached when the message fires before any metadata with both a
                                // station and a track has been stored.
                                Logger.warn(TAG, "handleMessage",
                                        "station and track is null. maybe didn't get onMetaChanged callback");
                            }
                        }
                        break;
                    default:
                        throw new IllegalArgumentException(
                                "Unrecognized Message.what value: " + msg.what);
                }
            }
        };
        // used for the delayed ban commit
        delayHandler = new Handler(Looper.getMainLooper());

        // Shared artwork loader. loadWallpaper uses it to fetch station wallpapers asynchronously.
        bitmapLoader = ArtworkLoader.getInstance(appContext);

        // receives player and service error reports
        serviceErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                Logger.info(TAG, "onReceive", "onReceive intent: " + action);
                // The two actions carry their error number under different extra keys. The player
                // report has no separate error code, so 0 is passed. A missing error number
                // defaults to 0, which lands in handleServerError's default branch.
                if ("com.samsung.radio.service.player.error_report".equals(action)) {
                    int errorNo = intent.getIntExtra("ext_error_reportno", 0);
                    String errorMsg = intent.getStringExtra("ext_error_msg");
                    handleServerError(errorNo, errorMsg, 0);
                } else if ("com.samsung.radio.service.error_report".equals(action)) {
                    int errorNo = intent.getIntExtra(
                            "com.samsung.radio.service.errorNo", 0);
                    String errorMsg = intent
                            .getStringExtra("com.samsung.radio.service.errorMsg");
                    int errorCode = intent.getIntExtra(
                            "com.samsung.radio.service.errorCode", 0);
                    handleServerError(errorNo, errorMsg, errorCode);
                }
            }
        };

        // The hosting activity must implement MainActivityListener. A failed cast is rethrown with
        // a message naming the activity, so a wrong host fails at creation instead of at the first
        // playStation call.
        try {
            mainActivityListener = (MainActivityListener) getActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + MainActivityListener.class.getSimpleName());
        }

        // Filter covering exactly the two actions that onReceive distinguishes. An action added
        // here also needs its own branch there.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.radio.service.player.error_report");
        filter.addAction("com.samsung.radio.service.error_report");
        // Registered on the application context in onCreate and unregistered in onDestroy. It
        // stays registered while the view is destroyed and recreated.
        BroadcastHelper.registerReceiver(appContext, filter,
                serviceErrorReceiver);

        // Handles the create-song and create-artist station loaders started in createSongStation
        // and createArtistStation, and receives service results for request code 207.
        createStationCallbacks = new CreateStationCallbacks(appContext, this,
                stationStore);
        // Both flags reset so that isDialReady stays false until each of the two loaders has
        // delivered again.
        stationsLoaded = tracksLoaded = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate and onCreateView, so drawerListener is already set when
        // the spinner and dialogs are given it. A host without the interface fails here.
        try {
            drawerListener = (OnJumpToDrawerMenuListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnJumpToDrawerMenuListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is rebuilt on each call, while handlers, the receiver and the loader
        // callbacks from onCreate carry over.
        View rootView = inflater.inflate(R.layout.mr_fragment_radio_dial, container, false);
        controlsContent = (ViewGroup) rootView.findViewById(R.id.mr_controls_content);

        // The spinner is inserted at index 0 first and the dial then at index 0 ahead of it. Both
        // end up before the layout's own children, with the dial drawn first and the spinner over
        // it.
        spinnerView = new StationSpinnerView(
                appContext, getActivity(), this, drawerListener);
        controlsContent.addView(spinnerView, 0);

        dialView = new RadioDialView(appContext, getActivity(), rootView, this);
        controlsContent.addView(dialView, 0);

        // The dial stays in its loading state until onLoadFinished clears it. That happens only
        // once a non-empty cursor arrives and the prefetch_delayed preference is false.
        dialView.setLoading(true);
        rainbowProgress = (ProgressBar) rootView.findViewById(R.id.mr_rainbow_progress_bar);

        playerView = (DefaultRadioPlayerView) rootView.findViewById(R.id.mr_radio_player_view);
        // playButton is the player's options button. It stays disabled until onResume or a dial or
        // spinner selection enables it, so the menu cannot open before the fragment is usable.
        playButton = playerView.getOptionsButton();
        playButton.setEnabled(false);
        skipButton = playerView.getSkipButton();

        // Loader ids must match the ones handled in onCreateLoader, which throws on anything else.
        // Both loaders report to onLoadFinished and onLoaderReset in this class.
        getLoaderManager().initLoader(R.id.mr_all_stations_loader, null, this);
        getLoaderManager().initLoader(R.id.mr_all_stations_track_loader, null, this);
        playerView.setPlaybackListener(new RadioPlayerView.PlaybackListener() {
            @Override
            public void onMetaChanged(Station station, Track track) {
                Logger.verbose(TAG, "onMetaChanged", "current Station Id: " + currentStationId + ", station - " + station);
                Logger.verbose(TAG, "onMetaChanged", "current track Id: " + currentTrackId + ", track - " + track);
                // Stores the new station and track under the lock and cancels any queued message
                // 0, so a burst of updates within 500 ms produces a single dial jump. While the
                // dial is being turned no message is queued, so the dial is not moved away from
                // the user's choice.
                synchronized (lock) {
                    if (station != null && track != null) {
                        currentStation = station;
                        currentTrack = track;
                        mainHandler.removeMessages(0);
                        if (isDialing()) {
                            Logger.verbose(TAG, "onMetaChanged", "it is Dialing. so skip!!");
                        } else {
                            final Message message = Message.obtain();
                            message.what = 0;
                            mainHandler.sendMessageDelayed(message, 500);
                        }
                    }
                }
            }

            @Override
            public void onPlayingStateChanged(boolean isPlaying, boolean isPrepared) {
                // The rainbow progress is shown only when playback is both playing and prepared.
                // Any other combination hides it and disarms its timeout.
                if (isPlaying && isPrepared) {
                    showRainbowProgress();
                } else {
                    hideRainbowProgress();
                }

            }
        });

        transparentPanel = rootView.findViewById(R.id.mr_transparent_panel);
        undoToastPanel = rootView.findViewById(R.id.mr_undo_toast_panel);
        undoButton = (TextView) rootView.findViewById(R.id.mr_undo_button);
        drawerIcon = rootView.findViewById(R.id.mr_nav_drawer_icon);
        dialGradient = (ImageView) rootView.findViewById(R.id.mr_player_dial_gradient);
        dialGradient.setImageResource(R.drawable.mr_player_gradient);
        wallpaperBottom = (ImageView) rootView.findViewById(R.id.mr_wallpaper_bottom);
        wallpaperTop = (ImageView) rootView.findViewById(R.id.mr_wallpaper_top);
        wallpaperTop.setImageResource(R.drawable.spl_bg);

        // Casts the splash image to BitmapDrawable and uses its bitmap for both wallpaper slots.
        // updateWallpaper then has something to compare against before any station wallpaper has
        // loaded.
        final BitmapDrawable currentDrawable = (BitmapDrawable)wallpaperTop.getDrawable();
        if (currentDrawable != null) {
            currentWallpaper = currentDrawable.getBitmap();
            previousWallpaper = currentWallpaper;
        }

        subscriptionButton = (ImageView) rootView.findViewById(R.id.mr_subscription);
        storeButton = (ImageView) rootView.findViewById(R.id.mr_store);
        divider = rootView.findViewById(R.id.mr_divider);

        setupListeners();

        // Show the loading indicator until the prefetched stations are available.
        if (!Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_stations_fetched", false)) {
            // Asks the activity to show loading with a 50000 ms timeout and sets its
            // loadingInProgress flag. onLoadFinished clears that flag once a non-empty cursor
            // arrives.
            showLoadingWhenReady(true, 50000);
            ((MusicRadioMainActivity) getActivity()).loadingInProgress = true;
        }

        // Fires 25 s after the rainbow progress became active. It broadcasts an error report with
        // errorNo 0 that serviceErrorReceiver routes to handleServerError's default branch (toast
        // while dialing, dialog otherwise), then cancels the service prepare and hides the
        // progress.
        rainbowTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent("com.samsung.radio.service.error_report");
                intent.putExtra("com.samsung.radio.service.errorNo", 0);
                if (appContext != null) {
                    BroadcastHelper.sendBroadcast(appContext, intent);
                }
                remoteService.cancelPrepare();
                hideRainbowProgress();
            }
        };

        return rootView;
    }

    @Override
    public void onResume() {
        // Re-enables the options button each time the fragment resumes, since onCreateView left it
        // disabled.
        playButton.setEnabled(true);
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {

        // A ban still inside its undo window is committed now instead of being dropped. It has to
        // run before the removeCallbacksAndMessages calls below discard the posted runnable.
        if (pendingBanRunnable != null) {
            pendingBanRunnable.run();
        }
        super.onDestroy();
        // Clears queued messages and runnables on both handlers so no delayed jump, dialog,
        // timeout or ban commit runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        // Matches the registration in onCreate on the same application context.
        BroadcastHelper.unregisterReceiver(appContext, serviceErrorReceiver);
    }


    private void setupListeners() {

        // Consuming ACTION_DOWN is what makes the view deliver the following ACTION_UP, which
        // opens the drawer through the main activity.
        drawerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                boolean consumeTouch = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        consumeTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        ((MusicRadioMainActivity) getActivity())
                                .setDrawerOpen(true);
                        consumeTouch = true;
                        break;
                    default:
                        break;
                }
                return consumeTouch;
            }
        });

        wallpaperTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                boolean consumeTouch = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        consumeTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap on the top wallpaper toggles the dial unless hover is enabled for
                        // the tool that touched (finger or stylus). In that case the tap is
                        // consumed and ignored. When the dial is away from position 0 and the
                        // panel is anchored, the panel is shown before toggling.
                        if (dialView != null) {
                            int toolType = event.getToolType(0);
                            if ((NetworkUtils.isFingerHoverEnabled(getActivity())
                                    && toolType == MotionEvent.TOOL_TYPE_FINGER)
                                    || (NetworkUtils.isPenHoverEnabled(getActivity())
                                            && toolType == MotionEvent.TOOL_TYPE_STYLUS)) {

                                // do nothing
                            } else {
                                if (dialView.getDialPosition() != 0) {
                                    if (((MusicRadioMainActivity) getActivity()).isPanelAnchored()) {
                                        showPanel();
                                    }
                                }
                                dialView.toggleDial();
                            }
                        }
                        consumeTouch = true;
                        break;
                    default:
                        break;
                }
                return consumeTouch;
            }
        });

        // Update the positioning of the options menu
        playButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Picks the horizontal offset from the button's new width. Only an exact match
                // with the 3-button size gets the 3-button margin; any other width gets the
                // 4-button margin. The dimension values are truncated to int before comparing.
                final int width = right - left;
                final int buttonSizeOn3 = (int) getResources().getDimension(
                        R.dimen.mr_player_button_size_3_button);
                final int buttonSizeOn4 = (int) getResources().getDimension(
                        R.dimen.mr_player_button_size_4_button);

                // Manage the different positioning of the menu on different
                // devices
                if (null != optionsMenu && optionsMenu.isShowing()) {
                    if (width == buttonSizeOn3) {
                        optionsMenu.setHorizontalOffset((int) getResources().getDimension(
                                R.dimen.mr_options_horizontal_margin_3_button));
                        Logger.debug(TAG, "onLayoutChange", "width: " + width
                                + " buttonSizeOn3: " + buttonSizeOn3);
                    } else {
                        optionsMenu.setHorizontalOffset((int) getResources().getDimension(
                                R.dimen.mr_options_horizontal_margin_4_button));
                        Logger.debug(TAG, "onLayoutChange", "width: " + width
                                + " buttonSizeOn4: " + buttonSizeOn4);
                    }

                    // Calls show again so the new offset applies, but only while the drawer
                    // listener disallows jumping. The spinner dropdown is closed so both overlays
                    // are never open together.
                    if (!drawerListener.isJumpAllowed()) {
                        optionsMenu.show();
                        if (spinnerView != null) {
                            spinnerView.dismissDropDown();
                        }
                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when jumping is disallowed and
                // EventSync.getInstance().tryAcquire(500) returns false. The current station and
                // track are read from the service, not from the dial's recorded ids.
                if (!drawerListener.isJumpAllowed()
                        && !EventSync.getInstance().tryAcquire(500)) {
                    // Set up the menu items based on the current track
                    Track track = null;
                    String stationType = "";
                    Station station = null;
                    if (remoteService != null) {
                        station = remoteService.getCurrentStation();
                        stationType = station != null ? station.getType() : "";
                        track = remoteService.getCurrentTrack();
                    }

                    // With no current track the click does nothing and no popup is created.
                    if (track != null) {

                        // A new popup is built on each click, replacing the field that the layout
                        // listener and dismissOverlays use.
                        optionsMenu = new OptionsPopup(getActivity(),
                                R.menu.mr_song_station_options, playerView.getOptionsButton());
                        optionsMenu.setMenuItemClickListener(optionsItemClickListener);
                        optionsMenu.setVerticalOffset((int) getResources().getDimension(
                                R.dimen.mr_options_vertical_margin));

                        // Same width test as the layout listener: only the exact 3-button size
                        // gets the 3-button margin.
                        int buttonWidth = playButton.getWidth();

                        if (buttonWidth == (int) getResources().getDimension(
                                R.dimen.mr_player_button_size_3_button)) {
                            optionsMenu.setHorizontalOffset((int) getResources().getDimension(
                                    R.dimen.mr_options_horizontal_margin_3_button));
                        } else {
                            optionsMenu.setHorizontalOffset((int) getResources().getDimension(
                                    R.dimen.mr_options_horizontal_margin_4_button));
                        }

                        // The titles chosen from isMyStation, isFav and canWriteUserMeta are what
                        // optionsItemClickListener compares against, so the title text decides
                        // whether a click adds or removes.
                        boolean isMyStation = MusicRadioContract.MyStations.isMyStation(getActivity(),
                                station.getId());

                        boolean isFav = FavoriteSongsDataCache
                                .getInstance().isFavorite(
                                        track.getId(), station.getId());

                        // Station type "02" switches the details item to its edit title.
                        // openStationDetails and the 212 result branch test the same "02" value.
                        boolean canWriteUserMeta = stationType
                                .equals("02");

                        // Set the menu item visibility
                        MenuItem addToMyStationMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_add_remove_from_my_stations_menu_item);
                        MenuItem favoriteSongMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_favorite_unfavorite_song_menu_item);
                        MenuItem viewStationDetailsMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_view_station_details_menu_item);
                        MenuItem banSongMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_ban_song_menu_item);
                        MenuItem buySongMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_buy_song_menu_item);
                        MenuItem createSongMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_create_song_station_menu_item);
                        MenuItem shareMenuItem = optionsMenu
                                .findMenuItem(R.id.mr_share_menu_item);

                        // These items start visible on every build of the menu. Share, buy, ban
                        // and create are then hidden or shown by the checks below.
                        addToMyStationMenuItem.setVisible(true);
                        favoriteSongMenuItem.setVisible(true);
                        viewStationDetailsMenuItem.setVisible(true);
                        buySongMenuItem.setVisible(true);
                        createSongMenuItem.setVisible(true);

                        // Share visibility follows only the app-level feature flag.
                        if (shareMenuItem != null) {
                            if (AppConstant.FeatureConfig.isShareEnabled())
                                shareMenuItem.setVisible(true);
                            else
                                shareMenuItem.setVisible(false);
                        }

                        if (addToMyStationMenuItem != null) {
                            addToMyStationMenuItem
                                    .setTitle(isMyStation ? R.string.mr_remove_from_my_stations_menu_item
                                            : R.string.mr_add_to_my_stations_menu_item);
                        }

                        if (favoriteSongMenuItem != null) {
                            favoriteSongMenuItem
                                    .setTitle(!isFav ? R.string.mr_favorite_song_menu_item
                                            : R.string.mr_unfavorite_song_menu_item);
                        }

                        if (viewStationDetailsMenuItem != null) {
                            viewStationDetailsMenuItem
                                    .setTitle(!canWriteUserMeta ? R.string.mr_view_station_details_menu_item
                                            : R.string.mr_edit_station_menu_item);
                        }

                        // The partner application is initialised before shouldLaunch is asked.
                        PartnerApplication
                                .getInstance().init(getActivity());
                        // Buy is hidden when the track's purchase flag is "0" or the partner
                        // application reports it should not launch. The inner if has no braces and
                        // belongs to this condition.
                        if ("0".equals(track.getPurchaseFlag())
                                || !PartnerApplication.getInstance()
                                        .shouldLaunch(true, false))
                            if (buySongMenuItem != null)
                                buySongMenuItem.setVisible(false);

                        // banning is only offered when the station has another track to play
                        if (canBanTrack(station, track)) {
                            // Ban visibility is set from canBanTrack each time the menu is built,
                            // and setVisible is called only when the current state differs.
                            Logger.debug(TAG, "onClick", "track.getTrackTitle(): " + track.getTrackTitle()
                                    + " has not only 1 song");
                            if (banSongMenuItem != null && !banSongMenuItem.isVisible()) {
                                banSongMenuItem.setVisible(true);
                            }
                        } else {
                            Logger.debug(TAG, "onClick", "track.getTrackTitle(): " + track.getTrackTitle()
                                    + " has only 1 song");
                            if (banSongMenuItem != null && banSongMenuItem.isVisible()) {
                                banSongMenuItem.setVisible(false);
                            }
                        }

                        if (createSongMenuItem != null) {
                            Logger.debug(TAG, "onClick", "track.getTrackTitle(): " + track.getTrackTitle()
                                    + " " + "SeedUsable(" + track.isSeedUsable() +")");

                            // A track whose seed is not usable cannot start a song station, so
                            // that item is hidden.
                            if (!track.isSeedUsable()) {
                                createSongMenuItem.setVisible(false);
                            }
                        }

                        // The dropdown is dismissed right after showing the popup so the two never
                        // overlap.
                        optionsMenu.show();
                        if (spinnerView != null) {
                            spinnerView.dismissDropDown();
                        }
                    }
                }
            }
        });

        // Handles a popup selection. Station and track are read again from the service at click
        // time, so the action applies to what is playing then, which may differ from when the menu
        // was built. Nothing happens when there is no current track. An item id not listed here
        // throws.
        optionsItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MenuItem menuItem = (MenuItem) parent.getItemAtPosition(position);
                final int toggleMenuId = menuItem.getItemId();
                String stationId = "";
                String stationType = "";
                String trackId = "";
                Station station = null;
                Track track = null;
                if (remoteService != null) {
                    station = remoteService.getCurrentStation();
                    if (station != null) {
                        stationType = station.getType();
                        stationId = station.getId();
                    }

                    track = remoteService.getCurrentTrack();
                    if (track != null) {
                        trackId = track.getId();
                    }
                }

                // Do actions here
                if (null != track) {
                    // Fields for the usage log. Any exception while filling them is caught and
                    // ignored, so the action still runs with whatever fields were added before the
                    // failure.
                    HashMap<String, String> data = new HashMap<String, String>();
                    try {
                        data.put("GenreName", station.getGenreName());
                        data.put("StationID", station.getId());
                        data.put("StationName", station.getName());
                        data.put("StationType", station.getType());
                        data.put("TrackID", track.getId());
                        data.put("TrackName", track.getTrackTitle());
                        data.put("TrackAlbumID", track.getAlbumId());
                        data.put("TrackAlbumName", track.getAlbumName());
                        data.put("TrackArtistID", track.getArtistId());
                        data.put("TrackArtistName", track.getArtistName());
                        data.put("TrackProviderType", track.getProviderType());
                    } catch (Exception e) {
                    }
                    if (toggleMenuId == R.id.mr_favorite_unfavorite_song_menu_item) {
                        // The favorite item's title, set when the menu was built, tells add from
                        // remove. Only the add path sends a usage log.
                        if (menuItem.getTitle().equals(
                                getString(R.string.mr_favorite_song_menu_item))) {
                            FavoriteSongHelper.addFavorite(getActivity(), track, accountId);

                            // Log favorite song
                            SubmitLogger.getInstance(
                                    getActivity().getApplicationContext()).sendLog(
                                    "1000", "2120", data);
                        } else {
                            FavoriteSongHelper.removeFavorite(getActivity(),
                                    trackId, stationId, accountId);
                        }
                    } else if (toggleMenuId == R.id.mr_add_remove_from_my_stations_menu_item) {
                        // Same title test for my stations. Adding goes through addToMyStations'
                        // max-count and notice checks; removing goes through
                        // removeStationWithConfirm.
                        if (menuItem.getTitle().equals(
                                getString(R.string.mr_add_to_my_stations_menu_item))) {
                            addToMyStations(station, false, false);

                            // Log add to my stations
                            SubmitLogger.getInstance(
                                    getActivity().getApplicationContext()).sendLog(
                                    "1000", "2122", data);
                        } else {
                            removeStationWithConfirm(stationId, stationType);

                            // Log remove from my stations
                            SubmitLogger.getInstance(
                                    getActivity().getApplicationContext()).sendLog(
                                    "1000", "2123", data);
                        }
                    } else if (toggleMenuId == R.id.mr_create_song_station_menu_item) {
                        createSongStation(track);

                        // Log create song station
                        SubmitLogger.getInstance(getActivity().getApplicationContext())
                                .sendLog("1000", "2124", data);
                    } else if (toggleMenuId == R.id.mr_view_station_details_menu_item) {
                        openStationDetails(stationId, stationType);

                        // Log view station details
                        SubmitLogger.getInstance(getActivity().getApplicationContext()).sendLog(
                                "1000", "2125", data);
                    } else if (toggleMenuId == R.id.mr_ban_song_menu_item) {
                        // The ban is applied locally and committed after the 5 s undo window; see
                        // delayBanSong.
                        delayBanSong(track, station);

                        // Log ban song
                        SubmitLogger.getInstance(getActivity().getApplicationContext()).sendLog(
                                "1000", "2121", data);
                    } else if (toggleMenuId == R.id.mr_buy_song_menu_item) {

                        // Log buy song
                        SubmitLogger.getInstance(getActivity().getApplicationContext()).sendLog(
                                "1000", "2126", data);
                        // The log is sent before the store opens. openPurchaseOrPayment appends
                        // currentTrackId to this action.
                        openPurchaseOrPayment("buysong/");
                    } else if (toggleMenuId == R.id.mr_share_menu_item) {
                        // Share text is built from the track's artist name.
                        shareStation(track.getArtistName());
                    } else {
                        throw new UnsupportedOperationException("Operation not supported yet");
                    }
                }
            }
        };

        // Undo cancels the pending commit and clears the field first, so the transparent panel
        // touch cannot commit it afterwards. It then removes the local ban mark from the playing
        // station, using the track stored as the button tag by setUndoToastVisible.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingBanRunnable != null) {
                    delayHandler.removeCallbacks(pendingBanRunnable);
                    pendingBanRunnable = null;
                }

                if (v.getTag() instanceof Track) {
                    removeTrackFromBanList((Track)v.getTag(), remoteService.getCurrentStation());
                    Logger.debug(TAG, "onClick", "Station : " + remoteService.getCurrentStation().getName());
                }

                // Hiding the toast also clears the button's tag to null.
                setUndoToastVisible(false, null);
                playerView.setControlsEnabled(true);
                skipButton.setEnabled(true);
                DeviceInfo.showToast(getActivity(), R.string.mr_ban_cancelled, 0);
            }
        });

        // Store and subscription buttons differ only in the log event id and the action passed to
        // openPurchaseOrPayment ("payment" here, "" for the store).
        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log subscribe button click
                SubmitLogger.getInstance(getActivity().getApplicationContext()).sendLog(
                        "1000", "2112", null);
                openPurchaseOrPayment("payment");
            }
        });

        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log music store button click
                SubmitLogger.getInstance(getActivity().getApplicationContext()).sendLog(
                        "1000", "2111", null);
                openPurchaseOrPayment("");
            }
        });

        // Any touch-down on the transparent panel ends the undo window early. The pending ban's
        // callback is cancelled and the ban committed right away. Returning false leaves the touch
        // for other views.
        transparentPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (pendingBanRunnable != null) {
                            delayHandler.removeCallbacks(pendingBanRunnable);
                            pendingBanRunnable.run();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A track can be banned only while another unbanned track remains. The result is true when the
     * queued or next track's id is missing from the station's ban list, and the owner track id is
     * not already banned; otherwise false. Example: ban list {X}, queued X, next Y, owner Z gives
     * true. Queued X, next X gives false. With both queued and next absent the result is false.
     */
    private boolean canBanTrack(final Station station, final Track track) {

        // check station has only 1 song in the queue. if so, we cannot ban song
        String currentTrackId = null;
        // The queued track is read twice through the service; a null result leaves the id null so
        // it cannot allow the ban.
        if (remoteService.getQueuedTrack() != null) {
            currentTrackId = remoteService.getQueuedTrack().getId();
        }

        String nextTrackId = null;
        if (remoteService.getNextTrack() != null) {
            nextTrackId = remoteService.getNextTrack().getId();
        }

        String ownerTrackId = remoteService.getOwnerTrackId();

        // true unless the track id of the owner is already in the ban list
        boolean downloadStationBan = station.getBannedTrackIds() == null
                || !station.getBannedTrackIds().contains(ownerTrackId);

        // Either condition alone is enough, and the result then depends only on the owner check
        // above.
        if ((nextTrackId != null && !station.getBannedTrackIds().contains(nextTrackId))
                || (currentTrackId != null && !station.getBannedTrackIds().contains(currentTrackId))) {
            return downloadStationBan;
        }

        return false;
    }

    /**
     * Builds a plain-text share intent. The subject and the first part of the body come from
     * formatted string resources with the given name; a formatted link follows after a space. The
     * user picks the target app from a chooser titled with the share menu string.
     */
    private void shareStation(final String trackName) {
        final StringBuffer textToShare = new StringBuffer();

        textToShare.append(String.format(
                getString(R.string.mr_share_body), trackName)).append(" ");
        textToShare.append(String.format(getString(R.string.mr_share_link),
                "http://share.example/radio"));

        // ACTION_SEND with type text/plain is the standard share intent; createChooser always
        // shows the app picker instead of a default handler.
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, String.format(
                getString(R.string.mr_share_subject), trackName));
        i.putExtra(Intent.EXTRA_TEXT, textToShare.toString());
        i.setType("text/plain");
        startActivity(Intent.createChooser(i,
                getString(R.string.mr_share_menu_item)));
    }

    /**
     * Initialises the partner application and launches it with the given action. For the buy-song
     * action the dial's current track id is appended, e.g. "buysong/" plus id T gives "buysong/T";
     * the payment and store actions are passed unchanged.
     */
    private void openPurchaseOrPayment(String action) {
        PartnerApplication.getInstance().init(getActivity());
        if (action == "buysong/") // open Store
            PartnerApplication.getInstance().launch(action + currentTrackId);
        else
            // open purchase or payment
            PartnerApplication.getInstance().launch(action);
    }

    /**
     * Chooses which wallpaper goes on top. In dial UI mode, or with the dial at position 0, the
     * dial bitmap goes on top and the full bitmap underneath; otherwise the reverse. It returns
     * early when the top view already shows the target bitmap, so repeated calls do not restart
     * the fade.
     */
    public void updateWallpaper(boolean isDialUI) {
        final BitmapDrawable currentDrawable = (BitmapDrawable)wallpaperTop.getDrawable();
        Bitmap nextBitmap = null;
        Bitmap bottomBitmap = null;

        if (isDialUI || dialView.getDialPosition() == 0) {
            if (currentDrawable == null || currentDrawable.getBitmap().equals(currentWallpaper)) {
                return;
            }
            nextBitmap = currentWallpaper;
            bottomBitmap = previousWallpaper;
        } else {
            if (currentDrawable == null || currentDrawable.getBitmap().equals(previousWallpaper)) {
                return;
            }
            nextBitmap = previousWallpaper;
            bottomBitmap = currentWallpaper;
        }

        // Do a fade sequence
        wallpaperBottom.setImageBitmap(bottomBitmap);
        // The bottom view gets the outgoing bitmap first, so the fade-in of the top view reveals
        // it gradually.
        wallpaperTop.setImageBitmap(nextBitmap);

        final Animation fadeIn = AnimationUtils.loadAnimation(
                getActivity(), R.anim.mr_fade_in_wallpaper);
        wallpaperTop.startAnimation(fadeIn);
    }

    /**
     * Animates controlsContent's translationX to the target slide. The drawer icon is slid off or
     * back in step, except when moving between the two off states.
     */
    public void slideControls(final ControlsSlide slide) {

        // in case activity is not rendered yet
        if (controlsContent.getWidth() == 0) {
            // Before layout the width is 0, which would make every target 0, so the call retries
            // every 100 ms on a handler bound to the calling thread's looper until a width exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideControls(slide);
                }
            }, 100);
        } else {
            // Skip when the same slide was already requested
            final ControlsSlide prevSlide = (ControlsSlide) drawerIcon
                    .getTag(R.id.mr_previous_slide);
            // The requested slide is recorded as a view tag before the comparison, so a repeat of
            // the same slide is logged and skipped. On the first call the tag is null and the
            // slide always runs.
            drawerIcon.setTag(R.id.mr_previous_slide, slide);
            if (slide == prevSlide) {
                Logger.debug(TAG, "slideAllControls", "onDrawerxxx slide == prevSlide");
            } else {

                // Starts from the current translation, so a slide requested mid-animation
                // continues from where the panel is.
                final float fromTranslateX = controlsContent.getTranslationX();

                // Example: width 1080 with SLIDE_OFF_FULL gives 1080 * 0.9 = 972 px.
                final float toTranslateX = controlsContent.getWidth()
                        * slide.getTranslationXFraction();

                final Interpolator interpolator;
                final int durationRes;

                // Starting from 0 (fully on), both off states use a decelerating long animation.
                // From an off position, intermediate overshoots with tension 3.5 at medium
                // duration, and full decelerates at short duration. Sliding on always overshoots
                // with tension 1.45 at long duration.
                switch (slide) {
                    case SLIDE_OFF_INTERMEDIATE:
                        /* Intermediate state */
                        if (fromTranslateX == 0.0f) {
                            interpolator = AnimationUtils.loadInterpolator(getActivity(),
                                    android.R.anim.decelerate_interpolator);
                            durationRes = android.R.integer.config_longAnimTime;
                        } else {
                            interpolator = new OvershootInterpolator(3.5f);
                            durationRes = android.R.integer.config_mediumAnimTime;
                        }
                        break;
                    case SLIDE_OFF_FULL:
                        /* Fully closed state */
                        if (fromTranslateX == 0.0f) {
                            interpolator = AnimationUtils.loadInterpolator(getActivity(),
                                    android.R.anim.decelerate_interpolator);
                            durationRes = android.R.integer.config_longAnimTime;
                        } else {
                            interpolator = AnimationUtils.loadInterpolator(getActivity(),
                                    android.R.anim.decelerate_interpolator);
                            durationRes = android.R.integer.config_shortAnimTime;
                        }
                        break;
                    case SLIDE_ON:
                        /* Open state */
                        interpolator = new OvershootInterpolator(1.45f);
                        durationRes = android.R.integer.config_longAnimTime;
                        break;
                    default:
                        throw new IllegalArgumentException("slide enum not recognized: "
                                + slide);
                }

                // The previous animator is ended before the new one is created, so two animators
                // never update translationX at the same time.
                if (controlsAnimator != null) {
                    Logger.debug(TAG, "slideAllControls", "onDrawerxxx mPrevAnim.end()");
                    controlsAnimator.end();
                }

                controlsAnimator = ValueAnimator.ofFloat(fromTranslateX, toTranslateX);
                controlsAnimator.setInterpolator(interpolator);
                controlsAnimator.setDuration(getActivity().getResources()
                        .getInteger(durationRes));

                controlsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animator) {
                        final Float translateX = (Float) animator.getAnimatedValue();
                        Logger.debug(TAG, "slideAllControls", "onDrawerxxx translationX: "
                                + translateX);
                        controlsContent.setTranslationX(translateX);
                    }
                });

                controlsAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        Logger.debug(TAG, "slideAllControls", "onDrawerxxx Final translationX");
                    }
                });

                controlsAnimator.start();

                // Slide the drawer icon unless moving between the two off states
                if (!(slide == ControlsSlide.SLIDE_OFF_FULL && prevSlide == ControlsSlide.SLIDE_OFF_INTERMEDIATE) &&
                        !(slide == ControlsSlide.SLIDE_OFF_INTERMEDIATE && prevSlide == ControlsSlide.SLIDE_OFF_FULL)) {
                    // The icon moves by its own width: off means 0 to -width, on means -width to
                    // 0. Both use the long animation time.
                    final Interpolator offInterpolator = AnimationUtils.loadInterpolator(
                            getActivity(), android.R.anim.decelerate_interpolator);
                    final float fromX, toX;
                    if (slide != ControlsSlide.SLIDE_ON) {
                        fromX = 0.0f;
                        toX = drawerIcon.getWidth() * -1;

                    } else {
                        fromX = drawerIcon.getWidth() * -1;
                        toX = 0.0f;

                    }
                    final ValueAnimator slideOffAnim = ValueAnimator.ofFloat(fromX, toX);
                    slideOffAnim.setInterpolator(offInterpolator);
                    slideOffAnim.setDuration(
                            getActivity().getResources().getInteger(
                                    android.R.integer.config_longAnimTime)
                            );
                    slideOffAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final Float translateX = (Float) animator.getAnimatedValue();
                            drawerIcon.setTranslationX(translateX);
                            Logger.debug(TAG, "slideAllControls", "slideAllControls translationX: "
                                    + translateX);
                        }

                    });
                    slideOffAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After the icon animation ends, the activity's drawer state is
                            // checked again. If the drawer is open but not visible, or only
                            // partially open, the controls are slid back on. In the first case the
                            // wallpaper is also updated for the non-dial state.
                            Activity activity = getActivity();
                            if (activity instanceof MusicRadioMainActivity) {
                                if (!((MusicRadioMainActivity) activity).isDrawerVisible()
                                        && ((MusicRadioMainActivity) activity).isDrawerOpen()) {
                                    Logger.debug(TAG, "onAnimationEnd", "open but not visible");
                                    slideControls(RadioDialFragment.ControlsSlide.SLIDE_ON);
                                    updateWallpaper(false);
                                } else if (((MusicRadioMainActivity) activity)
                                        .isDrawerPartiallyOpen()) {
                                    Logger.debug(TAG, "onAnimationEnd", "RightAbnormal");
                                    slideControls(RadioDialFragment.ControlsSlide.SLIDE_ON);
                                }
                            }
                        }
                    });
                    slideOffAnim.start();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only mainHandler is cleared here. delayHandler keeps a pending ban until onDestroy
        // commits it.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isDialReady() {
        // True only after both loaders have finished at least once since onCreate and the dial
        // reports itself ready.
        return (stationsLoaded && tracksLoaded && dialView != null && dialView.isReady());
    }

    public void deepLinkJumpToStation(final String stationId, final boolean autoplay) {
        // The extra checks apply only when the station is not on the dial. A station the store
        // does not have shows an expired toast and jumps to the store's first station if it has
        // one. A known station that cannot play shows the unavailable dialog.
        if (dialView.getStationPosition(stationId) < 0) {
            if (!stationStore.hasStation(accountId, stationId)) {
                // station doesn't exist.
                Logger.debug(TAG, "deepLinkJumpToRadioStation",
                        "stationId: " + stationId + "is not available");
                // Posted with 0 delay so the toast and jump run after the current message instead
                // of inside the caller.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceInfo.showToast(getActivity(),
                                R.string.mr_deep_link_station_expired, 1);
                        //play first station in the set
                        String firstStationId = stationStore.getFirstStationId(accountId);
                        if (firstStationId != null && !firstStationId.isEmpty()) {
                            stationStore.jumpToStation(accountId,
                                    firstStationId, autoplay);
                        }
                    }
                }, 0);
                return;
            }
            if (!stationStore.isStationPlayable(accountId, stationId)) {
                Runnable show404Dialog = new Runnable() {
                    @Override
                    public void run() {
                        StationUnavailableDialog dialog = new StationUnavailableDialog(
                                stationStore.getStation(accountId, stationId));
                        dialog.setDrawerListener(drawerListener);
                        dialog.show(
                                getFragmentManager(), null);
                    }
                };
                mainHandler.postDelayed(show404Dialog, 0);
                return;
            }
        }
        Runnable playStationRunnable = new Runnable() {
            @Override
            public void run() {
                // If the dial is not ready when this runs, the jump is logged and dropped with no
                // retry.
                if (!isDialReady()) {
                    Logger.debug(TAG, "deepLinkJumpToRadioStation",
                            "Loading is not completed");
                } else {
                    Logger.debug(TAG, "deepLinkJumpToRadioStation",
                            "stationId: " + stationId);
                    stationStore.jumpToStation(accountId, stationId,
                            autoplay);
                }
            }
        };
        mainHandler.postDelayed(playStationRunnable, 0);
    }

    public void resumePlaybackAfter(long delayMs) {
        // After delayMs, play is requested only if the service is not already playing, so a call
        // during playback has no effect.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!remoteService.isPlaying()) {
                    remoteService.play();
                }

            }
        }, delayMs);
    }

    public boolean jumpToStationFromPlayer(String stationId) {
        Logger.verbose(TAG, "jumpToRadioStationFromPlayer", "stationId: " + stationId);
        // Returns true when the station is on the dial and the dial was moved to it. A station
        // missing from the dial yields INVALID_POSITION and false with no change.
        int selectedIdx = dialView.getStationPosition(stationId);
        Logger.verbose(TAG, "jumpToRadioStationFromPlayer", "position: " + selectedIdx);
        if (selectedIdx != AdapterView.INVALID_POSITION) {

            dialView.jumpToPosition(selectedIdx, false);
            return true;
        }
        return false;
    }

    @Override
    protected IMusicRadioRemoteServiceCallback getRemoteServiceCallback() {
        return remoteServiceCallback;
    }

    public void onServiceResult(int clientId, int requestCode, final Intent intent) {
        // Every service result first hides the activity's loading indicator, whatever the request
        // code.
        showLoadingIndicator(false);
        // A missing responseType reads as -1, which falls into each case's failure branch.
        int responseType = intent.getIntExtra("responseType", -1);
        switch (requestCode) {
            // Request codes 103 and 105 only toast success or failure of favoriting and
            // unfavoriting.
            case 103:
                if (responseType == 0) {
                    DeviceInfo.showToast(getActivity(), R.string.mr_added_favorite_songs, 1);
                } else {
                    DeviceInfo.showToast(getActivity(), R.string.mr_unableto_favorite_song, 1);
                }
                break;
            case 105:
                if (responseType == 0) {
                    DeviceInfo.showToast(getActivity(), R.string.mr_removed_favorite_songs, 1);
                } else {
                    DeviceInfo.showToast(getActivity(), R.string.mr_unableto_unfavorite_song, 1);
                }
                break;
            // For request 212, responseType 0 toasts success and 4 shows the max-stations dialog;
            // any other value toasts failure and logs the station from the response data.
            case 212:

                final Station station = intent.getParcelableExtra("responseData");
                if (responseType == 0) {
                    DeviceInfo.showToast(getActivity(), R.string.mr_added_my_stations,
                            1);

                    // Only a type "02" result is marked as a my station, added to the store for
                    // this account, and played as a seed station.
                    if ("02".equals(station.getType())) {
                        // User made custom station
                        station.markAsMyStation();
                        stationStore.addStation(accountId, station);

                        // Play option stays 1 unless deep-link parameters are present and say not
                        // to autoplay, giving 2. Present parameters are cleared here either way.
                        int playOption = 1;

                        if(UriParamReader.getInstance().hasParams()) {
                            if(!UriParamReader.getInstance().shouldAutoPlay()) {
                                playOption = 2;
                            }
                            UriParamReader.getInstance().clear();
                        }

                        remoteService.playSeedStation(
                            station.getId(), // stationId
                            station.getSeed(), // stationSeed
                            playOption, // play option
                            2);
                    }
                } else if (4 == responseType) {
                    Logger.warn(TAG, "addToMyStations",
                            "Exceed Max Station");

                    final MaxStationsDialog dialog = new MaxStationsDialog();
                    dialog.show(getFragmentManager(), null);
                } else {
                    DeviceInfo.showToast(getActivity(),
                            R.string.mr_unableto_add_to_mystation, 1);
                    Logger.warn(TAG, "onServiceResult",
                            "Adding station (id: " + station.getId()
                                    + ", name: " + station.getName()
                                    + ") to DB was unsuccessful.");
                }
                break;
            case 213:
                final String stationIdToRemove = intent
                        .getStringExtra("responseData");
                if (responseType == 0) {
                    DeviceInfo.showToast(getActivity(),
                            R.string.mr_removed_my_stations, 1);

                    // When the removed station was stored as the first station id, that preference
                    // is reset to null.
                    final String firstStationId = Preferences.getString(
                            "com.samsung.radio.fragment.first_station_id", (String) null);
                    if (stationIdToRemove.equals(firstStationId)) {
                        Preferences.putString(
                                "com.samsung.radio.fragment.first_station_id", (String) null);
                    }
                } else {
                    DeviceInfo.showToast(getActivity(),
                            R.string.mr_unableto_remove_from_mystation, 1);
                    Logger.warn(TAG,
                            "removeFromMyStationsWorker",
                            "Removing station (id: " + stationIdToRemove
                                    + ") from DB was unsuccessful.");
                }
                break;
            // Request 214 only logs the updated station; it has no failure branch.
            case 214:
                final Station updatedStation = intent
                        .getParcelableExtra("responseData");
                Logger.debug(TAG, "onServiceResult",
                        "update station (id: " + updatedStation.getId()
                                + ", name: " + updatedStation.getName()
                                + ") to DB was successful.");

                break;
            // On success the activity plays the returned station, with responseData2 saying
            // whether it is a seed station (default false). Failure shows the expired deep-link
            // toast.
            case 220:
                if (responseType == 0) {
                    final Station resultStation = intent
                            .getParcelableExtra("responseData");
                    final boolean isSeedStation = intent.getBooleanExtra("responseData2",
                            false);
                    ((MusicRadioMainActivity) getActivity()).playStation(resultStation, false, isSeedStation);

                } else {
                    DeviceInfo.showToast(
                            getActivity(), R.string.mr_deep_link_station_expired,
                            1);
                }
                break;
            // Request 219 logs the updated station on success and shows the unable-to-block toast
            // on failure.
            case 219:
                if (responseType == 0) {
                    final Station updateStation = (Station) intent
                            .getParcelableExtra("responseData");
                    Logger.debug(TAG, "onServiceResult",
                            "update station (id: " + updateStation.getId()
                                    + ", name: " + updateStation.getName()
                                    + ") to DB was successful.");
                } else {
                    DeviceInfo.showToast(getActivity(),
                            R.string.mr_unable_to_block_track, 1);
                }
                break;
            case 207:
                // Create-station results go back to the callbacks that started the loader, when
                // they exist.
                if (createStationCallbacks != null)
                    createStationCallbacks.onServiceResult(clientId, requestCode,
                            intent);
                break;
            default:
                break;
        }
    }

    private void delayBanSong(final Track track, final Station station) {
        // Commit step of the ban. It clears pendingBanRunnable first, so the undo button and panel
        // touch no longer see a pending ban, then hides the toast, persists the ban and re-enables
        // the player controls.
        pendingBanRunnable = new Runnable() {
            @Override
            public void run() {
                // sync UI
                pendingBanRunnable = null;
                setUndoToastVisible(false, null);
                // commit the ban
                commitBanList(track, station);
                playerView.setControlsEnabled(true);
                skipButton.setEnabled(false);
            }
        };

        // Called with the station and track the service reported at menu-click time.
        Logger.debug(TAG, "delayBanSong",
                station.getName() + "(" + track.getTrackTitle() + "_" + track.getId() + ")");

        // mark the track as banned locally first
        addTrackToBanList(track, station);
        // The ban is marked on the local station object right away, and the store update waits 5
        // s. Undo within that window removes the mark and cancels the commit.
        delayHandler.postDelayed(pendingBanRunnable, 5000);

        // change UI
        skipButton.setEnabled(false);
        // Player controls and skip are disabled while the undo toast is up, and re-enabled by undo
        // or commit.
        playerView.setControlsEnabled(false);
        setUndoToastVisible(true, track);

        // Tells the service a ban is pending.
        remoteService.setBanPending(true);
    }

    private void addTrackToBanList(final Track track, final Station station) {
        // Adds the id only when it is not already in the ban list, so calling this again (as
        // commitBanList does) leaves a single entry.
        if (track != null && station != null
                && !station.getBannedTrackIds().contains(track.getId())) {
            station.addBannedTrack(track.getId());
        }
    }

    private void removeTrackFromBanList(final Track track, final Station station) {
        // Removes only when the id is present; a null track or station leaves the list untouched.
        if (track != null && station != null
                && station.getBannedTrackIds().contains(track.getId())) {
            Logger.debug(TAG, "removeBanSongList",
                    "Remove from ban song list. " + track.getTrackTitle() + "/" + station.getName());
            station.removeBannedTrack(track.getId());
        }
    }

    private void commitBanList(final Track track, final Station station) {
        // Re-marks the track before persisting, so the stored ban list includes it even if the
        // local mark was lost. The whole station is then written through stationStore for this
        // account.
        if (track != null && station != null) {
            addTrackToBanList(track, station);
            stationStore.updateStation(accountId, station);
        }
    }

    private void setUndoToastVisible(boolean visible, final Track track) {
        // The tag is overwritten on every call, so hiding always clears the track the undo button
        // would restore.
        undoButton.setTag(track);

        // Fades run only when the visibility actually changes, so repeated show or hide calls do
        // not restart the animation.
        if (!visible) {
            if (undoToastPanel.getVisibility() == View.VISIBLE) {
                Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out);
                undoToastPanel.startAnimation(hideAnimation);
                undoToastPanel.setVisibility(View.GONE);
            }
        } else {

            if (undoToastPanel.getVisibility() != View.VISIBLE) {
                Animation showAnimation = AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in);
                undoToastPanel.startAnimation(showAnimation);
                undoToastPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    public void createSongStation(Track track) {
        // At or above the maximum my-station count, nothing is created. A posted runnable hides
        // loading, shows the max-stations dialog and clears any deep-link parameters.
        if (stationStore.getMyStationCount(accountId) >= MaxStationsDialog.getMaxStationCount()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicator(false);
                    new MaxStationsDialog().show(getFragmentManager(), null);
                    if (UriParamReader.getInstance().hasParams()) {
                        UriParamReader.getInstance().clear();
                    }
                }
            }, 0);
        } else {
            LoaderManager loaderManager = getLoaderManager();
            Bundle args = new Bundle();
            args.putParcelable("SONG_SEED_KEY", track);
            // restartLoader discards any earlier loader with this id and starts a new one with the
            // track as seed, so each request uses its own arguments. The results go to
            // createStationCallbacks.
            loaderManager.restartLoader(R.id.mr_create_song_station_loader, args, createStationCallbacks);
        }
    }

    public void createArtistStation(Artist artist) {
        if (stationStore.getMyStationCount(accountId) >= MaxStationsDialog.getMaxStationCount()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicator(false);
                    new MaxStationsDialog().show(getFragmentManager(), null);
                    if (UriParamReader.getInstance().hasParams()) {
                        UriParamReader.getInstance().clear();
                    }
                }
            }, 0);
        } else {
            LoaderManager loaderManager = getLoaderManager();
            Bundle args = new Bundle();
            args.putParcelable("ARTIST_SEED_KEY", artist);
            // Same flow as createSongStation, but with the artist seed and its own loader id.
            loaderManager.restartLoader(R.id.mr_create_artist_station_loader, args, createStationCallbacks);
        }
    }

    private void openStationDetails(String stationId, String stationType) {
        // Type "02" opens the edit-station menu with the id under STATION_ID_KEY. Any other type
        // opens station details with the id under extra_key_station_id. The two destinations read
        // different keys.
        Bundle args = new Bundle();
        args.putBoolean("SHOW_GLOBAL_MENU_FIRST_KEY", false);
        if (stationType.equals("02")) {
            args.putString("STATION_ID_KEY", stationId);
            drawerListener.jumpToDrawerMenu(OnJumpToDrawerMenuListener.DrawerMenu.EDIT_STATION, args);
        } else {
            args.putString("extra_key_station_id", stationId);
            drawerListener.jumpToDrawerMenu(OnJumpToDrawerMenuListener.DrawerMenu.VIEW_STATION_DETAILS, args);
        }
    }

    public void removeStationWithConfirm(final String stationId, String stationType,
            RemoveStationCallback... callbacks) {
        // With an empty station type the station is removed at once. Otherwise the removal waits
        // for the user to confirm in the dialog, and nothing happens if it is dismissed.
        if (DeviceInfo.isEmpty(stationType)) {
            stationStore.removeStation(accountId, stationId);
        } else {
            RemoveStationDialog dialog = new RemoveStationDialog();
            dialog.setOnConfirmListener(new RemoveStationDialog.OnConfirmListener() {
                @Override
                public void onConfirm(RemoveStationDialog confirmedDialog) {
                    stationStore.removeStation(accountId, stationId);
                }
            });
            dialog.show(getFragmentManager(), null);
        }
    }

    public void addToMyStations(final Station station, boolean showToast, boolean autoplay) {
        // Checks are ordered: the max count is checked first, then content type "2" with the
        // notice dialog asking to be shown, which defers the add until confirmed. Otherwise the
        // station is added directly. In every path the add passes false to stationStore.
        if (stationStore.getMyStationCount(accountId) >= MaxStationsDialog.getMaxStationCount()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicator(false);
                    new MaxStationsDialog().show(getFragmentManager(), null);
                }
            }, 0);
        } else if ("2".equals(station.getContentType()) && AddStationNoticeDialog.shouldShow()) {
            AddStationNoticeDialog dialog = new AddStationNoticeDialog();
            dialog.setOnConfirmListener(new AddStationNoticeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(AddStationNoticeDialog confirmedDialog) {
                    stationStore.addToMyStations(accountId, station, false);
                }
            });
            dialog.show(getFragmentManager(), null);
        } else {
            stationStore.addToMyStations(accountId, station, false);
        }
    }

    private void loadWallpaper(String stationId) {
        // Only the wallpaper callback is used. The full and dial bitmaps go to fadeInWallpaper,
        // and the single-bitmap and byte callbacks are ignored.
        bitmapLoader.loadStationWallpaper(TAG, stationId, new ArtworkLoader.Callback() {
            @Override
            public void onWallpaperLoaded(Bitmap fullBitmap, Bitmap dialBitmap) {
                fadeInWallpaper(fullBitmap, dialBitmap);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {}

            @Override
            public void onBytesLoaded(byte[] bytes) {}
        });
    }

    private void fadeInWallpaper(Bitmap fullBitmap, Bitmap dialBitmap) {
        // Ignored when the full bitmap is null or the fragment is no longer added, so a late
        // callback does not touch detached views.
        if (fullBitmap != null && isAdded()) {
            Logger.debug(TAG, "fadeInFullScreen", "" + fullBitmap);
            final Matrix matrix = new Matrix();
            // Example: a scaled height of 800 px in a 1200 px view gives scale 1.5 on both axes. A
            // bitmap at least as tall as the view keeps the identity matrix.
            int scaledHeight = fullBitmap.getScaledHeight(getResources().getDisplayMetrics());
            // scale up so the wallpaper fills the view height
            if (scaledHeight < wallpaperTop.getHeight()) {
                float scale = (float) wallpaperTop.getHeight() / scaledHeight;
                matrix.postScale(scale, scale);
            }
            wallpaperTop.setImageMatrix(matrix);
            // From here on previousWallpaper holds the full bitmap and currentWallpaper the dial
            // bitmap, the pairing updateWallpaper relies on.
            previousWallpaper = fullBitmap;
            currentWallpaper = dialBitmap;
            Bitmap topBitmap;
            // At dial position 0 the dial bitmap fades in directly. Otherwise the old top image is
            // copied to the bottom view first, and the top gets the full bitmap when jumping is
            // disallowed, else the dial bitmap.
            if (dialView.getDialPosition() == 0) {
                topBitmap = currentWallpaper;
            } else {
                wallpaperBottom.setImageDrawable(wallpaperTop.getDrawable());
                topBitmap = !drawerListener.isJumpAllowed() ? previousWallpaper : currentWallpaper;
            }
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.mr_fade_in_wallpaper);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the fade ends, the bottom view takes the dial bitmap with the same
                    // scaling matrix, so a later swap in updateWallpaper matches.
                    wallpaperBottom.setImageMatrix(matrix);
                    wallpaperBottom.setImageBitmap(currentWallpaper);
                }
            });
            wallpaperTop.setImageBitmap(topBitmap);
            wallpaperTop.startAnimation(fadeIn);
            // Tells the dial its wallpaper changed.
            dialView.onWallpaperChanged();
        }
    }

    @Override
    public void onSpinnerItemSelected(int position, String stationId,
            String stationType, String trackId, String stationName,
            String genreName, boolean bMyStation) {
        // The spinner's selection becomes the dial's recorded station and track, so a metadata
        // update for the same pair is ignored in handler message 0.
        Logger.verbose(TAG, "onSpinnerItemSelected", "track id: " + trackId);

        currentStationId = stationId;
        currentTrackId = trackId;
        currentIsMyStation = bMyStation;
        playButton.setEnabled(true);

        // The dial follows the spinner, and the selection is then logged with its station fields.
        dialView.moveToPosition(position);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("GenreName", genreName);
        data.put("StationID", stationId);
        data.put("StationName", stationName);
        data.put("StationType", stationType);

        SubmitLogger.getInstance(getActivity().getApplicationContext())
                .sendLog("1000", "2110", data);
    }

    @Override
    public void dismissOptionsMenu() {
        if (optionsMenu != null && optionsMenu.isShowing()) {
            optionsMenu.dismiss();
        }
    }

    @Override
    public void onStationWallpaperRequested(String stationId) {
        loadWallpaper(stationId);
    }

    // Dial callback methods
    @Override
    public void onPlayRequest(int position, String stationId,
            String stationType, String trackId, boolean isMyStation, boolean isForced) {

        // Called when the dial asks to play a station. A queued jump message is cancelled so
        // metadata from the old station cannot pull the dial back. The ids are recorded, and the
        // service is asked to play with a last argument of 2 for my stations and 1 otherwise.
        Logger.verbose(TAG, "onPlayRequest", "position - " + position + ", stationId - " + stationId
                + ", trackId: " + trackId + ", isMyStation - " + isMyStation);
        mainHandler.removeMessages(0);

        playButton.setEnabled(true);
        currentStationId = stationId;
        currentTrackId = trackId;
        currentIsMyStation = isMyStation;
        remoteService.playStation(stationId, trackId, 0, 0,
                isMyStation ? 2 : 1);
    }

    @Override
    public void setSpinnerInfo(int position, String stationId, String trackId,
            boolean isMyStation) {
        // Reverse of onSpinnerItemSelected: the dial's position drives the spinner, and the ids
        // are recorded for the repeat check.
        Logger.verbose(TAG, "setSpinnerInfo", "position - " + position);
        currentStationId = stationId;
        currentTrackId = trackId;
        currentIsMyStation = isMyStation;
        spinnerView.selectPosition(position);
    }

    @Override
    public void onDialTouchDown() {
        // Touching the dial cancels any queued jump and tells the service the dial is held.
        mainHandler.removeMessages(0);

        remoteService.setDialReleased(false);
        Logger.info(TAG, "onDialTouchDown", "touch down");
    }

    @Override
    public void onDialTouchUp(String stationId, String trackId) {
        // On release the ids of the station under the dial are recorded, any queued jump
        // cancelled, and the service told the dial is released.
        Logger.debug(TAG, "onDialTouchUp", "track id: " + trackId);
        currentStationId = stationId;
        currentTrackId = trackId;

        mainHandler.removeMessages(0);
        remoteService.setDialReleased(true);
    }

    public void refreshDial() {
        dialView.refresh();
    }

    public void dismissOverlays() {
        // Closes the options popup if it is showing and the spinner dropdown.
        if(optionsMenu != null && optionsMenu.isShowing()) {
            optionsMenu.dismiss();
        }
        if(spinnerView != null) {
            spinnerView.dismissDropDown();
        }
    }

    @Override
    public void onDialStateChanged(int drawerState) {
        // State 0 fades the dial controls in and treats the wallpaper as dial UI. Any other state
        // fades them out and uses the drawer's jump permission as the dial UI flag. The dial is
        // marked animating for the length of either fade.
        boolean isInit = true;
        boolean jumpAllowed = drawerListener.isJumpAllowed();
        MusicRadioMainActivity activity = (MusicRadioMainActivity)getActivity();

        if (activity != null) {
            Animation fade;
            if (drawerState == 0) {
                fade = AnimationUtils.loadAnimation(
                        activity, R.anim.mr_fade_in_dial_ctrls);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        dialView.setAnimating(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialView.setAnimating(false);
                    }
                });

            } else {
                fade = AnimationUtils.loadAnimation(
                        activity, R.anim.mr_fade_out_dial_ctrls);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        dialView.setAnimating(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialView.setAnimating(false);
                    }
                });
                isInit = jumpAllowed;
            }

            // The fade runs only while resumed, but the wallpaper is updated in every case.
            if (resumed) {
                dialView.startControlsAnimation(fade);
            }
            updateWallpaper(isInit);
        }

    }

    //  Error Handling
    private void handleServerError(int errorNo, String errorMsg, int error_code) {
        // Central error display for both broadcast types and the rainbow timeout. Loading is
        // hidden first. The Bundle starts with errorNo and collects dialog arguments. In debug
        // mode the message also shows a number in parentheses.
        final Bundle params = new Bundle();
        params.putInt("com.samsung.radio.service.errorNo", errorNo);
        showLoadingIndicator(false);
        Logger.verbose(TAG, "ServerError", "Errorcode" + errorNo);

        // -9999 and 4100 share one branch. During a deep-link launch they show a toast and clear
        // the link parameters; otherwise they show a non-cancelable creation error dialog.
        switch (errorNo) {
            case -9999:
            case 4100:
                if(UriParamReader.getInstance().hasParams()) {
                    // toast for station creation failures on app link launches
                    String errStr = appContext.getString(
                            R.string.mr_deep_link_station_creation_failed);
                    String toastMsg;
                    if(AppConstant.isDebugMode()) {
                        toastMsg = appContext.getString(
                                R.string.mr_deep_link_station_creation_failed) +
                                " (" + error_code + ")";
                    } else {
                        toastMsg = errStr;
                    }

                   DeviceInfo.showToast(
                           getActivity(), toastMsg, 0);
                   UriParamReader.getInstance().clear();
                } else {
                    // dialog for all other creation errors
                    params.putInt("ERROR_TITLE_RES_ID_KEY",
                            R.string.mr_app_name);
                    params.putInt("ERROR_MESSAGE_RES_ID_KEY",
                            R.string.mr_error_creating_station);
                    params.putBoolean("DIALOG_CANCELABLE_KEY", false);
                    if(AppConstant.isDebugMode()) {
                        params.putInt("ERROR_MESSAGE_CODE", error_code);
                    }
                   ErrorDialog.showDialog(params, getFragmentManager());
                }
                break;

            // -9998 and -9997 always toast, whether dialing or not. The debug suffix shows the
            // separate error code, not errorNo.
            case -9998:
                String errStr = appContext.getString(
                        R.string.mr_unable_to_delete_seed);
                String toastMsg;
                if(AppConstant.isDebugMode()) {
                    toastMsg = appContext.getString(
                            R.string.mr_unable_to_delete_seed) +
                            " (" + error_code + ")";
                } else {
                    toastMsg = errStr;
                }
                DeviceInfo.showToast(
                        getActivity(), toastMsg, 0);
                break;
            case -9997:
                errStr = appContext.getString(
                        R.string.mr_unable_to_add_seed);
                if(AppConstant.isDebugMode()) {
                    toastMsg = appContext.getString(
                            R.string.mr_unable_to_add_seed) +
                            " (" + error_code + ")";
                } else {
                    toastMsg = errStr;
                }
                DeviceInfo.showToast(
                        getActivity(), toastMsg, 0);
                break;

            // For 5001 and 5002 the choice depends on dialing: a toast while the dial is turning,
            // a dialog otherwise. The debug suffix uses errorNo.
            case 5001:
                // toast while dialing, dialog otherwise
                if (dialView.isDialing()) {
                    errStr = appContext.getString(
                            R.string.mr_server_error_try_later);
                    if(AppConstant.isDebugMode()) {
                        toastMsg = appContext.getString(
                                R.string.mr_server_error_try_later) +
                                " (" + errorNo + ")";
                    } else {
                        toastMsg = errStr;
                    }
                    DeviceInfo.showToast(
                            getActivity(), toastMsg, 0);
                } else {
                    params.putInt("ERROR_MESSAGE_RES_ID_KEY",
                            R.string.mr_server_error_try_later);
                    if(AppConstant.isDebugMode()) {
                        params.putInt("ERROR_MESSAGE_CODE", errorNo);
                    }
                    ErrorDialog.showDialog(params, getFragmentManager());
                }
                break;

            case 5002:
                Logger.info(TAG, "ServerError", "CANNOT_ISSUE_STREAMING_URL_ERROR");
                if (dialView.isDialing()) {
                    errStr = appContext.getString(
                            R.string.mr_streaming_already_used_msg);
                    if(AppConstant.isDebugMode()) {
                        toastMsg = appContext.getString(
                                R.string.mr_streaming_already_used_msg) +
                                " (" + errorNo + ")";
                    } else {
                        toastMsg = errStr;
                    }
                    DeviceInfo.showToast(
                            getActivity(), toastMsg, 0);
                } else {
                    // The 5002 dialog is added under a fixed tag and only when no fragment with
                    // that tag exists, so repeated reports show one dialog.
                    DialogFragment existingDialog = (DialogFragment) getFragmentManager()
                            .findFragmentByTag("CANNOT_ISSUE_STREAMING_URL_ERROR");
                    if (null == existingDialog) {
                        ErrorDialog errorDialog = new ErrorDialog();
                        params.putInt(
                                "ERROR_TITLE_RES_ID_KEY",
                                R.string.mr_err_header_streaming_already_used_msg);
                        params.putInt(
                                "ERROR_MESSAGE_RES_ID_KEY",
                                R.string.mr_err_body_streaming_already_used_msg);
                        if(AppConstant.isDebugMode()) {
                            params.putInt("ERROR_MESSAGE_CODE", errorNo);
                        }
                        errorDialog.setArguments(params);
                        FragmentTransaction alertDialogTransaction = getFragmentManager().beginTransaction();
                        alertDialogTransaction.add(errorDialog,
                                "CANNOT_ISSUE_STREAMING_URL_ERROR");
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, instead of throwing.
                        alertDialogTransaction.commitAllowingStateLoss();
                    }
                }
                break;

            // any unlisted error codes
            default:
                Logger.info(TAG, "handleRadioServerAPIError",
                        "ErrorCode : " + errorNo);
                // toast while dialing, dialog otherwise
                if (dialView.isDialing()) {
                    errStr = appContext.getString(
                            R.string.mr_server_error_try_later);
                    if(AppConstant.isDebugMode()) {
                        // Prefers the separate error code when errorNo is 0. Example: errorNo 0
                        // with code 7 shows "(7)", and errorNo 12 with code 7 shows "(12)". The
                        // dialog branch below applies the same rule.
                        int errorCode = errorNo == 0 && error_code != 0 ? error_code : errorNo;
                        toastMsg = appContext.getString(
                                R.string.mr_server_error_try_later) +
                                " (" + errorCode + ")";
                    } else {
                        toastMsg = errStr;
                    }
                    DeviceInfo.showToast(
                            getActivity(), toastMsg, 0);
                } else {
                    params.putInt("ERROR_MESSAGE_RES_ID_KEY",
                            R.string.mr_server_error_try_later);
                    if(AppConstant.isDebugMode()) {
                        if (errorNo == 0 && error_code != 0) {
                            params.putInt("ERROR_MESSAGE_CODE", error_code);
                        } else {
                            params.putInt("ERROR_MESSAGE_CODE", errorNo);
                        }
                    }
                    ErrorDialog.showDialog(params,
                            getFragmentManager());
                }
                break;
        }
    }

    //  Progress controller methods
    // Set whether to timeout the rainbow progress
    public void setRainbowProgressActive(boolean active) {
        // Activating posts a fresh 25 s timeout, and an already armed timer is removed first so
        // the countdown restarts. Deactivating just removes the timeout.
        if(active) {
            if(rainbowShowing) {
                mainHandler.removeCallbacks(rainbowTimeoutRunnable);
            }
            mainHandler.postDelayed(rainbowTimeoutRunnable, 25000L);
        } else {
            mainHandler.removeCallbacks(rainbowTimeoutRunnable);
        }
        rainbowShowing = active;
    }

    public void showRainbowProgress() {
        if (rainbowProgress != null) {
            // Acts only on a change of visibility, so repeated calls do not re-arm the timeout.
            if(rainbowProgress.getVisibility() != View.VISIBLE) {
                Logger.debug(TAG, "showRainbowProgress", "");
                rainbowProgress.setVisibility(View.VISIBLE);
                setRainbowProgressActive(true);
            }
        }
    }

    public void hideRainbowProgress() {
        if (rainbowProgress != null) {
            // Hiding also disarms the timeout, so it cannot fire after playback stops.
            if(rainbowProgress.getVisibility() == View.VISIBLE) {
                Logger.debug(TAG, "hideRainbowProgress", "");
                rainbowProgress.setVisibility(View.GONE);
                setRainbowProgressActive(false);
            }
        }
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        // Delegates to the activity. When detached, getActivity is null and the call does nothing.
        MusicRadioMainActivity activity =
                (MusicRadioMainActivity) getActivity();
        if (activity != null) {
            activity.showLoadingIndicator(show);
        }
    }

    /**
     * Passes the timeout through to the activity, with the same detached check.
     */
    public void showLoadingWhenReady(boolean show, long timeout) {
        MusicRadioMainActivity activity =
                (MusicRadioMainActivity) getActivity();
        if (activity != null) {
            activity.showLoadingWhenReady(show, timeout);
        }
    }

    @Override
    public void showNoResults(boolean show) {

    }

    //  Interface methods without work in this fragment
    @Override
    public boolean isSearchActive() { return false; }

    /**
     * Search callbacks have no search UI here: result adapters are null and the setters do
     * nothing.
     */
    @Override
    public ArrayAdapter getStationResultAdapter() { return null; }

    @Override
    public ArrayAdapter getArtistResultAdapter() { return null; }

    @Override
    public ArrayAdapter getTrackResultAdapter() { return null; }

    @Override
    public void setSearchInProgress(boolean show) {}

    @Override
    public ArrayAdapter getGenreResultAdapter() { return null; }

    @Override
    public void clearSearchResults() { }

    @Override
    public void setSearchEnabled(boolean enabled, boolean c) {}

    @Override
    public void onSearchLoaderReset(Loader loader) {}

    /**
     * Returns this fragment, which implements the progress methods above.
     */
    @Override
    public ProgressController getProgressController() { return this; }

    @Override
    public void setResultListAdapter(ListAdapter adapter) { }

    @SuppressWarnings("rawtypes")
    @Override
    public void setResultArrayAdapter(ArrayAdapter adapter) {}

    @Override
    public void onPlaybackStateChanged(boolean playing) { }

    /**
     * Station play requests from the search callbacks are handed to the hosting activity's
     * listener.
     */
    @Override
    public void playStation(Station station, boolean autoplay) {
        mainActivityListener.playStation(
                station,
                    autoplay);
    }

    @Override
    public int getAccountId() {
        return accountId;
    }

    /**
     * Banners are shown by the main activity; this assumes the host is MusicRadioMainActivity.
     */
    @Override
    public void showBanner(MusicRadioConstants.Banner banner) {
        ((MusicRadioMainActivity) getActivity()).showBanner(banner);
    }

    //  Loader methods
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Creates only the two station loaders started in onCreateView. Create-station loaders use
        // createStationCallbacks instead and never reach here, and any other id throws.
        Loader<Cursor> loader = null;
        if (id == R.id.mr_all_stations_loader) {
            loader = MusicRadioContract.Stations.createLoader(getActivity(), null);
        } else if(id == R.id.mr_all_stations_track_loader) {
            loader = MusicRadioContract.Stations.createTrackLoader(getActivity(), null);
        } else {
            throw new IllegalArgumentException("loader id not recognized: " + id);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Each cursor is passed to both the spinner and the dial together with its loader id,
        // which lets them tell station-only data from data including tracks.
        int loaderId = loader.getId();

        if (loaderId == R.id.mr_all_stations_loader) {
            Logger.verbose(TAG, "onLoadFinished", "query complete station only.");
            spinnerView.swapCursor(loaderId, data);
            dialView.swapCursor(loaderId, data);
            stationsLoaded = true;

        } else if(loaderId == R.id.mr_all_stations_track_loader) {
            Logger.verbose(TAG, "onLoadFinished", "query complete station including track change.");
            spinnerView.swapCursor(loaderId, data);
            dialView.swapCursor(loaderId, data);
            tracksLoaded = true;
        }

        // Any non-empty cursor from either loader ends the activity's loading state. The dial
        // leaves its loading state only when prefetch_delayed is explicitly false; its default of
        // true keeps it loading.
        if(data != null && data.getCount() > 0) {
            ((MusicRadioMainActivity) getActivity()).loadingInProgress = false;
            showLoadingIndicator(false);
            if(!Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_delayed", true)) {
                if (dialView != null) {
                    dialView.setLoading(false);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // A reset of the station-only loader just logs. A reset of the track loader clears the
        // dial and spinner data.
        int loaderId = loader.getId();

        if (loaderId == R.id.mr_all_stations_loader) {
            Logger.verbose(TAG, "onLoaderReset", "reset loader station only.");
        } else if(loaderId == R.id.mr_all_stations_track_loader) {
            dialView.clearData();
            spinnerView.clearData();
            Logger.verbose(TAG, "onLoaderReset", "reset loader station including track change.");
        }
    }

    public void showDial() {
        dialView.show();
    }

    public void hideDial() {
        dialView.hide();
    }

    public void updatePartnerControls() {
        PartnerApplication.getInstance().init(getActivity());
        // When the partner application should launch, the subscription and store buttons and their
        // divider are shown. Nothing here hides them again.
        if (PartnerApplication.getInstance().shouldLaunch(
                true, true)) {
            subscriptionButton.setVisibility(View.VISIBLE);
            storeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void resetDial() {
        dialView.reset();
    }

    /**
     * Asked by onMetaChanged to hold back dial jumps while the dial is turning.
     */
    public boolean isDialing() {
        return dialView.isDialing();
    }


    /**
     * Forwards to the main activity; the wallpaper tap calls it when the panel is anchored and the
     * dial is off position 0.
     */
    private void showPanel() {
        ((MusicRadioMainActivity) getActivity()).showPanel();
    }
}
