/*
 * Hosts one mini player inside this layout and swaps it when the active service setting changes.
 * The constructor reads the current service type from ActiveServiceStateManager and calls
 * initPlayer. initPlayer posts that type as the message code to a main-looper Handler. The handler
 * empties the container, then adds a MiniModPlayerView for codes 0 and 1 or a MiniRadioPlayerView
 * for code 2. While the view is attached to a window, the setting observer turns each
 * "active_service" change into a new type and posts it the same way.
 */
package com.samsung.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.widget.MiniRadioPlayerView;

public class MiniPlayerView extends RelativeLayout {
    private PlayerView playerView;
    private int playerType;
    private Context context;
    private ViewGroup container;
    private Handler handler;
    private SettingManager settingManager;

    private final ISettingObserver settingObserver = new ISettingObserver() {

        @Override
        public void onSettingChanged(String key, String value) {
            if ("active_service".equals(key)) {
                // The setting value must parse as an integer; otherwise Integer.valueOf throws
                // NumberFormatException and initPlayer is not reached.
                playerType = Integer.valueOf(value);
                initPlayer();
            }
        }
    };

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        settingManager = SettingManager.getInstance(this.context);
        this.playerType = ActiveServiceStateManager.getInstance().getActiveService();
        container = (ViewGroup)findViewById(R.id.container);

        // Binding to the main looper keeps the view swaps on the UI thread, whichever thread calls
        // initPlayer.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The container is cleared before the switch, so it holds at most one player. A
                // code outside 0 to 2 also clears it before the exception is thrown, leaving it
                // empty.
                container.removeAllViews();
                switch (msg.what) {
                    case 0:
                    case 1:
                        playerView = new MiniModPlayerView(context);
                        container.addView(playerView, layoutParams);
                        break;
                    case 2:
                        playerView = new MiniRadioPlayerView(context);
                        container.addView(playerView, layoutParams);
                        break;
                    default:
                        throw new IllegalArgumentException("Unrecognized request value: " + msg.what);
                }
            }
        };
        initPlayer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so setting changes rebuild
        // the player only while the view is attached.
        settingManager.registerObserver(settingObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        settingManager.unregisterObserver(settingObserver);
    }

    private void initPlayer() {
        MLog.debug("MiniPlayerView", "initPlayer", " is called :" + playerType);
        // The message code is playerType itself, so the service type values must equal the
        // handler's cases 0, 1 or 2.
        handler.sendEmptyMessage(playerType);

    }
}
