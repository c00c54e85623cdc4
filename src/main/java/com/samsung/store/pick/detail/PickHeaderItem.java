/*
 * Page header row wrapping a PickDetail; getImageUrl needs the detail and its pick info to be
 * non-null, while getPickInfo returns null for a null detail.
 */
package com.samsung.store.pick.detail;

import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.model.pick.PickInfo;

public class PickHeaderItem extends PickDetailListItem {
    private PickDetail detail;

    public PickHeaderItem (PickDetail detail) {
        this.detail = detail;
        holderType = PickDetailHolderType.HEADER;
    }

    public String getImageUrl() {

        return detail.getPickInfo().getImageUrl();
    }


    public PickInfo getPickInfo() {

        return detail != null ? detail.getPickInfo() : null;
    }
}
