/*
 * Lets callers get the service's IMilkService binder stub and give it typed intents to dispatch.
 */
package com.samsung.common.service;

import android.content.Intent;

/**
 * radio service interface.
 */
public interface RadioServiceInterface {
	public IMilkService.Stub getService();

	public void dispatchIntent(int type, int requestId, int requestType, int responseType, Intent intent);
}
