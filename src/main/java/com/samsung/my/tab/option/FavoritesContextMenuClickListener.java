/*
 * Shows a one-entry popup menu for a favorite item. Picking that entry asks the service helper to
 * delete the favorite named by itemType and targetId. The server's result code is handed to the
 * caller's ApiCallResponse. The menu and the click check read the same string resource, so that
 * label text is what ties the entry to the delete action.
 */
package com.samsung.my.tab.option;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.manager.FavoriteManager;
import com.samsung.common.util.MLog;

public class FavoritesContextMenuClickListener extends MyTabAbstractContextMenuClickListener {
        private static final String TAG = FavoritesContextMenuClickListener.class.getSimpleName();

        /**
         * Both are sent with the delete request and written to the click log.
         */
        private String targetId;
        private String itemType;
        private FavoriteManager.ApiCallResponse apiCallback;
        private AdapterView.OnItemClickListener itemClickListener;

        public FavoritesContextMenuClickListener(Activity activity, String targetId, String itemType, FavoriteManager.ApiCallResponse apiCallback) {
            super(activity);

            this.targetId = targetId;
            this.itemType = itemType;

            this.itemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked label is trimmed and compared with the same resource string that
                    // getMenuItems offers. A null or blank label does nothing.
                    String menuItem = (String) parent.getItemAtPosition(position);
               	 	if (null != menuItem) {
               	 		menuItem = menuItem.trim();

               	 		if (!TextUtils.isEmpty(menuItem)) {
               	 			if (menuItem.equals(activity.getResources().getString(2131296696))) {
               	 				MLog.debug(TAG, "onItemClick", "click DELETE : mItemType = " + itemType + ", mTargetId = " + targetId);
               	 				// delete favorite item
               	 				deleteFavorite(activity, itemType, targetId);
               	 			}
               	 		}
               	 	}
                }

            };

            this.apiCallback = apiCallback;

            // Built last, after the fields are set. The base class fills the popup from
            // getMenuItems, which needs only the activity set by super.
            createPopupMenu();
        }

        @Override
        protected String[] getMenuItems() {
            return new String[] { activity.getResources().getString(2131296696) };
        }

        @Override
        protected AdapterView.OnItemClickListener getItemClickListener() {
            return itemClickListener;
        }

        @Override
        protected boolean useDialogStyle() {
            // false makes the base class show the menu near the anchor rather than at it.
            return false;
        }

        /**
         * The request is asynchronous. Its outcome arrives in onApiHandled, not as a return value.
         */
        private void deleteFavorite(Activity activity, String itemType, String targetId) {
       	 	MilkServiceHelper.getInstance(activity).deleteFavorite(new OnApiHandleCallback() {
       	 		@Override
       	 		public void onApiCalled(int msgId, int reqId) {
                    MLog.debug(TAG, "deleteFavorites() : OnApiHandleCallback", "onApiCalled()");
       	 		}
       	 		@Override
       	 		public void onApiHandled(int msgId, int reqId, int resultCode, Object result, Object[] data) {
                    MLog.debug(TAG, "deleteFavorites : OnApiHandleCallback", "onApiHandled() : " + resultCode);
                    // The caller gets every result code, not only successes. A non-zero code is
                    // additionally logged as a failure.
                    if (null != apiCallback) {
                        apiCallback.onApiCallResult(resultCode);
                    }
       	 			if (resultCode != 0) {
       	 				MLog.debug(TAG, "deleteFavorites : OnApiHandleCallback", "onApiHandled() - " + "Fail!!! ");
       	 			}
       	 		}
       	 	}, itemType, targetId);
        }

    }
