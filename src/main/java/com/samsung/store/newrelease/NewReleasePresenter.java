/*
 * Loads the albums for one display id and type and reports them to an attached NewReleaseView.
 * fetchAlbums sends a detail-page request through MilkServiceHelper with this presenter as the
 * callback. onApiCalled turns loading on, and onApiHandled turns it off and then either maps
 * matching groups to albums or passes the error on. Every view call is guarded by hasView, so
 * results that arrive after detachView are dropped.
 */
package com.samsung.store.newrelease;

import com.samsung.common.model.Album;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.List;

public class NewReleasePresenter implements OnApiHandleCallback {

    private NewReleaseView view;
    private String displayId;
    private String displayType;

    public NewReleasePresenter(String id, String type) {
        displayId = id;
        displayType = type;
    }

    public boolean hasView() {
        return view != null;
    }

    public void attachView(NewReleaseView mainView) {
        this.view = mainView;
    }

    public void detachView() {
        this.view = null;
    }


    public NewReleaseView getView() {
        return view;
    }

    public MilkServiceHelper getMilkService() {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    public void fetchAlbums() {
        // The values 1 and "3" are passed unchanged alongside the id and type; the reply comes
        // back through onApiHandled.
        getMilkService().getStoreDisplayDetailPage(this,
                displayId, 1, "3", displayType);
    }

    @Override
    public void onApiCalled(int transactionId, int apiId) {
        if (hasView()) {
            getView().showLoading(true);
        }
    }

    @Override
    public void onApiHandled(final int transactionId, final int apiId,
                             final int resultCode, final Object resultObject, final Object[] data) {

        if (hasView()) {
            // Loading is hidden for every reply before the api id and result code are checked, so
            // it clears even when the reply is otherwise ignored.
            getView().showLoading(false);
        }

        switch (apiId) {

            // Only api id 10104 is handled; for any other id the only effect is hiding the loading
            // view.
            case 10104:
                switch (resultCode) {
                    case 0:

                        List<StoreMainGroup> mainGroups = ((StoreMainResponseModel) resultObject).getDisplayList();

                        // Each group whose display type equals this presenter's type produces its
                        // own showAlbums call, so with two matching groups the view is called
                        // twice.
                        for (StoreMainGroup group : mainGroups) {

                            // The group's display type must be non-null here, or equals throws.
                            if (group.getDisplayType().equals(displayType)) {
                                List<StoreMainContent> contentList = group.getContentList();
                                List<Album> albumList = new ArrayList<>();

                                // A null content list still leads to a showAlbums call, with an
                                // empty list.
                                if (contentList != null) {
                                    for (StoreMainContent content : contentList) {
                                        albumList.add(Album.from(content));
                                    }
                                }
                                if (hasView()) {
                                    getView().showAlbums(albumList);
                                }
                            }

                        }

                        break;

                    case 1:
                    case 3:
                    case 5: {
                        int code = -1;
                        String message = null;
                        // code stays -1 unless the result is a ResponseModel, and message is
                        // passed as null.
                        if (resultObject instanceof ResponseModel) {
                            code = ((ResponseModel) resultObject).getResultCode();
                        }
                        if (hasView()) {
                            getView().showError(resultCode, code, message);
                        }
                        break;
                    }
                }
                break;
        }

    }
}
