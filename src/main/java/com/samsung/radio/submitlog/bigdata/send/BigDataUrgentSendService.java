/*
 * Runs the urgent-log sending. onCreate builds an URGENT_QUEUE log queue and an UrgentLogSender
 * that reports progress back as ResultMsgHandler messages. The handler stops the service once it
 * is told the queue is empty, which leads to onDestroy releasing the queue and the sender. A
 * StopUrgent start request tells the sender to stop. StartUrgent only causes the service to be
 * created if it is not already running.
 */
package com.samsung.radio.submitlog.bigdata.send;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.submitlog.bigdata.send.result.SendResultMessages;

public class BigDataUrgentSendService	extends Service {

	private BigDataLogQueueManager logQueue = null; 
	private UrgentLogSender sender = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("BigDataUrgentSendService", "onCreate", "OnCreate UrgentSendService");
		initialize();
	}

	@Override
	public void onDestroy() {
		Logger.info("BigDataUrgentSendService", "OnDestroy", "OnDestroy UrgentSendService");

		// Queue and sender were built in onCreate, so both exist here; each is released and then
		// its reference dropped.
		this.logQueue.release();
		this.logQueue = null;

		this.sender.release();
		this.sender = null;

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if( intent != null ) {
			Logger.info("BigDataUrgentSendService", "onStartCommand", "onStartCommand - action : " + intent.getAction());
			
			// StartUrgent needs no work here, because creating the service already built the queue
			// and sender.
			if("StartUrgent".equals(intent.getAction())) {	
			} else if("StopUrgent".equals(intent.getAction())) {	
				this.sender.stopSending();
			}
		} else {
			Logger.error("BigDataUrgentSendService", "onStartCommand", "intent is null!");
		}


		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// unless new start intents are pending.
		return START_NOT_STICKY;
	}

	public void initialize() {
		Logger.info("BigDataUrgentSendService", "initialize", "initialize Service");
		this.logQueue = new BigDataLogQueueManager(BigDataLogQueueManager.QueueType.URGENT_QUEUE);
		// The handler is built with the no-argument constructor, so it binds to the looper of the
		// thread calling initialize, which is the main thread when called from onCreate.
		this.sender = new UrgentLogSender(this, this.logQueue,this.new ResultMsgHandler());
	}

	
	public class ResultMsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what) {
			// The log text ties 5 to an empty urgent queue; stopSelf ends the service.
			case 5:
				Logger.info("BigDataUrgentSendService", "ResultMsgHandler", "urgent log queue is now empty");
				Logger.info("BigDataUrgentSendService", "ResultMsgHandler", "stop urgent log send service");

				BigDataUrgentSendService.this.stopSelf();
				break;

			case 6:
				Logger.info("BigDataUrgentSendService", "ResultMsgHandler", "generate urgent log");
				// Reads logQueue from the outer service, so it relies on onDestroy not having
				// nulled it yet.
				Logger.info("BigDataUrgentSendService", "ResultMsgHandler", "current number of urgent log : " + logQueue.getSize());
				break;

			// arg1 is a result code turned into text by SendResultMessages; only when arg1 is 0 is
			// arg2 logged as the number of logs left.
			case 11:
				Logger.info("BigDataUrgentSendService", "ResultMsgHandler", SendResultMessages.toMessage(msg.arg1));
				if(msg.arg1 == 0) Logger.info("BigDataUrgentSendService", "ResultMsgHandler", msg.arg2 + "logs left");
				break;

			default:
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
