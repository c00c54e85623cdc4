/*
 * Pushes panel content to every cocktail instance of a component through the platform cocktail bar
 * manager. A background RemoteViews selects the wide panel class; without one, CockTailListPanel
 * is used. getInstance builds a new stateless object on each call.
 */
package com.samsung.common.cocktail.libse;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.samsung.android.cocktailbar.SemCocktailBarManager;
import com.samsung.common.cocktail.libinterface.CocktailUpdaterInterface;

public class SeCocktailUpdater implements CocktailUpdaterInterface {
    private SeCocktailUpdater() {
    }

    /**
     *
     * @return the instance of CocktailUpdaterInterface
     */
    public static CocktailUpdaterInterface getInstance() {
        return new SeCocktailUpdater();
    }

    /**
     * Each cocktail id is updated on its own, with 1 passed for both id arguments. A
     * RuntimeException for one id is printed, and the remaining ids are still updated.
     */
    @Override
    public void updateCocktailByBundle(Context context, ComponentName componentName, Bundle data, RemoteViews bg) {
        int[] cocktailIds;
        SemCocktailBarManager cocktailManager = SemCocktailBarManager.getInstance(context);
        // If no manager is returned, nothing is updated.
        if (cocktailManager != null) {
            cocktailIds = cocktailManager.getCocktailIds(componentName);

            int id = 1;
            for (int i = 0; i < cocktailIds.length; i++) {
                try {
                    if (bg != null) {
                        cocktailManager.updateCocktail(cocktailIds[i], id, id, WideCockTailListPanel.class, data, bg);
                    } else {
                        cocktailManager.updateCocktail(cocktailIds[i], id, id, CockTailListPanel.class, data, null);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void updateCocktail(Context context, RemoteViews normalView, int[] cocktailIds) {
        SemCocktailBarManager.getInstance(context);
    }
}
