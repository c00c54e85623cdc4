// Stand-in for the edge panel SDK's loadable panel base (not served): a click on the panel sends the panel's pending intent.
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

public abstract class AbsCocktailLoadablePanel {
    public interface OnCocktailClickHandler {
        boolean onClickHandler(View view, PendingIntent pendingIntent);
    }

    private final OnCocktailClickHandler clickHandler = new OnCocktailClickHandler() {
        @Override
        public boolean onClickHandler(View view, PendingIntent pendingIntent) {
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
    };

    public AbsCocktailLoadablePanel(Context context) {
    }

    public OnCocktailClickHandler getOnCocktailClickHander() {
        return clickHandler;
    }

    public void onOrientationChanged(int orientation) {
    }
}
