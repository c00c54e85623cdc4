/*
 * Single close callback, extended by both popup callback interfaces here.
 */
package com.samsung.common.dialog;

public interface IDialogCallback {
    void onDismiss();
}
