/*
 * Shows song search results as a selectable list. Tapping a row toggles its selection, and a track
 * popup stays visible while anything is selected. Each popup menu action runs the popup's own
 * handler, then on a background thread stores the eligible selected tracks as station seeds. The
 * adapter callback and increaseSearchTabCount keep the select-all text, the popup and the adapter
 * selection in step, and selection is cleared after a menu action, a sort change, hiding the page,
 * or a paging check while the menu is visible. For a "PlayFirstSong" state, onBixbyStateReceived
 * starts a PlayModTrack thread that waits on a stored search status, picks tracks, and passes them
 * to playFirstSong, which plays them and reports the outcome through IAManager.
 */
package com.samsung.common.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.constant.SearchConstant;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.smartstation.SmartStationSearchSeed;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.SmartStationSeedResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SearchSongsFragment extends BaseSearchResultFragment<ArrayList<SimpleTrack>> {
    private static final String TAG2 = SearchSongsFragment.class.getSimpleName();

    /**
     * Null until onContentViewCreated looks it up, and still null if the layout has no such view,
     * so every use is guarded.
     */
    TextView selectAllText;
    /**
     * Assigned only when the adapter is a SearchTrackAdapter, inside onContentViewCreated.
     */
    private TrackSelectionPopup trackSelectionPopup;

    /**
     * The keyword is passed only through the argument bundle under the "keyword" key.
     */
    public static SearchSongsFragment newInstance(String keyword) {
        SearchSongsFragment fragment = new SearchSongsFragment();

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        // The presenter starts with an empty track list, the current keyword and the fixed value
        // "1".
        return new SearchResultPresenter<ArrayList<SimpleTrack>>(new ArrayList<SimpleTrack>(),
                keyword, "1");
    }

    @Override
    protected LoadMoreArrayRecyclerAdapter createAdapter() {
        final SearchTrackAdapter trackAdapter = new SearchTrackAdapter(new ArrayList<SimpleTrack>());
        trackAdapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {
            @Override
            public void onSelectAllChanged(boolean isSelectable) {
                // The adapter can report a change before the view exists, so the label update is
                // skipped until then.
                if (selectAllText == null) {
                    return;
                }
                if (isSelectable) {
                    // Picks one of two labels by the flag. The select-all click uses the same
                    // pair, and increaseSearchTabCount always restores the second one.
                    selectAllText.setText(2131296886);
                } else {
                    selectAllText.setText(2131296899);
                }
            }

            @Override
            public void onSelectModeChanged(boolean isSelectMode) {

            }

            @Override
            public void onSelectedCountChanged(int numberOfSelectedItem) {
                // Reads the count from the adapter rather than from the parameter. The popup is
                // shown with that count and hidden once it reaches zero.
                if (trackAdapter.getSelectedCount() > 0) {
                    trackSelectionPopup.showTrackMenu(trackAdapter.getSelectedCount());
                } else {
                    trackSelectionPopup.hideTrackMenu();
                }
            }
        });
        return trackAdapter;
    }

    @Override
    protected int getLayoutResId() {
        return 2130968674;
    }

    @Override
    protected SearchSortSpinnerAdapter.SearchSortItem[] getSortItems() {
        return SearchConstant.sortItemsFull;
    }

    @Override
    protected void onContentViewCreated(final View contentView) {
        super.onContentViewCreated(contentView);

        // All selection wiring depends on this check; with any other adapter type the popup and
        // the select-all text are never set up.
        if (this.adapter != null && this.adapter instanceof SearchTrackAdapter) {
            final SearchTrackAdapter trackAdapter = (SearchTrackAdapter) adapter;

            trackSelectionPopup = (TrackSelectionPopup) contentView.findViewById(R.id.menu_popup);
            trackSelectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
                @Override
                public boolean onMenuSelected(TrackSelectionPopup.TrackMenu trackMenu) {
                    MLog.debug(TAG2, "onMenuSelected", "selected tracks : " + trackAdapter.getSelectedTracks().size());

                    // handleMenu and seed saving both read the selection before
                    // increaseSearchTabCount clears it, so the clear must stay last. Seeds are
                    // saved for every menu item, not only for ADD.
                    trackSelectionPopup.handleMenu(trackMenu, trackAdapter.getSelectedTracks());
                    addTracksToSmartStation(trackAdapter.getSelectedTracks());

                    increaseSearchTabCount();

                    return true;
                }
            });
            // Only play, add and download are offered for search results.
            trackSelectionPopup.setMenuItem(EnumSet.of(
                    TrackSelectionPopup.TrackMenu.PLAY,
                    TrackSelectionPopup.TrackMenu.ADD,
                    TrackSelectionPopup.TrackMenu.DOWNLOAD)
            );

            selectAllText = (TextView) contentView.findViewById(R.id.icon);
            if (selectAllText != null) {
                selectAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAdapter.toggleSelectAll();

                        // The label is set after toggling, so it shows the state the toggle
                        // produced.
                        selectAllText.setText(trackAdapter.isAllSelected() ? 2131296886 : 2131296899);
                    }
                });
            }

            View playAll = contentView.findViewById(R.id.play_all);
            if (playAll != null) {
                playAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((adapter != null) && (adapter instanceof SearchTrackAdapter)) {
                            SearchTrackAdapter trackAdapter = (SearchTrackAdapter) adapter;
                            List<SimpleTrack> tracks = new ArrayList<>();
                            // Takes every loaded item, not just the selected ones, and keeps the
                            // playable ones. For example, 5 loaded tracks with 2 unplayable give a
                            // 3-track list.
                            for (SimpleTrack track : trackAdapter.getItems())
                                if (track.isPlayable()) tracks.add(track);

                            ModPlaybackServiceHelper helper =
                                    ModPlaybackServiceHelper.getInstance(MilkApplication.getContext());
                            helper.playTrackList(tracks, true);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onSortItemSelected(SearchSortSpinnerAdapter.SearchSortItem item, Spinner s, View v) {
        super.onSortItemSelected(item, s, v);

        // Clears any selection so that it does not carry over into the newly ordered list.
        increaseSearchTabCount();
    }

    @Override
    protected AbsRecyclerView.OnItemClickListener createItemClickListener() {
        // No listener is created without an adapter. A tap toggles the row's selection instead of
        // playing it.
        return adapter == null ? null : new AbsRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder viewHolder, int position) {
                adapter.toggleItem(position, viewHolder, false);
            }
        };
    }

    @Override
    protected String getLogPageId() {
        return "1018";
    }


    /**
     * Clears the current selection and hides the track menu.
     */
    protected void increaseSearchTabCount() {
        // Does nothing when nothing is selected, so it can be called freely from the menu, sort,
        // paging and page-hide paths.
        if (adapter != null && adapter.getSelectedCount() != 0) {
            adapter.deselectAll();
            if (selectAllText != null) {
                selectAllText.setText(2131296899);
            }
            trackSelectionPopup.hideTrackMenu();
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Answers the "SearchSongsTab" state with code 0 each time the page becomes visible.
        IAManager.getInstance().respondIfCurrent("SearchSongsTab", 0);
    }

    @Override
    public void onPageHidden() {
        // Leaving the page drops any selection and the popup with it.
        increaseSearchTabCount();
    }

    /**
     * 선택한 곡들을 선곡표 seed 로 저장함 (Celeb 곡 제외)
     *
     * @param trackList 선택한 곡 목록
     */
    private void addTracksToSmartStation(final List<SimpleTrack> trackList) {
        // Runs off the UI thread. Any exception is only printed, and nothing is reported back to
        // the screen.
        new Thread() {
            @Override
            public void run() {

                try {

                    MilkServiceHelper helper = getMilkServiceHelper();

                    // When the service is missing or unavailable, no seed is saved at all.
                    if (helper != null && helper.isServiceAvailable()) {
                        for (SimpleTrack track : trackList) {

                            if (track.isCelebTrack()) {

                                MLog.debug(TAG2, "addSearchResultSelectLog", "This Searched Track is Celeb !! skip");

                            } else {

                                com.samsung.common.model.UserInfo mUserAdultStatus = helper.getUser();
                                // The user is fetched again for each non-celeb track. A nonzero
                                // explicit type causes explicit tracks to be skipped.
                                int userExplicitType = MilkUtils.getExplicitType(mUserAdultStatus);

                                // 미성년자인데 성인곡은 선곡표에 저장안함
                                if (track.isExplicit() && userExplicitType != 0) {
                                    MLog.debug(TAG2, "addSearchResultSelectLog", "Not Adult Permitted User Skip!!!");
                                    continue;
                                }
                                // A seed carries only the track id and title plus the fixed values
                                // "1" and "02".
                                SmartStationSearchSeed seed = new SmartStationSearchSeed(
                                        track.getTrackId(), track.getTrackTitle(), "1", "02");
                                SmartStationSeedResolver.saveSeed(getContext().getApplicationContext(), seed);
                            }

                        }

                    } else {
                        MLog.debug(TAG2, "addSearchResultSelectLog", "Radio Service is not connected");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * [Bixby] Search Result 를 Play 하고 그 결과를 Bixby 로 전달한다.
     */

    private void playFirstSong(final String stateId, final List<SimpleTrack> list) {
        // A null list and an empty list both take the else branch, which reports that no result
        // exists and answers with code 1.
        if (list != null && list.size() > 0) {
            MilkUIWorker worker = MilkUIWorker.getInstance();
            worker.playTrackList(new IMilkUIWorker() {
                @Override public void onWorkerFinished(boolean success, Bundle extra) {

                    String resType = null;
                    String resCode = null;
                    if (extra != null) {
                        resType = extra.getString("ResType");
                        resCode = extra.getString("ResCode");
                    }

                    if (success) {
                        // A successful run can still carry a player error for a non-subscriber.
                        // That case is reported as Subscription "no", but the state is still
                        // answered with code 0.
                        if (TextUtils.equals(resType, "PLAYER Error") && TextUtils.equals(resCode, "not Subscription User")) {
                            // 유료사용자가 아닌 경우
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("Subscription", "Valid", "no"), 0);
                        } else {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("Subscription", "Valid", "yes"), 0);
                        }
                        IAManager.getInstance().respondIfCurrent(stateId, 0);
                    } else {
                        // On failure, only the "Exceed max count" error gets its own message. Any
                        // other failure is reported as SucceedPlaying "no", and the state is
                        // answered with code 1.
                        if (TextUtils.equals(resType, "PLAYER Error") && TextUtils.equals(resCode, "Exceed max count")) {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                        } else {
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayFirstSong").addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                        }
                        IAManager.getInstance().respondIfCurrent(stateId, 1);
                    }

                }

                @Override public void showLoadingProgress(boolean isLoadingShow) {
                    // do nothing
                }
            }, list);
        } else {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchSongsTab").addScreenParam("SearchResult", "Exist", "no"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 1);
            MLog.debug(TAG2, "onStateReceived", "SearchItem is empty");
        }
    }

    @Override public void onBixbyStateReceived(com.samsung.android.sdk.bixby.data.State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");

        String stateId = state.getStateId();
        MLog.debug(TAG2, "onStateReceived", "State ID : " + stateId);

        // Only "PlayFirstSong" is acted on. Every other state id is answered with SearchKeyword
        // "no" and code 1.
        if (TextUtils.equals(stateId, "PlayFirstSong")) {

            if (adapter != null && adapter instanceof SearchTrackAdapter) {
                // The count 0 passed here only comes back as the unused count argument.
                // onTracksReady runs on the PlayModTrack thread, so playFirstSong starts from that
                // thread.
                PlayModTrack playModTrack = new PlayModTrack((SearchTrackAdapter) adapter, new LocalMusicManager.ListTrackCallback() {
                    @Override
                    public void onTracksReady(ArrayList<SimpleTrack> list, int count) {
                        playFirstSong("PlayFirstSong", list);
                    }

                    @Override
                    public void onTracksChanged(ArrayList<SimpleTrack> list, ArrayList<SimpleTrack> list1, int i) {

                    }
                }, 0);
                playModTrack.start();

            } else {
                IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchSongsTab").addScreenParam("SearchKeyword", "Exist", "no"), 0);
                IAManager.getInstance().respondIfCurrent(stateId, 1);
                MLog.debug(TAG2, "onStateReceived", "Adapter is not normal");
            }
        } else {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchSongsTab").addScreenParam("SearchKeyword", "Exist", "no"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 1);
            MLog.debug(TAG2, "onStateReceived", "Not Expected State (" + stateId + ")");
        }
    }

    /**
     * Examples: with play type "0" the result is always 1. With type "1" and a stored count of 5
     * it is 5, and a stored 0 becomes 20. With any other type, the keyword "rain" (4 characters)
     * and a stored 3 give 3, while "sunshine" gives 1, as does an empty keyword.
     */
    private int getBixbyPlayCount() {
        // 서버 설정값(play type, play count)과 검색어 길이에 따라 재생할 곡 수를 정함
        int playCount = Pref.getInt("com.samsung.store.bixbyconfig_search_play_count", 1);
        String playType = Pref.getString("com.samsung.store.bixbyconfig_search_play_type", "0");

        if (TextUtils.equals(playType, "0")) {
            playCount = 1;
            MLog.debug(TAG2, "getBixbyConfigPlayList", "Server set only 1 count play");
        } else if (TextUtils.equals(playType, "1")) {
            MLog.debug(TAG2, "getBixbyConfigPlayList", "Server set " + playCount + " count play");
            if (playCount <= 0) {
                playCount = 20;
                MLog.debug(TAG2, "getBixbyConfigPlayList", "Server Count value is abnormal .. Set as 20");
            }
        } else {
            if (!TextUtils.isEmpty(keyword) && keyword.length() <= 4) {
                MLog.debug(TAG2, "getBixbyConfigPlayList", " Keyword length is under 4 Server set " + playCount + " count play");
                if (playCount <= 0) {
                    playCount = 20;
                    MLog.debug(TAG2, "getBixbyConfigPlayList", "Server Count value is abnormal .. Set as 20");
                }
            } else {
                playCount = 1;
                MLog.debug(TAG2, "getBixbyConfigPlayList", " Keyword length is over 4. Only 1 count play");
            }
        }
        return playCount;
    }

    /**
     * Has a side effect: while the menu is visible, this call clears the selection and hides the
     * menu, and it returns true only in that case.
     */
    @Override public boolean isPagingEnabled() {
        if (trackSelectionPopup != null && trackSelectionPopup.isMenuVisible()) {
            increaseSearchTabCount();
            return true;
        }
        return false;
    }

    /**
     * Builds the list of tracks to play on its own thread, then hands it to the callback. This
     * work is only ever called from onBixbyStateReceived.
     */
    private class PlayModTrack extends Thread {
        /**
         * Passed through to onTracksReady unchanged; it does not limit how many tracks are picked.
         */
        private int playCount;
        private SearchTrackAdapter adapter;
        private LocalMusicManager.ListTrackCallback callback;
        private ArrayList<SimpleTrack> simpleTracks = new ArrayList<>();

        public PlayModTrack(SearchTrackAdapter adapter, LocalMusicManager.ListTrackCallback callback, int count) {
            this.callback = callback;
            this.playCount = count;
            this.adapter = adapter;
        }

        private boolean isServerReady(String str) {
            // Not ready while the value is empty or still "WaitForServerRsp".
            return !TextUtils.isEmpty(str) && !TextUtils.equals("WaitForServerRsp", str);
        }

        private boolean isNotEmptyResult(String str) {
            // True for any stored value other than empty or "EmptyResult".
            return !TextUtils.isEmpty(str) && !TextUtils.equals("EmptyResult", str);
        }

        @Override
        public void run() {
            // With no adapter or no rows, no track is picked and the state is answered at once
            // with code 1.
            if (adapter != null && adapter.getItemCount() > 0) {

                int count = getBixbyPlayCount();
                String reqResult = Pref.getString("com.samsung.store.search_result_target_artist", "");

                // 서버 응답 상태를 최대 20번, 500ms 간격으로 확인한다.
                int checkEmptyWaitCnt = 20;

                try {
                    // Polls the stored status at most 20 times, 500 ms apart, so about 10 seconds
                    // at most. An interrupt ends the wait early and the code goes on with whatever
                    // value it last read.
                    while (!isServerReady(reqResult) && checkEmptyWaitCnt > 0) {
                        MLog.debug(TAG2, "run", "Count (" + checkEmptyWaitCnt + ") Status (" + reqResult + ")");
                        checkEmptyWaitCnt--;
                        reqResult = Pref.getString("com.samsung.store.search_result_target_artist", "");
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A usable result replaces the configured count with the stored maximum, which
                // defaults to 10. A stored 0 falls back to getBixbyPlayCount.
                if (isNotEmptyResult(reqResult)) {
                    count = Pref.getInt("com.samsung.radio.KEY_BIXBY_EXCUTABLE_SEARCH_RESULT_MAX_COUNT", 10);
                    // count 값이 0 이면 설정된 재생 곡 수를 사용한다.
                    if (count == 0) {
                        count = getBixbyPlayCount();
                    }
                }

                int userExplicitType = MilkUtils.getExplicitType(SamsungLogin.getInstance().getUserInfo());

                // Takes rows in list order until count runs out. Example: with count 2, a
                // restricted user and rows [explicit, ok, celeb, ok, ok], rows 2 and 4 are picked.
                for (final SimpleTrack st : adapter.getItems()) {
                    if (count > 0 && st.isPlayable() && !st.isCelebTrack()) {
                        if (userExplicitType != 0 && st.isExplicit()) {
                            continue;
                        }
                        simpleTracks.add(st);
                        count--;
                    }
                }

                MLog.debug("PlayModTrack", "run", "simpleTracks size : " + simpleTracks.size());
                // The callback gets the picked list even when it is empty, and playFirstSong
                // handles that case.
                callback.onTracksReady(simpleTracks, playCount);
            } else {
                IAManager.getInstance().requestNlg(new NlgRequestInfo("SearchSongsTab").addScreenParam("SearchResult", "Exist", "no"), 0);
                IAManager.getInstance().respondIfCurrent("PlayFirstSong", 1);
            }
            MLog.debug("PlayModTrack", "run", "PlaySingleDeviceFirstTrack finish");
        }
    }
}
