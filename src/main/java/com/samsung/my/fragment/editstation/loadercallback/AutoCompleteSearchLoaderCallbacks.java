/*
 * Serves the autocomplete loader id. onCreateLoader records the SEARCH_TYPE value from the bundle,
 * then the base class reads the search term and calls createLoader, which cancels the previous
 * autocomplete loader and builds a new one with that type and term. Finished results go straight
 * to the host under the loader id.
 */
package com.samsung.my.fragment.editstation.loadercallback;

import android.content.Context;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.my.fragment.editstation.common.SearchResultWrapper;
import com.samsung.my.fragment.editstation.loader.SeedSearchAutocompleteLoader;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.List;

public class AutoCompleteSearchLoaderCallbacks extends BaseSearchLoaderCallback<SearchResultWrapper> {

    private SeedSearchAutocompleteLoader autoCompleteLoader;
    private String searchType;
    private Context context;
    private MilkServiceHelper serviceHelper;

    public AutoCompleteSearchLoaderCallbacks(ICallbackSearchLoader callbackview, MilkServiceHelper serviceHelper) {
        super(callbackview);
        // Uses the application-wide context rather than a caller's.
        context = MilkApplication.getContext();
        this.serviceHelper = serviceHelper;
    }

    @Override
    public Loader<List<SearchResultWrapper>> onCreateLoader(int id, Bundle b) {
        // Must run before super, because createLoader reads searchType; a null bundle throws here.
        searchType = b.getString("SEARCH_TYPE");

        return super.onCreateLoader(id, b);
    }

    @Override
    protected void deliverResults(int id, List<SearchResultWrapper> list) {
        callbackHost.onSearchResults(id, list);
    }

    @Override
    protected Loader<List<SearchResultWrapper>> createLoader(int id, String word) {
        // Only the latest loader is tracked, so cancelling it before replacement stops an older
        // query from still waiting on its reply.
        if (autoCompleteLoader != null) {
            // Jelly Bean and later use cancelLoad; older versions call cancelLoadInBackground
            // directly, which only opens the latch of a running load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                autoCompleteLoader.cancelLoad();
            } else {
                autoCompleteLoader.cancelLoadInBackground();
            }
        }

        autoCompleteLoader = new SeedSearchAutocompleteLoader(context, serviceHelper, searchType, word);
        return autoCompleteLoader;
    }

    @Override
    protected boolean isRecognizedLoaderId(int id) {
        // Only this one id is accepted; any other id gets no loader from onCreateLoader.
        return id == R.id.autocomplete_loader;
    }

    @Override
    protected String getLogTag() {
        return "AutoCompleteSearchLoaderCallbacks";
    }

    @Override
    protected String getSearchTerm(Bundle b) {
        return b.getString("SEARCH_TERM_KEY");
    }
}
