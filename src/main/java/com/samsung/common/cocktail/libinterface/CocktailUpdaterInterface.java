/*
 * Contract for pushing RemoteViews to cocktail panels, either to one component together with a
 * size Bundle or to a set of app widget ids.
 */
package com.samsung.common.cocktail.libinterface;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

public interface CocktailUpdaterInterface {

    public abstract void updateCocktailByBundle(Context context, ComponentName componentName,
            Bundle cocktailSize, RemoteViews remoteViews);

    public abstract void updateCocktail(Context context, RemoteViews remoteViews, int[] appWidgetIds);

}
