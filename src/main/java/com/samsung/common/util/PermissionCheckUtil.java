/*
 * Static helpers that decide which runtime permissions the app needs on the running Android
 * version, test whether they are granted, and prompt the user for them. getAllPermissions and
 * getRequiredPermissions both yield phone-state access alone from API 21 up, and add the account
 * permission and both storage permissions below API 21. hasAllPermissions, checkPermissions and
 * getDeniedPermissions all test against that list. When something is denied, a caller can show
 * createPermissionDialog: its Set button goes through requestPermissions with request code 3, and
 * its Cancel button closes the activity.
 */
package com.samsung.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionCheckUtil {

	/**
	 * Permission groups combined by getAllPermissions; read and write storage sit in one group so
	 * they are always added together.
	 */
	public interface Permissions {
		String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};
		String[] accountPermissions = {Manifest.permission.GET_ACCOUNTS};
		String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}

	private static final String tag = PermissionCheckUtil.class.getSimpleName();
	private static AlertDialog permissionDialog = null;

	private PermissionCheckUtil() {}

	public static boolean hasPermission(Context context, String permission) {
		// Runtime grants start at API 23, so API 22 (LOLLIPOP_MR1) and lower count as granted. The
		// short-circuit also keeps Context.checkSelfPermission, which was added in API 23, from
		// being called on older devices.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static AlertDialog createPermissionDialog(final Activity activity, final String[] permissions) {
		// An empty array yields null rather than a dialog, so callers must handle a null result.
		if (permissions.length == 0) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_RadioPANSystem_dialog_alert);
		// Together with setCanceledOnTouchOutside below, this stops back presses and outside taps
		// from closing the dialog, so the user must pick Set or Cancel.
		builder.setCancelable(false);
		builder.setMessage(R.string.phone_permission_group_description);
		builder.setPositiveButton(MilkApplication.getContext().getString(R.string.set), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The grant result comes back to the activity's onRequestPermissionsResult with
				// request code 3.
				requestPermissions(activity, permissions, 3);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(MilkUtils.identity(MilkApplication.getContext().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining ends the calling activity instead of leaving it open without the
				// permissions.
				activity.finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * permissions must hold at least one entry, because its first element is read before the
	 * request is made.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {

		}
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	public static String[] getDeniedPermissions(Context context) {
		List<String> deniedPermissions = new ArrayList<>();
		for (String permission : getRequiredPermissions()) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}
		// The result is empty when everything is granted, and it keeps the order of
		// getRequiredPermissions.
		return deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}

	private static String[] getRequiredPermissions() {
		// LOLLIPOP is API 21. On API 20 and lower all four permissions are required; from 21 up
		// only phone state is required.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
							Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		} else {
			return new String[] {Manifest.permission.READ_PHONE_STATE};
		}
	}

	public static boolean hasAllPermissions(Context context) {
		return hasPermissions(context, getAllPermissions());
	}

	public static String[] getAllPermissions() {
		List<String> permissionList = new ArrayList<>();
		permissionList.addAll(Arrays.asList(Permissions.phoneStatePermissions));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			permissionList.addAll(Arrays.asList(Permissions.accountPermissions));
			permissionList.addAll(Arrays.asList(Permissions.storagePermissions));
		}

		return permissionList.toArray(new String[permissionList.size()]);
	}

	public static boolean hasPermissions(Context context, String[] permissions) {
		// The loop stops at the first permission that is not granted. An empty array leaves check
		// at its initial true.
		boolean check = true;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				check = false;
				break;
			} else {
				check = true;
			}
		}

		return check;
	}

	/**
	 * @param context
	 * 
	 * @return true if all required permissions are granted or the device runs
	 *         Android 5.1 or lower.
	 *         <BR>
	 *         otherwise return false.
	 */
	public static boolean checkPermissions(Context context) {
		// Grants are only inspected on API 23 and later; on API 22, for example, the else branch
		// returns true without checking.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			String[] allPermission = getAllPermissions();
			if (allPermission.length <= 0) {
				return true;
			} else if (hasPermissions(context, allPermission)) {
				return true;
			} else {
				MLog.debug(tag, "isCheckPermission", "return false");
				return false;
			}
		} else {
			MLog.debug(tag, "isCheckPermission", "return true");
			return true;	
		}
	}

}
