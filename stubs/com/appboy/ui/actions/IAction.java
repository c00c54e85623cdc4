// Stand-in for the in-app message SDK's click action interface (not served).
package com.appboy.ui.actions;

import android.content.Context;

public interface IAction {
    void execute(Context context);
}
