package com.samsung.common.uiworker;

import android.os.Bundle;

/**
 * <pre>
 * UI가 필요한 worker의 interface.
 * </pre>
 * 
 */
public interface IMilkUIWorker {
	/**
	 * Called with true to show and false to hide loading progress.
	 */
	public void showLoadingProgress(boolean isVisible);
	public void onWorkerFinished(boolean isServiceResultSuccess, Bundle resultData);
}
