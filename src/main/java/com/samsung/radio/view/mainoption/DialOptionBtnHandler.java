/*
 * Builds the option buttons under the dial and keeps them in step with playback. The constructor
 * finds each button container in the root view and wraps it in its own menu object. It then starts
 * a private HandlerThread whose Handler runs menu refreshes away from the caller's thread.
 * updateMenus and updateFavoriteMenu share one pending task, so a burst of calls collapses into
 * the latest one. The handle*Bixby methods route voice-assistant requests to the matching menu,
 * and stopUpdater is the only place here that ends the updater thread.
 */
package com.samsung.radio.view.mainoption;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.framework.compat.HandlerThreadCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.IDialFragment;

public class DialOptionBtnHandler {
    /**
     * Application-wide context from MilkApplication, handed to the download and favorite menus;
     * the lyric menu instead takes the root view's own context.
     */
    private Context context = MilkApplication.getContext();
    private RadioPlaybackServiceHelper playbackHelper;
    private MilkServiceHelper serviceHelper;
    private IDialFragment dialFragment;
    /**
     * Last runnable posted to updaterHandler. Both update methods write it, so whichever runs
     * second removes the other's task if it has not started yet.
     */
    private Runnable updateTask;

    private RadioMainOptionMenu optionMenu;

    private RadioMainDownloadMenu downloadMenu;
    private RadioMainFavoriteMenu favoriteMenu;
    private RadioMainCreateMenu createMenu;
    private RadioMainLyricMenu lyricMenu;
    private HandlerThread updaterThread;
    /**
     * Bound to updaterThread's looper, so posted updates run one at a time on that thread, in
     * posting order.
     */
    private Handler updaterHandler;

    public DialOptionBtnHandler(View rootView,
            final IDialFragment dialFragment,
            final RadioPlaybackServiceHelper playbackHelper,
            final MilkServiceHelper serviceHelper,
            FragmentManager fragmentManager)
            throws DeadObjectException {
        this.dialFragment = dialFragment;
        this.playbackHelper = playbackHelper;
        this.serviceHelper = serviceHelper;
        ViewGroup buttonContainerOptionMenu = (ViewGroup) rootView.findViewById(R.id.dial_option_menu);
        optionMenu = new RadioMainOptionMenu(buttonContainerOptionMenu, dialFragment, this.serviceHelper);

        ViewGroup buttonContainerDownloadMenu = (ViewGroup) rootView.findViewById(R.id.dial_option_btn_download);
        downloadMenu = new RadioMainDownloadMenu(context , buttonContainerDownloadMenu, dialFragment, playbackHelper, this.serviceHelper);

        ViewGroup buttonContainerFavoriteMenu = (ViewGroup) rootView.findViewById(R.id.dial_option_btn_create_favorite);
        favoriteMenu = new RadioMainFavoriteMenu(context , buttonContainerFavoriteMenu, dialFragment, playbackHelper, this.serviceHelper, fragmentManager);

        ViewGroup buttonContainerCreateMenu = (ViewGroup) rootView.findViewById(R.id.dial_option_btn_create_station);
        createMenu = new RadioMainCreateMenu(buttonContainerCreateMenu, dialFragment, this.serviceHelper);

        ViewGroup buttonContainerLyricMenu = (ViewGroup) rootView.findViewById(R.id.lyrics_container);
        // The lyric menu needs an Activity, so with any other context it stays null and
        // updateMenus skips that menu.
        if (rootView.getContext() instanceof Activity) {
            lyricMenu = new RadioMainLyricMenu((Activity)rootView.getContext(), buttonContainerLyricMenu, fragmentManager);
        }

        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        updaterThread = new HandlerThread("option_btn_updater");
        updaterThread.start();
        updaterHandler = new Handler(updaterThread.getLooper());

    }

    public void stopUpdater() {
        // Ends the thread that runs posted menu updates; nothing else in this class stops it.
        HandlerThreadCompat.quitSafely(updaterThread);
    }

    /**
     * Refreshes every menu for the given station and track on the updater thread. Because the
     * previous task is removed first, if three track changes arrive before the thread reaches
     * them, only the last station and track pair is applied.
     */
    public void updateMenus(final Station station, final Track track, final boolean favoriteState) {
        if (updateTask != null) {
            updaterHandler.removeCallbacks(updateTask);
        }

        updateTask = new Runnable() {
            @Override
            public void run() {
                // The calls share one try block, so an IllegalArgumentException from one menu
                // skips the menus after it for this update. Catching it keeps the exception from
                // escaping onto the updater thread.
                try {
                    optionMenu.updateStation(station, track);
                    downloadMenu.updateTrack(track);
                    favoriteMenu.updateFavorite(track, favoriteState);
                    createMenu.showMenu(station, track);
                    if (lyricMenu != null) {
                        lyricMenu.updateLyricStatus(track);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        };

        updaterHandler.post(updateTask);
    }

    /**
     * Updates only the favorite button's selected state, also on the updater thread. Because it
     * reuses updateTask, a full updateMenus task still waiting in the queue is dropped in favor of
     * this one.
     */
    public void updateFavoriteMenu(final boolean favoriteState) {
        if (updateTask != null) {
            updaterHandler.removeCallbacks(updateTask);
        }

        updateTask = new Runnable() {
            @Override
            public void run() {
                try {
                    favoriteMenu.setFavoriteSelected(favoriteState);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        };

        updaterHandler.post(updateTask);
    }

    public void onPlayStateChanged(boolean playing) {
    }

    public boolean isBixbyEnabled() {
        return false;
    }

    /**
     * Applies the visibility on the caller's thread rather than through the updater, and does
     * nothing when there is no lyric menu.
     */
    public void updateLyric(int visibility) {
        if (lyricMenu != null) {
            lyricMenu.setLyricVisibility(visibility);
        }
    }

    /**
     * Lets the voice assistant toggle favorite through the favorite menu. Without that menu it
     * replies only when the assistant's current state id is "Favourite": it logs and sends code 1
     * via respondIfCurrent, and other states get no reply here.
     */
    public void handleFavoriteBixby() {
        if (favoriteMenu != null) {
            favoriteMenu.onFavoriteBixby();
        } else {
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();

                if (TextUtils.equals("Favourite", state.getStateId())) {
                    MLog.info("DialOptionBtnHandler", "onFavoriteBixby", "sendResponse failure because mFavoriteMenu is null");
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Same pattern as the favorite handler, delegating to the download menu's click and answering
     * state "DownloadBasket" when there is no menu.
     */
    public void handleDownloadBixby() {
        if (downloadMenu != null) {
            downloadMenu.performDownloadClick();
        } else {
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();

                if (TextUtils.equals("DownloadBasket", state.getStateId())) {
                    MLog.info("DialOptionBtnHandler", "onDownloadBixby", "sendResponse failure because mDownloadMenu is null");
                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                }
            }
        }
    }

    /**
     * Same pattern, asking the option menu to block the song and answering state "BlockSong" when
     * there is no menu.
     */
    public void handleBlockSongBixby() {
         if (optionMenu != null) {
             optionMenu.blockSong();
         } else {
             if (IAManager.getInstance().hasState()) {
                 State state = IAManager.getInstance().getState();

                 if (TextUtils.equals("BlockSong", state.getStateId())) {
                     MLog.info("DialOptionBtnHandler", "onBlockSongBixby", "sendResponse failure because mOptionMenu is null");
                     IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                 }
             }
         }
    }
}
