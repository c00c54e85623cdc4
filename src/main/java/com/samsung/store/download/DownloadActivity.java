/*
 * Screen that shows the download queue. onCreate sets the layout and the action bar title, places
 * a DownloadQueueFragment in the content area and logs the page view. The screen can be started
 * through the UI worker with launch, or from an activity with DownloadQueueLauncher, which checks
 * the network first.
 */
package com.samsung.store.download;

import com.samsung.radio.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.download.view.DownloadQueueFragment;

public class DownloadActivity extends BaseBlurActivity {
    private static final String TAG = DownloadActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.download);
            setUseCustomTitle(false);
        }

        // Uses the platform fragment manager. commitAllowingStateLoss does not throw if the state
        // was already saved, but then the transaction may be lost when the activity is restored.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_view, DownloadQueueFragment.newInstance())
                .commitAllowingStateLoss();

        SubmitLog.getInstance(getApplicationContext()).logPageCustom("1104", "0102");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding comes after the superclass teardown, so bound views stay reachable until then.
        ButterKnife.unbind(this);
    }

    public static void launch() {
        MilkUIWorker.getInstance().launchActivity(DownloadActivity.class, null);
    }

    public static class DownloadQueueLauncher {

        /**
         * A null activity is logged and ignored. Without a usable network only a long toast is
         * shown and no activity starts.
         */
        public static void launch(Activity activity) {
            if (activity == null) {
                MLog.error(TAG, "DownloadQueueLauncher", "activity is null");
                return;
            }

            if (!NetworkUtils.isNetworkUsable()) {
                MilkToast.makeToastFromText(activity.getApplicationContext(), activity.getString(R.string.check_network_setting), Toast.LENGTH_LONG).show();
            } else {
                final Intent downloadqueueIntent = new Intent(activity, DownloadActivity.class);
                activity.startActivity(downloadqueueIntent);
            }
        }
    }
}
