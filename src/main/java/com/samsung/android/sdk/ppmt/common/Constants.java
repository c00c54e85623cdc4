/*
 * Shared string keys and values that tie the SDK's parts together. They hold intent actions for
 * the service, receiver and data service, alarm-id prefixes, API spec keys, SDK name and version,
 * length limits, and intent extra keys. They also hold the action values sent under
 * EXTRA_KEY_ACTION, display-result values, push types, and keys read from push payloads. Senders
 * and receivers must use the same constant, so changing a value changes what both sides expect.
 */
package com.samsung.android.sdk.ppmt.common;

/**
 * set constant variables
 */
public class Constants {

    /**
     * Intent actions that address the SDK's components; SERVICE_ACTION_EVENT is the action
     * CommonAlarmManager sets on its alarm intents.
     */
    public static final String DATASERVICE_ACTION_EVENT = "com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS";
    public static final String SERVICE_ACTION_EVENT = "com.samsung.android.sdk.ppmt.SERVICE_EVENTS";
    public static final String RECEIVER_ACTION_EVENT = "com.samsung.android.sdk.ppmt.RECEIVER_EVENTS";

    /**
     * Prefixes prepended to an identifier to build alarm ids, so alarms of different kinds do not
     * collide when passed to CommonAlarmManager.
     */
    public static final String PREFIX_FEEDBACK_ALARM_ID = "fbtimer:";
    public static final String PREFIX_CARD_ALARM_ID = "card_";
    /**
     * Built from the card prefix, so it expands to "card_dismiss_" and any id with it also starts
     * with PREFIX_CARD_ALARM_ID.
     */
    public static final String PREFIX_CARD_DISMISS_ALARM_ID = PREFIX_CARD_ALARM_ID + "dismiss_";
    public static final String PREFIX_API_CALL_ALARM_ID = "api_call";

    /**
     * Key names used in API spec data; the old and new ptype keys pair a value before and after a
     * change.
     */
    public static final String API_SPEC_KEY_PTYPE = "ptype";
    public static final String API_SPEC_KEY_OLD_PTYPE = "beforeptype";
    public static final String API_SPEC_KEY_NEW_PTYPE = "afterptype";
    public static final String API_SPEC_KEY_AID = "aid";

    /**
     * Reported by DeviceInfo.getSdkVersion.
     */
    public static final String SDK_VERSION = "1.1.0";
    public static final String SDK_NAME = "Sppmt";

    /**
     * Numeric length limits, declared as long.
     */
    public static final long LIST_TYPE_MAX_LENGTH = 500;
    public static final long TEXT_MAX_LENGTH = 50;
    public static final long PID_MAX_LENGTH = 200;

    /**
     * EXTRA_KEY_ACTION carries the action string that CommonAlarmManager.setEvent puts on its
     * intents. The other keys name extras that travel with it.
     */
    public static final String EXTRA_KEY_ACTION = "extra_action";
    public static final String EXTRA_KEY_APPDATA = "appdata";
    public static final String EXTRA_KEY_USERFEEDBACK = "userfeedback";
    public static final String EXTRA_KEY_EVENT_STRING = "event";
    public static final String EXTRA_KEY_CARD_ACTION = "card_action";
    public static final String EXTRA_KEY_DAU_TIMESTAMP = "dau_ts";
    public static final String EXTRA_KEY_FEEDBACK_EVENT = "feedback_event";
    public static final String EXTRA_KEY_TARGEID = "targetid";
    public static final String EXTRA_KEY_USAGEDATA = "usagedata";
    public static final String EXTRA_KEY_MID = "mid";
    public static final String EXTRA_KEY_BOOTCOMPLETED = "boot_comp";
    public static final String EXTRA_KEY_PUSH_TYPE = "push_type";
    public static final String EXTRA_KEY_SEND_IMMEDIATE = "send_imm";
    public static final String EXTRA_KEY_UPDATED_DATA = "updated_data";
    public static final String EXTRA_KEY_UPDATED_DATA_UID = "updated_data_uid";
    public static final String EXTRA_KEY_IS_FIRST_DISPLAY = "is_first_display";
    public static final String EXTRA_KEY_DISPLAY_RESULT = "display_result";
    public static final String EXTRA_KEY_CUMULATIVE_DATA_TYPE = "cumulative_data_type";
    public static final String EXTRA_KEY_CUMULATIVE_DATA_VALUE = "cumulative_data_value";

    /**
     * Values sent under EXTRA_KEY_ACTION; the receiving component dispatches on them, so each
     * value must stay unique.
     */
    public static final String EXTRA_ACTION_SEND_COLLECTED_DATA = "send_collected_data";
    public static final String EXTRA_ACTION_SEND_UPDATED_DATA = "send_updated_data";
    public static final String EXTRA_ACTION_SEND_FEEDBACK = "send_feedback";
    public static final String EXTRA_ACTION_HANDLE_USAGE_TRANSACTION = "handle_usage";
    public static final String EXTRA_ACTION_DISPLAY = "display";
    public static final String EXTRA_ACTION_CARD_CLICK = "card_click";
    public static final String EXTRA_ACTION_CARD_CLEAR = "card_clear";
    public static final String EXTRA_ACTION_DISMISS = "dismiss";
    public static final String EXTRA_ACTION_UPSERT_BASIC_DATA = "upsert_basic_data";
    public static final String EXTRA_ACTION_UPSERT_DAU_DATA = "upsert_dau";
    public static final String EXTRA_ACTION_UPSERT_CUSTOM_DATA = "upsert_custom_data";
    public static final String EXTRA_ACTION_ADD_CUMULATIVE_DATA = "add_cumulative_data";
    public static final String EXTRA_ACTION_CUSTOM_FEEDBACK = "custom_fb";
    public static final String EXTRA_ACTION_REQ_CALL_API = "req_call_api";
    /**
     * Matches the standard Google Cloud Messaging receive intent action, unlike the short
     * SDK-defined values around it.
     */
    public static final String EXTRA_ACTION_GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_ACTION_HANDLE_PUSH_DATA = "handle_push";
    public static final String EXTRA_ACTION_REQ_CANCEL_STATUS = "req_cancel_status";
    public static final String EXTRA_ACTION_SEND_DEREGISTRATION_REQUEST = "send_dereg";
    public static final String EXTRA_ACTION_DELETE_DATA_REQUEST = "delete_dereg";
    public static final String EXTRA_ACTION_HANDLE_APP_UPDATE_EVENT = "handle_app_update";
    public static final String EXTRA_ACTION_HANDLE_INCOMPLETE_PUSH_EVENTS = "handle_incomplete_events";
    public static final String EXTRA_ACTION_HANDLE_DISPLAY_RESULT = "handle_display_result";
    public static final String EXTRA_ACTION_DOWNLOAD_RESOURCE = "download_resource";

    /**
     * Result values for a display attempt. One of them separates a failure that should be retried
     * from a plain failure.
     */
    public static final String EXTRA_DISPLAY_SUCCESS = "display_success";
    public static final String EXTRA_DISPLAY_FAIL = "display_fail";
    public static final String EXTRA_DISPLAY_FAIL_BUT_NEED_TO_RETRY = "fail_but_retry";
    public static final String EXTRA_GONE_WITH_NO_REACTION = "gone_no_reaction";

    /**
     * Values that name which push channel delivered a message.
     */
    public static final String PUSH_TYPE_GCM = "gcm";
    public static final String PUSH_TYPE_SPP = "spp";

    /**
     * Keys read from an incoming push payload; EXTRA_PUSH_MESSAGE_PPMT is a message value rather
     * than a key.
     */
    public static final String EXTRA_KEY_PUSH_APPDATA = "appData";
    public static final String EXTRA_KEY_PUSH_MESSAGE = "msg";
    public static final String EXTRA_PUSH_MESSAGE_PPMT = "ppmt";
}
