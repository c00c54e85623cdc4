/*
 * Signs the user in and out of Facebook through the Facebook SDK and shares a link post built from
 * ShareData through the SDK's share dialog. isSignedIn reads sign-in state from two places
 * together: a boolean preference and the SDK's current access token. Login and sharing rely on a
 * CallbackManager held by the host activity, which is set only for a ShareActivity or
 * LinkedAccountsActivity host. init creates it, and login creates it again when it is absent. With
 * an onSnsLoginCallback, a successful login fetches the account's email or id and reports it;
 * without one, a successful login opens the share dialog directly.
 */
package com.samsung.common.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.samsung.common.activity.ShareActivity;
import com.samsung.common.model.share.ShareData;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.activity.LinkedAccountsActivity;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * LoginManager is used in login(). The sign-in state is checked on every share.
 */
public class Facebook extends ShareItemImpl {
    /**
     * Title format for two dialog texts: the first text, a dash, then the second.
     */
    private final String titleFormat = "%1$s - %2$s";
    private final String defaultTitle = "세상에 없던 새로운 음악 경험, MILK";
    private final String defaultDescription = "A new radio service to enjoy the music you love all with the turn of a dial.";
    private static final String TAG = Facebook.class.getSimpleName();

    /**
     * Receives sign-in and sign-out results. When it is null, a successful login opens the share
     * dialog instead of fetching the account.
     */
    private onSnsLoginCallback callback = null;
    /**
     * Set by share before any login, because the dialog opened after a successful login reads it.
     */
    private ShareData shareData;
    /**
     * Kept on the instance because the sign-in toast is decided later, when the asynchronous
     * account request completes.
     */
    private boolean showToast = false;

    public Facebook() {
        super();
    }

    public Facebook(Activity context) {
        super(context);
    }

    public Facebook(Activity context, onSnsLoginCallback loginCallback) {
        super(context);
        callback = loginCallback;
    }

    @Override
    public void init() {
        // Initializes the SDK with the context, then gives the host activity a fresh
        // CallbackManager.
        FacebookSdk.sdkInitialize(context);
        registerCallbackManager();
    }

    // Init Login Manager and Login
    public void login() {
        CallbackManager callbackManager = getCallbackManager();
        // The manager is null when init was not run or the host is neither supported type;
        // re-registering covers only the first case.
        if(callbackManager == null){
            registerCallbackManager();
            callbackManager = getCallbackManager();
        }

        // Starts the login flow asking for public_profile and email; the outcome arrives in the
        // callback registered just below on the activity's CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // A result without a token is ignored and reported to no one.
                if (token != null) {
                    // The flag is written only when it is not already true.
                    if (!Pref.getBoolean("com.samsung.radio.settings.facebook_is_signed", false)) {
                        Pref.putBoolean("com.samsung.radio.settings.facebook_is_signed", true);
                    }
                    // With a login callback, the account lookup reports the result; otherwise the
                    // share dialog opens using the stored shareData.
                    if (callback != null) {
                        requestAccount(token);
                    } else {
                        showShareDialog();
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both report signed out to the callback, if any; neither the
                // preference nor the token is changed here.
                if (callback != null) {
                    callback.onSignedOut(getType());
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (callback != null) {
                    callback.onSignedOut(getType());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * The toast choice is stored now because the account response that uses it arrives later.
     */
    public void signIn(boolean showToast) {
        this.showToast = showToast;
        login();
    }

    public void signOut(boolean showToast) {
        this.showToast = showToast;
        // Logout and the flag reset run only when isSignedIn is true, but onSignedOut and the
        // toast follow in every case.
        if (isSignedIn()) {
            LoginManager.getInstance().logOut();
            Pref.putBoolean("com.samsung.radio.settings.facebook_is_signed", false);
            MLog.debug(TAG, "signOut", "Facebook is signed out!");
        }
        callback.onSignedOut(getType());
        if (this.showToast) {
            MilkToast.makeToastFromText(context, String.format(context.getString(R.string.sns_sign_out_success), getShareLabel()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If signed in, the account is read again with the current token so the callback gets an
     * identifier; otherwise signed out is reported at once.
     */
    public void checkSignedIn(boolean showToast) {
        this.showToast = showToast;
        if (isSignedIn()) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            requestAccount(token);
        } else {
            callback.onSignedOut(getType());
        }
    }

    // Create new request in order to get current user info
    private void requestAccount(AccessToken token) {
        // The Graph "me" callback runs once the request sent by executeAsync completes.
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Without a callback nothing is reported, not even the network error toast.
                if (callback != null) {
                    if(response.getError() != null) {
                        callback.onSignedOut(getType());
                        MilkToast.makeToastFromText(context, context.getString(R.string.error_please_check_network), Toast.LENGTH_SHORT).show();
                        MLog.error(TAG, "getAccount", "Error to register account.");
                    }else if (object != null) {
                        MLog.debug(TAG, "getAccount", "Result is " + object.toString());
                        // optString gives an empty string for a missing key, so an account without
                        // email is reported by its id; for example, {"id":"42"} yields "42".
                        String where = object.optString("email");
                        callback.onSignedIn(getType(), (where == null || where.isEmpty()) ? object.optString("id"): where);
                        if (showToast) {
                            MilkToast.makeToastFromText(context, String.format(context.getString(R.string.sns_sign_in_success), getShareLabel()), Toast.LENGTH_SHORT).show();
                        }
                        MLog.debug(TAG, "getAccount", "Facebook is signed in!");
                    }
                }
            }
        });
        Bundle param = new Bundle();
        // Limits the returned fields to id and email, the two that onCompleted reads.
        param.putString("fields","id, email");
        request.setParameters(param);
        request.executeAsync();
    }

    /**
     * Stores the data for the dialog, then shows it directly if signed in, or logs in first.
     */
    public void share(ShareData shareData) {
        this.shareData = shareData;

        if (isSignedIn()) {
            showShareDialog();
        } else {
            login();
        }
    }

    /**
     * Signed in only when the flag says so and the SDK holds a current token.
     */
    private boolean isSignedIn() {
        boolean isSignedIn = Pref.getBoolean("com.samsung.radio.settings.facebook_is_signed", false);
        // A flag left true after the SDK has lost its token counts as signed out: flag true and no
        // current token gives false.
        return isSignedIn && AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public int getType() {
        // Share type code for this target; the other targets here use 1000 and 1006.
        return 1004;
    }

    @Override
    public void publish(ShareData shareData) {

    }

    public static String getShareLabel(){
        return MilkApplication.getContext().getApplicationContext().getString(R.string.facebook);
    }

    public static Drawable getIcon(){
        return MilkApplication.getContext().getResources().getDrawable(R.drawable.icon_share_fb);
    }

    public String getShareText() {
        // For example, texts "Song" and "Artist" give "Song - Artist"; with no second text, the
        // first is used alone.
        if (shareData.getDialogText2() != null) {
            return String.format(titleFormat, shareData.getDialogText1(), shareData.getDialogText2());
        } else {
            return shareData.getDialogText1();
        }
    }

    private void showShareDialog() {
        // Without a network, the dialog is not shown; a long toast is shown instead.
        if (!NetworkUtils.isNetworkAvailable()) {
            MilkToast.makeToastFromText(context, context.getString(R.string.error_please_check_network), Toast.LENGTH_LONG).show();
            MLog.debug(TAG, "shareDialog", "Network is not available.");
            return;
        }

        MLog.debug(TAG, "shareDialog", "Show share dialog.");

        // The host is cast to ShareActivity, so this path needs that activity type.
        CallbackManager callbackManager = ((ShareActivity)activity).getCallbackManager();

        String shortenDeeplinkUrl = shareData.getDeeplinkShortenUrl();

        // The shortened deep link is preferred as the content URL, with the full one as fallback;
        // parseUri maps a null URL to a null Uri.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentDescription(shareData.getExtraText())
                .setImageUrl(parseUri(shareData.getCoverArtUrl()))
                .setContentTitle(getShareText())
                .setContentUrl(parseUri(shortenDeeplinkUrl == null ? shareData.getDeeplinkUrl() : shortenDeeplinkUrl))
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleSharerResult(result);
            }

            public void handleSharerResult(Sharer.Result result) {
                String postId = result.getPostId();
                // A null post id is only logged; in both cases the activity is finished
                // afterwards.
                if (postId == null) {
                    MLog.debug(TAG, "shareDialog", "PostId is null.");
                } else {
                    MilkToast.makeToastFromText(context, context.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }
                activity.finish();
            }

            // Cancel and error are only logged and leave the activity open.
            @Override
            public void onCancel() {
                MLog.debug(TAG ,"shareDialog", "publish cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                MLog.error(TAG ,"shareDialog", "Error to share via Facebook. " + e.getMessage());
            }
        });

        shareDialog.show(content);
    }

    private Uri parseUri(String url){
        return url != null ? Uri.parse(url) : null;
    }

    /**
     * Only the two known host types get a manager; any other activity is left without one.
     */
    private void registerCallbackManager(){
        if(activity instanceof ShareActivity){
            ((ShareActivity) activity).setCallbackManager(CallbackManager.Factory.create());
        }else if(activity instanceof LinkedAccountsActivity) {
            ((LinkedAccountsActivity)activity).setCallbackManager(CallbackManager.Factory.create());
        }
    }

    private CallbackManager getCallbackManager(){
        if(activity instanceof ShareActivity){
            return ((ShareActivity)activity).getCallbackManager();
        }
        else if(activity instanceof LinkedAccountsActivity){
            return ((LinkedAccountsActivity)activity).getCallbackManager();
        }
        else {
            return null;
        }
    }
}
