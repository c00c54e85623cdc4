// Stand-in for the newer edge panel SDK's cocktail bar manager (not served): the device has no edge panel unless a run binds one (setCocktailIds); then it keeps, for each bound panel, the panel class and the bundles the program sends it.
package com.samsung.android.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SemCocktailBarManager {
    private static final Map<ComponentName, int[]> boundIds = new HashMap<>();
    private static final Map<Integer, Class<?>> panelClasses = new HashMap<>();
    private static final Map<Integer, List<Bundle>> contentInfos = new HashMap<>();

    private SemCocktailBarManager() {
    }

    public static SemCocktailBarManager getInstance(Context context) {
        return new SemCocktailBarManager();
    }

    /** A run binds panels to a provider component, as the panel host does; no ids unbinds them. */
    public static synchronized void setCocktailIds(ComponentName provider, int... cocktailIds) {
        boundIds.put(provider, cocktailIds);
    }

    /** The panel class the program last named for that panel. */
    public static synchronized Class<?> getPanelClass(int cocktailId) {
        return panelClasses.get(cocktailId);
    }

    /** The bundles the program sent that panel, in order. */
    public static synchronized List<Bundle> getContentInfos(int cocktailId) {
        List<Bundle> sent = contentInfos.get(cocktailId);
        return sent != null ? new ArrayList<>(sent) : new ArrayList<Bundle>();
    }

    public int[] getCocktailIds(ComponentName provider) {
        synchronized (SemCocktailBarManager.class) {
            int[] ids = boundIds.get(provider);
            return ids != null ? ids : new int[0];
        }
    }

    public void updateCocktail(int cocktailId, int category, int displayPolicy, Class<?> panelClass, Bundle contentInfo, RemoteViews helpView) {
        synchronized (SemCocktailBarManager.class) {
            panelClasses.put(cocktailId, panelClass);
            if (!contentInfos.containsKey(cocktailId)) {
                contentInfos.put(cocktailId, new ArrayList<Bundle>());
            }
            contentInfos.get(cocktailId).add(contentInfo);
        }
    }
}
