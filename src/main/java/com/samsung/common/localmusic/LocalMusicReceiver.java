/*
 * Starts a local music sync on each broadcast it receives, but only when the first two storage
 * permissions in PermissionCheckUtil are granted.
 */
package com.samsung.common.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.util.MLog;
import com.samsung.common.util.PermissionCheckUtil;
import com.samsung.radio.MilkApplication;

public class LocalMusicReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		MLog.info("LocalMusicReceiver", "onReceive", "action:" + intent.getAction());

		// Without both permissions the broadcast is only logged and no scan starts.
		if(PermissionCheckUtil.hasPermission(MilkApplication.getContext().getApplicationContext(), PermissionCheckUtil.Permissions.storagePermissions[0])
				&& PermissionCheckUtil.hasPermission(MilkApplication.getContext().getApplicationContext(), PermissionCheckUtil.Permissions.storagePermissions[1]))
		LocalMusicManager.getInstance().startSync();
	}
}
