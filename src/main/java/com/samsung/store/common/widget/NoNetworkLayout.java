/*
 * Overlays a centred message and a retry button on a content view, swapping the two views'
 * visibility when a load fails or the network drops. A caller wires it up with init, which
 * registers it for network callbacks with the controller, and calls release to unregister and drop
 * its references. Failures reach show through showNoNetwork or showError; in CACHED mode they only
 * raise a toast, so cached content stays visible. A retry, from a button tap or from the network
 * returning while the overlay is up, hides the overlay first and then calls the listener.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkConnection;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.R;

public class NoNetworkLayout extends FrameLayout implements NetworkConnection {

    private static final String TAG = "NoNetworkLayout";

    public enum NoNetworkMode {
        NORMAL, CACHED
    }

    public interface RetryListener {
        void onRetry();
    }

    private NetworkStateController controller;
    private RetryListener retryListener;
    private View contentView;
    /**
     * When true, a lost connection shows the overlay by itself; when false, only explicit show
     * calls do.
     */
    private boolean watchNetwork;
    /**
     * NORMAL swaps the overlay in for the content; CACHED leaves the content in place and only
     * toasts the message.
     */
    private NoNetworkMode mode = NoNetworkMode.NORMAL;
    private TextView messageView;

    public NoNetworkLayout(Context context) {
        this(context, null);
    }

    public NoNetworkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view tree is built in code, so no layout resource is inflated; the layout starts
        // hidden until a failure is shown.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        container.addView(messageView);
        Button retryButton = new Button(context);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener does nothing, so the overlay stays up until hide is
                // reached another way.
                if (retryListener != null) {
                    hide();
                    retryListener.onRetry();
                }
            }
        });
        container.addView(retryButton);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void init(NetworkStateController controller, RetryListener listener, View contentView, boolean watchNetwork) {
        this.controller = controller;
        this.retryListener = listener;
        this.contentView = contentView;
        this.watchNetwork = watchNetwork;
        // A null controller is allowed; the layout then never hears of network changes and reacts
        // only to direct calls.
        if (controller != null) {
            controller.registerNetworkConnection(this);
        }
    }

    public void release() {
        if (controller != null) {
            controller.unregisterNetworkConnection(this);
        }
        // References are cleared so a released layout keeps no listener or content view alive; a
        // later show still displays the overlay but leaves the content visible.
        controller = null;
        retryListener = null;
        contentView = null;
    }

    public void setMode(NoNetworkMode mode) {
        this.mode = mode;
    }

    public NoNetworkMode getMode() {
        return mode;
    }

    public void reset() {
        mode = NoNetworkMode.NORMAL;
        hide();
    }

    public void showNoNetwork() {
        show(R.string.network_not_available);
    }

    /**
     * type and errorCode are only logged; the message depends only on whether the network is
     * usable at this moment.
     */
    public void showError(int type, int errorCode) {
        MLog.debug(TAG, "showError", "type - " + type + ", errorCode - " + errorCode);
        if (!NetworkUtils.isNetworkUsable()) {
            showNoNetwork();
        } else {
            show(R.string.mr_server_error_try_later);
        }
    }

    /**
     * Any progress report means loading has resumed, so a visible overlay is hidden; the status
     * and progress values are ignored.
     */
    public void updateProgress(int status, int progress) {
        if (getVisibility() == View.VISIBLE) {
            hide();
        }
    }

    public void retry() {
        hide();
    }

    public void hide() {
        setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In CACHED mode messageView and contentView are left untouched, so a failure over cached data
     * never hides that data.
     */
    private void show(int messageId) {
        if (mode == NoNetworkMode.CACHED) {
            Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
            return;
        }
        messageView.setText(messageId);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        MLog.debug(TAG, "onNetworkStateChanged", "connected - " + connected);
        if (connected) {
            // A reconnect retries only when the overlay is actually showing and a listener is set;
            // a reconnect while the content is showing is ignored.
            if (getVisibility() == View.VISIBLE && retryListener != null) {
                hide();
                retryListener.onRetry();
            }
        } else if (watchNetwork) {
            showNoNetwork();
        }
    }
}
