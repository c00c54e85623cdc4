/*
 * Drives in-app purchases through the separate billing package. A caller asks to buy a
 * subscription or a track, and the server returns payment data. The installed billing app is then
 * checked for version, signature and enabled state, and the payment screen is launched through
 * UPHelper. The payment result arrives in handleResult, which parses the receipt and asks the
 * server to complete the order; the server's reply in onApiHandled is passed to the listener, then
 * release clears the activity, helper and listener. One shared instance holds all per-purchase
 * state, so attachActivity must run before any server call, and a four-second lock drops repeated
 * buy requests.
 */
package com.samsung.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.common.activity.ActivityResultCallback;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.billing.appsdownload.DownloadServiceAPI;
import com.samsung.common.billing.samsungbilling.SamsungBillingUtil;
import com.samsung.common.dialog.AlreadyUsedPromotionDialog;
import com.samsung.common.dialog.BillingUpdateProgress;
import com.samsung.common.dialog.UpdateBillingDialog;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.purchase.PaymentDataInfo;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.PackageLauncher;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.dialog.DisabledDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.sec.android.app.billing.helper.UPHelper;
import com.sec.android.app.billing.helper.UnifiedPaymentData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the activity-result callback for requestCode in requestBilling2, and passed as the
 * callback to every serviceHelper request, so both the payment screen result and the server
 * replies come back to this same object.
 */
public class SamsungBilling implements ActivityResultCallback, OnApiHandleCallback {
	private static final String TAG = "SamsungBilling";
	/**
	 * Set by the constructor from the hash of the current time's decimal string, modulo 65534. The
	 * same value is registered with the activity and matched in handleResult, so results for any
	 * other request code are ignored. Being static, it is reassigned whenever an instance is
	 * constructed.
	 */
	private static int requestCode;
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private volatile static SamsungBilling instance;

	private BaseAppCompatActivity activity;
	private MilkServiceHelper serviceHelper;
	private Context context;
	private UPCallbackHandler callbackHandler;
	/**
	 * Bound to the main looper, so the unlock timer, the download timeout and the delayed billing
	 * request all run on the UI thread that owns the dialogs.
	 */
	private BillingHandler billingHandler = new BillingHandler(Looper.getMainLooper());

	/**
	 * Filled from the server reply in onApiHandled, even when that reply is an error. It is read
	 * again after a billing-app download and in handleResult to build the completion URL.
	 */
	private PaymentDataInfo paymentInfo;
	private OnBillingStateListener stateListener;
	/**
	 * Remembered so that the already-used-promotion retry can resend it without a voucher, and so
	 * its voucher id can be copied onto the payment data before billing starts.
	 */
	private PurchasableSubscription subscription;
	/**
	 * Taken from the receipt JSON and given to the listener on success. release does not clear it,
	 * so if parsing fails, the value from an earlier purchase remains.
	 */
	private String orderId;
	private BillingUpdateProgress progressDialog;

	/**
	 * While true, both buy methods return early. Only the runnable posted by lockTemporarily sets
	 * it back to false.
	 */
	private boolean locked = false;

	public SamsungBilling() {
		context = MilkApplication.getContext();
		requestCode = Math.abs(Long.toString(System.currentTimeMillis()).hashCode()) % 65534;
		callbackHandler = new UPCallbackHandler();
	}

	public static SamsungBilling getInstance() {
		if (instance == null) {
			synchronized (SamsungBilling.class) {
				if (instance == null) {
					instance = new SamsungBilling();
				}
			}
		}
		return instance;
	}

	public void attachActivity(BaseAppCompatActivity activity){
		this.activity = activity;
		this.serviceHelper = activity.getMilkServiceHelper();
		this.progressDialog = new BillingUpdateProgress(activity);

		try{
			// Setup failures are only printed, so the purchase flow goes on. The setup reports to
			// callbackHandler, which only logs.
			UPHelper.getInstance(MilkApplication.getContext().getApplicationContext()).startSetup(callbackHandler);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A user type of "-1" counts as not signed in. In that case the user is sent to a
	 * disabled-account dialog or to add an account, and false tells the caller to skip the server
	 * request. This reads serviceHelper, so attachActivity must have run first.
	 */
	private boolean ensureSignedIn() {
		boolean isReady = true;
		UserInfo user = serviceHelper.getUser();
		if ("-1".equals(user.getUserType())) {
			if (MilkUtils.isSamsungAccountDisabled()) {
				new DisabledDialog(activity, "com.osp.app.signin").show(activity.getFragmentManager(), null);
			} else {
				PackageLauncher.addSamsungAccount(activity);
			}
			isReady = false;
		}
		return isReady;
	}

	public void buySubscription(BaseAppCompatActivity activity, PurchasableSubscription subscription, OnBillingStateListener listener){
		MLog.debug(TAG, "buySubscription", "Activity : " + activity + " bLocked : " + locked);
		// The listener is replaced before the lock check, so a call dropped by the lock still
		// changes who gets the next result.
		this.stateListener = listener;
		buySubscription(activity, subscription);
	}

	public void buySubscription(BaseAppCompatActivity activity, PurchasableSubscription subscription) {
		MLog.debug(TAG, "buySubscription", "Activity : " + activity + " bLocked : " + locked);
		// Stored before the lock check as well, so a dropped call still replaces the remembered
		// subscription.
		this.subscription = subscription;
		if (locked) {
			return;
		}
		attachActivity(activity);

		if (ensureSignedIn()) {
			// Repeated taps within 4000 ms return early. The lock ends only on the timer, not when
			// the server answers.
			lockTemporarily(4000);
			serviceHelper.getPaymentDataSubscription(this, subscription);
		}
	}

	public void buyTrack(BaseAppCompatActivity activity, String itemId, String itemType, boolean isPurchase, OnBillingStateListener listener){
		MLog.debug(TAG, "buyTrack", "Activity : " + activity + " bLocked : " + locked);
		this.stateListener = listener;
		if (locked) {
			return;
		}
		attachActivity(activity);

		if (ensureSignedIn()) {
			lockTemporarily(4000);
			serviceHelper.getPaymentDataTrack(this, itemId, itemType, isPurchase);
		}
	}

	/**
	 * Each call posts its own reset, so the lock lasts exactly delay milliseconds from this call.
	 */
	private void lockTemporarily(long delay){
		locked = true;
		billingHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				locked = false;
			}
		}, delay);
	}

	/**
	 * With activity and serviceHelper null, onApiHandled ignores late server replies. Disposing
	 * UPHelper means the next purchase needs attachActivity to start setup again. paymentInfo,
	 * subscription and orderId are kept.
	 */
	public void release(){
		activity = null;
		serviceHelper = null;
		stateListener = null;
		UPHelper.getInstance(MilkApplication.getContext().getApplicationContext()).dispose();
	}

	/**
	 * message starts as the generic failure text, but only the 1201 and 6001 branches show a toast
	 * with it. Code -10 and any code not listed only log or do nothing visible.
	 */
	public void handleError(int errorCode) {
		String message = context.getResources().getString(R.string.billing_fail);
		switch (errorCode) {
		case -10: {
			MLog.error(TAG, "handleError", "UNKNOWN_BILLING_ERROR");
			break;
		}
		case 6008: {
			MLog.error(TAG, "handleBillingError", "ALREADY_USED_PROMOTION");
			// Only the negative button acts: it retries the payment-data request with the voucher
			// cleared, reusing the stored subscription. This retry does not take the temporary
			// lock.
			final AlreadyUsedPromotionDialog dialog = new AlreadyUsedPromotionDialog();
			dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

				@Override
				public void onPositiveClick() {

				}

				@Override
				public void onNegativeClick() {
					if (subscription != null) {
						subscription.setVoucherId(null);
						serviceHelper.getPaymentDataSubscription(SamsungBilling.this, subscription);
					}
				}
			});
			dialog.show(activity.getFragmentManager(), "AlreadyUsed");
			break;
		}
		case 1201: {
			MLog.error(TAG, "handleBillingError", "SA_TOKEN_EXPIRED");
			// The token is renewed in the background, but this purchase still reports failure, and
			// the user has to start it again.
			serviceHelper.renewAccessToken();
			message = context.getResources().getString(R.string.billing_fail);
			MilkToast.makeToastFromText(context, message, 1).show();
			break;
		}
		// Reached both when a server error carries no code in extras and when the billing app's
		// signature does not match.
		case -1: {
			MLog.error(TAG, "handleError", "invalid billing apk");
			MilkToast.makeToastFromText(context, "invalid billing apk", 1).show();
			break;
		}
		case 6001: {
			MLog.error(TAG, "handleBillingError", "BILLING_RESULT_OK");
			// Asks the server helper for an account login and tells the user there is an account
			// problem.
			serviceHelper.requestAccountLogin(this, null, true);
			message = context.getResources().getString(R.string.account_error);
			MilkToast.makeToastFromText(context, message, 1).show();
			break;
		}
		case 6012: {
			MilkToast.makeToastFromResId(context, R.string.verify_account, 1).show();
			break;
		}
		default:
			break;
		}

	}

	private void showBillingUpdateDialog() {
		UpdateBillingDialog dialog = new UpdateBillingDialog();
		// onNegativeClick is the branch that installs the billing app; onPositiveClick only logs.
		dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

			@Override
			public void onPositiveClick() {
				MLog.debug(TAG, "showBillingUpdateDialog", "onNegativeButtonClicked clicked");
			}

			@Override
			public void onNegativeClick() {
				MLog.debug(TAG, "showBillingUpdateDialog", "onPositiveButtonClicked clicked");
				// install samsungbilling via samsungapps
				if (MilkUtils.isAppsDownloadServiceValid()) {
					MLog.info(TAG, "BillingUpdate", "using downloadService");
					startBillingDownload();
					progressDialog.setMessage(R.string.get_ready);
					progressDialog.show();
					// If no progress callback arrives within 8000 ms, cancelRunnable opens the
					// store page and closes the dialog.
					billingHandler.scheduleCancel(8000);
				} else {
					MLog.info(TAG, "BillingUpdate", "using deep link");
					PackageLauncher.launchSamsungApps(context, "com.sec.android.app.billing", null);
				}
			}
		});

		dialog.show(activity.getFragmentManager(), "UpdateBillingDialog");
	}

	/**
	 * Also carries the unlock timer and the delayed billing request. cancelPending removes only
	 * cancelRunnable, so those other posts are not affected.
	 */
	class BillingHandler extends Handler {
		public BillingHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Makes cancelPending remove the timeout once per scheduleCancel. onProgress2 calls it on
		 * every update, so only the first update does the removal.
		 */
		boolean cancelled = false;
		public boolean scheduleCancel(long delayInMillis) {
			MLog.debug("BillingHandler", "postDelayed", "delay : "+delayInMillis);
			cancelled = false;
			return this.postDelayed(cancelRunnable, delayInMillis);
		}

		public void cancelPending() {
			MLog.debug("BillingHandler", "removeCallbacks", "isCanceled : "+cancelled);
			if(!cancelled) {
				cancelled = true;
				this.removeCallbacks(cancelRunnable);
			}
		}

		/**
		 * An inner class, so it uses the outer instance's context and its progressDialog, which is
		 * created in attachActivity.
		 */
		Runnable cancelRunnable = new Runnable() {
			@Override
			public void run() {

				MLog.debug("BillingHandler", "mCancelRunnable", "run is called");
				PackageLauncher.launchSamsungApps(context, "com.sec.android.app.billing", null);
				progressDialog.dismiss();
			}
		};
	}

	/**
	 * Every failure callback cancels the timeout, falls back to the store page and closes the
	 * progress dialog. Success instead resumes the purchase with the stored payment data.
	 */
	private void startBillingDownload() {
		DownloadServiceAPI downloadAPI = new DownloadServiceAPI(MilkApplication.getContext().getApplicationContext());
		downloadAPI.setObserver(new DownloadServiceAPI.IDownloadServiceAPIObserver() {

			@Override
			public void onInstallFailed2(String message) {
				message = "onInstallFailed " + message;
				MLog.info(TAG, "startDownloadByPackageName", "onInstallFailed : " + message);
				billingHandler.cancelPending();
				PackageLauncher.launchSamsungApps(context, "com.sec.android.app.billing", null);
				progressDialog.dismiss();
			}

			@Override
			public void onDownloadSuccess2() {
				MLog.info(TAG, "startDownloadByPackageName", "onDownloadSuccess");
				// Waits 7000 ms after the download before launching billing with the stored
				// paymentInfo, activity and user. This path does not copy the subscription's
				// voucher id onto paymentInfo.
				billingHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestBilling2(paymentInfo, activity, serviceHelper.getUser());
						progressDialog.dismiss();
					}
				}, 7000);
			}

			@Override
			public void onDownloadFailed2() {
				MLog.info(TAG, "startDownloadByPackageName", "onDownloadFailed");
				billingHandler.cancelPending();
				PackageLauncher.launchSamsungApps(context, "com.sec.android.app.billing", null);
				progressDialog.dismiss();
			}

			@Override
			public void onDownloadCanceled2() {
				MLog.info(TAG, "startDownloadByPackageName", "onDownloadCanceled");
				billingHandler.cancelPending();
				PackageLauncher.launchSamsungApps(context, "com.sec.android.app.billing", null);
				progressDialog.dismiss();
			}

			@Override
			public void onServiceError() {
				MLog.info(TAG, "startDownloadByPackageName", "onBindFailed");
				billingHandler.cancelPending();
				PackageLauncher.launchSamsungApps(context, "com.sec.android.app.billing", null);
				progressDialog.dismiss();
			}

			@Override
			public void onProgress2(long current, long max) {
				// Any progress shows that the download started, so the 8-second fallback is
				// dropped.
				billingHandler.cancelPending();
				MLog.info(TAG, "startDownloadByPackageName", "onProgress : " + String.format("%d %d", current, max));
				progressDialog.setMessage(R.string.downloading);
				// Once current equals max, for example 5000 of 5000 bytes, the text switches from
				// downloading to installing.
				if (current == max) {
					progressDialog.setMessage(R.string.installing);
				}
			}
		});
		downloadAPI.download("com.sec.android.app.billing");
	}

	public static boolean hasBillingUpdate() {
		// -1, or any negative stored value, means no required version is set, so no update is
		// needed even if the package is missing.
		int requiredVersionCode = Pref.getInt("com.samsung.radio.has_billing_update_version", -1);
		if (requiredVersionCode >= 0) {
			try {
				Context context = MilkApplication.getContext().getApplicationContext();
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo("com.sec.android.app.billing", 0);
				int versionCode = packageInfo.versionCode;
				// For example, with required 300, installed 250 gives true and installed 300 gives
				// false.
				if (requiredVersionCode > versionCode) {
					MLog.debug(TAG, "hasBillingUpdate", "current versioCode : " + versionCode + "   deployedCode : " + requiredVersionCode);
					MLog.info(TAG, "hasBillingUpdate", "Samsung billing needs to update");
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// A missing billing package counts as needing an update, so the install dialog
				// appears instead of a failed launch.
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the first signing certificate of the billing package against one fixed value. Any
	 * exception, such as a missing package, leaves the result false.
	 */
	public static boolean isBillingSignatureValid() {
		boolean result = false;
		try {
			Context context = MilkApplication.getContext().getApplicationContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo("com.sec.android.app.billing", PackageManager.GET_SIGNATURES);
			String signature = packageInfo.signatures[0].toCharsString();
			if (signature.equals("308203863082026ea003020102020452ccda4d300d06092a864886f70d0101050500308184310b3009060355040613024b52311430120603550408130b4b79656f6e6767692d646f3111300f060355040713085375776f6e2d7369310c300a060355040a13034d534331243022060355040b131b5365727669636520506c6174666f726d204465762e2047726f7570311830160603550403130f53616d73756e672042696c6c696e67301e170d3134303130383034353534315a170d3434303130313034353534315a308184310b3009060355040613024b52311430120603550408130b4b79656f6e6767692d646f3111300f060355040713085375776f6e2d7369310c300a060355040a13034d534331243022060355040b131b5365727669636520506c6174666f726d204465762e2047726f7570311830160603550403130f53616d73756e672042696c6c696e6730820122300d06092a864886f70d01010105000382010f003082010a02820101009cb656d610ee3224f331bcbfb1dfbb6ac75470edf14bf91d29c7e580b733d8241e601ccf1aeb75174f5779283f98349adbcfd530c3f91e4a8e90ff884b73c45cb124318e42d236a4c9bb74079237df8c69629f89ec0b8ab0df668178a5fc765185f8f3d5ba38a1da17e231c4c30f774e5aadfedc0b243395af55bb082f22252706e57ab91eaf8a33b0d78817531c18100e5fc3b8f6a7bbab860e59189f0408d0be07d6938476e194b18245c45b01d6eaee7ede7736e49500004ce3fcf95e9e1e53a7b057b4ce8dc62303529b1447fff51087b44339601b2a440feb9cb23a4477644aa49f4243d7b7902d61512c03922d991e397ac5c38edc71fbb643741125150203010001300d06092a864886f70d0101050500038201010008770c18b3fbbf72fa240c2a9223eb2162e2138bdcdb58a83b4337c4616e5e20bb134331896b2bb8a16810636f89758d8b214a2c3e4ec12569c5e031ecc7d55550e96de6ebc9af5f923e5e3ab284a36de00452f0665ade5389f97f3ac04cb03ce01dd4ae90c734775768d3dcfdd3ebddf9f8b508ac42b679c743549dd661cd2816cc5946ae600458e1fe47c16a97c261a0cef21ef48699fde0ddb633cd9b578efead3522bd2b73e01ba72e6e52cb8730439279c0d7e3d07a09e50c22a762cdb91a309a1def9487b703b65dc3c0f6ae908bda8b4cc42aca67f5e84014b041075682fdba50c32bed93fb24c5f8769e308290bbf46ec3cad77231bb39782becdd78")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*** Interfaces ***/
	public interface OnBillingStateListener {
		void onBillingSuccess(String orderId);
		void onBillingError(int errorCode, String message);
	}

	/*** ActivityResultCallback ***/
	@Override
	public void handleResult(int reqCode, int resultCode, Intent retIntent) {
		// Other request codes belong to other callers and are ignored entirely.
		if (reqCode == requestCode) {
			MLog.info(TAG, "onActivityResultForSamsungBilling", " request Code : " + reqCode + "  result Code : " + resultCode);

			switch (resultCode) {
			case 1: {
				String paymentReceipt = retIntent.getStringExtra("PAYMENT_RECEITE");
				String paymentSignature = retIntent.getStringExtra("SIGNATURE");
				MLog.debug(TAG, "onActivityResultForSamsungBilling", "paymentReceipt : " + paymentReceipt + " paymentSignature : " + paymentSignature);

				// get orderID
				try {
					 JSONObject  jsonObject = new JSONObject(paymentReceipt);
					 // If the receipt is not valid JSON or lacks orderID, orderId is left
					 // unchanged, and the order is still sent for completion.
					 orderId = jsonObject.getString("orderID");
					 MLog.debug(TAG, "onActivityResult", "orderId : " + orderId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The completion URL is the store URL and the notify URL joined with nothing
				// between them. The flow is not released here; that waits for the server's
				// completion reply in onApiHandled.
				serviceHelper.completeOrder(SamsungBilling.this, paymentInfo.getStoreUrl() + paymentInfo.getNotifyUrl(), paymentReceipt);
				// pass result to ppmt
				PpmtController.purchaseProduct(context, paymentReceipt);
				break;
			}
			case 2: {
				release();
				break;
			}
			case 3: {
				String errorId = retIntent.getStringExtra("ERROR_ID");
				String errorMessage = retIntent.getStringExtra("ERROR_MESSAGE");
				MLog.error(TAG, "onActivityResult", "failure!!. error_code - " + errorId + ", reason - " + errorMessage);
				// Stays -10 when ERROR_ID is null or not numeric, so handleError only logs. The
				// flow is released right after the error is handled.
				int errorCode = -10;
				try {
					errorCode = Integer.parseInt(errorId);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				handleError(errorCode);
				release();
				break;
			}
			default:
				break;
			}
		}
	}

	/*** OnApiHandleCallback ***/
	@Override
	public void onApiCalled(int reqId, int reqType) {
		MLog.debug(TAG, "onApiCalled", "reqId : " + reqId + " reqType : " + reqType);
	}

	@Override
	public void onApiHandled(int reqId, int reqType, int rspType, Object resultObj, Object[] extras) {
		MLog.debug(TAG, "onApiHandled", "reqId : " + reqId + " reqType : " + reqType + " rspType : " + rspType);
		// Replies that arrive after release, or before any attachActivity, are dropped.
		if (this.activity == null || this.serviceHelper == null) {
			MLog.debug(TAG, "onApiHandled", "api callback not handle. activity is already finished");
			return;
		}

		switch (reqType) {
		case 10206:
		case 10209:
			paymentInfo = (PaymentDataInfo)resultObj;
			if (rspType != 0) {
				// -1 is used when the server gives no code in extras[0].
				int errorCode = -1;
				if (extras[0] != null) {
					errorCode = (Integer)extras[0];
				}
				handleError(errorCode);
			} else {
				// The order of checks matters. A missing billing package makes hasBillingUpdate
				// true, so the signature check runs only when no update is needed. If no required
				// version is stored and the package is missing, the signature check fails and
				// reports -1.
				if (SamsungBilling.hasBillingUpdate()) {
					// A finishing activity cannot show a dialog, so the flow is released instead.
					if (activity.isFinishing()) {
						release();
					} else {
						// SamsungApps disabled
						if (PackageLauncher.isAppDisabled("com.sec.android.app.samsungapps")) {
							new DisabledDialog(activity, "com.sec.android.app.samsungapps").show(activity.getFragmentManager(), null);
						} else {
							showBillingUpdateDialog();
						}
					}
				} else if (!SamsungBilling.isBillingSignatureValid()) {
					// SamsungBilling Signature is Invalid
					handleError(-1);
				} else if(PackageLauncher.isAppDisabled("com.sec.android.app.billing")) {
					new DisabledDialog(activity, "com.sec.android.app.billing").show(activity.getFragmentManager(), null);
				} else {
					if (subscription != null && !TextUtils.isEmpty(subscription.getVoucherId())) {
						paymentInfo.setVoucherId(subscription.getVoucherId());
					}
					requestBilling2(paymentInfo, activity, serviceHelper.getUser());
				}
			}
			break;
		// Ends the flow. rspType 0 reports the stored orderId; any other value is passed to the
		// listener as the error code. The flow is released either way.
		case 10218:
			if (rspType == 0) {
				if (stateListener != null) {
					stateListener.onBillingSuccess(orderId);
				}
			} else {
				if (stateListener != null) {
					stateListener.onBillingError(rspType, "rspType : " + rspType);
				}
			}
			release();
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the single payment in a list for SamsungBillingUtil, registers this object for
	 * requestCode on the activity field rather than on targetActivity, and launches the payment
	 * screen. Any exception is printed and gives false.
	 */
	private boolean requestBilling2(PaymentDataInfo payment, Activity targetActivity, UserInfo user) {
		boolean retValue = false;
		try {
			MLog.info(TAG, "requestBilling", payment.toString());
			ArrayList<PaymentDataInfo> payList = new ArrayList<PaymentDataInfo>();
			payList.add(payment);
			UnifiedPaymentData upd = SamsungBillingUtil.createUnifiedPaymentData(payList, user);

			int apiCode = 20103;
			int codeForPayment = requestCode;
			String openIdTokenData = "";
			MLog.debug(TAG, "requestBilling", "REQUEST_CODE_FOR_PAYMENT : " + codeForPayment);
			activity.putActivityResultCallback(codeForPayment, this);
			UPHelper.getInstance(MilkApplication.getContext().getApplicationContext()).requestBilling(targetActivity, apiCode, codeForPayment, "PAYMENT", upd, openIdTokenData, callbackHandler);
			retValue = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Static, so it holds no reference to the outer instance. It is built in the constructor with
	 * the no-argument Handler constructor, which binds it to the constructing thread's looper.
	 */
	private static class UPCallbackHandler extends Handler {
		public UPCallbackHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if ( bundle != null) {
				MLog.debug(TAG, "handleMessage", "20103 Handler : data is not null");
			}else{
				MLog.error(TAG, "BillingHandler", "null");
				return;
			}

			MLog.debug(TAG, "handleMessage", "20103 Handler : responseCode = " +
			bundle.getInt("RESPONSE_CODE") + ", responseMessage =" + bundle.getString("RESPONSE_MESSAGE"));

			// Every case only logs; no message changes the purchase flow, which continues through
			// handleResult instead.
			switch (msg.what) {
				case 2: {
					MLog.debug(TAG, "handleMessage", "20103 Handler : UPHelper.AIDL_SENDING_RESULT_FAIL");
					break;
				}
				case 3: {
					MLog.debug(TAG, "handleMessage", "20103 Handler : UPHelper.AIDL_SENDING_RESULT_ERROR");
					break;
				}
				case 11: {
					MLog.debug(TAG, "handleMessage", "20103 Handler : UPHelper.UP_CLIENT_FAIL");
					break;
				}
				case 10: {
					MLog.debug(TAG, "handleMessage", "20103 Handler : UPHelper.UP_CLIENT_OK");
					break;
				}
				default: {
					MLog.debug(TAG, "handleMessage", "20103 Handler : default");
					MLog.error(TAG, "mStartupHandler", " message : " + msg.what);
					break;
				}
			}
		}
	}
}
