/*
 * Callback that reports a view's start state together with a page mode.
 */
package com.dorretec.android.listner;

import android.view.View;

public interface AdVideoPlayerListenerStart {
	public void onStartState(View view, int pageMode);
}
