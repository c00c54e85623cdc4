package com.samsung.my.fragment.editstation.loadercallback;

import com.samsung.my.fragment.editstation.common.SearchResultWrapper;

import java.util.List;

/**
 * Host side of the search loaders; both calls come from the loader callback on the main thread.
 */
public interface ICallbackSearchLoader {
    /**
     * if revice Success or Fail from ServieHelper, Then call back this function
     *
     * @param status result code
     * @param statusSubCode (error code if the result is status fail)
     * @param errorCode (error code if the result is status fail)
     * @param message empty if success otherwise have message for error
     */
    void onStatusChanged(int status, int statusSubCode, int errorCode, String message);

    /**
     * if on search complete then call back this function to send results to view
     *
     * @param type search type
     * @param result search results
     */
    void onSearchResults(int type, List<SearchResultWrapper> result);
}
