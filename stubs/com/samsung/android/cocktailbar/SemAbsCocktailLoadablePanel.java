// Stand-in for the newer edge panel SDK's loadable panel base (not served): a click on the panel sends the panel's pending intent.
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public abstract class SemAbsCocktailLoadablePanel {
    public SemAbsCocktailLoadablePanel(Context context) {
    }

    public void onConfigurationChanged(Configuration newConfig, Bundle contentInfo) {
    }

    public boolean performOnClickInCocktailBar(View view, PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            return false;
        }
        try {
            pendingIntent.send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
