// Stand-in for the newer edge panel SDK's cocktail bar manager (not served): the device has no edge panel, so no cocktail is bound and updates go nowhere.
package com.samsung.android.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

public class SemCocktailBarManager {
    private SemCocktailBarManager() {
    }

    public static SemCocktailBarManager getInstance(Context context) {
        return new SemCocktailBarManager();
    }

    public int[] getCocktailIds(ComponentName provider) {
        return new int[0];
    }

    public void updateCocktail(int cocktailId, int category, int displayPolicy, Class<?> panelClass, Bundle contentInfo, RemoteViews helpView) {
    }
}
