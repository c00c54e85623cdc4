/*
 * Marker interface for download errors that can be written to a Parcel.
 */
package com.samsung.common.service.download;

import android.os.Parcelable;

public interface DownloadError extends Parcelable {
}
