/*
 * Callbacks the milk radio presenter drives: banners, box info with its box list, failures with
 * result and server codes, and the loading indicator.
 */
package com.samsung.store.milkradio;

import com.samsung.common.model.milkradio.MilkRadioBanner;
import com.samsung.common.model.milkradio.MilkRadioBox;
import com.samsung.common.model.milkradio.MilkRadioBoxInfo;

import java.util.List;

public interface MilkRadioView {
    void showBanners(List<MilkRadioBanner> radioBannerList);

    void showRadioBoxInfo(MilkRadioBoxInfo radioBoxInfo, List<MilkRadioBox> radioBoxList);

    void onRequestFailed(int requestResult, int resultCode, String message);

    void setLoading(boolean loading);
}
