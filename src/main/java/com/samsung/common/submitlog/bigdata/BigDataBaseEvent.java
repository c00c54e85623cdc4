/*
 * Base for analytics events: addParams collects string values in a map, and a subclass's doSend
 * turns them into a payload for a BigDataSender. send wraps doSend and drops any exception it
 * throws, so callers never see a failure. appendFields writes ten common values joined by "¶".
 * Each subclass calls it first and then appends its own fields after a further separator, so the
 * common fields always lead the payload.
 */
package com.samsung.common.submitlog.bigdata;

import android.text.TextUtils;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;

import java.util.HashMap;

abstract public class BigDataBaseEvent implements IBigData{

    final protected String pageId;
    final protected String eventId;
    @SuppressWarnings("unused")
    final protected static String TAG = BigDataBaseEvent.class.getSimpleName();

    /**
     * Filled by addParams; a later put overwrites an earlier value for the same key.
     */
    protected HashMap<String, String> params = new HashMap<String, String>();

    BigDataBaseEvent(String pageId, String eventId) {
        this.pageId = pageId;
        this.eventId = eventId;
    }

    public void addParams(HashMap<String, String> params) {
        if (params != null)
            this.params.putAll(params);
    }

    /**
     * To send with sender.
     * @param sender
     */
    public void send(final BigDataSender sender) {
        try {
            doSend(sender);
        } catch (Exception e) {
            // Send failures are ignored
        }
    }

    protected String getParam(Object key) {
        String value = params.get(key);
        // Null and empty values both become "", so every field still keeps its place between the
        // separators.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    abstract protected void doSend(BigDataSender sender) throws Exception;

    protected void appendFields(StringBuilder builder) {

        // Ten values with nine separators and none at the end, so a subclass must append "¶"
        // before its own first field.
        builder.append(getParam("DUID"));
        builder.append("¶");//1
        builder.append(getParam("WT.os"));
        builder.append("¶");//2
        builder.append(getParam("WT.av"));
        builder.append("¶");//3
        builder.append(getParam("WT.ct")); //4
        builder.append("¶");
        builder.append(getParam("MCC")); //5
        builder.append("¶");
        builder.append(getParam("MNC")); //6
        builder.append("¶");
        builder.append(getParam("ServerCountryCode")); //7
        builder.append("¶");
        builder.append(getParam("PromotionDevice")); //8
        builder.append("¶");
        builder.append(getParam("SubscriptionUser")); //9
        builder.append("¶");
        builder.append(getParam("SamsungAccount"));//10
    }
}
