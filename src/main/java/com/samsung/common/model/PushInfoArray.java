/*
 * Wraps a single PushInfo in a one-element list; a null argument leaves the list null rather than
 * empty.
 */
package com.samsung.common.model;

import java.util.ArrayList;

public class PushInfoArray {
    private ArrayList<PushInfo> pushInfo;

    public static PushInfoArray create(PushInfo pushInfo) {
        PushInfoArray array = new PushInfoArray();
        if (pushInfo != null) {
            array.pushInfo = new ArrayList<>();
            array.pushInfo.add(pushInfo);
        }
        return array;
    }
}
