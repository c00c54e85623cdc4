/*
 * Shows a video advertisement in a borderless, transparent dialog that cannot be cancelled by
 * touch. The constructor starts playback at once. It registers itself with the AdVastPlayer, which
 * reports finish, error and back-key blocking, and with the hosting fragment, which forwards pause
 * and resume. The finish, error, back and detach paths each release the player and null the field,
 * so later callbacks skip it.
 */
package com.samsung.common.advertise;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.util.MLog;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.radio.R;

public class AdPopupVideoDlg extends Dialog implements AdPopupActivity.AdFragmentLifeCycleListener, AdVastPlayer.AdVideoViewListener {

    AdVastPlayer videoPlayer = null;
    TextView     linkText    = null;

    /**
     * Set true before playback starts, so Back is swallowed until the player clears it through
     * setBlockBackKey.
     */
    private boolean blockBackKey = false;
    /**
     * Starts true and only onPause2 clears it, so onResume2 resumes the video only after a pause
     * has been forwarded.
     */
    private boolean paused       = false;

    public AdPopupVideoDlg(final AdPopupActivity.AdFragmentDlg fragment) {
        super(fragment.getActivity());
        paused = true;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_video_widget);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        videoPlayer = (AdVastPlayer) findViewById(R.id.player_video_vast);
        blockBackKey = true;
        videoPlayer.play(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        fragment.setLifeCycleListener(this);
        linkText = (TextView) findViewById(R.id.link_text);
        linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the premium product tab also cancels the ad dialog, and the detach that
                // follows releases the player.
                MyPremiumActivity.launchPremium(fragment.getActivity(), DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
                AdPopupVideoDlg.this.cancel();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key while blocked, so the dialog's own back handling does
        // not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && blockBackKey) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Cancel runs first; the release below then stops the player and nulls it, so
        // onDetachedFromWindow skips it.
        this.cancel();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void onAdFinished() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        this.cancel();
    }

    @Override
    public void setBlockBackKey(boolean bBlock) {
        MLog.debug("AdPopupVideoDlg", "onBlock", "bBlockingBackKey : " + bBlock);
        blockBackKey = bBlock;
    }

    @Override
    public void onAdError(int val) {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        // Uses dismiss rather than cancel, so an error closes the dialog without firing any cancel
        // listener.
        this.dismiss();
    }

    @Override
    public void onPause2() {
        paused = false;

        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume2() {
        if (paused == false) {
            // Resumes only while the dialog is still showing, so a resume after the ad closed does
            // nothing.
            if (videoPlayer != null && this.isShowing()) {
                videoPlayer.resume();
            }
        }
    }

}
