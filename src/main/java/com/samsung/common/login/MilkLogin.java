/*
 * Drives an account sign-in for one activity. requestLogin subscribes to helper broadcasts 3 and
 * 4, then asks the account app for an access token through startActivityForResult, or falls back
 * to a device login when no account name is present. Each launched screen registers this object
 * under its request code, so the activity routes the result back to handleResult. handleResult
 * hands a granted token to the service helper, or retries once for two error codes. The helper
 * answers through onApiHandled, which re-requests a token when the user or token is missing or
 * invalid, or else shows a failure dialog, and then drops both subscriptions.
 */
package com.samsung.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.common.activity.ActivityResultCallback;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.dialog.LoginFailedDialog;
import com.samsung.common.dialog.SamsungAccountDisableDialog;
import com.samsung.common.model.ErrorLog;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.UserInfo;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class MilkLogin implements ActivityResultCallback, OnApiHandleCallback {
    /**
     * Application context, used only to stop the playback service when the user picks the negative
     * button of the failure dialog.
     */
    private Context appContext;
    private MilkServiceHelper serviceHelper;
    private BaseAppCompatActivity activity = null;
    /**
     * True once a token request has been retried after an error; only requestLogin and a
     * successful token result clear it, so each login attempt retries at most once.
     */
    private boolean retryScheduled = false;

    /**
     * The helper is taken from the activity and may be null; that is only logged here, and
     * requestLogin later refuses to start without it.
     */
    public MilkLogin(BaseAppCompatActivity BaseActivity) {
        this.activity = BaseActivity;
        serviceHelper = BaseActivity.getMilkServiceHelper();
        if (serviceHelper == null) {
            MLog.error("MilkLogin", "MilkLogin", " serviceHelper is null");
        }
        appContext = MilkApplication.getContext();
    }

    public void requestLogin() {
        retryScheduled = false;
        if (serviceHelper == null) {
            MLog.error("MilkLogin", "requestLogin", " serviceHelper is null");
            return;
        }
        MLog.debug("MilkLogin", "requestLogin", "start");
        // Subscribes to broadcast codes 3 and 4 before the token request so the helper's later
        // login result reaches onApiHandled; both are removed again there and in release.
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(3, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(4, this);
        requestAccessToken(null);
    }

    /**
     * With an account name and a usable network, launches the token screen under request code
     * 10001; with no usable network it returns with no log and no callback. accessToken goes out
     * as expired_access_token: null on a fresh request, the rejected token after INVALID_TOKEN.
     */
    protected void requestAccessToken(String accessToken) {
        // Req Access token
        if (MilkUtils.getSamsungAccountName() != null) {
            MLog.info("MilkLogin", "startGetAccessToken", "Get access token");
            // Call SA for getting Access Token
            if (NetworkUtils.isNetworkAvailable() && !NetworkUtils.isNetworkUnusable()) {
                // Extra account fields requested together with the token.
                String[] additional = {"user_id", "birthday", "email_id", "mcc", "server_url", "cc", "api_server_url", "auth_server_url", "device_physical_address_text"};
                Intent intentForAccessToken = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                intentForAccessToken.putExtra("client_id", "YOUR_CLIENT_ID");
                intentForAccessToken.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                intentForAccessToken.putExtra("additional", additional);
                intentForAccessToken.putExtra("expired_access_token", accessToken);
                intentForAccessToken.putExtra("progress_theme", "dark");

                startActivityForCallback(intentForAccessToken, 10001);
            }
        } else {
            MLog.info("MilkLogin", "startGetAccessToken", "Has not Samsung Account, request device login");
            // No account name: the helper performs a device login instead, with a null callback
            // object.
            serviceHelper.requestDeviceLogin((OnApiHandleCallback) null);
        }
    }

    /**
     * Without an account, shows the disabled-account dialog or launches the add-account screen
     * under 10002, whose successful result handleResult turns into a token request; with an
     * account it goes straight to requestLogin.
     */
    public void launchAddSamsungAccount() {
        if (MilkUtils.getSamsungAccountName() == null) {
            if (MilkUtils.isSamsungAccountDisabled()) {
                MLog.info("MilkLogin", "launchAddSamsungAccountActivity", "Samsung account is disabled.");
                // display popup for unable to use samsung account
                SamsungAccountDisableDialog samsungAccountDisableDialog = new SamsungAccountDisableDialog();
                samsungAccountDisableDialog.show(activity.getFragmentManager(), null);
            } else {
                MLog.debug("MilkLogin", "launchAddSamsungAccountActivity", "Has not Samsung Account, launch Samsung Account activity");
                String packageName = this.activity.getPackageName();

                Intent intentForAddingSamsungAccount = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                intentForAddingSamsungAccount.putExtra("client_id", "YOUR_CLIENT_ID");
                intentForAddingSamsungAccount.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                intentForAddingSamsungAccount.putExtra("mypackage", packageName);
                intentForAddingSamsungAccount.putExtra("OSP_VER", "OSP_02");
                intentForAddingSamsungAccount.putExtra("MODE", "ADD_ACCOUNT");

                startActivityForCallback(intentForAddingSamsungAccount, 10002);
            }
        }
        // In case that has Samsung Account.
        else {
            MLog.debug("MilkLogin", "launchAddSamsungAccountActivity", "Samsung Account exist, get access token");
            requestLogin();
        }
    }

    /**
     * Does nothing when no account name is present; the result under 10007 reaches handleResult
     * but falls to the default case, so nothing follows from it in this class.
     */
    public void launchConfirmPassword() {
        if (MilkUtils.getSamsungAccountName() != null) {
            MLog.debug("MilkLogin", "launchConfirmPasswordPopup", "Samsung Account exist, launch  confirm password");
            Intent const_pwd_intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
            const_pwd_intent.putExtra("client_id", "YOUR_CLIENT_ID");
            const_pwd_intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
            const_pwd_intent.putExtra("theme", "light");
            startActivityForCallback(const_pwd_intent, 10007);
        }
    }

    /**
     * Registration must come before the launch so the activity can route the result for this
     * request code to handleResult.
     */
    private void startActivityForCallback(Intent intent, int requestCode) {
        activity.putActivityResultCallback(requestCode, MilkLogin.this);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Routes results by request code: 10002 (account added) starts a token request, and 10001
     * (token) either delivers the token or handles the error extras; every other code, 10007
     * included, is ignored.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        MLog.info("MilkLogin", "onActivityResult", "requestCode : " + requestCode + ", resultCode : " + resultCode);
        switch (requestCode) {
            case 10002:
                if (resultCode == Activity.RESULT_OK) {
                    requestAccessToken(null);
                }
                break;
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    retryScheduled = false;
                    deliverAccessToken(true, data);
                } else if (data != null) {
                    String error_code = data.getStringExtra("error_code");
                    String error_msg = data.getStringExtra("error_message");
                    ErrorLog errorLog = new ErrorLog("requestType: FOREGROUND_GET_ACCESSTOKEN",
                            "errorCode: " + error_code,
                            "errorMsg: " + error_msg);
                    serviceHelper.sendServerErrorLog(errorLog);
                    // SAC_0501 is only logged and gets no retry.
                    if ("SAC_0501".equals(error_code)) {
                        MLog.debug("MilkLogin", "onActivityResult", error_code + ":" + error_msg);
                    } else if (!retryScheduled && // check if retry was scheduled or not
                            ("SAC_0302".equals(error_code) ||
                            "SAC_0301".equals(error_code))) {
                        // SAC_0302 and SAC_0301 trigger one new token request; retryScheduled then
                        // blocks a second retry until requestLogin or a successful result resets
                        // it.
                        MLog.debug("MilkLogin", "onReceiveAccessToken", "Retry SA signing because SSL error is temporary");
                        requestAccessToken(null);
                        retryScheduled = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the result Intent to the helper; true picks the three-argument requestAccountLogin
     * with false as its last argument, false the two-argument form.
     */
    private void deliverAccessToken(boolean isAddAccount, Intent data) {
        if (isAddAccount) {
            serviceHelper.requestAccountLogin(null, data, false);
        } else {
            serviceHelper.requestAccountLogin(null, data);
        }
    }

    @Override
    public void onApiCalled(int apiCode, int reqCode) {

    }

    /**
     * Acts only on request codes 3 and 4. On result 0, a missing UserInfo or user id triggers a
     * fresh token request. On any other result, params[0] holds the error code; for INVALID_TOKEN,
     * params[1] is the rejected token, sent back as expired_access_token. Other errors show
     * failure dialog type 2.
     */
    @Override
    public void onApiHandled(int apiCode, int reqCode, int result, Object obj, Object[] params) {
        MLog.debug("MilkLogin", "onApiHandled", "reqType : " + reqCode + ", rspType : " + result);

        switch (reqCode) {
            case 3:
            case 4:
                if (result == 0) {
                    UserInfo userInfo = (UserInfo) obj;
                    if (userInfo == null || userInfo.getUserId() == null) {
                        MLog.debug("MilkLogin", " onApiHandled", "UserInfo==null or getUserId==null. So request again");
                        requestAccessToken(null);
                    }
                } else {
                    int errorcode = (Integer) params[0];
                    if (errorcode == ResultCode.INVALID_TOKEN) {
                        requestAccessToken((String) params[1]);
                    } else {
                        showLoginFailedDialog(2);
                    }
                }
                break;
            default:
                break;
        }
        // Both subscriptions are removed after every call, whatever its request code or outcome;
        // only requestLogin adds them back.
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(3, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(4, this);
    }

    /**
     * type travels in the dialog arguments under the key type; the positive button does nothing,
     * while the negative one logs the failure and stops the playback service through appContext.
     */
    private void showLoginFailedDialog(int type) {
        Bundle args = new Bundle();
        LoginFailedDialog loginFailedDialog = new LoginFailedDialog();


        args.putInt("type", type);

        loginFailedDialog.setArguments(args);

        loginFailedDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                MLog.error("MilkLogin", "launchSALoginFailedDialog", "login fail");
                ExceptionHandler.stopPlaybackService(appContext);
            }
        });

        loginFailedDialog.show(activity.getFragmentManager(), "LoginFailedDialog");
    }

    /**
     * Unregisters both broadcasts and drops the context, activity and helper; afterwards the
     * instance can neither launch screens nor reach the helper, so it should not be reused.
     */
    public void release() {
        MLog.debug("MilkLogin", "release", "");

        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(3, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(4, this);

        appContext = null;

        if (activity != null) {
            MLog.debug("MilkLogin", "release", "activity : " + activity);
            activity = null;
        }

        if (serviceHelper != null) {
            serviceHelper = null;
        }
    }
}
