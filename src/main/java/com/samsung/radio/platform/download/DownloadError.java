package com.samsung.radio.platform.download;

import android.os.Parcelable;

/**
 * Used to retrieve information about a download 
 * error that happened
 */
public interface DownloadError extends Parcelable {

}
