/*
 * Callback that decides which dial popup menu items are shown and enabled.
 */
package com.samsung.radio.view.common;

import android.view.MenuItem;

public interface IDialListPopupMenu {
    boolean isItemEnabled(MenuItem item);

    boolean shouldShowItem(MenuItem item);
}
