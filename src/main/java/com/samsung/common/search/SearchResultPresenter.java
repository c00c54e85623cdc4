/*
 * Presents paged search results for one keyword and one search type to a SearchResultView, acting
 * as the callback for requests sent through MilkServiceHelper. requestSearch or loadNextPage
 * URL-encodes the keyword and asks the helper for results. onApiCalled and onApiHandled then
 * toggle loading, parse SearchResultInfo into the shared results list by target, and push
 * visibility, has-more flags and the list to the view. Through Pref, the class also shares a
 * search tab counter that drops once per handled target, a rule-id preference it clears when the
 * matching target finishes, and a stored target artist. setView must come first, since both
 * request paths do nothing without a view.
 */
package com.samsung.common.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.search.SearchAlbum;
import com.samsung.common.model.search.SearchArtist;
import com.samsung.common.model.search.SearchLyrics;
import com.samsung.common.model.search.SearchMusicVideo;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.model.search.SearchStation;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The list type is raw, so addAll accepts tracks, albums, artists or any other items, and nothing
 * checks that they match searchType.
 */
public class SearchResultPresenter<T extends List> implements OnApiHandleCallback {
    private static final String TAG = SearchResultPresenter.class.getSimpleName();

    /**
     * A 1-based page number. loadNextPage raises it and resetPaging sets it back to 1. The
     * callbacks show or hide loading only while it is 1.
     */
    private int page = 1;
    private SearchResultView<T> view;
    /**
     * The total reported by the last successful response. It is compared with the accumulated size
     * for the has-more flag and with page * 50 in loadNextPage.
     */
    private int totalCount = 0;

    /**
     * Items build up across pages. The list is cleared when a response arrives while page <= 1,
     * and in resetPaging and showEmptyResults. The whole list goes to view.showResult each time.
     */
    private T results;

    /**
     * requestSearch sets this to true only when the service helper is missing or unavailable, and
     * to false otherwise.
     */
    private boolean loadingMore = false;
    private String searchType;
    private String keyword;
    /**
     * Before any request a token of "-1" is swapped for "1", so "-1" itself is never sent.
     */
    private String pageToken = "-1";
    /**
     * onApiCalled sets this to false for the first page. onApiHandled sets it to true for the
     * first page, and requestSearch sets it to true when the network is missing or unusable.
     */
    private boolean requesting = false;

    public SearchResultPresenter(T results, String searchKeyword, String searchType) {
        this.keyword = searchKeyword;
        this.searchType = searchType;
        this.results = results;
    }

    public void setView(SearchResultView view) {
        this.view = view;
    }

    /**
     * Once detached, a successful response breaks out before parsing and without decrementing the
     * tab counter. The final counter check still runs.
     */
    public void detachView() {
        this.view = null;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Looks up the helper with the application context on every call instead of caching it.
     */
    public MilkServiceHelper getServiceHelper() {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    @Override
    public void onApiCalled(int reqId, int reqType) {
        // Only reqType 20103 is acted on here, and every other request type is ignored.
        switch (reqType) {
            case 20103:
                if (view != null && page == 1) {
                    view.showLoading(true);
                    requesting = false;
                    // For searchType "3", a placeholder goes into the target-artist preference.
                    // onApiHandled later overwrites it with an artist id, an empty string or
                    // "EmptyResult".
                    if (TextUtils.equals(searchType , "3")){
                        Pref.putString("com.samsung.store.search_result_target_artist", "WaitForServerRsp");
                    }
                }
                break;
        }
    }

    @Override
    public void onApiHandled(int reqId, int reqType, int rspType,Object rspData, Object[] params) {
        MLog.debug(TAG, "onApiHandled", "reqId - " + reqId + ", reqType - " + reqType + ", rspType - " + rspType);

        // The first page hides loading before the response type is checked, so error responses
        // clear it too.
        if (view != null && page == 1) {
            view.showLoading(false);
            requesting = true;
        }
        switch (rspType) {
            case 0:
                // params[0] is read as the search target and picks the branch below. The
                // presenter's own searchType field is not consulted here.
                if (params.length != 0) {
                    String searchTarget = (String) params[0];
                    if (searchTarget == null || view == null) {
                        break;
                    }
                    SearchResultInfo searchResultInfo = (SearchResultInfo) rspData;

                    // A null SearchResultInfo returns at once. This skips the tab-count decrement,
                    // showResult and the final counter check.
                    if (searchResultInfo == null){
                        return;
                    }

                    String recommendSearchKeyword = searchResultInfo.getRecommendKeyword();

                    // The first page replaces earlier results, and later pages append to them.
                    if (page <= 1)
                        results.clear();

                    totalCount = searchResultInfo.getTotalCount();

                    if(searchTarget.equals("1")){ //Track Result
                        List<SimpleTrack> searchTrackArr = searchResultInfo.getSearchList().getTrackList();
                        // Read once here so the same value drives both the empty-result retry and
                        // the rule clearing below.
                        String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);

                        if (searchTrackArr == null || searchTrackArr.size() == 0) {
                            // Bixby search: retry with the recommended or cleaned-up keyword
                            if(TextUtils.equals(ruleId, "MILK_75")
                                    || TextUtils.equals(ruleId, "MILK_376")){
                                MLog.info(TAG, "onApiHandled", "Song Result is empty - isRecommendSearch(" + searchResultInfo.isRecommendSearch() + ") Search Keyword (" + keyword + ") + Recommend (" + recommendSearchKeyword + ")");

                                // The retry happens only in the SearchResult IA state and when
                                // this response was not itself a recommend search. A non-empty
                                // recommended keyword that differs is broadcast with the set flag
                                // false. Example: keyword "abc" and recommend "abd" broadcast
                                // "abd". With no recommendation, the keyword is stripped by
                                // removeMeaninglessKeyword and broadcast with the flag true, but
                                // only if it changed. Each broadcast returns early, so the tab
                                // counter, rule id and view stay as they were for the retried
                                // search.
                                if (IAManager.getInstance().isCurrentState("SearchResult")) {
                                    if (!searchResultInfo.isRecommendSearch() && !TextUtils.isEmpty(recommendSearchKeyword) && !TextUtils.equals(keyword, recommendSearchKeyword)) {
                                        Intent intent = new Intent("com.samsung.common.search.reload_recommend_searchkeyword");
                                        intent.putExtra("com.samsung.common.search.recommend_searchkeyword", recommendSearchKeyword);
                                        intent.putExtra("com.samsung.common.search.recommend_searchkeyword_set", false);
                                        BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);
                                        return;
                                    } else if (!searchResultInfo.isRecommendSearch() && TextUtils.isEmpty(recommendSearchKeyword)) {
                                        String meaningLessRemovedKeyword = SearchActivity.removeMeaninglessKeyword(MilkApplication.getContext().getResources(), keyword);
                                        MLog.info(TAG, "onApiHandled", "Song Result is empty - isRecommendSearch(" + searchResultInfo.isRecommendSearch() + ") Search Keyword (" + keyword + ") + Recommend is empty removeMeaningLess (" + meaningLessRemovedKeyword + ")");
                                        if (!TextUtils.equals(keyword, meaningLessRemovedKeyword)) {
                                            Intent intent = new Intent("com.samsung.common.search.reload_recommend_searchkeyword");
                                            intent.putExtra("com.samsung.common.search.recommend_searchkeyword", meaningLessRemovedKeyword);
                                            intent.putExtra("com.samsung.common.search.recommend_searchkeyword_set", true);
                                            BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);
                                            return;
                                        }
                                    }

                                }
                            }
                            // Results are hidden only when nothing has been gathered, so an empty
                            // later page keeps earlier items on screen.
                            if (results.size() == 0) {
                                view.setResultVisible(false);
                            }
                        } else {
                            view.setResultVisible(true);

                            results.addAll(searchTrackArr);
                            // Example: totalCount 120 and 50 items after addAll gives 120 > 50, so
                            // more results are shown. At 120 items the flag turns off.
                            if(totalCount > results.size())
                                view.setHasMoreResults(true);
                            else
                                view.setHasMoreResults(false);
                        }

                        // Each handled target lowers the shared counter by one, whether its list
                        // was empty or not.
                        discountSearchTabCount();
                        // Bixby rule handled: clear it and respond to the IA state
                        if(TextUtils.equals(ruleId, "MILK_75") || TextUtils.equals(ruleId, "MILK_376")){
                            // The rule id is reset to an empty string, so later responses no
                            // longer match any rule and do not respond to IAManager again.
                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }
                    }else if(searchTarget.equals("2")){ //Album Result

                        List<SearchAlbum> searchAlbumArr = searchResultInfo.getSearchList().getAlbumList();

                        if (searchAlbumArr == null || searchAlbumArr.size() == 0) {
                            if( results.size() == 0 ){
                                view.setResultVisible(false);
                            }
                        } else {
                            view.setResultVisible(true);

                            results.addAll(searchAlbumArr);
                            if(totalCount > results.size())
                                view.setHasMoreResults(true);
                            else
                                view.setHasMoreResults(false);

                        }

                        discountSearchTabCount();
                        // Each target checks its own rule ids, and they are read after the counter
                        // is decremented.
                        String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                        if (TextUtils.equals(ruleId, "MILK_76") || TextUtils.equals(ruleId, "MILK_377")) {
                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }

                    }else if(searchTarget.equals("3")){ //Artist Result

                        List<SearchArtist> searchArtistArr = searchResultInfo.getSearchList().getArtistList();

                        if (searchArtistArr == null || searchArtistArr.size() == 0) {
                            if(results.size() == 0 ){
                                view.setResultVisible(false);
                            }
                            // An empty artist page stores "EmptyResult" even when earlier pages
                            // added artists.
                            Pref.putString("com.samsung.store.search_result_target_artist",
                                    "EmptyResult");
                        } else {
                            view.setResultVisible(true);

                            results.addAll(searchArtistArr);
                            if(totalCount > results.size())
                                view.setHasMoreResults(true);
                            else
                                view.setHasMoreResults(false);

                            // Only this page's artists are searched for the target artist, not the
                            // accumulated list.
                            saveTargetArtist(searchArtistArr);
                        }

                        discountSearchTabCount();

                        String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                        if (TextUtils.equals(ruleId, "MILK_77")) {
                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }

                    }else if(searchTarget.equals("5")){ //Station Result

                        List<SearchStation> searchStationArr = searchResultInfo.getSearchList().getStationList();
                        // Station responses never change result visibility, whether the list is
                        // empty or not.
                        if (searchStationArr == null || searchStationArr.size() == 0) {
                            //Do nothing now.
                        } else {
                            results.addAll(searchStationArr);
                            if(totalCount > results.size())
                                view.setHasMoreResults(true);
                            else
                                view.setHasMoreResults(false);

                        }
                        discountSearchTabCount();

                        String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                        if (TextUtils.equals(ruleId, "MILK_78") || TextUtils.equals(ruleId, "MILK_378")) {
                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }
                    }else if(searchTarget.equals("6")){ //MusicVideo Result

                        final List<SearchMusicVideo> searchMVArr = searchResultInfo.getSearchList().getMvList();

                        if (searchMVArr == null || searchMVArr.size() == 0) {
                            if( results.size() == 0) {
                                view.setResultVisible(false);
                            }
                        } else {
                            view.setResultVisible(true);

                            results.addAll(searchMVArr);
                            if(totalCount > results.size())
                                view.setHasMoreResults(true);
                            else
                                view.setHasMoreResults(false);
                        }
                        discountSearchTabCount();

                        String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                        if (TextUtils.equals(ruleId, "MILK_79") || TextUtils.equals(ruleId, "MILK_379")) {

                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }

                    }else if(searchTarget.equals("7")){ //Lyrics Result

                        List<SearchLyrics> searchLyricsArr = searchResultInfo.getSearchList().getLyricsList();

                        if (searchLyricsArr == null || searchLyricsArr.size() == 0) {
                            if(results.size() == 0){
                                view.setResultVisible(false);
                            }
                        } else {
                            view.setResultVisible(true);

                            results.addAll(searchLyricsArr);
                            if(totalCount > results.size())
                                view.setHasMoreResults(true);
                            else
                                view.setHasMoreResults(false);

                        }

                        discountSearchTabCount();

                        String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
                        if (TextUtils.equals(ruleId, "MILK_80")) {

                            Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
                        }
                    }

                    // The view gets the full accumulated list for every parsed target, including
                    // targets with empty responses.
                    view.showResult(results);
                    break;
                }
                // Reached when params is empty. It returns without decrementing the counter or
                // running the final check.
                return;

            case 1:
            case 3:
            case 5:
                // Stays -1 unless rspData is a ResponseModel carrying a result code.
                int serverApiStatus = -1;

                if (rspData instanceof ResponseModel) {
                    serverApiStatus = ((ResponseModel)rspData).getResultCode();
                }

                if (view != null) {
                    view.showError(rspType, serverApiStatus, null);
                    // After an error the has-more flag is turned off, even if earlier pages
                    // reported more.
                    view.setHasMoreResults(false);
                }

                discountSearchTabCount();
                break;
        }

        // This runs after both paths and for unlisted response types. Example: a counter of 1 is
        // lowered to 0 by the branch above, so 0 <= 0 and IAManager gets its response.
        if(Pref.getInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", 0) <= 0){
            IAManager.getInstance().respondIfCurrent("SearchResult", 0);
        }

    }

    /**
     * Stores an empty string for an empty list. Otherwise it stores the id of the first artist
     * whose name equals the keyword exactly, or the first artist's id if none match or the match
     * has an empty id. Example: for keyword "B" and the list [A, B], B's id is stored. For keyword
     * "C", A's id is stored.
     */
    private void saveTargetArtist(List<SearchArtist> artistList){
        if(artistList == null || artistList.size() <= 0){
            Pref.putString("com.samsung.store.search_result_target_artist", "");
            return;
        }

        String artistId = null;
        for(SearchArtist artist : artistList){
            if(TextUtils.equals(artist.getArtistName(),keyword)){
                artistId = artist.getArtistId();
                break;
            }
        }

        if(TextUtils.isEmpty(artistId)){
            Pref.putString("com.samsung.store.search_result_target_artist", artistList.get(0).getArtistId());
            return;
        }

        Pref.putString("com.samsung.store.search_result_target_artist", artistId);
    }

    /**
     * Requests the first results page: the page argument is always "1", while the page field is
     * left unchanged. aloneStationResult is passed to the helper as given. Without a view the
     * method does nothing.
     */
    public void requestSearch(boolean aloneStationResult){
        if (view != null) {
            String encodedKeyword = keyword;
            try {
                // If encoding fails, the raw keyword is sent as it is.
                encodedKeyword = URLEncoder.encode(encodedKeyword, "UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                MLog.debug(TAG, "loadSearchNextResults", "UTF8 encoding is failed");
            }

            if ("-1".equals(pageToken))
                pageToken = "1";

            MilkServiceHelper serviceHelper = getServiceHelper();

            if (serviceHelper != null && serviceHelper.isServiceAvailable()) {
                // A usable helper clears the loading-more flag before any network check.
                setLoadingMore(false);
                if (NetworkUtils.isNetworkAvailable()) {

                    // The network is reported as available but unusable, so no request goes out
                    // and the empty state is shown at once.
                    if (NetworkUtils.isNetworkUnusable()) {
                        requesting = true;
                        showEmptyResults();
                    } else {
                        boolean bixbyIA = IAManager.getInstance().isCurrentState("SearchResult");
                        serviceHelper.getSearchResults(this, encodedKeyword, searchType, pageToken, "1", bixbyIA, aloneStationResult);
                    }
                } else {
                    requesting = true;
                    if (view != null) {
                        // No network gives an error of type 1 with status -1, followed by the same
                        // empty-result handling.
                        view.showError(1, -1, null);
                    }
                    showEmptyResults();
                }
            } else {
                // An unavailable helper only sets the flag. No request is made and the view is not
                // touched.
                setLoadingMore(true);
            }
        }
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    /**
     * The guard stops once the pages already requested cover totalCount. Example: with totalCount
     * 120, page 1 (50) and page 2 (100) pass, while page 3 (150 > 120) returns.
     */
    public void loadNextPage(){
        if (view == null || page * 50 > totalCount) //don't send request when view didn't attached
            return;

        // The page is raised before the request is sent, so a failed request still counts as the
        // page having moved on.
        page += 1;

        MLog.debug(TAG, "loadSearchNextResults", "request page : " + page);

        String encodedKeyword = keyword;
        try {
            encodedKeyword = URLEncoder.encode(encodedKeyword, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MLog.debug(TAG, "loadSearchNextResults", "UTF8 encoding is failed");
        }

        if ("-1".equals(pageToken))
            pageToken = "1";

        boolean bixbyIA =  IAManager.getInstance().isCurrentState("SearchResult");
        // Sends the current token with the new page number, and aloneStationResult is always false
        // here.
        getServiceHelper().getSearchResults(this, encodedKeyword, searchType, pageToken, String.valueOf(page), bixbyIA, false);
    }
    /**
     * Stores the token first so that requestSearch sends it, unless it is "-1", which becomes "1".
     */
    public void setPageTokenAndSearch(String nextPageToken){
        setPageToken(nextPageToken);
        requestSearch(false);
    }

    public String getPageToken(){
        return pageToken;
    }

    /**
     * Clears results and applies the same per-type rule-id handling as onApiHandled, keyed on the
     * searchType field. The station type "5" skips the visibility and has-more updates.
     */
    public void showEmptyResults(){
        final String ruleId = Pref.getString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", null);
        if( results != null)
            results.clear();

        // Any type outside the listed ones skips the counter decrement and the rule handling, and
        // only shows the cleared list.
        if(TextUtils.equals("1", searchType)) {
            if (view != null) {
                view.setResultVisible(false);
                view.setHasMoreResults(false);
            }
            discountSearchTabCount();
            if(TextUtils.equals(ruleId, "MILK_75")
            || TextUtils.equals(ruleId, "MILK_376")){
                Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                IAManager.getInstance().respondIfCurrent("SearchResult", 0);
            }

        }else if(TextUtils.equals("2", searchType)){
            if(view != null) {
                view.setResultVisible(false);
                view.setHasMoreResults(false);
            }
            discountSearchTabCount();
            if(TextUtils.equals(ruleId, "MILK_76")
                    || TextUtils.equals(ruleId, "MILK_377")){
                Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                IAManager.getInstance().respondIfCurrent("SearchResult", 0);
            }
        }else if(TextUtils.equals("3", searchType)){
            if(view != null) {
                view.setResultVisible(false);
                view.setHasMoreResults(false);
            }
            discountSearchTabCount();
            if (TextUtils.equals(ruleId, "MILK_77")) {
                Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                IAManager.getInstance().respondIfCurrent("SearchResult", 0);

            }
        }else if(TextUtils.equals("5", searchType)){
            discountSearchTabCount();
            if(TextUtils.equals(ruleId, "MILK_78")
                    || TextUtils.equals(ruleId, "MILK_378")){
                Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                IAManager.getInstance().respondIfCurrent("SearchResult", 0);
            }


        }else if(TextUtils.equals("6", searchType)){
            if(view != null) {
                view.setResultVisible(false);
                view.setHasMoreResults(false);
            }
            discountSearchTabCount();
            if(TextUtils.equals(ruleId, "MILK_79")
            || TextUtils.equals(ruleId, "MILK_379")){
                Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                IAManager.getInstance().respondIfCurrent("SearchResult", 0);
            }
        }else if(TextUtils.equals("7", searchType)){
            if(view != null) {
                view.setResultVisible(false);
                view.setHasMoreResults(false);
            }
            discountSearchTabCount();
            if(TextUtils.equals(ruleId, "MILK_80")){
                Pref.putString("com.samsung.radio.KEY_SEARCH_BIXBY_RULE_ID", "");
                IAManager.getInstance().respondIfCurrent("SearchResult", 0);
            }

        }
        // The view receives the emptied list, so it shows zero items.
        if(view != null)
            view.showResult(results);

    }

    public void setPageToken(String pageToken){
        this.pageToken = pageToken;
    }

    /**
     * Only the page number and the list are reset. totalCount and pageToken keep their values.
     */
    public void resetPaging(){
        this.page = 1;
        results.clear();
    }
    /**
     * Only a SearchActivity receives the preset keyword, and any other activity is ignored.
     */
    public void applyKeywordToActivity(Activity activity, String concatKeyword){
        if( activity != null && activity instanceof  SearchActivity){
            ((SearchActivity)activity).searchPresetKeyword(concatKeyword);
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }
    public void setLoadingMore(boolean loadingMore){
        this.loadingMore = loadingMore;
    }

    /**
     * Reads, decrements and writes back with no lower bound, so a counter at 0 becomes -1. The
     * check in onApiHandled uses <= 0, so it still responds.
     */
    private void discountSearchTabCount(){
        int searchCnt = Pref.getInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", 0);

        MLog.debug(TAG, "discountSearchTabCount", "TabCount(" + searchCnt + ")");

        searchCnt--;
        Pref.putInt("com.samsung.radio.KEY_SEARCH_TAB_COUNT", searchCnt);
    }
}
