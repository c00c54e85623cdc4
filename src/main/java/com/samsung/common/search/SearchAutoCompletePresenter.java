/*
 * Fetches autocomplete suggestions through the shared service helper and passes the outcome to the
 * attached SearchAutoCompleteView. loadAutoCompletes URL-encodes the keyword and starts the
 * request, or reports an error at once when the network isn't usable. The helper then calls back
 * onApiCalled and onApiHandled on this presenter, which turn the spinner on and off and pass on
 * results or errors. Every view call is skipped while no view is attached.
 */
package com.samsung.common.search;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.search.SearchAutoCompleteInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchAutoCompletePresenter implements OnApiHandleCallback {
    private static final String TAG = SearchAutoCompletePresenter.class.getSimpleName();

    private SearchAutoCompleteView view;

    public void attachView(SearchAutoCompleteView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Looks up the helper on each call with the application context rather than keeping one.
     */
    public MilkServiceHelper getServiceHelper() {

        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    @Override
    public void onApiCalled(int requestId, int apiId) {

        // Only API id 20102 turns the spinner on; other ids are ignored.
        switch(apiId) {
            case 20102:
                if (view != null) {
                    view.showLoading(true);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onApiHandled(int requestId, int apiId, int resultId, Object obj, Object[] extra) {

        // Hides the spinner for every completion, whatever the result or API id.
        if (view != null) {
            view.showLoading(false);
        }

        // Result 0 delivers the suggestion list. Results 1, 3, 4 and 5 are reported as errors. Any
        // other result only hides the spinner.
        switch(resultId) {
            case 0:
                switch(apiId) {
                    case 20102:
                        // The cast relies on the helper passing a SearchAutoCompleteInfo for this
                        // id when the result is 0.
                        SearchAutoCompleteInfo info = (SearchAutoCompleteInfo) obj;

                        if (view != null) {
                            view.showResults(info.getAutoCompleteList());
                        }

                        break;
                }
                break;

            case 1:
            case 3:
            case 4:
            case 5:
                switch(apiId) {
                    case 20102:
                        // Stays -1 when the error object isn't a ResponseModel.
                        int errorCode = -1;

                        if (obj instanceof ResponseModel) {
                            errorCode = ((ResponseModel) obj).getResultCode();
                        }

                        if (view != null) {
                            view.onSearchError(resultId, errorCode, null);
                        }
                        break;
                }

        }


    }

    public void loadAutoCompletes(String keyword) {
        if (view != null) {

            try {
                // Encodes the keyword for a URL, for example "a b" becomes "a+b"; if encoding
                // fails, the keyword is sent as it was.
                keyword = URLEncoder.encode(keyword,"UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                MLog.debug(TAG, "loadSearchAutoCompletes", "UTF8 encoding is failed");
            }

            if (NetworkUtils.isNetworkUsable()) {
                getServiceHelper().getSearchAutoCompletes(this, keyword);
            } else {
                // No usable network is reported as result type 1 with code -1, through the same
                // view path as request errors.
                view.onSearchError(1, -1, "");
            }
        }
    }
}
