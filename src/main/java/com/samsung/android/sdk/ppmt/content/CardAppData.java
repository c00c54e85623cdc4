/*
 * Immutable holder for one card's mid, message type, user data and target id, which are set once
 * in the constructor and read through getters.
 */
package com.samsung.android.sdk.ppmt.content;

public class CardAppData {

    private String mid;
    private String msgType;
    private String userdata;
    private String targetid;

    public CardAppData(String mid, String msgType, String userdata, String targetid) {
        this.mid = mid;
        this.msgType = msgType;
        this.userdata = userdata;
        this.targetid = targetid;
    }

    public String getMid() {
        return mid;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getUserdata() {
        return userdata;
    }

    public String getTargetId() {
        return targetid;
    }

}
