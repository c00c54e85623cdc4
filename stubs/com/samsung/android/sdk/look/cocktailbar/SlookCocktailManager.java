// Stand-in for the edge panel SDK's cocktail manager (not served): the device has no edge panel unless a run binds one (setCocktailIds); then it keeps, for each bound panel, the content bundles the program sends it (the panel class is named in each bundle).
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlookCocktailManager {
    public static class CocktailInfo {
        private final Bundle contentInfo;

        private CocktailInfo(Bundle contentInfo) {
            this.contentInfo = contentInfo;
        }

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
                return new CocktailInfo(contentInfo);
            }
        }
    }

    private static final Map<ComponentName, int[]> boundIds = new HashMap<>();
    private static final Map<Integer, List<Bundle>> contentInfos = new HashMap<>();

    private SlookCocktailManager() {
    }

    public static SlookCocktailManager getInstance(Context context) {
        return new SlookCocktailManager();
    }

    /** A run binds panels to a provider component, as the panel host does; no ids unbinds them. */
    public static synchronized void setCocktailIds(ComponentName provider, int... cocktailIds) {
        boundIds.put(provider, cocktailIds);
    }

    /** The content bundles the program sent that panel, in order. */
    public static synchronized List<Bundle> getContentInfos(int cocktailId) {
        List<Bundle> sent = contentInfos.get(cocktailId);
        return sent != null ? new ArrayList<>(sent) : new ArrayList<Bundle>();
    }

    public int[] getCocktailIds(ComponentName provider) {
        synchronized (SlookCocktailManager.class) {
            int[] ids = boundIds.get(provider);
            return ids != null ? ids : new int[0];
        }
    }

    public void updateCocktail(int cocktailId, CocktailInfo cocktailInfo) {
        synchronized (SlookCocktailManager.class) {
            if (!contentInfos.containsKey(cocktailId)) {
                contentInfos.put(cocktailId, new ArrayList<Bundle>());
            }
            contentInfos.get(cocktailId).add(cocktailInfo.contentInfo);
        }
    }
}
