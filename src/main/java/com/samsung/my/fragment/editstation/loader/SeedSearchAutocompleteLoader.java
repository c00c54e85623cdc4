/*
 * Runs an autocomplete seed search for one query. The constructor maps the caller's type string to
 * a two-character code, sendRequest passes query and code to seedSearchAutoCompletes, and only
 * replies of request type 302 are accepted. A SearchSeed reply is flattened into one list of
 * wrappers, seeds first and then stations, and released lists are cleared in place.
 */
package com.samsung.my.fragment.editstation.loader;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.SearchSeedResult;
import com.samsung.common.model.search.SearchSeed;
import com.samsung.common.model.search.SearchStation;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.my.fragment.editstation.common.SearchSeedConst;

import java.util.ArrayList;
import java.util.List;

public class SeedSearchAutocompleteLoader extends BaseLoader<List<SearchResultWrapper>> {

    private String query;
    private String searchType;

    @Override
    protected boolean isOwnRequest(int msgId, int request, Object obj) {
        // Matching is by request type alone.
        return request == 302;
    }

    public SeedSearchAutocompleteLoader(Context ctx, MilkServiceHelper serviceHelper, String searchType, String search) {
        super(ctx, serviceHelper);
        query = search;
        // Every type other than SONG, including null since TextUtils.equals accepts nulls, falls
        // back to this code.
        this.searchType = "01";
        if (TextUtils.equals(searchType, SearchSeedConst.SearchResultType.SONG.toString())) {
            this.searchType = "02";
        }

        MLog.info(getLogTag(), "SeedSearchAutocompleteLoader", "Autocomplte Search Type => " + searchType);
    }

    @Override
    protected int sendRequest() {
        MLog.info(getLogTag(), "request", "Autocomplte Search Type => " + searchType);
        return serviceHelper.seedSearchAutoCompletes(this, query, searchType);
    }

    @Override
    protected void releaseResult(List<SearchResultWrapper> output) {
        clearResults(output);
    }

    @Override
    protected String getLogTag() {
        return "SeedSearchAutocompleteLoader";
    }

    /**
     * Clears the list in place, so a consumer still holding it sees it emptied.
     */
    protected void clearResults(List<SearchResultWrapper> result) {
        if (result != null && result.size() > 0) {
            result.clear();
        }
    }

    @Override
    protected List<SearchResultWrapper> parseResult(Object obj) {
        return parseResults(obj);
    }

    protected List<SearchResultWrapper> parseResults(Object obj) {
        // Always returns a non-null list, so a null or non-SearchSeed reply gives an empty list
        // that replaces the cached result and is reported as an empty search.
        List<SearchResultWrapper> result = new ArrayList<SearchResultWrapper>();
        if (obj != null) {
            if (obj instanceof SearchSeed) {
                SearchSeed seedResult = (SearchSeed)obj;
                // For example, two seeds and three stations give five wrappers, seeds at positions
                // 0 and 1 and stations at 2 to 4.
                for (SearchSeedResult seed : seedResult.getSeedList()) {
                    result.add(new SearchResultWrapper(seed));
                }
                for (SearchStation station : seedResult.getStationList()) {
                    result.add(new SearchResultWrapper(station));
                }
            }
        }

        return result;
    }
}
