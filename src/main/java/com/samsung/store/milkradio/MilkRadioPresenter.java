/*
 * Fetches milk radio data through the shared service helper and hands it to an attached
 * MilkRadioView, acting as the callback for its own requests. A view must be attached first;
 * attaching rearms a one-time banner display for the next successful response. Requests go out
 * through loadRadioStationAt or loadRadioStations, and onApiCalled and onApiHandled switch the
 * loading indicator on and off around them. A successful response stores the box list, which
 * loadRadioStationAt later indexes to choose a box id, and a response without box info triggers a
 * single extra request for the default box.
 */
package com.samsung.store.milkradio;

import android.text.TextUtils;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.milkradio.MilkRadio;
import com.samsung.common.model.milkradio.MilkRadioBox;
import com.samsung.common.model.milkradio.MilkRadioBoxInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.List;

public class MilkRadioPresenter implements OnApiHandleCallback {
    private static final String LOG_TAG = MilkRadioPresenter.class.getSimpleName();
    private MilkRadioView view;
    /**
     * Box list from the latest successful response that arrived while a view was attached;
     * loadRadioStationAt maps a position in it to a box id.
     */
    private List<MilkRadioBox> radioBoxList;
    /**
     * Set on each attach and cleared after the first banner display, so banners appear once per
     * attached view.
     */
    private boolean bannerPending;
    /**
     * Only set to true, so the default-box request is sent at most once per presenter, even if
     * that response also lacks box info.
     */
    private boolean fallbackRequested = false;

    MilkRadioPresenter() {}

    public void attachView(MilkRadioView view) {
        this.view = view;
        this.bannerPending = true;
    }

    public void detachView() {
        this.view = null;
    }

    public MilkServiceHelper getServiceHelper() {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    @Override
    public void onApiCalled(int api, int callbackType) {
        // Other callback types leave the loading indicator untouched.
        switch (callbackType) {
            // milk radio request
            case 10901:
                updateLoadingState(true);
                break;
        }
    }

    private void updateLoadingState(boolean loading) {
        if (view != null) {
            view.setLoading(loading);
        }
    }

    @Override
    public void onApiHandled(int api, int callbackType, int requestResult, Object data, Object[] extraData) {
        // Cleared for every result and callback type before the switch, so the indicator also
        // turns off for results that are otherwise ignored.
        updateLoadingState(false);

        switch (requestResult) {
            // success
            case 0:
                switch (callbackType) {
                    case 10901:
                        MilkRadio milkRadio = (MilkRadio) data;
                        if (milkRadio == null) {
                            MLog.debug(LOG_TAG, "onApiHandled", "milkRadio is null");
                            // A null payload on success shows nothing; the loading indicator is
                            // already off.
                            break;
                        }

                        // With no view attached, the whole response is dropped and radioBoxList
                        // keeps its old value.
                        if (view != null) {
                            if (bannerPending) {
                                bannerPending = false;
                                view.showBanners(milkRadio.getRadioBannerList());
                            }

                            // Replaced even when the new list is null; loadRadioStationAt then
                            // requests with a null box id.
                            radioBoxList = milkRadio.getRadioBoxList();
                            final MilkRadioBoxInfo radioBoxInfo = milkRadio.getRadioBoxInfo();
                            if (radioBoxInfo != null) {
                                view.showRadioBoxInfo(radioBoxInfo, radioBoxList);
                            } else if (!fallbackRequested) {
                                // The empty id becomes null in loadRadioStations.
                                fallbackRequested = true;
                                // no box info yet: request the default box once
                                loadRadioStations("");
                            }
                        }
                        break;
                }
                break;
            // failed, timed out or canceled
            case 1:

            case 3:

            case 5:
                // Results 1, 3 and 5 fall through to this shared handling.
                switch (callbackType) {
                    case 10901:
                        // Stays -1 when the payload is not a ResponseModel; the view gets the
                        // request result, this code and a null message.
                        int resultCode = -1;
                        if (data instanceof ResponseModel) {
                            resultCode = ((ResponseModel) data).getResultCode();
                        }
                        if (view != null) {
                            view.onRequestFailed(requestResult, resultCode, null);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Any index that cannot be used, such as 3 for a three-box list, a negative value or any index
     * when no list is stored, leaves boxId null and so requests the default box. Without an
     * attached view nothing is requested.
     */
    public void loadRadioStationAt(int index) {
        String boxId = null;
        if (view != null) {
            if (!(radioBoxList == null || radioBoxList.size() == 0 || index < 0 || index >= radioBoxList.size())) {
                MilkRadioBox box = radioBoxList.get(index);
                boxId = box.getRadioBoxId();
            }
            MLog.debug(LOG_TAG, "loadRadioStations", "load radios - int");
            getServiceHelper().getMilkRadios(this, boxId);
        }
    }

    /**
     * A null or empty id is sent as null; unlike loadRadioStationAt, the request goes out even
     * with no view attached.
     */
    public void loadRadioStations(String boxId) {
        if (TextUtils.isEmpty(boxId)) {
            boxId = null;
        }
        MLog.debug(LOG_TAG, "loadRadioStations", "load radios - string");
        getServiceHelper().getMilkRadios(this, boxId);
    }
}
