/*
 * Carries one log record from SubmitLog to its message handler: a type code, the parameter map,
 * and an optional page object, page id, event id and entry. The id getters turn null or empty into
 * an empty string, so records built without an id still return a non-null value.
 */
package com.samsung.common.submitlog;

import android.text.TextUtils;

import java.util.HashMap;

public class SubmitDeliverContext {
    private HashMap<String, String> params;
    private Object page;
    private Object payload;
    private String pageId;
    private String eventId;
    private String entry;
    private int code;

    public SubmitDeliverContext(int logType) {
        // Padding to four digits and parsing back gives the same number, e.g. 2100 becomes "2100"
        // and 100 becomes "0100", which parses to 100.
        code = Integer.parseInt(String.format("%04d", logType));
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return TextUtils.isEmpty(pageId) ? "" : pageId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return TextUtils.isEmpty(eventId) ? "" : eventId;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getPage() {
        return page;
    }

    public Object getPayload() {
        return payload;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
