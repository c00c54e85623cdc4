/*
 * Serves the four search tab loader ids. createLoader cancels the previously created loader and
 * builds a SeedSearchLoader that receives the loader id as its search type, so the tab decides the
 * type code sent. Results are forwarded to the host under the same id.
 */
package com.samsung.my.fragment.editstation.loadercallback;

import android.content.Context;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.my.fragment.editstation.loader.SeedSearchLoader;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.List;

public class SeedSearchLoaderCallback extends BaseSearchLoaderCallback<SearchResultWrapper> {

    private SeedSearchLoader seedLoader;
    private Context context;
    private MilkServiceHelper serviceHelper;

    public SeedSearchLoaderCallback(ICallbackSearchLoader callbackview, MilkServiceHelper helper) {
        super(callbackview);
        context = MilkApplication.getContext();
        serviceHelper = helper;
    }

    @Override
    protected void deliverResults(int id, List<SearchResultWrapper> list) {
        callbackHost.onSearchResults(id, list);
    }

    @Override
    protected Loader<List<SearchResultWrapper>> createLoader(int id, String word) {
        // Only the latest loader is tracked; it is cancelled before replacement, with cancelLoad
        // on Jelly Bean and later and cancelLoadInBackground directly on older versions.
        if (seedLoader != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                seedLoader.cancelLoad();
            } else {
                seedLoader.cancelLoadInBackground();
            }
        }
        // The loader id doubles as the search type, so tab_all ends up with the default type code.
        seedLoader = new SeedSearchLoader(context, serviceHelper, id, word);
        return seedLoader;
    }

    @Override
    protected boolean isRecognizedLoaderId(int id) {
        // Ids outside these four get a null loader from onCreateLoader and an exception in
        // onLoaderReset.
        return id == R.id.tab_artist || id == R.id.tab_all || id == R.id.tab_song || id == R.id.tab_station;
    }

    @Override
    protected String getLogTag() {
        return "SeedSearchLoaderCallback";
    }

    @Override
    protected String getSearchTerm(Bundle b) {
        // A null bundle throws here.
        return b.getString("SEARCH_TERM_KEY");
    }
}
