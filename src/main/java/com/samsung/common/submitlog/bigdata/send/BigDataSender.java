/*
 * Entry point for logging: logEvent turns an event map into a BigDataLogData, queues it in the
 * shared ring buffer and starts a BigDataNormalLogSender if none is running. The constructor
 * registers BigDataLogBroadcastReceiver for the push client's result actions. It also creates two
 * main-looper handlers: resultHandler for send results, and serviceHandler, which turns the
 * binder's connection message 7 into a sendAll on the current sender. When the result handler
 * stops the sender, the listener clears normalLogSender, so the next logEvent creates and starts a
 * new one over the same queue.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.util.MLog;

import java.util.HashMap;

public class BigDataSender
{
    private Context context;
    private BigDataLogQueueManager logQueue;
    private BigDataResultMsgHandler resultHandler;
    private BigDataNormalLogSender normalLogSender;
    private BigDataLogBroadcastReceiver broadcastReceiver;

    private String registerFilter;
    private String deregisterFilter;
    private String dlcFilter;
    private Handler serviceHandler;

    public BigDataSender(Context context)
    {
        this.context = context;
        // One queue lives as long as this object and is handed to every sender created later, so
        // queued records survive a sender being stopped.
        this.logQueue = new BigDataLogQueueManager(BigDataLogQueueManager.QueueType.NORMAL_QUEUE);

        this.resultHandler = new BigDataResultMsgHandler(Looper.getMainLooper()); //Handler for Main UI Thread

        this.broadcastReceiver = new BigDataLogBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();

        // The filter actions use the fixed prefix com.samsung.radio, not the context's package
        // name.
        this.registerFilter = String.format("%s.REGISTER_FILTER", "com.samsung.radio");
        this.deregisterFilter = String.format("%s.DEREGISTER_FILTER", "com.samsung.radio");
        this.dlcFilter = String.format("%s.DLC_FILTER", "com.samsung.radio");

        intentFilter.addAction(this.registerFilter);
        intentFilter.addAction(this.deregisterFilter);
        intentFilter.addAction(this.dlcFilter);


        // Stays registered until unregister; until then the receiver gets register, deregister and
        // DLC results.
        this.context.registerReceiver(this.broadcastReceiver, intentFilter);

        this.serviceHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what){
                    case 7: // service connected
                        resultHandler.sendEmptyMessage(7);
                        // Reads the field at message time, so the drain runs on whichever sender
                        // is current when the connection arrives.
                        normalLogSender.sendAll();
                        break;
                    case 8: // service disconnected
                        resultHandler.sendEmptyMessage(8);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void registerSpp()
    {
        //Send event to register in SPP
        Intent intent = new Intent("com.sec.spp.push.REQUEST_REGISTER");
        // EXTRA_INTENTFILTER names dlcFilter as the action for the push client's replies; the
        // receiver handles that action's available and unavailable commands.
        intent.putExtra("EXTRA_PACKAGENAME", "com.samsung.radio");
        intent.putExtra("EXTRA_INTENTFILTER", this.dlcFilter);
        context.sendBroadcast(intent);
        MLog.debug("BigData","registerSPP", "register (com.samsung.radio) SPPClient");
    }

    public void unregister()
    {
        try {
            if (this.broadcastReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a second call. The exception is swallowed, so
                // unregister may be called more than once.
                context.unregisterReceiver(this.broadcastReceiver);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Builds the summary index as gui + activity + view code + entry point, using 0000 and 000
     * when ct or entryPoint is missing or empty. For example, gui G, activity A, ct null and
     * entryPoint 12 give GA000012.
     */
    public static String buildIndex(BigDataLogData data)
    {
        String entryPoint = data.getEntryPoint();
        String ct = data.getCt();
        String uuid = data.getUuid();

        String viewCode = "0000";
        String entryPointVersion = "000";

        if (ct != null && ct.isEmpty() == false)
        {
            viewCode = ct;
        }

        if (entryPoint != null && entryPoint.isEmpty() == false)
        {
            entryPointVersion = entryPoint;
        }

        String ouId = "";
        if (uuid != null && uuid.isEmpty() == false)
        {
            ouId = uuid;
        }

        return data.getGui() + data.getActivity() + viewCode + entryPointVersion;
    }

    private String getServiceCode()
    {
        return "044";
    }

    private String getVersion()
    {
        return "99.04.03";
    }


    /**
     * The map must be non-null and must hold WT.ets as a decimal long, since Long.valueOf throws
     * NumberFormatException on a missing or malformed value.
     */
    public void logEvent(int logType, String eventCategory, String eventAction, String currentPage,
                                String ctExtraId, HashMap<String, String> map)
    {
        // Joins category and action with a colon; for example, Player and Play give Player:Play.
        String eventId = eventCategory + ":" + eventAction;
        String uuid = map.get("UUID");
        String entryPoint = map.get("EntryPoint");
        String ct = map.get("WT.ct");
        long ets = Long.valueOf(map.get("WT.ets"));

        // A signed-out user is logged without an ID
        if (uuid == null || "SIGNED_OUT".equalsIgnoreCase(uuid))
        {
            uuid = "";
        }

        // The record takes its fixed service code and version from the getters below. Its log type
        // later decides which send call the sender uses.
        BigDataLogData data = new BigDataLogData(logType, getServiceCode(), "BIZ", eventId, uuid, null,
                getVersion(), currentPage, eventAction, ctExtraId, entryPoint, ct, ets);

        // 3000: summary log
        if (data.getLogType() != 3000)
        {
            MLog.debug("BigData","sendInstanceLog", "EntryPoint (" + data.getEntryPoint() + ") Activity(" + data.getActivity() + ") UserId (" + data.getUserId() + ") Body => " + data.getBody());
        }
        else
        {
            MLog.debug("BigData","sendSummaryLog", "Index (" + buildIndex(data) + ")EntryPoint (" + data.getEntryPoint() + ") Activity(" + data.getActivity() + ") UserId (" + data.getUserId() + ") Body => " + data.getBody());
        }

        // When the 50-slot queue is full, this add overwrites the oldest queued record.
        this.logQueue.add(data);

        // The listener is installed once and reads normalLogSender and logQueue through this
        // object, so it always sees the current sender.
        if (this.resultHandler.getListener() == null)
        {
            this.resultHandler.setListener(new BigDataResultMsgHandler.IResultMsgHandler() {
                @Override
                public BigDataNormalLogSender getLogSender() {
                    return normalLogSender;
                }

                @Override
                public int getQueueSize() {
                    return logQueue.getSize();
                }

                @Override
                public void onSenderStopped() {
                    normalLogSender = null;
                }
            });
        }


        if (this.normalLogSender == null)
        {
            // The new sender wakes every 10000 ms and gets the application context, which outlives
            // any activity that calls logEvent.
            this.normalLogSender = new BigDataNormalLogSender(this.context.getApplicationContext(), this.logQueue,
                    this.resultHandler, 10000L, this.serviceHandler);
            this.normalLogSender.start();
        }
    }
}
