// Stand-in for the edge panel SDK's cocktail manager (not served): the device has no edge panel, so no cocktail is bound and updates go nowhere.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

public class SlookCocktailManager {
    public static class CocktailInfo {
        public static class Builder {
            private final Bundle contentInfo;
            private RemoteViews view;
            private RemoteViews helpView;

            public Builder(Bundle contentInfo) {
                this.contentInfo = contentInfo;
            }

            public Builder(RemoteViews view) {
                this.contentInfo = null;
                this.view = view;
            }

            public Builder setHelpView(RemoteViews helpView) {
                this.helpView = helpView;
                return this;
            }

            public CocktailInfo build() {
                return new CocktailInfo();
            }
        }
    }

    private SlookCocktailManager() {
    }

    public static SlookCocktailManager getInstance(Context context) {
        return new SlookCocktailManager();
    }

    public int[] getCocktailIds(ComponentName provider) {
        return new int[0];
    }

    public void updateCocktail(int cocktailId, CocktailInfo cocktailInfo) {
    }
}
