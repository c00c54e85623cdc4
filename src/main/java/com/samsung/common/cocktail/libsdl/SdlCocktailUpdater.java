/*
 * Pushes panel content to the cocktail bar through SlookCocktailManager, either from a bundle that
 * names the panel class to load or from a ready RemoteViews.
 */
package com.samsung.common.cocktail.libsdl;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.common.cocktail.libinterface.CocktailUpdaterInterface;

public class SdlCocktailUpdater implements CocktailUpdaterInterface {

	private SdlCocktailUpdater() {
	}

	/**
	 * Each call builds a new updater; no instance is kept.
	 */
	public static CocktailUpdaterInterface getInstance() {
		return new SdlCocktailUpdater();
	}

	@Override
	public void updateCocktailByBundle(final Context context,
			ComponentName componentName, final Bundle extras, RemoteViews help) {
		if (null == extras) {
			return;
		}

		// The bundle is changed in place, so the caller's extras gain the package and content
		// entries.
		extras.putString("package", "com.samsung.radio");
		SlookCocktailManager mCocktailManager = SlookCocktailManager
				.getInstance(context);

		if (mCocktailManager == null) {
			return;
		}
		int idList[] = mCocktailManager.getCocktailIds(componentName);

		SlookCocktailManager.CocktailInfo info;

		// With a help view, the content names the wide panel class; otherwise it names the
		// standard list panel.
		if (help != null) {
			extras.putString("content",
					com.samsung.common.cocktail.libsdl.WideCockTailListPanel.class
							.getName());

			info = new SlookCocktailManager.CocktailInfo.Builder(extras).setHelpView(help).build();

		} else {
			extras.putString("content",
					com.samsung.common.cocktail.libsdl.CockTailListPanel.class
							.getName());
			info = new SlookCocktailManager.CocktailInfo.Builder(extras).build();
		}
		if (info != null) {
			for (int i = 0; i < idList.length; i++) {
				// A failure on one id is printed, and the loop goes on to the remaining ids.
				try {
				mCocktailManager.updateCocktail(idList[i], info);
				}
				catch(RuntimeException re){
					re.printStackTrace();
				}
			}
		}
	}

	@Override
	public void updateCocktail(Context context, RemoteViews help, int[] iDs) {
		SlookCocktailManager mCocktailManager = SlookCocktailManager
				.getInstance(context);
		SlookCocktailManager.CocktailInfo info = new SlookCocktailManager.CocktailInfo.Builder(
				help).build();

		for (int i : iDs) {
			mCocktailManager.updateCocktail(i, info);
		}

	}
}
