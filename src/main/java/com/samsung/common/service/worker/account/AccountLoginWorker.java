/*
 * Signs the user in to the account service with an access token and reports the resulting user
 * info through the worker's response. The token, API server URL and birthday come from the
 * launching intent's extras when an intent is given, otherwise from the shared SamsungLogin state.
 * doWork2 answers at once from the cached login, or starts a signIn request whose results come
 * back to onApiHandled, or fails right away when there is no token. onApiHandled completes and
 * stores the user info, can preload settings, subscriptions and vouchers, and reruns doWork2 once
 * on result codes 3 to 5.
 */
package com.samsung.common.service.worker.account;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.UserInfo;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import rx.Observable;

public class AccountLoginWorker extends BaseWorker<UserInfo> {
	private static final String TAG = AccountLoginWorker.class.getSimpleName();

	/**
	 * Guards the single rerun of doWork2 for result codes 3 to 5. It is never reset, so a second
	 * such failure on the same instance is reported to the caller.
	 */
	private boolean retried = false;
	private String accessToken;
	private String apiServerUrl;
	private String birthday;
	private boolean forceLogin;
	private UserInfo userInfo;
	private boolean loadSettings;
	private ISamsungLogin samsungLogin = SamsungLogin.getInstance();

	public AccountLoginWorker(Context context, int responseId, int ownerId, Intent intent, boolean isForceLogin,
							  boolean bLoadSettings, RadioServiceInterface radioService) {
		// Request type 3 is the value onApiHandled switches on to recognize the results of this
		// sign-in.
		super(context, responseId, ownerId, 3, radioService);
		forceLogin = isForceLogin;
		loadSettings = bLoadSettings;
		if(intent != null) {
			accessToken = intent.getStringExtra("access_token");
			apiServerUrl = intent.getStringExtra("api_server_url");
			birthday = intent.getStringExtra("birthday");
		}else {
			accessToken = SamsungLogin.getInstance().getAccessToken();
			apiServerUrl = SamsungLogin.getInstance().getApiServerUrl();
			birthday = SamsungLogin.getInstance().getBirthday();
		}
		this.radioService = radioService;
	}

	@Override
	public String getWorkerName() {
		return TAG;
	}

	@Override
	public void doWork2() {
		// Without forceLogin, a signed-in session is reused and no network call is made.
		if (forceLogin == false && isSignedIn()) {
			MLog.info(TAG, "doWork", "Account user is signed in.");
			sendResponse(0, samsungLogin.getUserInfo());
		} else if (accessToken != null) {
			@SuppressWarnings("rawtypes")
			Observable observable = getRadioTransport().signIn(ownerId, accessToken, apiServerUrl,
					MilkUtils.getEncryptedDeviceId(), null).subscribeOn(getScheduler()).retry(3L);
			observable.subscribe(new BaseSubscriber<UserInfo>(ownerId, requestType, this));

			MLog.info(TAG, "doWork", "Requested to server for account signing");
		} else {
			MLog.error(TAG, "doWork", "No access token for account signing");
			// Result 1 with error -1 tells the caller that login failed before any request was
			// sent.
			sendResponse(1, null, -1);
		}
	}

	@Override
	public void onApiHandled(int ownerId, int requestType, int resultCode, UserInfo data, int error) {
		switch (requestType) {
			case 3:
				switch (resultCode) {
					case 0:
						MLog.info(TAG, "onApiHandled", "Success to Account signing");
						userInfo = data;
						userInfo.setEmail(MilkUtils.getSamsungAccountName());
						userInfo.setSsoId(accessToken);
						userInfo.setUserType();
						userInfo.setBirthday(birthday);
						samsungLogin.onLoginSuccess(1, userInfo, accessToken,
								apiServerUrl, forceLogin);
						// Preloading is best effort: any exception is only printed, so the success
						// response below is still sent.
						if (loadSettings) {
							try {
								MilkService.getInstance().getService().loadSettings(-1);

								// load previous subscription user info
								MilkService.getInstance().getService().getPurchasedSubscriptions(-1);

								// load previous voucher info
								MilkService.getInstance().getService().getVoucher(-1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						sendResponse(resultCode, userInfo);
						InitObservable.getInstance().markSecondaryDone();
						break;
					case 1:
						// An invalid token is sent back together with the token when serviceId is
						// non-negative. Otherwise the token is renewed and no response is sent
						// from here.
						if (error == ResultCode.INVALID_TOKEN) {
							if (serviceId >= 0) {
								sendResponse(resultCode, null, error, accessToken);
							} else {
								samsungLogin.renewAccessToken();
							}
						} else {
							MLog.error(TAG, "onApiHandled", "Login failed: " + error);
							sendResponse(resultCode, null, error);
						}
						break;
					case 2:
						// A cancelled login sends no response.
						MLog.error(TAG, "onApiHandled", "Login cancelled");
						break;
					case 3:
					case 4:
					case 5:
						MLog.error(TAG, "onApiHandled", "Login error");
						// The first failure with code 3, 4 or 5 runs the whole sign-in again. If
						// forceLogin is off and the session has become signed in, that rerun
						// answers from the cache instead.
						if (!retried) {
							retried = true;
							doWork2();
						} else {
							sendResponse(resultCode, null, error);
						}
						break;
				}
				break;
		}
        super.onApiHandled(ownerId, requestType, resultCode, data, error);
	}

	private boolean isSignedIn() {
	    // A login whose stored user type is "-1" counts as not signed in, so doWork2 makes a fresh
	    // sign-in for it.
	    return samsungLogin != null
				&& samsungLogin.isSignedIn()
				&& !"-1".equals(SamsungLogin.getInstance().getUserInfo().getUserType());
	}
}
