/*
 * Receives a broadcast carrying a deep-link URI and tries to run it in the background through the
 * service. Three gates come first: legal agreement, the mobile data setting, and the battery
 * restriction on API 23. If any gate fails, the URI is rewritten to the main host and the main
 * activity is started instead. Otherwise the receiver binds the service and requests store data;
 * the callback compares a forced update version with the installed one. The URI goes to
 * DeepLinkManager only when no update is pending.
 */
package com.samsung.common.deeplink;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.settings.SettingManager;

public class ServiceDeepLinkReceiver extends BroadcastReceiver implements ServiceConnection, OnApiHandleCallback {

	private static String logTag = ServiceDeepLinkReceiver.class.getSimpleName();
	/**
	 * Saved in onReceive so the later service and API callbacks can reach the same context and
	 * intent.
	 */
	private Context context;
	private Intent intent;
	private MilkServiceHelper serviceHelper;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean canExecute = false;

		if (context != null && intent != null) {
			this.context = context;
			this.intent = intent;
			MLog.debug(logTag, "onReceive", "Broadcast received, Url : " + this.intent.getDataString());

			if (!SettingManager.getInstance(context).getBoolean("legal_agreed", false)) {
				MLog.debug(logTag, "onReceive", "TnC not checked");
			} else if (NetworkUtils.getActiveNetworkType() == NetworkUtils.TYPE_MOBILE
					&& !SettingManager.getInstance(this.context).getBoolean("mobile_data", false)) {
				MLog.debug(logTag, "onReceive", "Mobile data is available but setting disabled");
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && isBatteryRestricted()) {
				MLog.debug(logTag, "onReceive", "Power save mode and MILK cannot ignore battery optimization.");
			} else {
				MLog.debug(logTag, "onReceive", "SDK version : " + Build.VERSION.SDK_INT);
				canExecute = true;
			}

			if (canExecute) {
				serviceHelper = MilkServiceHelper.getInstance(this.context);
				// Binding with this object as the ServiceConnection leads to onServiceConnected,
				// which starts the store data request.
				serviceHelper.bindCounted(this);

			} else {
				launchMainActivity();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only a connection to this exact service class name triggers the request; other
		// connections are ignored.
		if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
			MLog.debug(logTag, "onServiceConnected", "Service is connected.");
			// The result arrives through onApiHandled with apiId 9, since this object is passed as
			// the callback.
			serviceHelper.getStoreData(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onApiCalled(int requestId, int apiId) {
	}

	@Override
	public void onApiHandled(int requestId, int apiId, int resultCode, Object resultObj, Object[] extra) {
		switch (apiId) {
		// store data request
		case 9:
			if (resultCode == 0) {
				String latestVersion = Pref.getString("com.samsung.radio.start_client.force_update_version", "");
				String currentVersion = MilkUtils.getPackageVersionName(context.getPackageName());

				MLog.debug(logTag, "onApiHandled", "StoreData received, update ver. : " + latestVersion + ", current ver. : " + currentVersion);

				// If either version string is empty, nothing further happens: the deep link is
				// neither handled nor redirected to the main screen.
				if (!TextUtils.isEmpty(latestVersion) && !TextUtils.isEmpty(currentVersion)) {
					// Dots are removed and the digits compared as numbers, e.g. "2.1.0" gives 210
					// against "2.0.5" giving 205, so an update counts as pending. A version
					// containing any other non-digit makes Long.parseLong throw.
					latestVersion = latestVersion.replaceAll("\\.", "");
					currentVersion = currentVersion.replaceAll("\\.", "");

					if (Long.parseLong(latestVersion) > Long.parseLong(currentVersion)) {
						// Update exist, launch main activity
						MLog.debug(logTag, "onApiHandled", "Update exist, launch UI");
						launchMainActivity();
						// Leaves the switch early so the deep link is not also run in the
						// background.
						break;
					}
					// A null activity is passed, which only the service tasks, built from the URI
					// alone, do without.
					DeepLinkManager.getInstance().handleDeepLink(null, intent);
				}
			} else {
				// Any non-zero result code shows a long toast and drops the deep link.
				Toast.makeText(context, 2131296730, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@TargetApi(23)
	private boolean isBatteryRestricted() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean powerSaveMode = pm.isPowerSaveMode();
		boolean isIgnoreingBatteryOptimizations = pm.isIgnoringBatteryOptimizations(context.getPackageName());
		MLog.debug(logTag, "isPowerSaveModeBatteryOptimization", "Power save mode : " + powerSaveMode + ", Battery optimization : "
				+ isIgnoreingBatteryOptimizations);
		return powerSaveMode && !isIgnoreingBatteryOptimizations;
	}

	private void launchMainActivity() {
		// With no URI there is nothing to forward, so only a log line is written.
		Uri originalUri = intent.getData();
		if (originalUri == null) {
			MLog.debug(logTag, "launchMainActivity", "Broadcast received, but uri is null.");

		} else {
			MLog.debug(logTag, "launchMainActivity", "Broadcast received, but cannot run in background");
			Uri.Builder newUri = originalUri.buildUpon();
			newUri.authority(DeepLinkConstant.HostType.MAIN.getString());
			Intent launchMainIntent = new Intent();
			launchMainIntent.setData(newUri.build());
			launchMainIntent.setClass(context, MainActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity and cannot start
			// one without it.
			launchMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchMainIntent);
		}
	}
}
