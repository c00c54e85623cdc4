package com.samsung.common.service;

import android.content.Intent;

/**
 * radio service interface.
 */
public interface RadioServiceInterface {
	public IMilkService.Stub getService();

	public void dispatchIntent(int what, int arg1, int arg2, int arg3, Intent arg4);
}
