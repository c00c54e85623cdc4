/*
 * Searches the device's local music for a keyword, shows the matching rows, and can widen the
 * search with keywords recommended by the server. It also turns the user's row selections into
 * track lists for playback or for adding to a playlist. loadSearchResult first normalizes the
 * keyword and may send a recommendation request. It then resolves matching file paths and restarts
 * a cursor loader whose where clause matches exactly those paths, and onLoadFinished hands the
 * resulting cursor to the view. While the assistant state "SearchResult" is current, the
 * requestPending and loadComplete flags decide when to respond to it, either after the rows arrive
 * or after the API reply. MakeTrackInfo threads read cursor positions and call back onTracksReady
 * or onTracksChanged, which clear the selection on the UI thread.
 */
package com.samsung.common.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.samsung.common.intelligence.IAManager;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.recommend.OnDeviceRecommendKeywordsResponseModel;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.LocalMusicResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.my.dialog.MaximumReachedDialog;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchOnDevicePresenter implements LoaderManager.LoaderCallbacks, LocalMusicManager.ListTrackCallback,OnApiHandleCallback {
    private static final String TAG = SearchOnDevicePresenter.class.getSimpleName();
    /**
     * Loader id that onCreateLoader builds a cursor for and deliverCursor checks; both must use
     * this same constant or the result is ignored.
     */
    private static final int CURSOR_LOADER_LOCALMUSIC = 2131755081;
    /**
     * Rewritten in place by rearrangeKeyword and insertSpaceBetweenWordsAndNumber, so after a load
     * it can differ from the value passed to setKeyword.
     */
    private String keyword;
    private SearchResultView resultView;
    /**
     * Set from a server reply and cleared by setKeyword and by each delivered cursor, so it widens
     * at most one reload.
     */
    private String recommendKeyword;
    private SearchOnDeviceFragment fragment;
    /**
     * True from sending a recommendation request until its reply; while true, the code holds back
     * the assistant response in favour of onApiHandled.
     */
    private boolean requestPending = false;
    /**
     * False while the cursor loader runs; true once a result, possibly empty, has been shown.
     */
    private boolean loadComplete = false;
    /**
     * Set by onApiCalled and cleared by onApiHandled; isReadyToShow needs it false.
     */
    private boolean apiBusy = false;

    public SearchOnDevicePresenter(String keyword) {
        this.keyword = keyword;
        this.recommendKeyword = null;
    }
    public void attachView(SearchResultView view, SearchOnDeviceFragment fragment) {
        this.resultView = view;
        this.fragment = fragment;
    }
    /**
     * Only the view is dropped; fragment is kept, so every view call below is null-checked but
     * fragment calls still run.
     */
    public void detachView() {
        this.resultView = null;
    }
    /**
     * Clears any earlier recommendation before reloading, so the new search uses only the new
     * keyword at first.
     */
    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
        this.recommendKeyword = null;
        loadSearchResult();
    }
    /**
     * Order matters: rearrangeKeyword runs first so the token count is known, and requestPending
     * is reset before requestRecommendKeywords may set it again, so searchByDbQuery sees whether a
     * reply is still due.
     */
    public void   loadSearchResult()
    {
        int cnt = rearrangeKeyword();
        requestPending = false;
        if(IAManager.getInstance().isCurrentState("SearchResult"))
        {
            int maxCnt = Pref.getInt("com.samsung.store.bixbyconfig_search_play_count", 10);
            MLog.debug(TAG, "loadSearchResult", "Server Set Max(" + maxCnt + ") Current (" + cnt + ")");
            // Example: with the default maximum of 10, a three-token keyword gives 10 >= 3 and
            // asks the server; an eleven-token keyword skips the request.
            if(maxCnt >= cnt)
            {
                MLog.debug(TAG, "loadSearchResult", "request server to receive right keyword Ori(" + keyword + ")");
                requestRecommendKeywords();
            }
        }
        searchByDbQuery();
    }
    private void searchByDbQuery()
    {
        // Copy kept only for the log line below, since keyword is overwritten next.
        final String oriKeyword = new String(keyword);
        // Collects paths for keyword and, if set, recommendKeyword; an empty list means nothing on
        // the device matched.
        ArrayList<String> searchKeywords = findLocalMusicPaths();
        if(searchKeywords != null && searchKeywords.size() > 0)
        {
            // onCreateLoader calls findLocalMusicPaths again, so the query uses paths found for
            // this spaced keyword, not the list found above.
            keyword = insertSpaceBetweenWordsAndNumber(keyword);
            MLog.debug(TAG, "searchKeywordByDBQuery", "Origianl Keyword(" + oriKeyword + ") converted Keyword(" + keyword + ")");
            // restartLoader discards any earlier loader with this id and calls onCreateLoader
            // again, so each search reruns the query.
            fragment.getActivity().getSupportLoaderManager().restartLoader(CURSOR_LOADER_LOCALMUSIC, null, this);
        }
        else
        {
            // No match: show an empty result at once without starting the loader.
            if(resultView != null) {
                resultView.showLoading(false);
                resultView.showResult(null);
            }
            loadComplete = true;
            // If a recommendation reply is still due, onApiHandled responds instead; responding
            // here too would answer twice.
            if(requestPending == false && IAManager.getInstance().isCurrentState("SearchResult"))
            {
                String preKey = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                // Only these two rule IDs respond on an empty result; clearing the stored ID to an
                // empty string makes the response happen once.
                if(TextUtils.equals(preKey, "MILK_81") || TextUtils.equals(preKey, "MILK_380"))
                {
                    Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                    IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                }
            }
        }
    }
    /**
     * Returns the service helper for the application context, so it does not depend on the
     * attached fragment.
     */
    public MilkServiceHelper getMilkService(){
        return MilkServiceHelper.getInstance(MilkApplication.getInstance());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader =null;
        switch(id) {
            case CURSOR_LOADER_LOCALMUSIC:
                if(resultView != null){
                    resultView.showLoading(true);
                }
                // Keeps isReadyToShow false until deliverCursor marks the load done.
                loadComplete = false;
                // Recomputed from the current keyword and recommendKeyword, so paths match the
                // keyword as it stands when the loader starts.
                ArrayList<String>  mediaPaths= findLocalMusicPaths();
                String[] projection = new String[] {
                        "_id",
                        "media_orginal_track_id",
                        "media_track_id",
                        "media_data",
                        "media_album_id",
                        "media_album",
                        "media_artist",
                        "media_display_name",
                        "media_duration",
                        "media_title",
                        "media_track",
                        "media_last_modified",
                        "media_folder_name",
                        "media_folder_path",
                        "media_record_year",
                        "media_save_location"
                };
                String where ="0 = 1";
                // Builds "media_data = ? or media_data = ? ..." with one placeholder per path, so
                // args2 and the where clause always have the same length. If no paths were found,
                // where keeps a clause that matches no rows.
                String[] args2 = new String[mediaPaths.size()];
                for(int i = 0; i < mediaPaths.size(); i++)
                {
                    where = i == 0 ? "media_data = ?"
                            : where + " or media_data = ?";

                    args2[i] = mediaPaths.get(i);
                }
                // Rows are sorted by title with locale-aware collation.
                loader = new CursorLoader(fragment.getActivity(), RadioMediaStore.LocalMusicInfos.getContentUri(),
                        projection, where, args2, "media_title COLLATE LOCALIZED ASC");
                break;

            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverCursor(loader, (Cursor)data);
    }
    /**
     * Acts only while a view is attached; with no view, loadComplete stays false and no assistant
     * response is sent.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor c)
    {
        if(loader.getId() == CURSOR_LOADER_LOCALMUSIC) {
            if (resultView != null) {
                resultView.showLoading(false);
                resultView.showResult(c);
                loadComplete = true;
                // Cleared so the next load searches the user's keyword alone unless a new reply
                // sets it again.
                recommendKeyword = null;
                if(requestPending == false && IAManager.getInstance().isCurrentState("SearchResult"))
                {
                    String preKey = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                    if(TextUtils.equals(preKey, "MILK_81") || TextUtils.equals(preKey, "MILK_380"))
                    {
                        Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                        IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                    }
                    else if(TextUtils.equals(preKey, "MILK_75") || TextUtils.equals(preKey, "MILK_376"))
                    {
                        if(c != null && c.getCount() > 0)
                        {
                            decrementSearchTabCount();
                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (resultView != null) {
            resultView.showResult(null);
        }
    }
    /**
     * True only when hosted by SearchActivity and that activity reports it was opened from a
     * playlist.
     */
    private boolean isSearchActivityMode(){
        boolean retValue = false;
        FragmentActivity activity = fragment.getActivity();
        if(activity != null && activity instanceof SearchActivity)
        {
            retValue = ((SearchActivity)activity).isFromPlaylist();
        }
        return retValue;
    }
    @Override
    public void onTracksReady(ArrayList<SimpleTrack> simpleTracks, int menuIndex) {
        MLog.debug(TAG, "finishMakeTrack", "is called");

        if (menuIndex == TrackSelectionPopup.TrackMenu.PLAY.ordinal()) {
            MLog.debug(TAG, "finishMakeTrack", "request play " + simpleTracks.size());
            ModPlaybackServiceHelper.getInstance(MilkApplication.getInstance()).playTrackList(simpleTracks, true);

        }

        fragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                fragment.clearSelection();
            }
        });
    }
    @Override
    public void onTracksChanged(ArrayList<SimpleTrack> simpleTracks,ArrayList<SimpleTrack> simpleTracksWithModId, int menuIndex) {
        if (menuIndex == TrackSelectionPopup.TrackMenu.ADD.ordinal()) {
            if(isSearchActivityMode())
            {
                if(getTrackCount() + simpleTracks.size() > 1000)
                {
                    MaximumReachedDialog
                            .newInstance(0, 1000)
                            .show(fragment.getActivity().getFragmentManager(), "maximumPlaylistSong");
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("selected_tracks", simpleTracks);

                    fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    fragment.getActivity().finish();
                }
            }
            else
            {
                PlaylistAddDialog.newInstance(simpleTracks, simpleTracksWithModId).show(fragment.getActivity().getFragmentManager(), null);
            }
        }
        fragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                fragment.clearSelection();
            }
        });
    }

    /**
     * With no usable network nothing is sent and requestPending stays false, so the database
     * search responds on its own.
     */
    public void requestRecommendKeywords()
    {
        if(NetworkUtils.isNetworkUsable())
        {
            requestPending = true;
            getMilkService().getOnDeviceRecommendSearchKeywords(this, keyword);
        }
    }
    @Override
    public void onApiCalled(int method, int requestID) {
        apiBusy = true;
    }
    @Override
    public void onApiHandled(int requestID, int apiMethod, int responseType, Object returnValue, Object[] args) {
        apiBusy = false;
        requestPending = false;

        switch (responseType) {
            case 0:
                switch(apiMethod)
                {
                    // Handles the reply whose return value holds the recommended keyword list.
                    case 20104:
                        if(returnValue != null)
                        {
                            OnDeviceRecommendKeywordsResponseModel model = (OnDeviceRecommendKeywordsResponseModel)returnValue;
                            if(model != null)
                            {
                                // A non-empty result reruns the database search with both
                                // keywords; deliverCursor then responds once the new rows arrive.
                                String recKey = makeRecommendKeyword(model.getKeywordList());
                                if(!TextUtils.isEmpty(recKey))
                                {
                                    recommendKeyword = recKey;
                                    searchByDbQuery();
                                }
                                else if(loadComplete && IAManager.getInstance().isCurrentState("SearchResult"))
                                {
                                    String preKey = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                                    if(TextUtils.equals(preKey, "MILK_81") || TextUtils.equals(preKey, "MILK_380"))
                                    {
                                        Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                                        IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
            // These response types respond for the first two rule IDs without waiting for
            // loadComplete.
            case 1:
            case 3:
            case 4:
            case 5:
                if(IAManager.getInstance().isCurrentState("SearchResult"))
                {
                    String preKey = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                    if(TextUtils.equals(preKey, "MILK_81") || TextUtils.equals(preKey, "MILK_380"))
                    {
                        Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                        IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                    }
                }
                break;
        }
    }
    /**
     * Reads the stored count, defaulting to 0, and writes one less, e.g. 3 becomes 2.
     */
    private void decrementSearchTabCount()
    {
        int cnt = Pref.getInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", 0);
        MLog.debug(TAG, "discountSearchTabCount", "TabCount(" + cnt + ")");
        Pref.putInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", cnt - 1);
    }

    /**
     * Action 1 reads the selected positions on a background thread and plays them through
     * onTracksReady.
     */
    public void playSelectedTrack()
    {
        if(fragment == null)
        {
            return;
        }
        SearchOnDeviceAdapter adapter = fragment.getAdapter();
        if(adapter == null)
        {
            MLog.debug(TAG, "playSelectedTrack", "adapter is null");
            return;
        }
        Cursor c = adapter.getCursor();
        if (c == null)
        {
            MLog.debug(TAG, "playSelectedTrack", "cursor is null");
            return;
        }
        new MakeTrackInfo(c, this, TrackSelectionPopup.TrackMenu.PLAY.ordinal(), adapter, 1).start();
    }

    /**
     * Action 2 plays every row; a null cursor reaches the thread, whose run then makes no
     * callback.
     */
    public void playAllTracks()
    {
        if(fragment == null)
        {
            return;
        }
        SearchOnDeviceAdapter adapter = fragment.getAdapter();
        if(adapter == null)
        {
            MLog.debug(TAG, "playAllTracks", "adapter is null");
            return;
        }
        Cursor c = adapter.getCursor();
        new MakeTrackInfo(c, this, TrackSelectionPopup.TrackMenu.PLAY.ordinal(), adapter, 2).start();
    }
    /**
     * Action 3 builds both track lists from the selection and ends in onTracksChanged with the ADD
     * menu.
     */
    public void addSelectedToPlaylist() {
        if(fragment == null)
        {
            return;
        }
        SearchOnDeviceAdapter adapter = fragment.getAdapter();
        if(adapter == null)
        {
            MLog.debug(TAG, "add2PlayListSelectedTrack", "adpater is null");
            return;
        }
        Cursor c = adapter.getCursor();
        if (c == null)
        {
            MLog.debug(TAG, "add2PlayListSelectedTrack", "cursor is null");
            return;
        }
        new MakeTrackInfo(c, this, TrackSelectionPopup.TrackMenu.ADD.ordinal(),
                adapter, 3).start();
    }
    /**
     * Count of tracks already chosen in SearchActivity; 0 for any other host or a detached
     * fragment.
     */
    public int getTrackCount() {
        int count =0;
        FragmentActivity activity = fragment.getActivity();
        if(activity != null && activity instanceof SearchActivity )
        {
            count = ((SearchActivity) activity).getSelectedTrackCount();
        }
        return count;
    }
    /**
     * Ready only after rows are shown and no API call is in flight.
     */
    public boolean isReadyToShow() {
        return loadComplete && apiBusy ==false;
    }
    /**
     * Splits on single spaces, strips the listed ending from each token and rejoins with single
     * spaces, returning the token count. Example: "a  b" splits to "a", "" and "b", giving 3 and
     * the same text, while a trailing space is dropped because split discards trailing empty
     * tokens.
     */
    private int rearrangeKeyword()
    {
        new String(keyword);
        int cnt = 0;
        if(!TextUtils.isEmpty(keyword))
        {
            String[] tokens = keyword.split(" ");
            if(tokens != null)
            {
                cnt = tokens.length;
                for(int i = 0; i < tokens.length; i++)
                {
                    if(i == 0)
                    {
                        keyword = removeKoreanParticle(tokens[0]);
                    }
                    else
                    {
                        keyword = keyword + " " + removeKoreanParticle(tokens[i]);
                    }
                }
                MLog.debug(TAG, "rearrangeKeyword", "Remove Korean last Keyword(" + keyword + ")");
            }
        }
        return cnt;
    }
    /**
     * Adds a space wherever a digit follows a non-space non-digit, or a non-space follows a digit.
     * Example: "abc123def" becomes "abc 123 def", and "a 1" stays as it is. An empty string
     * returns null because the loop never runs.
     */
    private String insertSpaceBetweenWordsAndNumber(String keyword)
    {
        int length = keyword.length();
        String mid = null;
        String rRet = null;
        int cursor = 0;
        while(cursor < length)
        {
            mid = keyword.substring(cursor, cursor+1);
            if(cursor == 0)
            {
                rRet = mid;
            }
            else
            {
                String prev = keyword.substring(cursor - 1, cursor);
                if(TextUtils.isDigitsOnly(mid))
                {
                    // Digit after a digit or space: append as is.
                    if(TextUtils.isDigitsOnly(prev) || TextUtils.equals(prev, " "))	// 123
                    {
                        rRet = rRet + mid;
                    }
                    else								// ㅁ123
                    {
                        rRet = rRet + " " + mid;
                    }
                }
                else
                {
                    // Non-digit after a digit, unless it is a space, starts a new word.
                    if(TextUtils.isDigitsOnly(prev) && !TextUtils.equals(mid, " "))	// 12ab
                    {
                        rRet = rRet + " " + mid;
                    }
                    else								// aaa
                    {
                        rRet = rRet + mid;
                    }
                }
            }
            MLog.debug(TAG, "insertSpaceBetweenWordsAndNumber", "rRet (" + rRet + ") Char => " + mid);
            cursor++;
        }
        return rRet;
    }
    /**
     * Drops the last character when the word is longer than two characters and ends in one of the
     * two listed characters. Words of two characters or fewer are returned unchanged, and at most
     * one character is removed.
     */
    private String removeKoreanParticle(String word)
    {
        String koreanKerticle[] = {
                "\uc5d0",
                "\uc758"
        };
        String rRet = word;
        if(!TextUtils.isEmpty(word) && word.length() > 2)
        {
            for(int i = 0; i < koreanKerticle.length;i++)
            {
                if(word.endsWith(koreanKerticle[i]))
                {
                    rRet = TextUtils.substring(word, 0, word.length() - 1);
                    break;
                }
            }
        }
        return rRet;
    }

    /**
     * Results for both keywords are concatenated without removing duplicates; a path found twice
     * only repeats a placeholder, and the OR clause still returns its row once.
     */
    private ArrayList<String> findLocalMusicPaths()
    {
        ArrayList<String> searchWords = new ArrayList<String>();
        if(keyword != null && keyword.length() > 0)
        {
            ArrayList<String> result = LocalMusicResolver.searchMediaData(MilkApplication.getInstance(), keyword);
            if(result != null)
            {
                searchWords.addAll(result);
            }
        }
        if(! TextUtils.isEmpty(recommendKeyword) && recommendKeyword != null && recommendKeyword.length() > 0)
        {
            ArrayList<String> result = LocalMusicResolver.searchMediaData(MilkApplication.getInstance(), recommendKeyword);
            if(result != null)
            {
                searchWords.addAll(result);
            }
        }
        return searchWords;
    }
    /**
     * Joins with spaces the recommended terms that are non-empty and not already substrings of
     * keyword, returning null if none remain. Example: keyword "love song" with "love", "ballad"
     * and "jazz" gives "ballad jazz".
     */
    private String makeRecommendKeyword(List<String> recList)
    {
        String rRet = null;
        if(recList == null || (recList != null && recList.size() == 0))
        {
            return rRet;
        }
        boolean first = true;
        for(String keyword : recList)
        {
            if(!TextUtils.isEmpty(keyword) && !(this.keyword.contains(keyword)))
            {
                if(!first)
                {
                    rRet = rRet + " " + keyword;
                }
                else
                {
                    rRet = keyword;
                    first = false;
                }
                MLog.debug(TAG, "makeRecommendKeyword", "Term (" + keyword + ") is not contained ret => " + rRet);
            }
        }
        return rRet;
    }

    /**
     * One-shot thread that turns cursor rows at adapter positions into SimpleTrack lists and
     * reports them through the callback on this thread, not the UI thread.
     */
    public static class MakeTrackInfo extends Thread {
        private int menu;
        private Cursor cursor;
        /**
         * Filled during run and handed to the callback as is.
         */
        private ArrayList<SimpleTrack> playTracks = new ArrayList<>();
        private ArrayList<SimpleTrack> playlistTracks = new ArrayList<>();
        private LocalMusicManager.ListTrackCallback callback;
        private int action;
        private SearchOnDeviceAdapter adapter;
        public MakeTrackInfo(Cursor c, LocalMusicManager.ListTrackCallback callback,
                             int menu, SearchOnDeviceAdapter adapter,  int action){
            this.cursor=c;
            this.callback =callback;
            this.menu =menu;
            this.adapter = adapter;
            this.action =action;
        }

        /**
         * A track uses media_orginal_track_id with type "0" when that column is non-empty,
         * otherwise media_track_id with type "3". A closed cursor skips every row, but the
         * callback still runs, possibly with an empty list.
         */
        private void makeTrackForPlay(ArrayList<Integer> viewHolderList){
            if(viewHolderList != null) {
                for (Integer positions : viewHolderList) {
                    if (cursor != null && !cursor.isClosed()){
                        cursor.moveToPosition(positions);
                        String originalTrackId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));
                        String originalContetType = "3";
                        if(TextUtils.isEmpty(originalTrackId))
                        {
                            originalTrackId = cursor.getString(cursor.getColumnIndex("media_track_id"));
                        }
                        else
                        {
                            originalContetType = "0";
                        }
                        String title = cursor.getString(cursor.getColumnIndex("media_title"));
                        long albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
                        String album = cursor.getString(cursor.getColumnIndex("media_album"));
                        String artist = cursor.getString(cursor.getColumnIndex("media_artist"));
                        String albumArt =  String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
                        String filePath = cursor.getString(cursor.getColumnIndex("media_data"));
                        SimpleTrack track = new SimpleTrack(originalTrackId, title, albumArt, String.valueOf(albumId), album, filePath, originalContetType, artist);
                        track.setArtistNameArray(artist);
                        track.setExplicit(0);
                        playTracks.add(track);
                        MLog.debug("MakeTrackInfo", "makeTrackForPlay", track.toString());
                    }
                }
            }
            MLog.debug("MakeTrackInfo", "makeTrackForPlay","simpleTracks size : "  + playTracks.size());
            callback.onTracksReady(playTracks,menu);
        }

        /**
         * Builds two parallel lists per row: the first always uses media_track_id with type "3",
         * and the second prefers media_orginal_track_id with type "0" when present.
         */
        private void makeTrackForPlaylist(ArrayList<Integer> viewHolderList){
            if(viewHolderList != null){
                for (Integer positions : viewHolderList) {
                    if (cursor != null && !cursor.isClosed()){
                        cursor.moveToPosition(positions);
                        String originalTrackId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));
                        String hiddenMusicId = cursor.getString(cursor.getColumnIndex("media_track_id"));
                        String title = cursor.getString(cursor.getColumnIndex("media_title"));
                        long albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
                        String album = cursor.getString(cursor.getColumnIndex("media_album"));
                        String artist = cursor.getString(cursor.getColumnIndex("media_artist"));
                        String albumArt =  String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
                        String filePath = cursor.getString(cursor.getColumnIndex("media_data"));
                        SimpleTrack track = new SimpleTrack(hiddenMusicId, title, albumArt, String.valueOf(albumId), album, filePath, "3", artist);
                        track.setArtistNameArray(artist);
                        track.setExplicit(0);
                        playTracks.add(track);
                        MLog.debug("MakeTrackInfo", "makeTrackForPlaylist", track.toString());

                        SimpleTrack simpleTrackWithModId;
                        if(TextUtils.isEmpty(originalTrackId)){
                            simpleTrackWithModId = new SimpleTrack(hiddenMusicId, title, albumArt, String.valueOf(albumId), album, filePath, "3", artist);
                        }else {
                            simpleTrackWithModId = new SimpleTrack(originalTrackId, title, albumArt, String.valueOf(albumId), album, filePath, "0", artist);
                        }
                        simpleTrackWithModId.setArtistNameArray(artist);
                        simpleTrackWithModId.setExplicit(0);
                        playlistTracks.add(simpleTrackWithModId);
                        MLog.debug("MakeTrackInfo", "makeTrackForPlaylist", simpleTrackWithModId.toString());
                    }
                }
            }
            MLog.debug("MakeTrackInfo", "makeTrackForPlaylist","simpleTracks size : "  + playTracks.size());
            MLog.debug("MakeTrackInfo", "makeTrackForPlaylist","simpleTracksWithModId size : "  + playlistTracks.size());

            callback.onTracksChanged(playTracks, playlistTracks, menu);
        }

        @Override
        public void run() {
            if(cursor != null) {
                ArrayList<Integer> viewHolderList=null;
                switch (this.action){
                    case 1://selected
                        MLog.debug(SearchOnDevicePresenter.TAG, "run", "selected play");
                        viewHolderList = adapter.getSelectedPositions();
                        break;
                    case 2://all
                        MLog.debug(SearchOnDevicePresenter.TAG, "run", "all play");
                        viewHolderList = adapter.getAllPositions();
                        break;
                    case 3://we only use selected
                        MLog.debug(SearchOnDevicePresenter.TAG, "run", "selected play");
                        viewHolderList = adapter.getSelectedPositions();
                        break;
                    default:
                        return;
                }
                // Actions 1 and 3 both read the selection; only action 3 builds the playlist
                // lists.
                if(action ==3){
                    makeTrackForPlaylist(viewHolderList);
                }else {
                    makeTrackForPlay(viewHolderList);
                }
            }
            MLog.debug("MakeTrackInfo", "run","MakeTrack finish");
        }
    }

}
