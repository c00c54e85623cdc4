/*
 * Marks server error types, which must be Parcelable; declares no methods of its own.
 */
package com.samsung.radio.model;

import android.os.Parcelable;

public interface ServerError extends Parcelable {
}
