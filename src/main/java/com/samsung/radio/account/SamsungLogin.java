/*
 * Keeps one app-wide server session. When a device account exists it signs in with an
 * account-service access token; otherwise it falls back to device-only registration. The
 * constructor registers four broadcast receivers and binds the account service, and once connected
 * the service connection registers a callback, stores its registration code and calls login.
 * Tokens arrive either through the AIDL callback or the access-token broadcast, and both cancel
 * the shared timeout and pass the token to requestServerLogin. Server replies return through
 * onApiHandled, which updates userInfo and the pending flags, retries once via signinRetried, and
 * reports to listeners and a local broadcast.
 */
package com.samsung.radio.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.MusicRadioMainActivity;
import com.samsung.radio.R;
import com.samsung.radio.RetryScheduler;
import com.samsung.radio.broadcast.local.BroadcastHelper;
import com.samsung.radio.logging.AppUtil;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.logging.PackageLauncher;
import com.samsung.radio.model.UserInfo;
import com.samsung.radio.platform.network.NetworkState;
import com.samsung.radio.provider.data.manager.ProviderManager;
import com.samsung.radio.server.api.ApiListener;
import com.samsung.radio.server.api.ApiManager;
import com.samsung.radio.service.playback.PlaybackService;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.storage.ResourceConfig;
import com.samsung.radio.submitlog.SubmitLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to manage Samsung Account sign-in and server login / device registration
 */
public class SamsungLogin implements AccountManager2, ApiListener {

    private static final String TAG = SamsungLogin.class.getSimpleName();

    /** Intent action used to add a Samsung account */
    private static final String SA_SIGNIN_ACTION =
            "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";

    private static final String SA_SIGNIN_PACKAGE = "com.osp.app.signin";
    private static final String SA_SIGNIN_ACTIVITY = "com.osp.app.signin.AccountView";
    private static final String SA_ALTERNATE_PACKAGE = "com.osp.app.signin.alternative";
    private static final String SA_SIGNIN_COMPLETED = "com.osp.app.signin.action.EMAIL_VALIDATION_COMPLETED";
    /**
     * Lowest package versionCode for which isAidlSupported returns true; when the service still
     * cannot be bound and the installed version is at or above this, requestAccessToken reports
     * error 4 instead of sending the background broadcast.
     */
    private static final int SA_AID_MIN_VERSION = 150200;

    /**
     * Set while a device registration request is outstanding. While it is set,
     * requestDeviceRegistration refuses new requests and isLoginAvailable returns false. It is
     * cleared by the device sign-in branch of onApiHandled or when the request fails to send.
     */
    private boolean registerPending = false;

    /** Timeout runnable for our login process */
    private Runnable timeoutRunnable;

    /** Handler for timeout runnable */
    private Handler timeoutHandler;

    /**
     * AIDL proxy set in onServiceConnected and nulled on disconnect; requestAccessToken calls it
     * only when regCode is non-null.
     */
    ISAService service;

    /**
     * Receives access-token results from the service; a new instance is created on each connection
     * and registered with it.
     */
    SACallback callback;

    /** Samsung Account client id */
    private static final String SA_TRUSTPARTNER_PERMISSION = "YOUR_SA_CLIENT_ID";

    /** Samsung Account client secret */
    private static final String SA_TRUSTPARTNER_SECRET = "YOUR_SA_CLIENT_SECRET";

    // request id is defined by developer
    private int requestId = 12345;

    /**
     * Application context, so the singleton never holds on to an activity; used for receivers,
     * binding, broadcasts and the package manager.
     */
    private final Context context;

    /**
     * Code returned by registerCallback and persisted in Preferences so the next connection can
     * unregister the old callback first. While it is null, requestAccessToken sends nothing.
     */
    private String regCode;

    /**
     * Set while an account sign-in request is outstanding; requestServerLogin refuses to send
     * another while it is true.
     */
    private boolean loginPending = false;

    /** Tracks access token receiver, used to get user details */
    private AccessTokenReceiver accessTokenReceiver;

    /** Track the signin receiver, used to know when SA signin is complete */
    private SigninReceiver signinReceiver;

    /**
     * One-shot retry flag shared by the login, registration and token paths: the first failure
     * retries and sets it, the second gives up. It is reset on success and at each
     * launchSamsungAccount call.
     */
    private boolean signinRetried = false;

    /**
     * Single instance created by getInstance and kept for the life of the process.
     */
    private static AccountManager2 instance;

    /**
     * Last token from the account service; loginToSamsung reuses it, and a 3101 server failure
     * sends it back as expired_access_token.
     */
    private String accessToken;

    /**
     * Result of the last server reply; null before any reply and after sign-out or server-busy.
     */
    private UserInfo userInfo;

    /**
     * Raw list of AccountListener; every access is synchronized on the list itself, including the
     * notify loops.
     */
    private final List listeners;

    /** Samsung Account Email Validation Signin Complete Receiver */
    private EmailValidationReceiver emailValidationReceiver;

    /**
     * Kept as a field so the receiver registered in the constructor stays referenced by the
     * singleton.
     */
    private SamsungSignoutBroadcastReceiver signoutReceiver;

    /**
     * True when binding failed or after a disconnect; it makes requestAccessToken try to rebind
     * instead of calling service.
     */
    private boolean samsungServiceUnavailable = false;

    /**
     * True between startTimeout and cancelTimeout; it blocks a second token request and makes
     * SigninReceiver ignore external sign-ins.
     */
    private boolean timeoutPending = false;

    /**
     * Consecutive server login attempts; only a successful account or device sign-in, or the
     * server-busy branch, resets it.
     */
    private int loginAttempts = 0;

    /**
     * With a limit of 2, requestServerLogin sends attempts 1 to 3; the fourth call triggers
     * handleServerBusy and resets the count.
     */
    private final int retryLimit = 2;

    /**
     * Drives the flow once the service is bound: it registers the callback and starts login, and
     * on disconnect it marks the service unavailable.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(
                ComponentName className, IBinder service
                ) {

            SamsungLogin.this.service = ISAService.Stub.asInterface(service);
            callback = new SACallback();

            if (SamsungLogin.this.service != null) {
                try {
                    // Reads the code saved by an earlier connection so a stale callback
                    // registration is removed before registering again.
                    regCode = Preferences.getString("com.samsung.radio.account.reg_code", (String)null);
                    if (regCode != null) {
                        SamsungLogin.this.service.unregisterCallback(regCode);
                    }
                    regCode = SamsungLogin.this.service
                                .registerCallback(SA_TRUSTPARTNER_PERMISSION, SA_TRUSTPARTNER_SECRET,
                                        context.getPackageName(), callback);
                    // A single second try if registration returned null; the result, possibly
                    // still null, is stored either way.
                    if (regCode == null) {
                        regCode = SamsungLogin.this.service.registerCallback(SA_TRUSTPARTNER_PERMISSION,
                                SA_TRUSTPARTNER_SECRET, context.getPackageName(), callback);
                    }
                    Preferences.putString("com.samsung.radio.account.reg_code", regCode);
                    // login runs only after the callback is registered, so the token request it
                    // leads to can use regCode.
                    login();
                } catch(Exception e) {
                    Logger.error(TAG, "onServiceConnected", "Exception using Samsung Account service:" + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.info(TAG, "onServiceDisconnected", "Samsung Account service is disconnected");
            // Clearing regCode and setting the unavailable flag routes the next requestAccessToken
            // into the rebind branch.
            service = null;
            regCode = null;
            samsungServiceUnavailable = true;

            // Polls once a second for four seconds; on each tick, if the account package is
            // installed but disabled and a previous user id is stored, signOut runs.
            CountDownTimer timer = new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // if Samsung Account is disabled.
                    if (isSamsungAccountDisabled()
                            && Preferences.getString("com.samsung.radio.prev_user_id", (String)null) != null) {
                        signOut();
                    }
                }

                @Override
                public void onFinish() {
                }

            };
            timer.start();
        }
    };

    /**
     * Lazily creates the singleton under the class lock; the constructor registers receivers and
     * binds the service, which happens once because instance is kept.
     */
    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new SamsungLogin();
        }
        return instance;
    }

    private SamsungLogin() {
        context = MusicRadioApp.getAppContext().getApplicationContext();
        listeners = new ArrayList();

        emailValidationReceiver = new EmailValidationReceiver();
        context.registerReceiver(emailValidationReceiver,
                new IntentFilter(SA_SIGNIN_COMPLETED));

        signoutReceiver = new SamsungSignoutBroadcastReceiver();
        context.registerReceiver(signoutReceiver,
                new IntentFilter("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));

        final IntentFilter filter = new IntentFilter("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
        signinReceiver = new SigninReceiver();
        context.registerReceiver(signinReceiver, filter);

        accessTokenReceiver = new AccessTokenReceiver();
        context.registerReceiver(accessTokenReceiver, new IntentFilter("com.msc.action.ACCESSTOKEN_V02_RESPONSE"));

        final Intent intent = new Intent();
        intent.setAction("com.msc.action.samsungaccount.REQUEST_SERVICE");
        // bindService returns false when nothing can be bound for the action; that result seeds
        // samsungServiceUnavailable.
        samsungServiceUnavailable = !context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Logger.info(TAG, "SamsungLogin", "Samsung Account Service launch result:" + !samsungServiceUnavailable);

        // Clears stored user data before any login if the device account differs from the one
        // saved at the last successful token.
        resetUserDataIfChanged();

        // If binding failed, onServiceConnected never calls login, so login is called here once
        // the terms have been accepted.
        if (samsungServiceUnavailable &&
                Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false)) {
            login();
        }

        // The handler is created last, and startTimeout and cancelTimeout do nothing while it is
        // still null; new Handler() uses the calling thread's Looper.
        timeoutHandler = new Handler();
        // On expiry the pending token request is treated as failed: the flag is cleared and error
        // 1 is reported, which shows login-failed and falls back to device registration.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.error(TAG, "SamsungLogin", "Samsung Accounts timed out");
                cancelTimeout();
                onSamsungError(1);
            }
        };
    }

    @Override
    public void addListener(AccountListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public  void removeListener(AccountListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    public boolean hasAccount() {
        return getAccountName() != null;
    }

    @Override
    public boolean isLoginAvailable() {
        // True only with no request pending and either no userInfo, a null userName, or the
        // NOLOGINUSR marker while a device account now exists. For example, after a failed account
        // sign-in userName is NOLOGINUSR, and once the user adds an account this returns true
        // again.
        return !loginPending && !registerPending &&
                (userInfo == null || ("NOLOGINUSR".equals(userInfo.userName) && getAccountName() != null) ||
                userInfo.userName == null);
    }

    /**
     * Start the timeout timeout handler
     */
    protected void startTimeout() {
        // Timeout comes from the resource config key samsungAccountTimeoutMs and defaults to 30000
        // ms.
        long timeoutMs = ResourceConfig.load(MusicRadioApp.getAppContext().getApplicationContext().getResources()).
                getLong("samsungAccountTimeoutMs", 30000L);

        if (timeoutHandler != null) {
            // Removing first keeps a single pending timeout, so calling this twice restarts the
            // countdown instead of stacking runnables.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMs);
            timeoutPending = true;
        }
    }

    /**
     * Cancel any pending timeouts
     */
    protected void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutPending = false;
        }
    }

    @Override
    public String getAccountName() {
        // Only the first account of the account package's type is considered; an empty array or a
        // null name gives null, which hasAccount and login treat as no account.
        final Account accounts[] = getAccounts(SA_SIGNIN_PACKAGE);

        if ((accounts.length > 0) && (accounts[0].name != null)) {
            return accounts[0].name;
        } else {
            return null;
        }
    }

    @Override
    public void updateSigninNotification(boolean enable) {
        if (!enable) {
            final NotificationManager nm = (NotificationManager) MusicRadioApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the same id that notify uses below.
            nm.cancel(123456);
            return;
        }

        NotificationCompat.Builder builder = null;

        // The sign-in prompt is posted only while no device account exists.
        if (hasAccount() == false) {
            // Counter persisted across launches; with the limit of 2, only the first two calls
            // that get this far post a notification.
            final int count = Preferences.getInt("com.samsung.mdl.signin.count", 0);
            // Show 2 notifications only.
            if (count >= 2) {
                return;
            }

            builder = new NotificationCompat.Builder(context);
            final NotificationManager nm =
                    (NotificationManager) MusicRadioApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            builder.setSmallIcon(R.drawable.ic_stat_notify_message1);
            builder.setOngoing(false);
            String title = String.format(
                    MusicRadioApp.getAppContext().getString(R.string.mr_notification_signin_title),
                    MusicRadioApp.getAppContext().getString(R.string.mr_app_name));
            builder.setContentTitle(title);
            String signInNoti = String.format(MusicRadioApp.getAppContext().getString(R.string.mr_notification_signin_text),
                    MusicRadioApp.getAppContext().getString(R.string.mr_app_name));
            builder.setContentText(signInNoti);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(signInNoti));
            builder.setAutoCancel(true);

            Intent intent = new Intent(context, MusicRadioMainActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing main activity to the front, closing
            // anything above it, and delivers the sign-in action to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.samsung.radio.ACTION_SIGNIN_NOTIFICATION");
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));

            nm.notify(123456, builder.build());

            // The count rises only after a notification was actually posted.
            Preferences.putInt("com.samsung.mdl.signin.count", count+1);
        }
    }

    @Override
    public void launchSamsungAccount(Context context) {
        // A user-started sign-in gets a fresh retry allowance.
        signinRetried = false;

        if (getAccountName() == null) {
            if (isAccountAppAvailable()) {
                try {
                    // Foreground add-account activity; NEW_TASK is set inside createLoginIntent,
                    // so the caller's context need not be an activity.
                    context.startActivity(createLoginIntent(false));
                }
                catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "launchSamsungAccount", "Unable to access Samsung Accounts");
                }
            } else {
                // With no account app, a login result with responseType -1 is broadcast so
                // listeners treat it as a failure.
                final Intent intent = new Intent();
                intent.setAction("com.samsung.radio.account.ACTION_LOGIN_RESULT");
                intent.putExtra("requestType", 401);
                intent.putExtra("responseType", -1);
                BroadcastHelper.send(this.context, intent);
            }
        } else {
            // An account already exists, so a token is fetched without UI.
            requestAccessToken(new Bundle());
        }
    }

    /**
     * A missing package counts as not disabled; only an installed package whose application is
     * disabled returns true.
     */
    private boolean isSamsungAccountDisabled() {
        boolean disabled = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(SA_SIGNIN_PACKAGE, 0);
            if (!packageInfo.applicationInfo.enabled) {
                disabled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "checkForSamsungAccountDisabled", "Samsung Accounts service is not available");
        }
        return disabled;
    }

    /**
     * Reuses a cached token directly; otherwise requests one only when online and the account
     * activity resolves. With neither condition met, nothing happens.
     */
    private void loginToSamsung() {
        if (accessToken != null) {
            Logger.info(TAG, "loginToSamsung", "[performanceLog] Start login to Samsung");
            UserInfo userinfo = new UserInfo();
            userinfo.setAccountName(getAccountName());
            userinfo.setSessionToken(accessToken);
            requestServerLogin(userinfo);
        } else if (NetworkState.isConnected() && isAccountAppAvailable()) {
            requestAccessToken(new Bundle());
            Logger.info(TAG, "loginToSamsung", "[performanceLog] Requested accessToken");
        }
    }

    /**
     * send the request of the samsung account with accessToken
     */
    private void requestAccessToken(Bundle bundle) {
        if (!samsungServiceUnavailable) {
            // Needs a connected service (regCode set) and no request in flight; otherwise the call
            // is dropped with only a log, and the flow waits for a later trigger.
            if (regCode != null && !timeoutPending) {
                try {
                    // The same requestId is sent with every request.
                    service.requestAccessToken(requestId, regCode, bundle);
                } catch(Exception e) {
                    Logger.error(TAG, "requestAccessToken", "Exception using Samsung Account service:" + e);
                    return;
                }
                // The timeout starts only after a successful send; an exception returns first and
                // leaves no pending state.
                startTimeout();
            } else {
                // samsung account service is not connected yet, or a request is already waiting
                Logger.error(TAG, "requestAccessToken", "mRegCode is null. Please wait until SA is connected");
            }
        } else { // service is not connected before making requestAccessToken
            final Intent intent = new Intent();
            intent.setAction("com.msc.action.samsungaccount.REQUEST_SERVICE");
            // Tries to rebind. If binding succeeds, the broadcast below is still sent and
            // onServiceConnected will also call login.
            samsungServiceUnavailable = !context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.info(TAG, "requestAccessToken", "Samsung Account Service launch result:" + !samsungServiceUnavailable);

            // If the service is still unbindable but the installed app is at least the minimum
            // version, error 4 is reported; otherwise the broadcast request is sent and answered
            // by AccessTokenReceiver.
            if (samsungServiceUnavailable && isAidlSupported()) {
                onSamsungError(4);
            } else {
                context.sendBroadcast(createLoginIntent(true));
            }
        }
    }

    /**
     * Builds either the background token-request broadcast or the foreground add-account activity
     * intent; both carry the client credentials, the package name and the extra fields user_id and
     * birthday.
     */
    private Intent createLoginIntent(boolean isBackground) {
        String intentAction = isBackground ? "com.msc.action.ACCESSTOKEN_V02_REQUEST" : SA_SIGNIN_ACTION;

        final Intent intent = new Intent(intentAction);
        intent.putExtra("client_id", SA_TRUSTPARTNER_PERMISSION);
        intent.putExtra("client_secret", SA_TRUSTPARTNER_SECRET);
        intent.putExtra("mypackage", context.getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", isBackground ? "BACKGROUND" : "ADD_ACCOUNT");
        intent.putExtra("additional", new String[] {"user_id", "birthday"});

        if (!isBackground) {
            // Only the activity form needs NEW_TASK, so it can be started from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Has side effects when the activity does not resolve: it either sends a disabled notice to
     * the UI or launches the alternate package through PackageLauncher.
     */
    private boolean isAccountAppAvailable() {
        boolean exists = false;
        final Intent intent = new Intent();
        intent.setClassName(SA_SIGNIN_PACKAGE, SA_SIGNIN_ACTIVITY);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            if (isSamsungAccountDisabled()) {
                sendUiUpdate("samsung-account-disabled");
            } else {
                PackageLauncher.launch(context, SA_ALTERNATE_PACKAGE, null);
            }
        } else {
            exists = true;
        }
        return exists;
    }

    /**
     * A missing package leaves version at 0, so the result is false.
     */
    private boolean isAidlSupported() {
        boolean ret = false;
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(SA_SIGNIN_PACKAGE, 0).versionCode;
            Logger.info(TAG, "isSupportAidlOnly", "Samsung Accounts version:" + version);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "isSupportAidlOnly", "Unable to get Samsung Accounts version");
        }
        return version >= SA_AID_MIN_VERSION ? true : false;
    }

    private void resetUserDataIfChanged() {
        if (Preferences.getString("com.samsung.radio.prev_user_id", (String)null) != null) {
            // The stored id is decoded here and written with AppUtil.encode in SACallback.
            String prev = AppUtil.decode(Preferences.getString("com.samsung.radio.prev_user_id", ""));
            final String curr = getAccountName();
            // On a mismatch, user data is cleared with updateData(1), but the stored id is
            // forgotten only when no account is present. For example, with stored A and current B,
            // data is reset and the id stays until the next token rewrites it.
            if (!prev.equals(curr)) {
                ProviderManager.getInstance().updateData(1);
                Logger.info(TAG, "resetUserDataBeforeLogin", "Reset user data!!");
                if (curr == null) {
                    Preferences.putString("com.samsung.radio.prev_user_id", (String)null);
                }
            }
        }
    }

    /**
     * Every account-service failure shows login-failed and falls back to device-only registration;
     * the code is only logged.
     */
    private void onSamsungError(int serviceErrorCode) {
        Logger.error(TAG, "onSamsungError", "Error on samsung account login:" + serviceErrorCode);
        final String uri = "login-failed";
        sendUiUpdate(uri);
        requestDeviceRegistration();
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Chooses the path: account sign-in when a device account exists, device registration
     * otherwise.
     */
    @Override
    public void login() {
        if (hasAccount()) {
            loginToSamsung();
        } else {
            requestDeviceRegistration();
        }
    }

    /**
     * Returns true only when a request was actually sent to the server.
     */
    protected boolean requestServerLogin(UserInfo accountInfo) {
        boolean requested = false;

        if (!loginPending) {
            if (loginAttempts >= retryLimit + 1) {
                Logger.error(TAG, "loginRequest", "Attempted to many logins, stopping app");
                handleServerBusy();
                loginAttempts = 0;
            } else {
                ++loginAttempts;
                loginPending = true;
                // -1 from ApiManager means nothing was sent. Clearing the flag lets the next call
                // try again, but the attempt still counts toward the limit.
                if (ApiManager.getInstance().requestAccountSignIn(this, accountInfo.getSessionToken()) == -1) {
                    loginPending = false;
                    Logger.error(TAG, "loginRequest", "Error occurs when sending json to server.");
                } else {
                    Logger.info(TAG, "loginRequest", "[performanceLog] Requested to server for account signing");
                    requested = true;
                }
            }
        } else {
            Logger.error(TAG, "loginRequest", "Attempted login while waiting on pending reg/login");
        }
        return requested;
    }

    /**
     * Terminal failure: clears the retry flag and the user, reports -1 to listeners and shows
     * server-busy.
     */
    private void handleServerBusy() {
        signinRetried = false;
        userInfo = null;
        notifyLoginResult(-1, null);
        sendUiUpdate("server-busy");
    }

    protected boolean requestDeviceRegistration() {
        Logger.info(TAG, "regRequest", "Start login with device ID only");
        // Only one registration may be outstanding; a second call returns false without sending.
        if (!registerPending) {
            registerPending = true;
            if (ApiManager.getInstance().requestDeviceSignIn(this) == -1) {
                registerPending = false;
                Logger.error(TAG, "regRequest", "Error occurs when sending json to server.");
                return false;
            } else {
                Logger.info(TAG, "regRequest", "Requested to server for device signing");
            }
        } else {
            Logger.error(TAG, "regRequest", "Attempted register while waiting on pending reg/login");
            return false;
        }
        return true;
    }

    private Account[] getAccounts(final String type) {
        final AccountManager mgr = AccountManager.get(context);
        final Account[] accounts = mgr.getAccountsByType(type);
        return accounts;
    }

    @Override
    public void onApiCalled(int id, int requestType) {
        Logger.debug(TAG, "onApiCalled", "onApiCalled requestType :" + requestType);
    }

    @Override
    public void onApiHandled(int id, int requestType, int responseType, final Object result, final Object detail) {
        Logger.debug(TAG, "onApiHandled", "onApiHandled requestId : " + id +
                " requestType : " + requestType + " responseType : " + responseType);
        // userInfo is replaced before the switch, so every reply, including a cancellation, leaves
        // a fresh object; success overwrites it with the server result.
        userInfo = new UserInfo();
        switch (requestType) {
            case 3: // account sign-in
                switch (responseType) {
                    case 0:
                        if (result instanceof UserInfo) {
                            userInfo = (UserInfo) result;

                            Logger.info(TAG, "onApiHandled", "[performanceLog] Success to Account signin");

                            loginPending = false;
                            signinRetried = false;
                            loginAttempts = 0;

                            // Reflect the account currently signed in on the device
                            userInfo.accountName = getAccountName();
                            // The account name comes from the device, not from the server reply,
                            // before the account type is updated.
                            userInfo.updateAccountType();

                            notifyLoginResult(1, userInfo);
                            // Once signed in with an account, the sign-in prompt is withdrawn.
                            if (userInfo.getAccountName() != null) {
                                updateSigninNotification(false);
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // The NOLOGINUSR marker lets isLoginAvailable allow another try once an
                        // account exists.
                        userInfo.userName = "NOLOGINUSR";
                        loginPending = false;
                        handleLoginFailure();
                        break;
                    case 1:
                        final Integer failErrorCode = (Integer)detail;
                        userInfo.userName = "NOLOGINUSR";
                        loginPending = false;

                        // Listeners hear the failure before any retry starts.
                        notifyLoginResult(-1, null);
                        // 3101: a new token is requested and the rejected one is passed as
                        // expired_access_token. loginPending is already cleared, so the server
                        // login that follows the new token can go out.
                        if (failErrorCode == 3101) {
                            Logger.error(TAG, "onApiHandled", "Login failed: " + failErrorCode);
                            Bundle bundle = new Bundle();
                            bundle.putString("expired_access_token", accessToken);
                            requestAccessToken(bundle);
                        } else if (failErrorCode == 3200 ||
                                failErrorCode == 5001 ||
                                failErrorCode == 3100 ) {
                            Logger.error(TAG, "onApiHandled", "Login failed: " + failErrorCode);
                            handleLoginFailure();
                        } else {
                            Logger.error(TAG, "onApiHandled", "Login failed:Unknown login failure:" + failErrorCode);
                            handleLoginFailure();
                        }
                        break;
                    // Cancellation clears the flag with no retry and no notification.
                    case 2:
                        Logger.error(TAG, "onApiHandled", "Login cancelled");
                        userInfo.userName = "NOLOGINUSR";
                        loginPending = false;
                        break;
                    }
                break;
            case 4: // device sign-in
                switch (responseType) {
                    case 0:
                        if (result instanceof UserInfo) {
                            userInfo = (UserInfo) result;

                            Logger.info(TAG, "onApiHandled", "Success to Device registration");

                            registerPending = false;
                            signinRetried = false;
                            loginAttempts = 0;

                            // A device registration is always reported with userId 0 and no
                            // subscription.
                            userInfo.updateAccountType();
                            userInfo.userId = "0";
                            userInfo.hasSubscription = false;
                            notifyLoginResult(1, userInfo);
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        registerPending = false;
                        handleRegistrationFailure();
                        break;
                    case 1:
                        Integer failErrorCode = (Integer) detail;
                        registerPending = false;

                        // The code only changes the log message; every failure goes to
                        // handleRegistrationFailure.
                        if (failErrorCode == 5001) {
                            Logger.error(TAG, "onApiHandled", "CP Server error:" + failErrorCode);
                        } else {
                            Logger.error(TAG, "onApiHandled", "Registration failed:Unknown registration failure:" + failErrorCode);
                        }
                        handleRegistrationFailure();
                        break;
                    case 2:
                        Logger.error(TAG, "onApiHandled", "Registraion cancelled");
                        registerPending = false;
                        break;
                    }
                break;
        }
    }

    /**
     * The first failure retries the whole login, reusing or fetching a token; the second shows
     * login-failed and falls back to device registration. signinRetried stays true until a success
     * or a new launch.
     */
    private void handleLoginFailure() {
        if (!signinRetried) {
            signinRetried = true;
            login();
        } else {
            sendUiUpdate("login-failed");
            requestDeviceRegistration();
        }
    }

    /**
     * One retry of device registration, then the server-busy path.
     */
    private void handleRegistrationFailure() {
        if (!signinRetried) {
            signinRetried = true;
            requestDeviceRegistration();
        } else {
            handleServerBusy();
        }
    }

    /**
     * Broadcast an internal uri to UI
     * @param uri UI page uri
     */
    private void sendUiUpdate(String uri) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.addCategory("com.samsung.mdl.radio.category.UI_UPDATE");
        intent.setData(Uri.parse("radio://com.samsung.mdl.radio.main-page/" + uri));
        BroadcastHelper.send(context, intent);
    }

    /** Broadcast receiver for Samsung Account access token */
    private class AccessTokenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The timeout is cancelled before anything else, even for a null intent.
            cancelTimeout();
            if (intent != null) {
                // A missing result_code reads as 0, which equals Activity.RESULT_CANCELED and
                // lands in the default branch.
                final int resultCode = intent.getIntExtra("result_code", 0);
                final Account accounts[] = getAccounts(SA_SIGNIN_PACKAGE);
                // Proceeds only when an account exists; otherwise every result, including
                // RESULT_OK, is reported as an error.
                if ((accounts.length > 0) && (accounts[0].name != null)) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // At last we can get the access token!
                            accessToken = intent.getStringExtra("access_token");
                            String account = getAccountName();
                            UserInfo userinfo = new UserInfo();
                            userinfo.setAccountName(account);
                            userinfo.setSessionToken(accessToken);
                            // Same path as SACallback, but without the terms check or the stored
                            // user id update.
                            requestServerLogin(userinfo);
                            break;
                        // RESULT_FIRST_USER carries an error_message; it is logged with the app
                        // version and reported as error 1.
                        case Activity.RESULT_FIRST_USER:
                            String errorMessage = intent.getStringExtra("error_message");
                            Logger.error(TAG, "onReceive", "Samsung Accounts:" + errorMessage);

                            try {
                                PackageInfo pInfo = SamsungLogin.this.context.getPackageManager().getPackageInfo(SA_SIGNIN_PACKAGE, 0);
                                Logger.info(TAG, "onReceive", "Samsung Accounts version:" + pInfo.versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                Logger.error(TAG, "onReceive", "Unable to get Samsung Accounts version");
                            }

                            onSamsungError(1);
                            break;
                        case 3:
                            onSamsungError(resultCode);
                            break;
                        default:
                            // Unexpected error
                            onSamsungError(resultCode);
                            break;
                    }
                } else {
                    // No Samsung account on the device
                    onSamsungError(resultCode);
                }
            }
        }
    }

    /**
     * An external sign-in by the account app starts login unless our own token request is pending,
     * since its answer will continue the flow.
     */
    private class SigninReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "onReceive", "[performanceLog] Receive SigninBroadcast from SA client.");
            if (!timeoutPending) {
                loginToSamsung();
            } else {
                Logger.debug(TAG, "onReceive", "Samsung Account APK external signin but waiting for our own");
            }
        }
    }

    private class EmailValidationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Samsung Accounts API signin complete
            cancelTimeout();
            // The timeout was cancelled first, so requestAccessToken is not blocked by
            // timeoutPending.
            loginToSamsung();
        }
    }

    public class SamsungSignoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sign out when the Samsung account is really gone from the device
            if (getAccountName() != null) {
                Logger.error(TAG, "onReceive", "Signout broadcast ignored, Samsung account still present");
                return;
            }
            // Reached only when no device account remains.
            signOut();
        }
    }

    /**
     * Listeners are told first, then the token, user and API session are cleared. After that
     * playback is stopped, audio quality is set to 64, user data is cleared, the signed-out flag
     * is set and the UI is sent to exit-app.
     */
    private void signOut() {

        Logger.info(TAG, "doSignout", "signed out!!");
        notifySignout();
        accessToken = null;
        userInfo = null;
        ApiManager.getInstance().clearSession();

        final Intent stopIntent = new Intent(context, PlaybackService.class);
        stopIntent.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_STOP");
        context.startService(stopIntent);

        Preferences.putInt("com.samsung.radio.settings.audioquality", 64);

        // Clean up user data.
        ProviderManager.getInstance().updateData(1);

        Preferences.putBoolean("com.samsung.mdl.account.signedout", true);
        Preferences.putString("com.samsung.radio.prev_user_id", (String)null);
        sendUiUpdate("exit-app");
    }

    /**
     * Notifies listeners under the list lock, then broadcasts requestType 401 with the
     * responseType and the user. On success (1) it also updates SubmitLogger and, for non-VIP
     * users, may schedule a retry job.
     */
    private void notifyLoginResult(final int responseType, final UserInfo userinfo) {
        synchronized (listeners) {
            for (AccountListener listener : (List<AccountListener>) listeners) {
                listener.onApiHandled(responseType, userinfo);
            }
        }
        final Intent intent = new Intent();
        intent.setAction("com.samsung.radio.account.ACTION_LOGIN_RESULT");
        intent.putExtra("requestType", 401);
        intent.putExtra("responseType", responseType);
        intent.putExtra("com.samsung.radio.account.EXTRA_USER_INFO", userinfo);
        BroadcastHelper.send(context, intent);

        Logger.debug(TAG, "onSignIn", "[performanceLog] Sent the result of signing to setting.");
        if (1 == responseType) {
            // Uses the userInfo field rather than the userinfo argument; on every success path in
            // onApiHandled they are the same object.
            SubmitLogger.getInstance(context).updateUserInfo(userInfo);

            Logger.error(TAG, "onSignIn", "onSignIn(success) checking VIP");
            // On success userinfo is non-null because the callers pass the server result.
            if (!userinfo.isVip) {
                ResourceConfig config = ResourceConfig.load(MusicRadioApp.getAppContext().getResources(),
                        "radio_easter_egg.json");
                if (config != null) {
                    final int mcc = config.getInt("mcc", -1);
                    // Only when radio_easter_egg.json loads and has an mcc, and
                    // MusicRadioApp.isEasterEggValid is false, is job 10001 scheduled with a 4000
                    // ms delay.
                    if (mcc != -1) {
                        Logger.error(TAG, "onSignIn", "onSignIn(success) Tester user. check to validate!");
                        if (!MusicRadioApp.isEasterEggValid()) {
                            RetryScheduler.getInstance(context).schedule(10001, true, 4000L);
                        }
                    }
                } else {
                    Logger.error(TAG, "onSignIn", "onSignIn(success) Normal user. by pass!");
                }
            } else {
                Logger.error(TAG, "onSignIn", "onSignIn(success) VIP user. by pass!");
            }
        }
    }

    private void notifySignout() {
        synchronized (listeners) {
            for (AccountListener listener : (List<AccountListener>) listeners) {
                listener.onSignedOut();
            }
        }
        final Intent intent = new Intent();
        intent.setAction("com.samsung.radio.account.ACTION_LOGIN_RESULT");
        // Sign-out uses requestType 402 on the same action as login results.
        intent.putExtra("requestType", 402);
        BroadcastHelper.send(context, intent);
    }

    public class SACallback extends ISACallback.Stub {

        @Override
        public void onReceiveAccessToken(int aResponseId, boolean aIsSuccess, Bundle aResult) {
            Logger.info(TAG, "onReceiveAccessToken", "[performanceLog] Receive AccessToken");
            cancelTimeout();
            MusicRadioApp.setSaUpdateRequired(false);

            // Without an account or a result bundle, only the retry flag is reset.
            if (getAccountName() != null && aResult != null) {
                if (aIsSuccess) {
                    accessToken = aResult.getString("access_token");
                    String account = getAccountName();
                    // With no stored user, updateData(2) runs before the encoded account is saved
                    // as prev_user_id, which resetUserDataIfChanged later compares.
                    if (Preferences.getString("com.samsung.radio.prev_user_id", (String)null) == null) {
                        ProviderManager.getInstance().updateData(2);
                    }
                    Preferences.putString("com.samsung.radio.prev_user_id", AppUtil.encode(account));

                    // Server login waits for accepted terms; otherwise the token stays cached for
                    // a later loginToSamsung.
                    if (Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false)) {
                        UserInfo userinfo = new UserInfo();
                        userinfo.setAccountName(account);
                        userinfo.setSessionToken(accessToken);
                        requestServerLogin(userinfo);
                    }
                } else {
                    final String errorMsg = aResult.getString("error_message");
                    String errorCode = aResult.getString("error_code");
                    Logger.error(TAG, "onReceiveAccessToken", "Samsung Accounts Error:" + errorCode + " " + errorMsg);

                    try {
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(SA_SIGNIN_PACKAGE, 0);
                        Logger.error(TAG, "onReceiveAccessToken", "Samsung Accounts version:" + pInfo.versionName);
                        // SAC_0302 gets one retry with a fresh request; signinRetried is set after
                        // the call, and the return skips the reset below.
                        if (!signinRetried && "SAC_0302".equals(errorCode)) {
                            Logger.info(TAG, "onReceiveAccessToken", "Retry SA signing because SSL error is temporary");
                            requestAccessToken(new Bundle());
                            signinRetried = true;
                            return;
                        }
                        // SAC_0203 sets the update-required flag, shows the sa_essential_update
                        // page and falls back to device registration.
                        if ("SAC_0203".equals(errorCode)) {
                            MusicRadioApp.setSaUpdateRequired(true);
                            sendUiUpdate("sa_essential_update");
                            requestDeviceRegistration();
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.error(TAG, "onReceiveAccessToken", "Unable to get Samsung Accounts version");
                    }
                    onSamsungError(1);
                }
                // Reached after success or a generic error, so a later failure gets a retry again.
                signinRetried = false;
            } else {
                signinRetried = false;
            }
        }
    }
}
