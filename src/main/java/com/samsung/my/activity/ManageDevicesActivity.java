/*
 * Shows up to two devices registered for downloads and lets the user delete them. The list comes
 * either from a parcelable "device_list" intent extra or, if that is absent, from
 * getDownloadableDevices, whose result arrives in onApiHandled. Both paths end in
 * updateDeviceViews. The delete button asks for confirmation in a dialog, sends the first two
 * entries to deleteDownloadableDevices, and on success requests the list again so the views
 * refresh. A failed delete whose response carries result 8900 opens a second dialog that leads to
 * a contact screen or to a support page.
 */
package com.samsung.my.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;
import com.samsung.common.dialog.DeleteDownloadableDeviceDialog;
import com.samsung.common.dialog.OneMonthLimitDialog;
import com.samsung.common.model.DeleteDeviceListInfo;
import com.samsung.common.model.DeviceInfo;
import com.samsung.common.model.DownloadDeviceInfo;
import com.samsung.common.model.DownloadDeviceListInfo;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NSupport;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.dialog.base.RadioOKDialog;

import java.util.ArrayList;

public class ManageDevicesActivity extends BaseBlurActivity implements OnApiHandleCallback {
    private static final String logTag = ManageDevicesActivity.class.getSimpleName();

    private TextView firstDeviceView, secondDeviceView;
    private TextView deleteButton;
    /**
     * Null until the intent extra or a list response fills it. Each successful list response
     * replaces the whole list. The delete dialog reads it only when its positive button is
     * pressed, so it works on the list as it stands at that moment.
     */
    private ArrayList<DownloadDeviceInfo> deviceList;

    /**
     * Only two entries are ever displayed, so a delete sends at most the first two. A null or
     * empty list shows a toast instead of opening the dialog.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.debug(logTag, "onClick", "Delete first device item for test.");
            if (deviceList != null && deviceList.size() > 0) {
                DeleteDownloadableDeviceDialog deleteDownloadableDeviceDialog = new DeleteDownloadableDeviceDialog();
                deleteDownloadableDeviceDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onNegativeClick() {
                        MLog.debug(logTag, "onClick", "onNegativeButtonClicked");
                    }

                    @Override
                    public void onPositiveClick() {
                        MLog.debug(logTag, "onClick", "onPositiveButtonClicked, So delete device list");

                        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

                        // The size is checked again because onApiHandled can replace deviceList
                        // while the dialog is open.
                        if (deviceList.size() > 0) {
                            // Each DeviceInfo pairs the unique id and the device id of one entry.
                            // With three entries, only indices 0 and 1 are sent.
                            deviceInfoList.add(new DeviceInfo(deviceList.get(0).getUniqueId(), deviceList.get(0).getDeviceId()));
                            if (deviceList.size() > 1) {
                                deviceInfoList.add(new DeviceInfo(deviceList.get(1).getUniqueId(), deviceList.get(1).getDeviceId()));
                            }
                        }
                        if (deviceInfoList.size() > 0) {
                            DeleteDeviceListInfo deleteInfo = new DeleteDeviceListInfo(deviceInfoList);
                            // Passing this activity as the callback routes the delete result to
                            // onApiHandled under request 10217.
                            getMilkServiceHelper().deleteDownloadableDevices(deleteInfo, ManageDevicesActivity.this);
                        }
                    }
                });
                deleteDownloadableDeviceDialog.show(getFragmentManager(), "DELETE_DOWNLOADABLE_DEVICES_DIALOG_TAG");
            } else {
                MilkToast.makeToastFromText(ManageDevicesActivity.this, getResources().getString(R.string.TPOP_NO_DEVICES_IN_LIST), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.SMBODY_MANAGE_DEVICES);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_manage_devices);
        firstDeviceView = (TextView) findViewById(R.id.first_device_delete);
        secondDeviceView = (TextView) findViewById(R.id.second_device_delete);
        deleteButton = (TextView) findViewById(R.id.delete_button);

        TextView firstTitleView = (TextView) findViewById(R.id.first_device_title_delete);
        TextView secondTitleView = (TextView) findViewById(R.id.second_device_title_delete);
        TextView firstDescView = (TextView) findViewById(R.id.first_device_description_delete);
        TextView secondDescView = (TextView) findViewById(R.id.second_device_description_delete);
        TextView thirdDescView = (TextView) findViewById(R.id.third_device_description_delete);
        TextView manageDescView = (TextView) findViewById(R.id.device_manage_description_delete);

        firstTitleView.setText(String.format(getString(R.string.DEVICE_d), 1));
        secondTitleView.setText(String.format(getString(R.string.DEVICE_d), 2));
        firstDescView.setText(R.string.TPOP_REPLACE_A_DEVICE_TO_DOWNLOAD);
        secondDescView.setText(R.string.TPOP_DELETE_DEVICES_DESC);
        thirdDescView.setText(String.format(getString(R.string.TPOP_DEVICE_MANAGEMENT_POLICY), getString(R.string.app_name)));
        manageDescView.setText(R.string.TPOP_DOWNLOAD_ALL_MUSIC_AGAIN);
        deleteButton.setOnClickListener(deleteClickListener);

        // When the extra is present, the list is shown at once without a request. Otherwise the
        // views stay as laid out until the 10216 response reaches onApiHandled.
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("device_list")) {
            deviceList = intent.getParcelableArrayListExtra("device_list");
        }
        if (deviceList == null) {
            MLog.debug(logTag, "onCreate", "Intent not contain device info");
            getMilkServiceHelper().getDownloadableDevices(this);
        } else {
            MLog.debug(logTag, "onCreate", "intent contain device info : " + deviceList.size());
            updateDeviceViews();
        }
    }

    /**
     * Reads deviceList.size() directly, so callers must make sure the list is non-null. Case 2
     * falls through to case 1 so that both views are set. A one-entry list updates only the first
     * view and leaves the second with its layout text. An empty list puts the no-devices message
     * in both views, and any size above two changes nothing.
     */
    private void updateDeviceViews() {
        switch (deviceList.size()) {
            case 2:
                secondDeviceView.setText(deviceList.get(1).getDeviceId());
            case 1:
                firstDeviceView.setText(deviceList.get(0).getDeviceId());
                break;
            case 0:
                firstDeviceView.setText(R.string.TPOP_NO_DEVICES_IN_LIST);
                secondDeviceView.setText(R.string.TPOP_NO_DEVICES_IN_LIST);
            default:
                break;
        }
    }

    /**
     * Called when a request is issued; it only logs the ids.
     */
    @Override
    public void onApiCalled(int reqId, int reqApi) {
        MLog.debug(logTag, "onApiCalled", "Req Id : " + reqId + ", reqType : " + reqApi);
    }

    @Override
    public void onApiHandled(int reqId, int reqApi, int resultCode, Object resultObj, Object[] args) {
        // 10216 is the list response and 10217 the delete response, as their log lines show. Any
        // other reqApi is ignored.
        switch (reqApi) {
            case 10216:
                switch (resultCode) {
                    case 0:
                        MLog.debug(logTag, "onApiHandled", "Get Downloadable Devices API success");
                        DownloadDeviceListInfo deviceListInfo = (DownloadDeviceListInfo) resultObj;
                        // Replaces the whole list, so a later delete uses the refreshed entries.
                        deviceList = deviceListInfo.getDeviceList();
                        updateDeviceViews();
                        break;
                    default:
                        MLog.debug(logTag, "onApiHandled", "Get Downloadable Devices API Failed : " + resultCode);
                        break;
                }
                break;
            case 10217:
                switch (resultCode) {
                    case 0:
                        MLog.debug(logTag, "onApiHandled", "Delete Downloadable Devices API success, update device info.");
                        // A successful delete starts a fresh list request. The device views update
                        // when that 10216 response arrives, not here.
                        getMilkServiceHelper().getDownloadableDevices(this);
                        MilkToast.makeToastFromText(this, getResources().getString(R.string.TPOP_DEVICE_REMOVED), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // On failure, resultObj is read as a ResponseModel, and its own result
                        // code decides what happens next. A value of 8900 opens the limit dialog;
                        // any other value is only logged.
                        int result = ((ResponseModel) resultObj).getResultCode();
                        MLog.debug(logTag, "onApiHandled", "Delete Downloadable Devices API Failed : " + resultCode + ", result code : " + result);
                        if (result == 8900) {
                            OneMonthLimitDialog oneMonthLimitDialog = new OneMonthLimitDialog();
                            oneMonthLimitDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                                @Override
                                public void onNegativeClick() {
                                    MLog.debug(logTag, "onClick", "onNegativeButtonClicked");
                                }

                                @Override
                                public void onPositiveClick() {
                                    MLog.debug(logTag, "onClick", "onPositiveButtonClicked, SO delete device list");
                                    // The positive button opens the contact screen when the
                                    // package check passes. Otherwise it falls back to
                                    // NSupport.openSupport with argument 3.
                                    boolean enabled = isSamsungMembersAvailable();
                                    MLog.debug(logTag, "onClick", "Samsung Members available : " + enabled);
                                    if (enabled) {
                                        openContactUs();
                                    } else {
                                        NSupport.openSupport(ManageDevicesActivity.this, 3);
                                    }
                                }
                            });
                            oneMonthLimitDialog.show(getFragmentManager(), "ONE_MONTH_LIMIT_DIALOG_TAG");
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the package named in the call is installed with a versionCode of at
     * least 170001000. A missing package throws NameNotFoundException, which is swallowed and ends
     * in false.
     */
    private boolean isSamsungMembersAvailable() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.samsung.android.voc", 0);
            if (packageInfo.versionCode >= 170001000) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private void openContactUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", MilkApplication.getContext().getPackageName());
        intent.putExtra("appId", "APP_ID_PLACEHOLDER");
        intent.putExtra("appName", getString(R.string.app_name));
        startActivity(intent);
    }
}
