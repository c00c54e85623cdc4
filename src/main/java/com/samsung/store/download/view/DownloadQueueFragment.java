/*
 * Shows the download queue screen: a cursor loader reads the download items table into a
 * RecyclerView adapter, while the bound download service starts, stops or removes items and
 * reports whether anything is downloading. Work begins in onServiceConnected, where binding the
 * download service runs initDownloads to refresh the status line and start or stop everything
 * depending on the network. A nested broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, reacts to completed, stopped, device overflow and failed downloads. The select
 * text toggles between stop-all and start-all, and its current label is the state that
 * onSelectClick reads.
 */
package com.samsung.store.download.view;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.UserInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.activity.ManageDevicesActivity;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;
import com.samsung.radio.fragment.DownloadServiceFragment;
import com.samsung.store.cart.view.CartDialogBuilder;
import com.samsung.store.common.widget.NoNetworkLayout;

public class DownloadQueueFragment extends DownloadServiceFragment implements
        LoaderManager.LoaderCallbacks, NoNetworkLayout.RetryListener, DownloadQueueItemListener {

    private static final String TAG = DownloadQueueFragment.class.getSimpleName();

    @Bind(R.id.dq_recyclerview)
    protected RecyclerView recyclerView;

    @Bind(R.id.dq_progressbar)
    protected ProgressBar progressBar;
    @Bind(R.id.dq_no_network_layout)
    protected NoNetworkLayout noNetworkLayout;

    @Bind(R.id.dq_tv_downloading)
    protected TextView downloadingText;

    @Bind(R.id.icon)
    protected TextView selectText;

    /**
     * Activity captured in onCreate and never cleared in this class; getContext and the status
     * strings read it instead of the framework context.
     */
    private Context context;
    private DownloadQueueAdapter adapter;
    private DownloadQueueBroadcastReceiver receiver;

    /**
     * Set true when a select click disables the button, and false when the 500 ms timer re-enables
     * it.
     */
    private boolean clicking = false;

    public static DownloadQueueFragment newInstance() {
        return new DownloadQueueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The receiver is created and registered here rather than with the view, so broadcasts
        // arrive until onDestroy unregisters it, even while no view is bound.
        receiver = new DownloadQueueBroadcastReceiver(this);
        receiver.register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_download_queue, container, false);

        // Binding must come before any use of the annotated views below; the binder throws if a
        // required view is missing from the layout.
        ButterKnife.bind(this, view);

        // The adapter starts without a cursor; onCursorLoaded hands it one through changeCursor
        // once the loader delivers rows.
        adapter = new DownloadQueueAdapter(context, null);
        adapter.setItemListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        noNetworkLayout.init((BaseAppCompatActivity) getActivity(), this, progressBar, false);

        // Initial label assumes downloads are running; updateStatus corrects it once the service
        // reports its real state.
        selectText.setText(R.string.stop_all_unfinished_downloads);

        // This id must match the one checked in onCreateLoader, otherwise that method returns null
        // and no cursor is loaded.
        getLoaderManager().initLoader(2131755066, null, this);

        return view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);

        // This callback runs for each service the base fragment binds, so services are told apart
        // by class name, and a null binder is ignored.
        if (name.getClassName().equals("com.samsung.common.service.MilkService") && binder != null) {
            MLog.debug(TAG, "onServiceConnected", "mTrackAdapterPrev.updateHeader");

            UserInfo info = MilkServiceHelper.getInstance().getUser();

            // The user counts as not signed in only when the helper says so and there is either no
            // user or a user type of "-1"; then the feature listener is added so that
            // initDownloads runs again on a feature change.
            if ((MilkServiceHelper.getInstance().isSignedIn() == false)
                    && (info == null || "-1".equals(info.getUserType()))) {
                MLog.debug(TAG, "onServiceConnected", "not signed in");
                MilkUIFeature.getInstance().addListener(featureListener);
            } else {
                MLog.debug(TAG, "onServiceConnected", "signed in");
            }
        }
        // Downloads are started or stopped only after the download service has bound, because
        // initDownloads and updateStatus call getDownloadService().
        if (name.getClassName().equals("com.samsung.common.service.purchase.download.DownloadService") && binder != null) {
            initDownloads();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layout is released before unbinding, because unbind nulls the noNetworkLayout field.
        noNetworkLayout.release();

        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.unregister();
        // The feature listener normally removes itself after it runs; removing it here covers the
        // case where it was added but never fired.
        MilkUIFeature.getInstance().removeListener(featureListener);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void deleteItem(String itemId) {
        // Removing or stopping an item changes the downloading state, so the status line and
        // button label are refreshed at once; startItem does not refresh them.
        getDownloadService().removeItem(itemId);
        updateStatus();
    }

    @Override
    public void cancelItem(String itemId) {
        getDownloadService().stopItem(itemId);
        updateStatus();
    }

    @Override
    public void startItem(String itemId) {
        getDownloadService().startItem(itemId);
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        MLog.debug(TAG, "onNetworkStateChanged", ("connected - " + connected + ", " + isNetworkConnected()));
        // On disconnect, the no-network layout's progress is reset with -1 values and every
        // download is stopped; a reconnect starts nothing here.
        if (!connected) {
            setProgress(-1, -1, null);
            getDownloadService().stopAll();
        }
    }

    private void initDownloads() {
        MLog.debug(TAG, "initDownloadProcess", "in");
        updateStatus();
        // With a network, all downloads are started; without one, the no-network view is shown and
        // all downloads are stopped.
        final boolean isConnected = NetworkUtils.isConnected();
        if (isConnected) {
            MLog.debug(TAG, "initDownloadProcess", "Start all download");
            getDownloadService().startAll();
        } else {
            noNetworkLayout.showNoNetwork();
            getDownloadService().stopAll();
        }
    }

    @Override
    public void onRetry() {
        noNetworkLayout.retry();
    }

//region RadioBroadcast Receiver
    public static class DownloadQueueBroadcastReceiver extends BroadcastReceiver {
        /**
         * Callbacks check this reference for null before touching the fragment's activity, view or
         * fragment manager.
         */
        private DownloadQueueFragment fragment;

        public DownloadQueueBroadcastReceiver(DownloadQueueFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // An intent with a null or empty action is only logged and changes nothing.
            if (TextUtils.isEmpty(action)) {
                MLog.error(TAG, "onReceive", "Error, action is empty : " + intent.toString());
            } else {
                MLog.info(TAG, "onReceive", "onReceive intent: " + action);
                switch (action) {
                    // The toast uses the application context, so it still shows after the hosting
                    // activity, which is closed next if it still exists, has finished.
                    case "com.samsung.store.download.completed": {
                        MilkToast
                                .makeToastFromResId(
                                        MilkApplication.getContext().getApplicationContext(),
                                        R.string.download_completed, Toast.LENGTH_SHORT).show();
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                        break;
                    }
                    case "com.samsung.store.download.stopped": {
                        MilkToast
                                .makeToastFromResId(
                                        MilkApplication.getContext().getApplicationContext(),
                                        R.string.download_stopped, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "com.samsung.store.download.device_overflow": {
                        // Dialog strings come from the context passed to onReceive; the dialog
                        // itself is shown through the fragment's manager.
                        showDeviceOverflowDialog(context);
                        break;
                    }
                    case "com.samsung.store.download.CP_SERVER_ERROR":
                    case "com.samsung.store.download.INVALID_DOWNLOAD_FILE": {
                        // Registered but intentionally not handled here.
                        break;
                    }
                    case "com.samsung.store.download.failed": {
                        // The status is refreshed only while the fragment's view is bound.
                        if (fragment != null && fragment.getView() != null) {
                            fragment.updateStatus();
                        }
                        break;
                    }
                    default: {
                        MLog.warn(TAG, "onReceive", "Warning! unknown action : " + action);
                        break;
                    }
                }
            }
        }

        public void register() {
            IntentFilter filter = new IntentFilter();

            filter.addAction("com.samsung.store.download.completed");
            filter.addAction("com.samsung.store.download.stopped");
            filter.addAction("com.samsung.store.download.device_overflow");
            filter.addAction("com.samsung.store.download.CP_SERVER_ERROR");
            filter.addAction("com.samsung.store.download.INVALID_DOWNLOAD_FILE");
            filter.addAction("com.samsung.store.download.failed");

            MLog.info(TAG, "onResume", "BroadcastCompat.registerBroadcastReceiver");

            // Registration is tied to the fragment's activity, so this needs an attached fragment,
            // and unregister must reach that same activity.
            BroadcastCompat.registerReceiver(fragment.getActivity(), filter, this);
        }

        public void unregister() {
            BroadcastCompat.unregisterReceiver(fragment.getActivity(), this);
        }

        /**
         * Only the positive button is labelled here, as cancel, and its callback does nothing; the
         * negative callback opens the device management screen.
         */
        private void showDeviceOverflowDialog(Context context) {
            RadioYesNoDialog dialog = new CartDialogBuilder()
                    .setTitle(context.getString(R.string.device_overflow_dialog_title))
                    .setMessage(context.getString(R.string.device_overflow_dialog_cart_msg))
                    .setPositiveButton(context.getString(R.string.cancel))
                    .buildYesNoDialog();

            dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                    MilkUIWorker.getInstance().launchActivity(ManageDevicesActivity.class, null);
                }
            });

            // Without a fragment, the dialog is built but never shown.
            if (fragment != null) {
                dialog.show(fragment.getFragmentManager(), null);
            }
        }

    }
// endregion

    public void updateStatus() {
        // The count is 1 while the service reports any download in progress and 0 otherwise, not
        // the number of active items; with 4 rows in the adapter, the pattern receives 1 and 4
        // during a download, or 0 and 4 when idle.
        setDownloadingCount(getDownloadService().isDownloading() ? 1 : 0, adapter.getItemCount());
        selectText.setText(getDownloadService().isDownloading() ? R.string.stop_all_unfinished_downloads : R.string.start_all_unfinished_downloads);
    }

    /**
     * The pattern must take two integer arguments in the order count, then total; String.format
     * throws if they don't match its placeholders.
     */
    public void setDownloadingCount(int count, int total) {
        downloadingText.setText(String.format(context
                .getString(R.string.downloading_pattern), count, total));
    }

    @OnClick(R.id.icon)
    public void onSelectClick(View view) {
        if (view instanceof TextView) {
            // The toggle reads the button's current label rather than asking the service, so the
            // label text is the state; the comparison uses the localized string from the same
            // resources.
            if (((TextView) view).getText().toString().equals(context.getString(R.string.stop_all_unfinished_downloads))) {
                MLog.verbose(TAG, "onClick", "stopAllDownload");
                selectText.setText(R.string.start_all_unfinished_downloads);
                getDownloadService().stopAll();
            } else {
                MLog.verbose(TAG, "onClick", "startAllDownload");
                selectText.setText(R.string.stop_all_unfinished_downloads);
                getDownloadService().startAll();
            }
        }

        // The button is disabled for 500 ms to block a second toggle in that window; the Handler
        // posts to the thread the click ran on.
        selectText.setEnabled(false);
        clicking = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have been unbound during the 500 ms, in which case selectText is
                // null.
                if (selectText != null) {
                    selectText.setEnabled(true);
                }
                clicking = false;
            }
        }, 500);

        // updateStatus resets the label from the service state, so the label set above is
        // overwritten if the service has not yet switched.
        updateStatus();
    }

    public void setProgress(int status, int progress, String songId) {
        // Guarded for calls that arrive while no view is bound.
        if(noNetworkLayout != null) {
            noNetworkLayout.updateProgress(status, progress);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the queue loader id yields a loader; any other id returns null.
        if (id == 2131755066) {
            return new CursorLoader(getContext(), RadioMediaStore.DownloadItems.getContentUri(), null, null, null, null);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Casts the untyped callback data to the cursor the loader produces.
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Row count from the previous load, starting at 0; it lets reloads that leave the count
     * unchanged skip the status refresh.
     */
    private int lastCount = 0;

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        MLog.debug(TAG, "onLoadFinished", "count : " + cursor.getCount());
        // An empty queue closes the activity, but the method keeps going, so the adapter still
        // receives the empty cursor.
        if (cursor.getCount() == 0) {
            getActivity().finish();
        }
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        adapter.changeCursor(cursor);
        // For example, going from 5 rows to 4 refreshes the status, while a reload that keeps 4
        // rows does not; the first non-empty load always refreshes because lastCount starts at 0.
        if (lastCount != cursor.getCount()) {
            updateStatus();
        }
        lastCount = cursor.getCount();
    }

    private IFeatureChangedListener featureListener = new IFeatureChangedListener() {
        @Override
        public void onFeatureChanged(Bundle featureData) {
            MLog.verbose(TAG, "onFeatureChanged", "in");
            // A null layout means the view is gone; the listener then returns without removing
            // itself, so it stays registered until onDestroy.
            if (noNetworkLayout == null) {
                return;
            }
            initDownloads();
            // Removed after one run that reaches initDownloads, so each registration triggers at
            // most one such run.
            MilkUIFeature.getInstance().removeListener(featureListener);
        }
    };
}
