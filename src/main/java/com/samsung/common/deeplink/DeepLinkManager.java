/*
 * Turns an incoming intent's URI into one task object and runs it. buildDeepLinkTask reads scheme,
 * host and action through DeepLinkUtils and picks a task class from a nested switch.
 * handleDeepLink then runs that task only if it reports itself valid. After a run it clears the
 * intent's data, so handling the same intent again does nothing.
 */
package com.samsung.common.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.samsung.common.deeplink.task.AnnouncementLaunchTask;
import com.samsung.common.deeplink.task.AppInstallTask;
import com.samsung.common.deeplink.task.AppUpdateTask;
import com.samsung.common.deeplink.task.DeepLinkTask;
import com.samsung.common.deeplink.task.FilePlayTask;
import com.samsung.common.deeplink.task.MainAddTask;
import com.samsung.common.deeplink.task.MainCreateTask;
import com.samsung.common.deeplink.task.MainLaunchTask;
import com.samsung.common.deeplink.task.MainPlayTask;
import com.samsung.common.deeplink.task.MeLaunchTask;
import com.samsung.common.deeplink.task.MenuLaunchTask;
import com.samsung.common.deeplink.task.MenuShareTask;
import com.samsung.common.deeplink.task.ModLaunchTask;
import com.samsung.common.deeplink.task.ModPlayTask;
import com.samsung.common.deeplink.task.NoticeEmergencyTask;
import com.samsung.common.deeplink.task.NoticeLaunchTask;
import com.samsung.common.deeplink.task.PurchaseOrderTask;
import com.samsung.common.deeplink.task.ServiceAddTask;
import com.samsung.common.deeplink.task.ServiceCreateTask;
import com.samsung.common.deeplink.task.ServiceNextTask;
import com.samsung.common.deeplink.task.ServicePauseTask;
import com.samsung.common.deeplink.task.ServicePlayTask;
import com.samsung.common.deeplink.task.ServicePrevTask;
import com.samsung.common.util.MLog;

public class DeepLinkManager {

	private static final String logTag =
			DeepLinkManager.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and then shared; the class holds no other state.
	 */
	private static DeepLinkManager instance;
	
	public static DeepLinkManager getInstance() {
		if (instance == null) {
			instance = new DeepLinkManager();
		}
		return instance;
	}
	
	/**
	 * Returns true only when a task was built and isValid() returned true. A null intent, a null
	 * URI or an unmatched URI returns false without running anything.
	 */
	public boolean handleDeepLink(Activity activity, Intent intent) {
		boolean result = false;
		
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				DeepLinkTask task = buildDeepLinkTask(activity, uri);
				if (task != null) {
					result = task.isValid();
					if (result) {
						task.execute();
						// Clears the URI after execution, so a later call with the same intent
						// sees no data and returns false.
						intent.setData(null);
					} else {
						MLog.debug(logTag, "handleDeepLink", "URI is not null, but task is not valid");
					}
				}
			} else {
                MLog.debug(logTag, "handleDeepLink", "URI is null, cannot build a task");
 			}
		}
		
		return result;
	}
	
	private DeepLinkTask buildDeepLinkTask(Activity activity, Uri uri) {
		DeepLinkTask task = null;
		
		DeepLinkConstant.SchemeType scheme = DeepLinkUtils.parseSchemeType(uri);
		DeepLinkConstant.HostType host = DeepLinkUtils.parseHostType(uri);
		// Action comes from the "action" query parameter, not from the path, so a radio URI
		// without it builds no task.
		DeepLinkConstant.ActionType action = DeepLinkUtils.parseActionType(uri);
		
		MLog.debug(logTag, "buildDeepLinkTask", "URI : " + uri.toString());
		
		if (scheme != null) {
			switch (scheme) {
			case RADIO:
				// Both parts are needed because the inner switches branch on each; an unknown
				// string in either parses to null.
				if (host == null || action == null) {
					MLog.debug(logTag, "handleDeepLink", "Host or Action is not supported");
				} else {
					switch (host) {
					case MOD:
						switch (action) {
						case LAUNCH:
							task = new ModLaunchTask(activity, uri);
							break;
						case PLAY:
							task = new ModPlayTask(activity, uri);
							break;
						}
						break;
					case MAIN:
						switch (action) {
						case LAUNCH:
							task = new MainLaunchTask(activity, uri);
							break;
						case PLAY:
							task = new MainPlayTask(activity, uri);
							break;
						case ADD:
							task = new MainAddTask(activity, uri, false);
							break;
						case ADD_AND_PLAY:
							task = new MainAddTask(activity, uri, true);
							break;
						case CREATE:
							task = new MainCreateTask(activity, uri, false);
							break;
						case CREATE_AND_PLAY:
                            task=new MainCreateTask(activity,uri, true);
							break;
						}
						break;
					case ME:
						switch (action) {
						case LAUNCH:
							task = new MeLaunchTask(activity, uri);
							break;
							default:
								break;
						}
						break;
					case MENU:
						switch (action) {
						case LAUNCH:
							task = new MenuLaunchTask(activity, uri);
							break;
						case SHARE:
							task = new MenuShareTask(activity, uri);
							break;
						}
						break;
					case NOTICE:
						switch (action) {
						case LAUNCH:
							task = new NoticeLaunchTask(activity, uri);
							break;
						case EMERGENCY:
							task = new NoticeEmergencyTask(activity, uri);
							break;
						}
						break;
					case ANNOUNCEMENT:
						switch (action) {
						case LAUNCH:
							task = new AnnouncementLaunchTask(activity, uri);
							break;
						}
						break;
					case APP:
						switch (action) {
						case UPDATE:
							task = new AppUpdateTask(activity, uri);
							break;
						case INSTALL:
							task = new AppInstallTask(activity, uri);
							break;
						}
						break;
					case PURCHASE:
						switch (action) {
						case ORDER:
							task = new PurchaseOrderTask(activity, uri);
							break;
						}
						break;
					// Service tasks get only the URI and no activity, which lets the receiver pass
					// a null activity for these.
					case SERVICE:
						switch (action) {
						case PLAY:
							task = new ServicePlayTask(uri);
							break;
						case ADD:
							task = new ServiceAddTask(uri, false);
							break;
						case ADD_AND_PLAY:
							task = new ServiceAddTask(uri, true);
							break;
						case CREATE:
							task = new ServiceCreateTask(uri, false);
							break;
						case CREATE_AND_PLAY:
							task = new ServiceCreateTask(uri, true);
							break;
						case PAUSE:
							task = new ServicePauseTask(uri);
							break;
						case PREV:
							task = new ServicePrevTask(uri);
							break;
						case NEXT:
							task = new ServiceNextTask(uri);
							break;
						}
						break;
					default:
						break;
					}
					
					// Reached both for host and action pairs with no case and for hosts caught by
					// the default branch.
					if (task == null) {
						MLog.debug(logTag, "buildDeepLinkTask", "Matched task not exist : " + uri.toString());
					}
				}
				break;
			case FILE:
			case CONTENT:
				// File and content URIs skip the host and action parsing results entirely.
				task = new FilePlayTask(activity, uri);
				break;
			}
		}
		
		return task;
	}
}
