/*
 * Keeps a favorite toggle button in step with the playing track and turns taps on it into add or
 * delete requests. updateFavorite records currentTrack, then posts a button refresh to the main
 * thread using one of three sources: the ad state, the local DB, or a static per-track cache
 * followed by a server check whose reply comes back through onApiHandled. updateButton applies a
 * state only while the given track id still matches currentTrack, so late results for an older
 * track are dropped. The click listener asks MilkUIWorker to add or delete, updates the shared
 * cache and the button from the result, answers IAManager when its state id is "Favourite", and
 * logs a click event. onFavoriteBixby runs the same listener for a voice request, or answers
 * IAManager directly when it cannot.
 */
package com.samsung.radio.view.mainoption;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.favorite.FavoriteCheck;
import com.samsung.common.provider.resolver.FavoriteSongResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.fragment.IDialFragment;

import java.util.HashMap;

/**
 * 메인 Station 상세화면 하단의 즐겨찾기 관련 UI Wrapper 클래스
 *
 */
public class RadioMainFavoriteMenu implements OnApiHandleCallback {
    private static final String TAG = "RadioMainFavoriteMenu";

    private Context context;

    private View favoriteView;     // 즐겨찾기 버튼 UI

    /**
     * Track last passed to updateFavorite. updateButton and onApiHandled compare track ids against
     * it to reject results for a track that is no longer current.
     */
    private Track currentTrack = null;      // 특정 시점의 Track

    private RadioPlaybackServiceHelper playbackHelper;
    private MilkServiceHelper milkHelper;
    private FragmentManager fragmentManager;

    /**
     * All view updates from updateFavorite and setFavoriteSelected are posted to this main-looper
     * handler, so those methods may be called from a non-UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * checkTrackId and checkRequestId work as a pair. For example, if the check for track A gets
     * request id 5 and a later check for track B gets id 6, a late reply with srcId 5 fails the
     * srcId test in onApiHandled and is dropped.
     */
    private volatile String checkTrackId = null;     // 마지막으로 상태 확인을 요청한 Track id
    private volatile int checkRequestId = -1;        // 그 상태 확인 요청의 id

    /**
     * Static, so it is shared by every instance and keyed by track id. It holds the last state
     * from a successful server check or a successful add. A delete removes the entry whatever the
     * outcome.
     */
    private static HashMap<String, Boolean> favoriteCache = new HashMap<String, Boolean>();

    /**
     * Only stores collaborators. No listener is set here, so the button is not touched until
     * updateFavorite posts a refresh.
     */
    public RadioMainFavoriteMenu(Context context, View favoriteView, final IDialFragment frg,
            RadioPlaybackServiceHelper playbackHelper, MilkServiceHelper milkHelper, FragmentManager fragmentManager) {
        this.context = context;
        this.favoriteView = favoriteView;
        this.playbackHelper = playbackHelper;
        this.milkHelper = milkHelper;
        this.fragmentManager = fragmentManager;
    }

    /**
     * 즐겨찾기 상태를 갱신한다.
     *
     * @param track            갱신을 요청하는 Track으로 현재 재생중인 Track과 동일해야 적용된다.
     *                         (현재 곡이 바뀌면 않됨)
     * @param fromServer    true 이면 Server에서의 상태값 정보를
     *                      false 이면 DB 에서 읽은 상태값을 적용한다.
     *
     * @throws IllegalArgumentException
     */
    public void updateFavorite(final Track track, boolean fromServer) throws IllegalArgumentException {

        // Assigned before any null or ad check. A refresh posted earlier for a different track
        // then fails updateButton's id comparison. A null track makes every pending refresh and
        // server reply a no-op.
        currentTrack = track;

        if (favoriteView != null) {
            if (track != null) {
                // During an ad or interruption the button is shown unselected and disabled, and
                // updateButton also removes its click listener.
                if (track.isAdsOrInterruption()) {
                    // 광고 또는 우선 정보 재생중일 경우 즐겨찾기 버튼 비활성화
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                updateButton(track, false, false);
                            }
                        });
                    }
                } else if (!fromServer) {
                    MLog.debug(TAG, "updateFavorite", "Device user");

                    // DB 상태로 즐겨찾기 버튼 활성화
                    if (context != null) {
                        // The DB query runs on the calling thread. Only the resulting boolean is
                        // captured into the posted runnable.
                        final boolean isFavorite = FavoriteSongResolver.isYes(FavoriteSongResolver
                                .isFavorite(context, track.getTrackId()));
                        if (handler != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    updateButton(track, isFavorite, true);
                                }
                            });
                        }
                    }
                } else {
                    // Server 상태 정보로 즐겨찾기 버튼 활성화
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                // 확실한 상태값을 받기 전까지는 캐시 값을 사용
                                boolean isFavorite = false;
                                // Example: a track never seen before has no cache entry, so it
                                // first shows as unselected but enabled, and is corrected when the
                                // 704 reply arrives.
                                if (favoriteCache != null && favoriteCache.containsKey(track.getTrackId())) {
                                    isFavorite = favoriteCache.get(track.getTrackId()).booleanValue();
                                }
                                updateButton(track, isFavorite, true);
                                // The result comes back through onApiHandled as apiType 704, and
                                // it is applied only if it answers this latest request and this
                                // track is still currentTrack at that time.
                                checkTrackId = track.getTrackId();
                                checkRequestId = MilkServiceHelper.getInstance(context).checkFavorite(RadioMainFavoriteMenu.this,
                                        "1", track.getTrackId());
                            }
                        });
                    }
                }
            } else {
                // The button keeps whatever it showed last. Because currentTrack is now null, no
                // refresh or server reply is applied until a non-null track is passed in.
                MLog.error(TAG, "updateBtnStatus", "track is null");
            }
        }
    }

    /**
     * Touches the view, so it must run on the main thread. TextUtils.equals treats two null ids as
     * a match. When available is false, the button is disabled and also loses its click listener,
     * so a tap cannot reach favoriteClickListener.
     */
    protected void updateButton(final SimpleTrack track, boolean favorite, boolean available) {
        if (currentTrack != null && track != null) {
            if (!TextUtils.equals(track.getTrackId(), currentTrack.getTrackId())) {
                MLog.error(TAG, "updateBtnResource", "track id is different!!");
            } else {
                MLog.info(TAG, "updateBtnResource", "favorite - " + favorite);
                if (favorite) {
                    favoriteView.setSelected(true);
                } else {
                    favoriteView.setSelected(false);
                }

                favoriteView.setEnabled(available);
                favoriteView.setOnClickListener(available ? favoriteClickListener : null);

                // Builds the accessibility text as "<favorited or not favorited string>, <favorite
                // string>" from string resources, so screen readers announce the current state.
                StringBuffer strContentDescription = new StringBuffer()
                        .append(favorite ?
                                context.getResources().getString(R.string.accessibility_favorited)
                                : context.getResources().getString(R.string.accessibility_not_favorited))
                        .append(", ")
                        .append(context.getResources().getString(R.string.favorite));

                favoriteView.setContentDescription(strContentDescription.toString());
            }
        } else {
            MLog.error(TAG, "updateBtnResource", "last track or track is null. track - " + track);
        }
    }

    /**
     * Favorite 가 클릭되었을 때 호출된다.
     */
    protected View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        // Reads the track from playbackHelper at tap time rather than from currentTrack. The
        // view's selected flag decides between delete and add. Each worker callback passes this
        // track to updateButton, which takes effect only if it still matches currentTrack.
        public void onClick(View v) {

            final Track track = playbackHelper.getCurrentTrack();
            if (track != null) {
                if (v.isSelected()) {
                    MLog.debug(TAG, "onClick", "prev state : favorite");
                    // UIWorker에 즐겨찾기 삭제를 요청한다.

                    MilkUIWorker.getInstance().deleteFavoriteSong(fragmentManager, new IMilkUIWorker() {
                        @Override
                        public void showLoadingProgress(boolean isLoading) {
                        }

                        /**
                         * 즐겨찾기 삭제 요청후 결과를 받았을 때
                         */
                        @Override
                        public void onWorkerFinished(boolean isOk, Bundle data) {
                            // 실패한 경우라도 일단 UI 피드백을 주고 캐시에서 제거한다.
                            favoriteCache.remove(track.getTrackId());
                            // isOk is not checked here, so the button shows as not favorited even
                            // when the delete fails.
                            updateButton(track, false, true);
                        }
                    }, track.getTrackId());
                    // Logged as soon as the request is handed to the worker, before its result is
                    // known. The add branch does the same with its own log id.
                    logFavoriteEvent(track.getTrackId(), "2138");
                } else {
                    MLog.debug(TAG, "onClick", "prev state : unfavorite");
                    // UIWorker에 즐겨찾기 추가를 요청한다.

                    MilkUIWorker.getInstance().addFavoriteSong(fragmentManager, new IMilkUIWorker() {
                        @Override
                        public void showLoadingProgress(boolean isLoading) {
                        }

                        /**
                         * 즐겨찾기 추가 요청후 결과를 받았을 때
                         */
                        @Override
                        public void onWorkerFinished(boolean isOk, Bundle data) {

                            // On failure, neither the cache nor the button changes, so the button
                            // stays unselected.
                            if (isOk) {
                                // 즐겨찾기가 추가 되었다.
                                favoriteCache.put(track.getTrackId(), true);
                                updateButton(track, true, true);
                                // 즐겨찾기에 성공했다면,
                                if(IAManager.getInstance().hasState()) {
                                    State state = IAManager.getInstance().getState();
                                    if (TextUtils.equals("Favourite", state.getStateId())) {
                                        // Bixby id 0 인 정상답변, respond 한다.
                                        MLog.info(TAG, "mFavoriteListener.onClick", "sendResponse SUCCESS");
                                        // A successful add in the "Favourite" state answers with
                                        // code 0 and SameState "no". The already-favorited case in
                                        // onFavoriteBixby sends SameState "yes" instead.
                                        NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("Favourite")
                                                .addScreenParam("SameState", "Valid", "no");
                                        IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                    }
                                }
                            } else {
                                if (IAManager.getInstance().hasState()) {
                                    State state = IAManager.getInstance().getState();
                                    if (TextUtils.equals("Favourite", state.getStateId())) {
                                        // Bixby id 1 인 실패답변을 respond.
                                        MLog.info(TAG, "mFavoriteListener.onClick", "sendResponse FAILURE");
                                        // Code 1 is the failure answer. It is sent only when the
                                        // current assistant state id is "Favourite".
                                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                                    }
                                }
                            }
                        }

                    }, (SimpleTrack) track);

                    logFavoriteEvent(track.getTrackId(), "2120");

                }
            } else {
                MLog.debug(TAG, "onClick", "track is null");
            }
        }
    };

    /**
     * Changes only the selected flag. Enabled state, listener, content description and cache stay
     * as they were, no currentTrack check is made, and nothing happens unless the view is VISIBLE
     * when the runnable runs.
     */
    protected void setFavoriteSelected(final boolean isFavorite) {
        MLog.info(TAG, "updateBtnResource", "favorite - " + isFavorite);
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (favoriteView != null && favoriteView.getVisibility() == View.VISIBLE) {
                        if (isFavorite) {
                            favoriteView.setSelected(true);
                        } else {
                            favoriteView.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 즐겨찾기 로그 이벤트 추가
     *
     * @param trackId 로그를 추가할 track id
     * @param logId 이벤트 로그 ID
     */
    private void logFavoriteEvent(String trackId, String logId) {
        // Station and track fields are read from playbackHelper at log time, not from trackId.
        // When no station or track is available, those keys are simply left out, and ContentID is
        // added only when trackId is non-null.
        HashMap<String, String> hashMap = new HashMap<>();
        Station station = playbackHelper.getCurrentStation();
        if (station != null) {
            hashMap.put("StationName", station.getStationName());
            hashMap.put("StationID", station.getStationId());
            hashMap.put("StationType", station.getStationType());
            hashMap.put("GenreId", station.getGenreId());
            hashMap.put("GenreName", station.getGenre());
        }
        Track curTrack = playbackHelper.getCurrentTrack();
        if (curTrack != null) {
            hashMap.put("TrackID", curTrack.getTrackId());
            hashMap.put("TrackName", curTrack.getTrackTitle());
            hashMap.put("TrackAlbumID", curTrack.getAlbumId());
            hashMap.put("TrackAlbumName", curTrack.getAlbumTitle());
            hashMap.put("TrackArtistID", curTrack.getArtistId());
            hashMap.put("TrackArtistName", curTrack.getArtistNames());
        }
        if(trackId != null){
            hashMap.put("ContentType", "1");
            hashMap.put("ContentID", trackId);
        }
        SubmitLog.getInstance(context).logClickEvent("1010", logId, hashMap);
    }

    @Override
    public void onApiCalled(int srcId, int apiType) {
    }

    @Override
    public void onApiHandled(int srcId, int apiType, int resultCode, Object data, Object[] extras) {

        // Only apiType 704 (the favorite check) is handled. A non-zero resultCode is ignored, so
        // the button keeps the cached value it was given.
        switch (apiType) {
            case 704:
                if (resultCode == 0) {
                    FavoriteCheck result = (FavoriteCheck) data;

                    final String favoriteYn = result.getFavoriteYn();
                    if (favoriteYn == null) {
                        MLog.error(TAG, "onApiHandled", "favoriteYn is null!!");
                        break;
                    }

                    // Only "1" means favorited. Any other non-null value is treated as not
                    // favorited.
                    final boolean isFavorite = TextUtils.equals(favoriteYn, "1");

                    // Copied into a local so the checks and the update below all see the same
                    // track, even if updateFavorite replaces currentTrack meanwhile.
                    final Track track = currentTrack;
                    // The reply must belong to the latest request (srcId), that request must have
                    // been for this track (checkTrackId), and currentTrack must be non-null.
                    // Otherwise it is dropped.
                    if (track == null || srcId != checkRequestId
                            || !TextUtils.equals(checkTrackId, track.getTrackId())) {
                        MLog.error(TAG, "onApiHandled", "track changed or is null");
                        break;
                    }

                    // 정확한 상태값 갱신
                    favoriteCache.put(track.getTrackId(), isFavorite);
                    // The cache is written before the button, so the next server-path refresh of
                    // this track starts from the confirmed value.
                    updateButton(track, isFavorite, true);
                }
                break;
        }

    }

    // Favorite response
    public void onFavoriteBixby() {
        // The tap path is used only when the button is unselected, enabled and has a listener. The
        // add callback then sends the assistant response. Otherwise a direct response is sent
        // below, when the assistant state id is "Favourite".
        if (favoriteView != null && !favoriteView.isSelected() && favoriteView.isEnabled()
                && favoriteClickListener != null) {
            favoriteClickListener.onClick(favoriteView);
        } else {
            if (IAManager.getInstance().hasState()) {
                State state = IAManager.getInstance().getState();
                if (TextUtils.equals("Favourite", state.getStateId())) {
                    // FavoriteButtonView is null.
                    if (favoriteView == null) {
                        MLog.info(TAG, "onFavoriteBixby", "sendResponse failure because mFavoriteView is null");
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                    }
                    if (favoriteClickListener == null) {
                        MLog.info(TAG, "onFavoriteBixby", "sendResponse failure because mFavoriteListener is null");
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                    }
                    // A disabled, unselected button is the ad or interruption state, so adding is
                    // refused with code 1.
                    if (favoriteView != null && !favoriteView.isEnabled() && !favoriteView.isSelected()) {
                        MLog.info(TAG, "onFavoriteBixby", "sendResponse failure because mFavoriteView is disabled");
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                    }
                    // An already-favorited track counts as success, code 0 with SameState "yes",
                    // even if the button is also disabled.
                    if (favoriteView != null && favoriteView.isSelected()) {
                        MLog.info(TAG, "onFavoriteBixby", "sendResponse failure because mFavoriteView is selected");
                        NlgRequestInfo nlgRequestInfo = new NlgRequestInfo("Favourite").addScreenParam("SameState", "Valid", "yes");
                        IAManager.getInstance().requestNlg(nlgRequestInfo, 0);
                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                    }
                }
            }
        }
    }
}
