/*
 * Shared base for request workers. A subclass passes its request type to the constructor and
 * starts a call in doWork2, usually by subscribing a BaseSubscriber that reports back to this
 * worker as its OnApiCallback. It answers its caller through sendResponse or sendResponseWithCode,
 * which pack the result into an Intent that radioService dispatches with the stored service id,
 * owner id and request type. onApiCalled and onApiHandled log each call and forward it to the
 * typed callback first, then the untyped one.
 */
package com.samsung.common.service.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.ErrorLog;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.ResultCode;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.service.net.transport.ExtraTransport;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.net.ConnectException;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class BaseWorker<T> implements OnApiCallback<T> {

	protected Context context;
	protected RadioServiceInterface radioService;
	protected final int serviceId;
	protected final int ownerId;
	protected final int requestType;
	/**
	 * Untyped listener set through setCallback; it is notified after the typed callback.
	 */
	private OnApiCallback callback;
	private T result;
	private OnApiCallback<T> typedCallback;

	public BaseWorker(Context context, int serviceId, int ownerId, int requestType, RadioServiceInterface radioService) {
		this.context = context;
		this.serviceId = serviceId;
		this.ownerId = ownerId;
		this.requestType = requestType;
		this.radioService = radioService;
	}

	public abstract void doWork2();

	public RadioTransport getRadioTransport() {
		return RadioTransport.Proxy.getInstance();
	}

	public ExtraTransport getExtraTransport() {
		return ExtraTransport.Proxy.getInstance();
	}

	/**
	 * Workers subscribe on RxJava's io scheduler unless a subclass overrides this.
	 */
	public Scheduler getScheduler() {
		return Schedulers.io();
	}

	protected Context getContext() {
		return context;
	}

	public StoreTransport getStoreTransport() {
		return StoreTransport.Proxy.getInstance();
	}

	public RadioTransport getReportTransport() {
		return RadioTransport.Proxy.getInstance();
	}

	protected void sendResponseWithCode(int responseType, int responseResultCode, Parcelable data, Object... exData) {
		Intent intent;

		// Without a radio service nothing is dispatched, so workers built with null drop their
		// responses silently.
		if (radioService != null) {
			intent = new Intent();
			intent.putExtra("responseResultCode", responseResultCode);
			intent.putExtra("responseData", data);
			intent.putExtra("responseExtData", exData);
			radioService.dispatchIntent(serviceId, ownerId, requestType, responseType, intent);
		}

	}

	protected void sendResponse(int responseType, Parcelable data, Object... exData) {
		// Always passes result code 0; callers that need another code use sendResponseWithCode.
		sendResponseWithCode(responseType, 0, data, exData);
	}

	public int getRequestType() {
		return requestType;
	}

	@SuppressWarnings("unchecked")
	protected Observable<T> createNoNetworkObservable() {
		return Observable.create(new Observable.OnSubscribe() {

			@Override
			public void call(Object o) {
				emitError((Subscriber<? super T>) o);
			}

			public void emitError(Subscriber<? super T> subscriber) {
				try {
					// short delay before the error is reported
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				subscriber.onError(new ConnectException("no network. so api does not called."));
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onApiCalled(int requestId, int requestType) {

		MLog.debug(getWorkerName(), "onApiCalled", "requestId : " + requestId + " requestType : " + requestType);

		if (typedCallback != null) {
			typedCallback.onApiCalled(requestId, requestType);
		}

		if (callback != null) {
			callback.onApiCalled(requestId, requestType);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onApiHandled(int requestId, int requestType, int responseType, T result, int responseResultCode) {

		MLog.debug(getWorkerName(), "onApiHandled", "requestId : " + requestId + " requestType : " + requestType + " responseType : " + responseType);

		this.result = result;
		if (typedCallback != null) {
			typedCallback.onApiHandled(requestId, requestType, responseType, result, responseResultCode);

			if (responseType == 1 && requestId != 504) {
				if (result instanceof ResponseModel) {
					String errorMsg = ((ResponseModel) result).getResultMsg();
					logServerError(responseResultCode, errorMsg);
				}
			}
		}

		if (callback != null) {
			callback.onApiHandled(requestId, requestType, responseType, result, responseResultCode);
		}
	}

	public int getOwnerId() {
		return this.ownerId;
	}

	public void setCallback(OnApiCallback apiCallback) {
		this.callback = apiCallback;
	}

	public boolean isLoggedIn() {
		return SamsungLogin.getInstance().isGuest();
	}

	public abstract String getWorkerName();


	/**
	 * Puts @ between values: [a, b, c] gives a@b@c, a single value comes back as is, and an empty
	 * list gives an empty string.
	 */
	public String joinStrings(List<String> values) {
		StringBuffer stringBuffer = new StringBuffer();
		int i = 0;
		for (String value : values) {
			if (i != 0) {
				stringBuffer.append("@");
			}
			stringBuffer.append(value);
			i++;
		}

		return stringBuffer.toString();
	}

	// server api에서 발생한 에러만 전송한다.
	private void logServerError(int errorCode, String errorMsg) {
		StringBuffer buffer = new StringBuffer();
		String serverTimeStr = null;

		// Only an access-token time error adds the current server time text to the log.
		if (errorCode == ResultCode.ACCESS_TOKEN_TIME_ERROR) {
			serverTimeStr = "serverTimeStr : " + ConvertSystemTime.getServerTimeString();
		}

		ErrorLog errorData = new ErrorLog(buffer.toString(), errorMsg, serverTimeStr);
		// The error worker is built with service id -1, owner 0 and no radio service, and its
		// doWork2 is called directly, so its own reply dispatches nothing.
		ServerErrLogWorker checkCountryWorker = new ServerErrLogWorker(MilkApplication.getContext(), -1, 0, errorData,
				null);
		checkCountryWorker.doWork2();
	}
}
