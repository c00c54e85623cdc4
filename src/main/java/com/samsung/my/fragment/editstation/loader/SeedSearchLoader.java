/*
 * Runs a full seed search for one query and tab. The tab id given at construction is turned into a
 * two-character type code when the request is sent, only replies of request type 308 are accepted,
 * and a SearchSeed reply is flattened into wrappers with seeds before stations. Released lists are
 * cleared in place.
 */
package com.samsung.my.fragment.editstation.loader;

import android.content.Context;

import com.samsung.common.model.SearchSeedResult;
import com.samsung.common.model.search.SearchSeed;
import com.samsung.common.model.search.SearchStation;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.List;

public class SeedSearchLoader extends BaseLoader<List<SearchResultWrapper>> {

    private String query;
    private int searchType;

    @Override
    protected boolean isOwnRequest(int msgId, int request, Object obj) {
        // Matching is by request type alone.
        return request == 308;
    }

    public SeedSearchLoader(Context ctx, MilkServiceHelper serviceHelper, int searchType, String search) {
        super(ctx, serviceHelper);
        query = search;
        this.searchType = searchType;
    }

    @Override
    protected int sendRequest() {
        // Any id other than the artist, song or station tab, including tab_all, sends this default
        // code.
        String encodeType = "00";
        if (searchType == R.id.tab_artist) {
            encodeType = "01";
        } else if (searchType == R.id.tab_song) {
            encodeType = "02";
        } else if (searchType == R.id.tab_station) {
            encodeType = "03";
        }

        return serviceHelper.seedSearch(this, query, encodeType);
    }

    @Override
    protected void releaseResult(List<SearchResultWrapper> output) {
        clearResults(output);
    }

    @Override
    protected String getLogTag() {
        return "SeedSearchLoader";
    }

    /**
     * Clears in place, so a consumer still holding the list sees it emptied.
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
        // Never null: a null or non-SearchSeed reply yields an empty list, which replaces the
        // cached result.
        List<SearchResultWrapper> result = new ArrayList<SearchResultWrapper>();
        if (obj != null) {
            if (obj instanceof SearchSeed) {
                SearchSeed seedResult = (SearchSeed)obj;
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
