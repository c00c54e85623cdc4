/*
 * Routes analytics log requests through one shared handler. postMessage queues an Android Message
 * on the main looper, and handleMessage checks that the user has agreed to the legal terms. It
 * then picks a task factory by msg.what. Each factory unpacks a SubmitDeliverContext from msg.obj
 * into a Runnable, and AsyncTask.execute runs it off the main thread. Inside a task, BigDataUtil
 * gets the event whenever big-data logging is on, while Analytics gets it only when analytics is
 * on and the network check passes. The option flags and the cached agreement flag are static, so
 * all callers share them and tasks read them when they run.
 */
package com.samsung.common.submitlog;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.submitlog.analytics.Analytics;
import com.samsung.common.submitlog.bigdata.BigDataUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton reached through getInstance(Context); setOptions must be called with true values
 * before any log reaches BigDataUtil or Analytics, because both flags start false.
 */
public class SubmitLogMsgHandler {

    private static final String TAG = SubmitLogMsgHandler.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SubmitLogMsgHandler instance = null;

    /**
     * Static switches written only by setOptions; each task reads them inside run, so a setOptions
     * call made after a message is posted still decides whether that queued task sends anything.
     */
    private static boolean bigDataEnabled = false;
    private static boolean analyticsEnabled = false;
    /**
     * Cached result of the "legal_agreed" setting: once a read finds it true it stays true and
     * SettingManager is no longer queried; the constructor resets it, and the constructor runs
     * only once per process.
     */
    private static boolean legalAgreed = false;

    /**
     * Holds the application context so the singleton does not keep the Activity or other component
     * passed to getInstance alive.
     */
    private Context context = null;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread calls
     * postMessage; the actual logging is handed to AsyncTask so the UI thread only dispatches.
     */
    private Handler logHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg == null) {
                MLog.error(TAG, "mLogHandler", "Message is empty");
                return;
            }

            // Only the legal-agreement check runs here; a message arriving before agreement is
            // dropped, not kept for later. The network check is left to each task so it is
            // evaluated when the task runs.
            if (isBlockingCondition(true, false))
                return;

            try {
                Runnable task = null;
                // A what value with no case leaves task null, so the message is ignored; for
                // example what 2300 builds a click task, while an unlisted value such as 2500
                // builds nothing.
                switch (msg.what) {
                    case 100:
                        task = createAppStartTask(msg);
                        break;

                    case 101:
                        task = createAppFinishTask(msg);
                        break;

                    case 1000:
                        task = createActivityStartTask(msg);
                        break;

                    case 1003:
                        task = createActivityStopTask(msg);
                        break;

                    case 1002:
                        task = createActivityPauseTask(msg);
                        break;

                    case 1001:
                        task = createActivityResumeTask(msg);
                        break;

                    case 1102:
                        task = createFragmentPauseTask(msg);
                        break;

                    case 1101:
                        task = createFragmentResumeTask(msg);
                        break;

                    case 2100:
                        task = createPageviewTask(msg);
                        break;

                    case 2102:
                        task = createCustomPageviewTask(msg);
                        break;
                    case 2800:
                        task = createVideoPlayTask(msg);
                        break;
                    case 2200:
                        task = createPlayEventTask(msg);
                        break;

                    case 2300:
                        task = createClickEventTask(msg);
                        break;

                    case 2400:
                        task = createShareEventTask(msg);
                        break;

                    case 2600:
                        task = createGearEventTask(msg);
                        break;

                    case 2900:
                        task = createDormancyEventTask(msg);
                        break;

                    case 3000:
                        task = createDevCustomEventTask(msg);
                        break;
                }

                // AsyncTask.execute(Runnable) uses the serial executor, so tasks run one at a time
                // in the order their messages were handled; an app-start task that sets default
                // params finishes before a later pageview task starts.
                if (task != null)
                    AsyncTask.execute(task);

            } catch (Exception e) {
            }
        }
    };

    /**
     * Returns the single instance, built from the context given on the first call; the Context
     * argument of later calls is not used.
     */
    public static SubmitLogMsgHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SubmitLogMsgHandler(context);
        }
        return instance;
    }

    private SubmitLogMsgHandler(Context context) {
        // A null context throws NullPointerException here, so the first getInstance call needs a
        // non-null context.
        this.context = context.getApplicationContext();
        legalAgreed = false;
    }

    /**
     * bigdata gates every BigDataUtil call and ga gates every Analytics call; for example (true,
     * false) keeps big-data logging while stopping Analytics.
     */
    public void setOptions(boolean bigdata, boolean ga) {
        bigDataEnabled = bigdata;
        analyticsEnabled = ga;
    }

    /**
     * msg.what selects the event kind and msg.obj is expected to be a SubmitDeliverContext; if it
     * is another type, the cast in the factory throws, handleMessage catches it and no task runs.
     */
    public void postMessage(Message msg) {
        logHandler.sendMessage(msg);
    }

    /**
     * Returns true when logging must be skipped. The legal check reads the setting only until it
     * is first true. The network check runs only if the legal check did not already block. It
     * blocks when NetworkUtils.isNetworkUnusable() is true or isMobileDataAvailable() is false.
     * Example: (false, true) with a usable network and mobile data available returns false.
     */
    private boolean isBlockingCondition(boolean legalAgreeCheck, boolean networkcheck) {
        boolean ret = false;

        if (legalAgreeCheck) {
            if (!legalAgreed) {
                boolean isAgreed = SettingManager.getInstance(context).getBoolean("legal_agreed", false);
                if (!isAgreed) {
                    MLog.debug(TAG, "isBlockingCondition", "T&C is not agree");
                    ret = true;
                } else {
                    legalAgreed = true;
                }
            }
        }

        // Testing !ret first means a legal block skips the NetworkUtils queries entirely.
        if (!ret && networkcheck) {
            if (NetworkUtils.isNetworkUnusable()) {
                MLog.debug(TAG, "isBlockingCondition", "Network is not available");
                ret = true;
            } else if (!NetworkUtils.isMobileDataAvailable()) {
                MLog.debug(TAG, "isBlockingCondition", "Network is not Using Data");
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Builds the task for what 1000: the page carried in the context is cast to Activity and
     * passed to Analytics.onActivityStart, using that Activity's application context.
     */
    private Runnable createActivityStartTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_activity_start", "msg is empty.");
        else {
            // A null msg.obj produces no task and only an error log, so handleMessage then runs
            // nothing.
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Activity page = (Activity)deliverContext.getPage();
                                // Evaluated on the AsyncTask thread, so the network state is the
                                // one at send time, not at posting time.
                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(page.getApplicationContext()).onActivityStart(page);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_activity_start", "error is happened.");
                                e.printStackTrace();
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_activity_start", "context is empty");
            }
        }
        return task;
    }

    private Runnable createActivityPauseTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_activity_pause", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Activity page = (Activity)deliverContext.getPage();
                                Object object = deliverContext.getPayload();
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_activity_pause", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_activity_pause", "context is empty");
            }
        }
        return task;
    }

    private Runnable createActivityResumeTask(final Message msg) {
        Runnable task = null;

        if (msg == null) {
            MLog.error(TAG, "internal_log_activity_resume", "msg is empty.");
        } else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Activity page = (Activity)deliverContext.getPage();
                                Object object = deliverContext.getPayload();
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_activity_resume", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_activity_resume", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 1003, with the same Activity cast and network gate as the start
     * task but calling onActivityStop; a page that is not an Activity throws inside run and is
     * only logged.
     */
    private Runnable createActivityStopTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_activity_stop", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Activity page = (Activity)deliverContext.getPage();
                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(page.getApplicationContext()).onActivityStop(page);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_activity_stop", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_activity_stop", "context is empty");
            }
        }
        return task;
    }

    private Runnable createFragmentPauseTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_fragment_pause", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Object page = deliverContext.getPage();
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_fragment_pause", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_fragment_pause", "context is empty");
            }
        }
        return task;
    }

    private Runnable createFragmentResumeTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_fragment_resume", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Object page = deliverContext.getPage();
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_fragment_resume", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_fragment_resume", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 100: the event goes to BigDataUtil as a custom event under pageId,
     * and the same params are set as Analytics default params.
     */
    private Runnable createAppStartTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_app_start", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                // Called before the network check, so big-data events are still
                                // recorded when the network check would block the Analytics call.
                                if (bigDataEnabled)
                                    BigDataUtil.logCustomEvent(pageId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).setDefaultParams(params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_app_start", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_app_start", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 101: uses the flushing variant of the big-data custom event and
     * clears on Analytics the params passed with this message.
     */
    private Runnable createAppFinishTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_app_finish", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if (deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                if (bigDataEnabled)
                                    BigDataUtil.logCustomEventAndFlush(pageId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).clearDefaultParams(params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_app_finish", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_app_finish", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 2100: the page object and params go unchanged to both
     * BigDataUtil.logPage and Analytics.logPage.
     */
    private Runnable createPageviewTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_pageview", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getPage() returns a plain Object, so whatever the caller stored
                                // is passed on without a cast.
                                Object page = deliverContext.getPage();
                                HashMap<String,String> params = deliverContext.getParams();
                                if (bigDataEnabled)
                                    BigDataUtil.logPage(page, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).logPage(page, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_pageview", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_pageview", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 2102, where the page is named by pageId and eventId strings instead
     * of a page object.
     */
    private Runnable createCustomPageviewTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_custom_pageview", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();
                                if (bigDataEnabled)
                                    BigDataUtil.logPageCustom(pageId, eventId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).logCustomPage(pageId, eventId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_custom_pageview", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_custom_pageview", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 2800: big-data logging uses the same logPlay call as the play-event
     * task, while Analytics gets the video-play call with eventId and params but no pageId.
     */
    private Runnable createVideoPlayTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_videoplay_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();
                                if (bigDataEnabled)
                                    BigDataUtil.logPlay(pageId, eventId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).logMusicVideoPlayEvent(eventId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_play_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_play_event", "context is empty");
            }
        }
        return task;
    }


    /**
     * Builds the task for what 2200: pageId, eventId and params go unchanged to both destinations.
     */
    private Runnable createPlayEventTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_play_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();
                                if (bigDataEnabled)
                                    BigDataUtil.logPlay(pageId, eventId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).logPlayEvent(pageId, eventId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_play_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_play_event", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 2300 from pageId, eventId and params.
     */
    private Runnable createClickEventTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_click_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();
                                // The big-data call is skipped when eventId equals the "undefined
                                // eventID" marker; Analytics still receives that event.
                                if (bigDataEnabled && !"undefined eventID".equals(eventId))
                                    BigDataUtil.logButtonClick(pageId, eventId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).logClickEvent(pageId, eventId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_click_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_click_event", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 2900: big-data logging receives pageId, eventId and params, but
     * Analytics receives only eventId and params.
     */
    private Runnable createDormancyEventTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_dormancy_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();
                                if (bigDataEnabled)
                                    BigDataUtil.logDormancy(pageId, eventId, params);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context.getApplicationContext()).logDormancyEvent(eventId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_dormancy_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_dormancy_event", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 3000: there is no big-data call, so only the analytics flag and the
     * network check decide whether it is sent.
     */
    private Runnable createDevCustomEventTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_dev_custom_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if (deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context.getApplicationContext()).logDevCustomEvent(eventId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_dev_custom_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_dev_custom_event", "context is empty");
            }
        }
        return task;
    }
    /**
     * Builds the task for what 2400: only the big-data call receives eventId and the share-type
     * list, while Analytics gets pageId and params.
     */
    private Runnable createShareEventTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_share_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();
                                String pageId = deliverContext.getPageId();
                                String eventId = deliverContext.getEventId();

                                // For share events the page slot carries the list of shared types;
                                // a page that is not an ArrayList throws ClassCastException, which
                                // the catch below logs, and nothing is sent for the event.
                                ArrayList sharedTypeList = (ArrayList)deliverContext.getPage();

                                if (bigDataEnabled)
                                    BigDataUtil.logShare(pageId, eventId, params, sharedTypeList);

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context).logShareEvent(pageId, params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_share_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_share_event", "context is empty");
            }
        }
        return task;
    }

    /**
     * Builds the task for what 2600: only params are read and only Analytics receives them.
     */
    private Runnable createGearEventTask(final Message msg) {
        Runnable task = null;

        if (msg == null)
            MLog.error(TAG, "internal_log_gear_event", "msg is empty.");
        else {
            final SubmitDeliverContext deliverContext = (SubmitDeliverContext)msg.obj;
            if(deliverContext != null){
                task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = deliverContext.getParams();

                                if (!isBlockingCondition(false, true)) {
                                    if (analyticsEnabled)
                                        Analytics.getInstance(context.getApplicationContext()).logRunningNowEvent(params);
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "internal_log_gear_event", "error is happened.");
                            }
                        }
                    };
            } else {
                MLog.error(TAG, "internal_log_gear_event", "context is empty");
            }
        }
        return task;
    }


}
