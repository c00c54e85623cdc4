/*
 * Immutable record of one log event: every field is set once in the constructor and read through
 * getters, and the event action and extra id are exposed only combined, through getBody.
 */
package com.samsung.common.submitlog.bigdata.send;

public class BigDataLogData
{
    private final int logType;
    private final String serviceCode;
    private final String logCategory;
    private final String activity;
    private final String uuid;
    private final String userId;
    private final String gui;
    private final String screenId;
    private final String eventAction;
    private final String ctExtraId;
    private final String entryPoint;
    private final String ct;
    /**
     * Stored as given by the caller; no clock is read here.
     */
    private final long timestamp;

    /**
     * Takes all fields by position, and many adjacent parameters are Strings, so call sites must
     * keep exactly this order.
     */
    public BigDataLogData(int logType, String serviceCode, String logCategory, String activity, String uuid,
                          String userId, String gui, String screenId, String eventAction, String ctExtraId,
                          String entryPoint, String ct, long timestamp)
    {
        this.logType = logType;
        this.serviceCode = serviceCode;
        this.logCategory = logCategory;
        this.activity = activity;
        this.uuid = uuid;
        this.userId = userId;
        this.gui = gui;
        this.screenId = screenId;
        this.eventAction = eventAction;
        this.ctExtraId = ctExtraId;
        this.entryPoint = entryPoint;
        this.ct = ct;
        this.timestamp = timestamp;
    }

    public int getLogType()
    {
        return logType;
    }

    public String getServiceCode()
    {
        return serviceCode;
    }

    public String getLogCategory()
    {
        return logCategory;
    }

    public String getActivity()
    {
        return activity;
    }

    public String getUuid()
    {
        return uuid;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getGui()
    {
        return gui;
    }

    public String getScreenId()
    {
        return screenId;
    }

    public String getEntryPoint()
    {
        return entryPoint;
    }

    public String getCt()
    {
        return ct;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getBody()
    {
        // Joins action and extra id with a colon, so "play" and "17" give "play:17". A null extra
        // id gives the action alone, and a null action with extra id "17" gives "null:17".
        return ctExtraId == null ? eventAction : eventAction + ":" + ctExtraId;
    }
}
