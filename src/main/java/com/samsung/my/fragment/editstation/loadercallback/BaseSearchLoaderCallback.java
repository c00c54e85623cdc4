/*
 * Connects LoaderManager to an ICallbackSearchLoader host. onCreateLoader accepts only recognized
 * ids, reads the search term and delegates to createLoader; onLoadFinished first checks a
 * ReturnLoaderCode loader's status, then passes results to the host with status 0 for a non-empty
 * list or 1000 otherwise. onLoaderReset sends null results and status 2000, loader errors produce
 * 3000 and an internal error -999 produces 4000.
 */
package com.samsung.my.fragment.editstation.loadercallback;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.samsung.common.util.MLog;
import com.samsung.my.fragment.editstation.loader.ReturnLoaderCode;
import com.samsung.radio.R;

import java.util.List;

public abstract class BaseSearchLoaderCallback<T> implements LoaderManager.LoaderCallbacks<List<T>> {

    protected ICallbackSearchLoader callbackHost;

    protected abstract Loader<List<T>> createLoader(int id, String search);
    protected abstract boolean isRecognizedLoaderId(int id);
    protected abstract String getLogTag();
    protected abstract String getSearchTerm(Bundle bundle);
    protected abstract void deliverResults(int id, List<T> list);

    public BaseSearchLoaderCallback(ICallbackSearchLoader callbackview) {
        callbackHost = callbackview;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle bundle) {
        // Stays null for an unrecognized id.
        Loader<List<T>> loader = null;

        if (isRecognizedLoaderId(id)) {
            String searchTerm = getSearchTerm(bundle);
            MLog.info(getLogTag(), "onCreateLoader", "word => " + searchTerm);
            loader = createLoader(id, searchTerm);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        handleLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        MLog.info(getLogTag(), "onLoaderReset", "New AllShareLoader");
        // An unknown id throws rather than sending null results to the host.
        if (!isRecognizedLoaderId(loader.getId())) {
            throw new IllegalArgumentException("loader id not recognized: " + loader.getId());
        }
        // The view receives null results for that loader's id, then a 2000 status.
        deliverResults(loader.getId(), null);

        MLog.error(getLogTag(), "onLoadFinished", "Internal Error");
        callbackHost.onStatusChanged(2000, 0, 0, "Loader Reset");
    }

    public void handleLoadFinished(Loader<List<T>> loader, List<T> data) {
        // On a reported error, neither results nor a success or empty status is sent.
        if (checkLoaderError(loader)) {
            return;
        }
        if (isRecognizedLoaderId(loader.getId())) {
            // The id branches only choose the log message; handling is the same for every
            // recognized id.
            if (loader.getId() == R.id.autocomplete_loader) {
                MLog.info(getLogTag(), "onLoadFinished", "AutoComplete Search (Create Station)");
            } else if (loader.getId() == R.id.tab_artist) {
                MLog.info(getLogTag(), "onLoadFinished", "Search (Artist)");
            } else if (loader.getId() == R.id.tab_all) {
                MLog.info(getLogTag(), "onLoadFinished", "Search (All)");
            } else if (loader.getId() == R.id.tab_song) {
                MLog.info(getLogTag(), "onLoadFinished", "Search (Song)");
            } else if (loader.getId() == R.id.tab_station) {
                MLog.info(getLogTag(), "onLoadFinished", "Search (Station)");
            }

            // Results are reported under the id of the loader that finished.
            deliverResults(loader.getId(), data);

            // A null list and an empty list both give status 1000.
            if (data != null && data.size() > 0) {
                callbackHost.onStatusChanged(0, 0, 0, "Success");
            } else {
                callbackHost.onStatusChanged(1000, 0, 0, "Empty List");
            }
        } else {
            MLog.error(getLogTag(), "onLoadFinished", "Not exited Loader ID : " + loader.getId());
            return;
        }
    }

    /**
     * Statuses 0 and 2 pass; 1, 3, 4 and 5 send 3000 with the status and error code; -999 sends
     * 4000; any other value, or a loader without ReturnLoaderCode, passes. For example, status 3
     * with error code 7 sends onStatusChanged(3000, 3, 7, "") and returns true.
     */
    private boolean checkLoaderError(Loader<List<T>> loader) {
        // make sure this is a loader that has an error method
        if (loader instanceof ReturnLoaderCode) {

            ReturnLoaderCode errorloader = (ReturnLoaderCode)loader;
            int error = errorloader.getStatus();

            switch (error) {
            case 0:
            case 2:
                return false;
            case 1:
            case 3:
            case 4:
            case 5:
                MLog.error(getLogTag(), "onLoadFinished", "loader callback encountered an error: " + error);
                callbackHost.onStatusChanged(3000, error, errorloader.getErrorCode(), "");
                return true;
            case -999:
                MLog.error(getLogTag(), "onLoadFinished", "Internal Error");
                callbackHost.onStatusChanged(4000, -999, -999, "Internal Error");
                return true;
            }
        }

        return false;
    }
}
