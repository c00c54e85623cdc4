/*
 * Fetches a list of notice popups through the service helper, keeps those whose stored do-not-show
 * time has passed, and shows at most one at a time as a dialog fragment matched to the current
 * tab. setServiceHelper starts the request, and onApiHandled fills popupList and moves popupState
 * out of NOT_READY. If showPopup was called before the response arrived, onApiHandled replays it
 * with the saved tab position. The first showPopup that finds items tries popups flagged for all
 * domains before the tab's own domain, while later calls match only the tab. Each dialog's dismiss
 * callback removes its popup from the list and clears the showing flag and dialog reference, which
 * dismissPopup relies on.
 */
package com.samsung.common.notice;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.dialog.IDialogCallback;
import com.samsung.common.dialog.ImagePopupDialog;
import com.samsung.common.dialog.WebViewDialog;
import com.samsung.common.model.Popup;
import com.samsung.common.model.ResPopupList;
import com.samsung.common.provider.resolver.PopupResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MilkPopupUIManager implements OnApiHandleCallback {
    private static final String TAG = MilkPopupUIManager.class.getSimpleName();
    /**
     * Single shared instance built lazily by getInstance. It is volatile so the double-checked
     * locking there publishes a fully constructed object, and reset sets it back to null so the
     * next getInstance builds a new one.
     */
    private static volatile MilkPopupUIManager instance = null;

    /**
     * NOT_READY lasts until the popup list response arrives. On success the state becomes
     * ITEM_EXIST or ITEM_NOT_EXIST, depending on whether any popup passed the do-not-show filter;
     * on any other result code it becomes ITEM_NOT_EXIST.
     */
    public enum PopupState {
        NOT_READY,
        ITEM_EXIST,
        ITEM_NOT_EXIST
    }

    /**
     * Maps a Popup's type string to how it is displayed: LINK opens a WebViewDialog and the three
     * image types open an ImagePopupDialog.
     */
    public enum PopupType {
        LINK("1"),
        IMAGE_DEEPLINK("2"),
        IMAGE_WEBLINK("3"),
        IMAGE_NO_ACTION("4");

        String value;

        private PopupType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear search over the values. A string that matches none, or null, returns null, which
         * showMatchingPopup reports as a wrong type.
         */
        public static PopupType getTypeByValue(String value) {
            for (PopupType type : PopupType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum PopupDomainType {
        ALL,
        MY,
        STORE,
        RADIO;

        /**
         * Reads a three-character flag string in which positions 0, 1 and 2 enable STORE, RADIO
         * and MY, and ALL is added only when all three are set. For example, "101" gives [STORE,
         * MY], "111" gives [STORE, RADIO, MY, ALL] and "000" gives an empty list. Null, an empty
         * string or any other length returns null rather than an empty list.
         */
        public static ArrayList<PopupDomainType> getTypeListByValue(final String value) {
            if (TextUtils.isEmpty(value) || value.length() != 3) {
                return null;
            }
            ArrayList<PopupDomainType> list = new ArrayList<PopupDomainType>();
            if ('1'==value.charAt(0)) {
                list.add(STORE);
            }
            if ('1'==value.charAt(1)) {
                list.add(RADIO);
            }
            if ('1'==value.charAt(2)) {
                list.add(MY);
            }
            if (3 == list.size() ) {
                list.add(ALL);
            }
            MLog.debug(TAG, "getTypeListByValue", "Value : " + value + ", Types : " + list);
            return list;
        }
    }

    private MilkServiceHelper serviceHelper;

    private Activity activity;
    private ArrayList<Popup> popupList;
    /**
     * Starting in NOT_READY makes showPopup calls that arrive before the list response get
     * deferred instead of dropped.
     */
    private PopupState popupState = PopupState.NOT_READY;
    /**
     * Stays false until the first showPopup that finds items; only that first call also checks
     * ALL-domain popups.
     */
    private boolean calledAtLaunch = false;
    /**
     * Set together with pendingTabPosition when showPopup runs before the list is ready, so
     * onApiHandled can replay that call.
     */
    private boolean waitingForList = false;
    /**
     * True while a dialog from showMatchingPopup is on screen, which blocks any further popup
     * until that dialog's onDismiss clears it.
     */
    private boolean popupShowing = false;
    private DialogFragment currentDialog = null;
    private int pendingTabPosition = -1;

    public MilkPopupUIManager(Activity inActivity) {
        this.activity = inActivity;
        popupList = new ArrayList<Popup>();
    }

    /**
     * The activity argument is used only when the instance is first created. Later callers get the
     * manager bound to that first activity until reset is called.
     */
    public static MilkPopupUIManager getInstance(Activity inActivity) {
        if (instance == null) {
            synchronized (MilkPopupUIManager.class) {
                if (instance == null) {
                    MLog.debug(TAG, "getInstance", "New Instance");
                    instance = new MilkPopupUIManager(inActivity);
                } else {
                    MLog.debug(TAG, "getInstance", "Get Initialized instance");
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Storing the helper also triggers the popup list request, with this manager as the callback
     * that receives the result. No request is made for a null helper or when
     * MilkUtils.isManufacturerMatched() is false, and in that case popupState stays NOT_READY.
     */
    public void setServiceHelper(final MilkServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
        if (this.serviceHelper != null && MilkUtils.isManufacturerMatched()) {
            this.serviceHelper.requestPopupList(this);
        }
    }

    /**
     * Clears the list, flags and dialog reference and drops the shared instance, so the next
     * getInstance builds a new manager with the activity it is given.
     */
    public void reset() {
        activity = null;
        popupList.clear();
        popupState = null;
        this.popupState = null;
        waitingForList = false;
        popupShowing = false;
        currentDialog = null;
        calledAtLaunch = false;
        instance = null;
    }

    /**
     * Does nothing unless the "legal_agreed" setting is true and a network is available. Before
     * the list arrives, it records the tab position for onApiHandled to replay. When items exist,
     * it tries to show one matching popup; when none exist, it returns.
     */
    public void showPopup(int curTabPosition) {
        if (SettingManager.getInstance(activity).getBoolean("legal_agreed", false)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                MLog.debug(TAG, "showPopup", "No network available");
                return;
            }
            MLog.debug(TAG, "showPopup", "Popup state : " + popupState.name() + ", isWaiting : " + waitingForList);
            switch (popupState) {
                case NOT_READY:
                    waitingForList = true;
                    pendingTabPosition = curTabPosition;
                    break;
                case ITEM_EXIST:
                    MLog.debug(TAG, "showPopup", "Tab position : " + curTabPosition + ", mIsCalledAtLaunch : " + calledAtLaunch);
                    PopupDomainType type = getDomainType(curTabPosition);
                    // On the first call an ALL-domain popup wins, and if none is shown the tab's
                    // own domain is tried. For example, at tab 1 with a single popup flagged
                    // "010", the ALL pass fails and the RADIO pass shows it.
                    if (calledAtLaunch) {
                        showMatchingPopup(type);
                    } else {
                        if (!showMatchingPopup(PopupDomainType.ALL)) {
                            showMatchingPopup(type);
                        }
                    }
                    if(!calledAtLaunch) {
                        calledAtLaunch = true;
                    }
                    break;
                case ITEM_NOT_EXIST:
                default:
                    //Do nothing.
                    break;
            }
        }
    }

    /**
     * Walks popupList in order and lets the first popup whose flags include the type decide the
     * result. That popup is either shown, returning true, or the method returns false. The one
     * exception is an IllegalStateException while showing an image dialog, which lets the loop
     * continue to the next popup. The method also returns false when no popup matches.
     */
    private boolean showMatchingPopup(PopupDomainType type) {
        for(final Popup popup : popupList) {
            ArrayList<PopupDomainType> listType = PopupDomainType.getTypeListByValue(popup.getPopupCombination());
            if (listType != null && listType.contains(type)) {
                // The stored time is checked again here because it can change after
                // filterPopupsToShow ran, for example when the do-not-show box was ticked on an
                // earlier image popup.
                long showTime = PopupResolver.getDoNotShowTime(activity, popup.getPopupId());
                if (showTime > System.currentTimeMillis()) {
                    MLog.debug(TAG, "showPopup", "This popup should not be shown until " + new Date(showTime));
                    return false;
                }
                MLog.debug(TAG, "showPopup", "This popup should be shown : " + new Date(showTime));
                MLog.debug(TAG, "showPopup", "This popup's domain combination : " + popup.getPopupCombination());
                //Confirm that any popup is not showing.
                if (popupShowing) {
                    //Don't show popup.
                    return false;
                } else {
                    //Show popup.
                    if (TextUtils.isEmpty(popup.getPopupType())) {
                        //Empty popup type.
                        MLog.error(TAG, "showPopup", "Pop up type info is empty");
                        return false;
                    }

                    PopupType popupType = PopupType.getTypeByValue(popup.getPopupType());
                    if (popupType == null) {
                        //Wrong popup type
                        MLog.error(TAG, "showPopup", "Wrong popup Type (" + popup.getPopupType() + ")");
                        return false;
                    }

                    switch (popupType) {
                        case LINK: {
                            WebViewDialog dialog = WebViewDialog.createWithPopup(popup);
                            dialog.setCallback(new IDialogCallback() {
                                @Override
                                public void onDismiss() {
                                    MLog.debug(TAG, "onDismiss", "WebViewDialog dismissed");
                                    // Removing the popup from the list means it is not offered
                                    // again while this manager lives, even without a do-not-show
                                    // choice.
                                    popupList.remove(popup);
                                    popupShowing = false;
                                    currentDialog = null;
                                }
                            });
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state, where a plain commit would throw.
                            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                            ft.add(dialog, "webview");
                            ft.commitAllowingStateLoss();
                            popupShowing = true;
                            currentDialog = dialog;
                            return true;
                        }
                        case IMAGE_DEEPLINK:
                        case IMAGE_WEBLINK:
                        case IMAGE_NO_ACTION:
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("popup", popup);
                                ImagePopupDialog sDialog = new ImagePopupDialog();
                                sDialog.setArguments(bundle);
                                sDialog.show(activity.getFragmentManager(), TAG);
                                sDialog.setPopupCallback(new ImagePopupDialog.OnPopupCallback() {
                                                             @Override
                                                             public void onConfirm(boolean isChecked, Popup popup) {
                                                                 MLog.debug(TAG, "onPositiveClick", "Check do not show or not : " + isChecked);
                                                                 // Ticking the box stores Long.MAX_VALUE as the
                                                                 // do-not-show time, so both the filter and the time
                                                                 // check skip this popup from then on. The helper is
                                                                 // given the popup so it can store the new time.
                                                                 if (isChecked) {
                                                                     popup.setDoNotShowTime(Long.MAX_VALUE);
                                                                     serviceHelper.updateDoNotShowTime(popup);
                                                                 }
                                                             }
                                                             @Override
                                                             public void onDismiss() {
                                                                 MLog.debug(TAG, "onDismiss", "ImagePopupDialog dismissed");
                                                                 popupList.remove(popup);
                                                                 popupShowing = false;
                                                                 currentDialog = null;
                                                             }
                                                         }
                                );
                                popupShowing = true;
                                currentDialog = sDialog;
                                return true;
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Acts only when a dialog from showMatchingPopup is tracked. The dialog's own onDismiss
     * callback then clears popupShowing and currentDialog.
     */
    public void dismissPopup() {
        if (popupShowing && currentDialog != null) {
            MLog.debug(TAG, "dismissPopup", "Showing popup exist, force dismiss.");
            currentDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onApiCalled(int requestId, int apiCode) {
        //Do nothing.
    }

    /**
     * Only the popup list API code is handled. Whatever the result code, the state leaves
     * NOT_READY before any deferred showPopup is replayed.
     */
    @Override
    public void onApiHandled(int requestId, int apiCode, int resultCode, Object result, Object[] params) {
        MLog.debug(TAG, "onApiHandled", "RequestType : " + apiCode + ", ResponseType : " + resultCode);
        switch (apiCode) {
            // Popup list request
            case 15:
                switch (resultCode) {
                    // Success
                    case 0:
                        // This local popupList is the response object, while this.popupList below
                        // refers to the field.
                        ResPopupList popupList = (ResPopupList) result;
                        ArrayList<Popup> list = popupList.getPopupList();
                        //Send popup list to delete expired popups.
                        sendPopupIds(list);
                        // The field is replaced rather than merged, so popups that are missing
                        // from the new response or filtered out are no longer shown.
                        this.popupList.clear();
                        this.popupList.addAll(filterPopupsToShow(list));
                        if (this.popupList.size() > 0) {
                            popupState = PopupState.ITEM_EXIST;
                        } else {
                            popupState = PopupState.ITEM_NOT_EXIST;
                        }
                        break;
                    default:
                        popupState = PopupState.ITEM_NOT_EXIST;
                        break;
                }
                // Replays the deferred showPopup now that popupState is final. The flag and
                // position are reset afterwards, and showPopup will not set them again because the
                // state is no longer NOT_READY.
                if (waitingForList) {
                    showPopup(pendingTabPosition);
                    waitingForList = false;
                    pendingTabPosition = -1;
                }
                break;
        }
    }

    /**
     * Builds a comma-separated list of single-quoted ids and passes it to deleteExpiredPopups; for
     * example, ids 7, 9 and 12 give '7','9','12'. A null or empty list sends nothing.
     */
    private void sendPopupIds(ArrayList<Popup> popupList) {
        if (popupList == null || popupList.size() == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("'").append(popupList.get(0).getPopupId());
        for (int i = 1; i < popupList.size(); i++) {
            stringBuffer.append("'").append(",").append("'").append(popupList.get(i).getPopupId());
        }
        stringBuffer.append("'");
        serviceHelper.deleteExpiredPopups(stringBuffer.toString());
    }

    /**
     * Keeps popups whose stored do-not-show time is now or earlier; because the test is >=, a time
     * exactly equal to now is kept. Returns an empty list when activity is null, so after reset no
     * popups pass.
     */
    private ArrayList<Popup> filterPopupsToShow (final ArrayList<Popup> popupList) {
        ArrayList<Popup> filteredList = new ArrayList<Popup>();
        if (activity == null || popupList == null || popupList.size() <= 0) {
            return filteredList;
        }
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        for (int i = 0; i < popupList.size(); i++) {
            Popup popup = popupList.get(i);
            long doNotShowTime = PopupResolver.getDoNotShowTime(activity, popup.getPopupId());
            if (now >= doNotShowTime) {
                filteredList.add(popup);
                MLog.info(TAG, "removeDoNotShowNotices", "Add popup" + popup.getPopupId() + " needed to show.");
            }
        }
        return filteredList;
    }

    /**
     * Tabs 0, 1 and 2 map to STORE, RADIO and MY. Any other position, including the -1 left when
     * nothing is pending, yields ALL.
     */
    private PopupDomainType getDomainType(int tabPosition) {
        PopupDomainType type = PopupDomainType.ALL;
        switch(tabPosition) {
            case 0:
                type = PopupDomainType.STORE;
                break;
            case 1:
                type = PopupDomainType.RADIO;
                break;
            case 2:
                type = PopupDomainType.MY;
                break;
        }
        return type;
    }
}
