/*
 * Singleton that obtains access tokens from the SA service and turns them into app sign-ins.
 * requestAccessToken binds the SA service on first use and afterwards calls it with a registration
 * code; if binding fails on an older install, it falls back to a broadcast whose answer arrives in
 * SamsungSigninBroadcastReceiver. Tokens received through SACallback or that receiver are handed
 * to MilkService.requestAccountLogin on the main thread. The result comes back through
 * onLoginSuccess and onApiHandled, which store the UserInfo, reset or sync local data when the
 * account changes, and notify listeners. Account sign-in and sign-out broadcasts trigger either a
 * new token request or a local reset followed by device login.
 */
package com.samsung.common.account;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.samsung.common.model.ErrorLog;
import com.samsung.common.model.PushInfo;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.DaoMaster;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.manager.SyncManagerImpl;
import com.samsung.common.service.utils.ValidChecker;
import com.samsung.common.util.AES;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * class for samsung account processing
 *
 */
public class SamsungLogin implements ISamsungLogin {
    /**
     * This is evaluated at class load from MilkApplication's context; getInstance compares it with
     * the current process name.
     */
    private static final String packageName = MilkApplication.getContext().getPackageName();
	// ------------------------------------------------------------
	// DATA MEMBERS
	// ------------------------------------------------------------
	// Tag
	private static final String TAG = "SamsungLogin";

	// Constant values
	private static final String OSP_VER = "OSP_02";
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	// singleton instance
	private static ISamsungLogin instance;
	// Context
	private final Context context;

	// ------------------------------------------------------------
	// Samsung login listeners to receive callback events
	// ------------------------------------------------------------
	private final CopyOnWriteArrayList<LoginListener> loginListeners;

	// ------------------------------------------------------------
	// Samsung account service
	// ------------------------------------------------------------
	ISAService samsungAccountService;
	// flag indicating the service is bound to receive access tokens
	private boolean serviceBound = false;

	// service callback
	SACallback callback;

	// register code for SA
	private String registrationCode;

	// whether the request was already retried after an SSL error
	private boolean retrying = false;

	// request ID for SA request
	private int requestId = 12345;

	// Filter for samsung account sign-in/sign-out
	private IntentFilter mAccountEventFilter;

	// access token and user information
	private String accessToken;
	/**
	 * Set from the SA bundle or from onLoginSuccess, and cleared on sign-out.
	 */
	private String apiServerUrl;
	/**
	 * Starts as an empty UserInfo and is reset to one on sign-out; onApiHandled replaces it with
	 * the caller's object.
	 */
	private UserInfo userInfo;

	// BroadcastReceiver for logging status
	private SamsungAccountBroadcastReceiver accountReceiver;
	/**
	 * Registered in the constructor for the response to the broadcast-based token request.
	 */
	private SamsungSigninBroadcastReceiver signinReceiver;

	// Birthday
	private String birthday;
	/**
	 * Recomputed on every onApiHandled call that is not skipped.
	 */
	private boolean subscriptionChanged = false;

	// ------------------------------------------------------------
	// INNER CLASSES
	// ------------------------------------------------------------
	// Service callback class
	public class SACallback extends ISACallback.Stub {
		/**
		 * The boolean parameter named accessToken is the success flag and shadows the field; the
		 * setters in the success branch write the field.
		 */
		@Override
		public void onReceiveAccessToken(int callbackSeq, boolean accessToken,
				Bundle bundle) throws RemoteException {
			MLog.info(TAG, "onReceiveAccessToken",
					"[Background] Receive AccessToken");

			if (getAccountEmail() == null || bundle == null) {
				onSamsungError(1);
			} else if (accessToken) {
				retrying = false;
				setAccessToken(bundle.getString("access_token"));
				setApiServerUrl(bundle.getString("api_server_url"));
				sendAccessTokenToService(bundle);
			} else {
				String errorMsg = bundle.getString("error_message");
				String errorCode = bundle.getString("error_code");
				MLog.error(TAG, "onReceiveAccessToken", "Samsung Accounts Error:"
						+ errorCode + " " + errorMsg);
				// The version lookup wraps the whole retry decision, so if the SA package is not
				// found, the retry logic is skipped and error 1 is reported.
				try {
					MLog.error(TAG,
							"onReceiveAccessToken",
							"Samsung Accounts version:"
									+ context.getPackageManager()
											.getPackageInfo(
													"com.osp.app.signin", 0).versionName);
					try {
						// The error report is sent only while a MilkService instance exists, and
						// its RemoteException is caught on its own, so a failed report does not
						// stop the retry decision.
						if (MilkService.getInstance() != null) {
							ErrorLog errorLog = new ErrorLog(
									"requestType: BACKGROUND_GET_ACCESSTOKEN",
									"errorCode: " + errorCode,
									"errorMsg: " + errorMsg);
							MilkService.getInstance().getService()
									.sendServerErrorLog(0, errorLog);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					// Allows at most one retry per series. The first SSL error requests again and
					// sets retrying; a second one falls through to the final else, where
					// onSamsungError(1) clears the flag. A later success clears it too.
					if (!retrying
							&& ("SAC_0302".equals(errorCode) || "SAC_0301"
									.equals(errorCode))) {
						// SSL error case
						MLog.debug(TAG, "onReceiveAccessToken",
								"Retry SA signing because SSL error is temporary");
						requestAccessToken(new Bundle());
						retrying = true;
					} else if ("SAC_0501".equals(errorCode)) {
						// Duplicate SA request in a short time
						MLog.debug(TAG, "onReceiveAccessToken",
								"There is duplicate request.");
					} else if ("SAC_0204".equals(errorCode)) {
						MLog.debug(TAG, "onReceiveAccessToken",
								"The certification process is not done.");
					} else {
						onSamsungError(1);
					}
				} catch (PackageManager.NameNotFoundException e) {
					MLog.error(TAG, "onReceiveAccessToken",
							"Unable to get Samsung Accounts version");
					onSamsungError(1);
				}
			}
		}
	}

	// Service connection class
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A new SACallback is created for every connection, and this callback is the one
			// registered below.
			samsungAccountService = ISAService.Stub.asInterface(service);
			callback = new SACallback();

			if (samsungAccountService != null) {
				try {
					// A code saved by an earlier connection, even from a previous process, is
					// unregistered first so the earlier registration is dropped before a new one
					// is made.
					registrationCode = Pref
							.getString("com.samsung.common.account.reg_code", null);
					if (registrationCode != null) {
						samsungAccountService.unregisterCallback(registrationCode);
					}

					registrationCode = samsungAccountService.registerCallback(
							CLIENT_ID,
							CLIENT_SECRET, context
									.getPackageName(), callback);

					// This is a single retry; if it also returns null, null is stored, and
					// requestAccessToken does nothing while bound until the next reconnect.
					if (registrationCode == null) {
						// one more try to register
						registrationCode = samsungAccountService
								.registerCallback(CLIENT_ID,
										CLIENT_SECRET, context
												.getPackageName(), callback);
					}

					// The code is persisted so that the next connection can unregister it.
					Pref.putString("com.samsung.common.account.reg_code", registrationCode);

					// This is the first token request after binding; requests made while the bind
					// was pending were skipped because no registration code existed yet.
					requestAccessToken(new Bundle());
				} catch (Exception e) {
					MLog.error(TAG, "onServiceConnected",
							"Exception using Samsung Account service:" + e);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.info(TAG, "onServiceDisconnected",
					"Samsung Account service is disconnected");
			// Clearing serviceBound makes the next requestAccessToken bind again instead of
			// calling a dead service.
			samsungAccountService = null;
			registrationCode = null;
			serviceBound = false;
		}
	};

	/**
	 * BroadcastReceiver that notifies of sign in/out for Samsung Accounts
	 */
	public class SamsungAccountBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MLog.debug("SamsungAccountBroadcastReceiver", "onReceive", "Received : "
					+ action);

			// The sign-out is acted on only if the device account is really gone, checked through
			// getAccountEmail rather than by trusting the broadcast.
			if ("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(action)) {
				if (getAccountEmail() == null) {
					handleSignOut();
					// After local state is cleared, the app falls back to a login without an
					// account.
					requestDeviceLogin();
				}
			} else if ("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(action)) {
				if (getAccountEmail() != null) {
					requestAccessToken(new Bundle());
				}
			}
		}
	}

	/**
	 * BroadcastReceiver that receives an access token, if there isn't a
	 * registration available to do so.
	 */
	private class SamsungSigninBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int code;
			UserInfo userInfo;

			if (intent != null) {
				// A missing result_code reads as 0, which reaches the default case and reports
				// error 0.
				code = intent.getIntExtra("result_code", 0);

				if (getAccountEmail() != null) {
					switch (code) {
					case -1:
						setAccessToken(intent.getStringExtra("access_token"));
						userInfo = new UserInfo();
						userInfo.setEmail(getAccountEmail());
						userInfo.setSsoId(accessToken);
						// The broadcast intent itself goes to requestAccountLogin, carrying
						// whatever extras the sender put on it.
						forwardAccountLogin(intent);
						break;
					case 1:
						MLog.error(TAG, "onReceive", "Samsung Accounts:"
								+ intent.getStringExtra("error_message"));
						try {
							MLog.info(
									TAG,
									"onReceive",
									"Samsung Accounts version:"
											+ SamsungLogin.this.context.getPackageManager()
													.getPackageInfo(
															"com.osp.app.signin",
															0).versionName);
						} catch (PackageManager.NameNotFoundException e) {
							MLog.error(TAG, "onReceive",
									"Unable to get Samsung Accounts version");
						}
						onSamsungError(1);
						break;
					case 3:
						onSamsungError(code);
						break;
					default:
						onSamsungError(code);
						break;
					}
				} else {
					// With no account on the device, every result code, including -1, is treated
					// as an error.
					onSamsungError(code);
				}
			}
		}
	}

	// ------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------
	private SamsungLogin() {
		// Both receivers are registered on the application context, so they live as long as the
		// singleton.
		loginListeners = new CopyOnWriteArrayList<LoginListener>();
		accountReceiver = new SamsungAccountBroadcastReceiver();
		context = MilkApplication.getContext().getApplicationContext();
		userInfo = new UserInfo();

		mAccountEventFilter = new IntentFilter();
		mAccountEventFilter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
		mAccountEventFilter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
		context.registerReceiver(accountReceiver, mAccountEventFilter);
		
		signinReceiver = new SamsungSigninBroadcastReceiver();
		context.registerReceiver(signinReceiver, new IntentFilter("com.msc.action.ACCESSTOKEN_V02_RESPONSE"));
	}

	// ------------------------------------------------------------
	// PUBLIC METHODS
	// ------------------------------------------------------------
	/**
	 * get singleton
	 */
	public synchronized static ISamsungLogin getInstance() {
		// The call is synchronized so only one instance is created. In the process whose name
		// equals the package name, the exception is thrown and caught only to print a stack trace,
		// and creation goes ahead either way.
		if (instance == null) {
            String currentProcName = MilkApplication.getCurrentProcessName();
            if(packageName.equals(currentProcName)) {
                try {
                    throw new Exception("Cannot new instance in UI process : " + currentProcName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			instance = new SamsungLogin();
		}
		return instance;
	}

	@Override
	public void refreshLogin() {
		// With an account and no token, a token is requested; with an account and a token, nothing
		// happens; with no account, device login is requested.
		final String email = getAccountEmail();
		if (email != null) {
			if (accessToken == null) {
				requestAccessToken(new Bundle());
			}
		} else {
			requestDeviceLogin();
		}
	}

	@Override
	public boolean isSubscriptionChanged() {
		return subscriptionChanged;
	}

	@Override
	public void addLoginListener(LoginListener listener) {
		loginListeners.add(listener);
	}

	@Override
	public void removeLoginListener(LoginListener listener) {
		loginListeners.remove(listener);
	}

	@Override
	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public String getApiServerUrl() {
		return apiServerUrl;
	}

	@Override
	public String getBirthday() {
		return birthday;
	}

	@Override
	public boolean isSignedIn() {
		// Signed in means the current UserInfo carries a non-null user id.
		return userInfo != null && userInfo.getUserId() != null;
	}

	@Override
	public boolean isGuest() {
		// The result is true when userInfo is null or its user type is "-1", and false otherwise.
		boolean result = false;
		if (userInfo != null)
			if (!"-1".equals(userInfo.getUserType()))
				result = false;
			else
				result = true;
		else
			result = true;
		return result;
	}

	@Override
	public void onApiHandled(int statusCode, UserInfo userInfo,
			boolean refreshSignin) {

		// Processing is skipped only when this is not a refresh, someone is already signed in, and
		// the incoming info equals the current one under UserInfo.equals. The validity check at
		// the end runs in both cases.
		if (!refreshSignin && isSignedIn() && !isUserChanged(userInfo)) {
			MLog.debug(TAG, "onApiHandled",
					"This user was signed already so skip process.");
		} else {
			// The comparison uses the old userInfo before it is replaced. For example, old false
			// and new true gives true, both true gives false, and a previously signed-out state
			// always gives false.
			if (isSignedIn()) {
				if (!this.userInfo.getIsSubscriptionUser()
						&& userInfo.getIsSubscriptionUser()) {
					// new subscribed user
					subscriptionChanged = true;
				} else if (this.userInfo.getIsSubscriptionUser()
						&& !userInfo.getIsSubscriptionUser()) {
					// un-subscribed user
					subscriptionChanged = true;
				} else {
					// Not change or both false
					subscriptionChanged = false;
				}
			} else {
				subscriptionChanged = false;
			}

			this.userInfo = userInfo;
			CopyOnWriteArrayList<LoginListener> listeners = loginListeners;

			// hasUserChanged hashes the device account email, whereas the value stored afterwards
			// hashes the UserInfo email, so this branch stops firing once the two match. A new SA
			// user is synced with a sign-in timestamp; otherwise the database is reset with 2 and
			// a full sync starts.
			if (hasUserChanged()) {
				if (this.userInfo.getIsNewSAUser()) {
					MLog.debug(TAG, "onSignIn",
							"Need to sync user data because user is new SA user.");
					Pref.putLong("com.samsung.common.account.sign_in_from", ConvertSystemTime.getCurrentTime());
					SyncManagerImpl.getInstance(context).startSyncForNewSAUser();
				} else {
					MLog.debug(TAG, "onSignIn",
							"Reset DB by changed user.");
					DaoMaster.getInstance().resetDatabase(2);
					SyncManagerImpl.getInstance(context).startSync();
				}
				Pref.putString("com.samsung.radio.prev_user_id",
                        AES.hashSha1(this.userInfo.mEmail));
			}

			// if already push info received, saved in local, update then.
            try {
                // A push token saved earlier is sent again, wrapped in PushInfo, on every sign-in
                // that is processed.
                String pushToken = Pref.getString(
                        "KEY_PUSH_TOKEN", null);
                if (pushToken != null)
                    MilkService.getInstance().getService().updateUserInfo(-1, null, new PushInfo(pushToken));

            } catch (RemoteException e) {
                e.printStackTrace();
            }

			// Listeners receive the incoming userInfo parameter, which is the same object just
			// stored.
			if (listeners != null && listeners.size() > 0) {
				for (LoginListener listener : listeners) {
					listener.onSignIn(statusCode, userInfo);
				}
			}
		}

		// check the app's validity for status code 1 when the user is not vip
		if (1 == statusCode && !userInfo.getIsVip()) {
			ValidChecker.checkValid(context);
		}
	}

    @Override
	public void onLoginSuccess(int statusCode, UserInfo userInfo,
			String accessToken, String api_Server_url, boolean refreshSignin) {
		// The token, URL and birthday are stored before onApiHandled, so listeners notified inside
		// it already see them; userInfo must be non-null.
		setAccessToken(accessToken);
		setApiServerUrl(api_Server_url);
		this.birthday = userInfo.getBirthday();
		onApiHandled(statusCode, userInfo, refreshSignin);
	}

	/**
	 * request refresh access token
	 *
	 * @return true if request access token, otherwise false
	 */
	@Override
	public boolean renewAccessToken() {
		// Returns true as soon as the request is handed to requestAccessToken, even if that call
		// then sends nothing, for example while the bind is pending or with no network.
		final String email = getAccountEmail();
		boolean requested = false;

		// check state of samsung account
		if (email == null) {
			MLog.error(TAG,
					"renewAccessToken",
					"The state of SA is signed out");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("expired_access_token", accessToken);

			requestAccessToken(bundle);
			requested = true;
		}

		return requested;
	}

	// ------------------------------------------------------------
	// PRIVATE METHODS
	// ------------------------------------------------------------
	public String getAccountEmail() {
		// A null result means no account is signed in on the device; the sign-in, sign-out and
		// token flows all branch on it.
		return MilkUtils.getSamsungAccountName();
	}

	private void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	private void setApiServerUrl(String apiServerUrl) {
		this.apiServerUrl = apiServerUrl;
	}

	private void requestAccessToken(Bundle data) {
		// Bound mode calls the service directly, but only with a registration code and a network
		// connection; otherwise it returns silently. The additional entries ask for the server URL
		// and birthday in the reply bundle.
		if (serviceBound) {
			if (registrationCode != null) {
				try {
					// Run only registration is valid
					if (NetworkUtils.isNetworkConnected()) {
						data.putStringArray("additional", new String[] {
								"api_server_url", "birthday" });

						samsungAccountService.requestAccessToken(requestId,
								registrationCode, data);
					}
				} catch (Exception e) {
				}
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("com.msc.action.samsungaccount.REQUEST_SERVICE");
			intent.setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");

			// serviceBound records the bind result at once, before the connection completes, so
			// calls made in between take the bound branch, find no registration code and do
			// nothing.
			serviceBound = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);

			MLog.info(TAG, "requestAccessToken",
					"Samsung Account Service launch result:" + serviceBound);

			if (!serviceBound) {
				// When the bind fails, level 0 sends the broadcast request, level 1 reports error
				// 4, and -1 (not installed) does nothing.
				switch (getSamsungAccountApiLevel()) {
				case 0:
					// installed version without the high API: request by broadcast
					Intent accessTokenRequestIntent = buildAccessTokenRequest();
					context.sendBroadcast(accessTokenRequestIntent);
					break;
				case 1:
					onSamsungError(4);
					break;
				default:
					break;
				}
			}
		}
	}

	private Intent buildAccessTokenRequest() {
		// The reply comes through SamsungSigninBroadcastReceiver. Adding the held token as
		// expired_access_token asks for a renewal rather than a first token.
		Intent intent = new Intent("com.msc.action.ACCESSTOKEN_V02_REQUEST");
		intent.putExtra("client_id", CLIENT_ID);
		intent.putExtra("client_secret", CLIENT_SECRET);
		intent.putExtra("mypackage", context.getPackageName());
		intent.putExtra("OSP_VER", OSP_VER);
		intent.putExtra("MODE", "BACKGROUND");

		if (accessToken != null) {
			intent.putExtra("expired_access_token", accessToken);
		}

		return intent;
	}

	/**
	 * @return -1 if Samsung Account is not installed, 1 if its version supports the high API, otherwise 0
	 */
	private int getSamsungAccountApiLevel() {
		int samsungAccountVersionCode = MilkUtils
				.getPackageVersionCode("com.osp.app.signin");

		// For example, -1 gives -1, 150200 gives 1, and 150199 gives 0.
		if (samsungAccountVersionCode == -1) {
			return -1;
		} else if (samsungAccountVersionCode >= 150200) {
			return 1;
		} else {
			return 0;
		}
	}

	private void handleSignOut() {
		// Listeners are told before the fields are cleared, so getters called during onSignOut
		// still return the old token and user.
		notifySignOut();
		accessToken = null;
		apiServerUrl = null;
		userInfo = new UserInfo();

		resetLocalData();
	}

	private void notifySignOut() {
		MLog.debug(TAG, "onSignOut", "signed out");

		final CopyOnWriteArrayList<LoginListener> listeners = loginListeners;

		if (listeners != null && listeners.size() > 0) {
			for (LoginListener listener : listeners) {
				listener.onSignOut();
			}
		}
	}

	/**
	 * The result depends entirely on UserInfo.equals; any field that differs counts as a change.
	 */
	private boolean isUserChanged(UserInfo updatedUserInfo) {
		boolean result = false;

		if (updatedUserInfo.equals(this.userInfo)) {
			result = false;
		} else {
			result = true;
			MLog.debug(TAG, "isUserChanged", "UserInfo is changed.");
		}

		return result;
	}

	private boolean hasUserChanged() {
		final String signedInUserId = AES.hashSha1(getAccountEmail());
		final String prevUserId = Pref.getString(
				"com.samsung.radio.prev_user_id", null);
		boolean isUserChanged = false;

		// For example, no stored id plus a non-null hash gives true, while stored "a" against
		// current "b" also gives true.
		if (prevUserId == null) {
			if (signedInUserId != null) {
				isUserChanged = true;
			}
		} else {
			if (!prevUserId.equals(signedInUserId)) {
				isUserChanged = true;
			}
		}

		return isUserChanged;
	}

	private boolean isPrevUserSignedOut() {
		final String prevUserId = Pref.getString(
				"com.samsung.radio.prev_user_id", null);
		// This is true when an id is still stored but the device has no account;
		// requestDeviceLogin then wipes local data.
		return prevUserId != null && getAccountEmail() == null;
	}

	private void onSamsungError(int code) {
		MLog.error(TAG, "onSamsungError", "Error on samsung account login:" + code);
		// Only logs and clears the retry flag; listeners are not notified.
		retrying = false;
	}

	private void sendAccessTokenToService(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtra("access_token", bundle.getString("access_token"));
		intent.putExtra("api_server_url", bundle.getString("api_server_url"));
		intent.putExtra("birthday", bundle.getString("birthday"));
		forwardAccountLogin(intent);
	}

	private void forwardAccountLogin(final Intent intent) {
		// The call is posted to the main looper, so it runs on the main thread even when it comes
		// from the SA callback or a receiver; it is skipped if MilkService is not running.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
				    if(MilkService.getInstance() != null) {
                        MLog.debug(TAG, "requestAccountLogin", "is called.");
                        MilkService.getInstance().getService().requestAccountLogin(-1, intent, false, false);
                    }
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestDeviceLogin() {
		if (isPrevUserSignedOut()) {
			// device's login=false && prevUserId != null
			resetLocalData();
		}

		try {
		    if(MilkService.getInstance() != null) {
		        MilkService.getInstance().getService().requestDeviceLogin(-1, false, false);
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void resetLocalData() {
		// Clearing prev_user_id makes the next sign-in count as a user change in hasUserChanged.
		DaoMaster.getInstance().resetDatabase(1);
		Pref.putString(
				"com.samsung.radio.prev_user_id", null);
	}
}
