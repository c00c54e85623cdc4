/*
 * Callback run when the video controls' close button is clicked; MilkVideoControl does not read
 * the returned boolean.
 */
package com.samsung.store.videoplayer;

public interface VideoCloseButtonListener {
    boolean onCloseClicked();
}
