/*
 * Hosts the tutorial fragment over a background image and keeps that background in step with the
 * playback service: it shows when the service is connected with no current station and hides once
 * a station exists. hasBackground and showBackground answer the TutorialListener interface by
 * reading and forcing the background's visibility.
 */
package com.samsung.radio.fragment;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.samsung.radio.MusicRadioBaseActivity;
import com.samsung.radio.R;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.service.playback.PlaybackService;
import com.samsung.radio.view.widget.RadioImageView;

public class TermsAndTutorialActivity extends MusicRadioBaseActivity implements
                                                                    TutorialFragment.TutorialListener {

    private RadioImageView backgroundView;
    private static final String TAG2 =  TermsAndTutorialActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mr_activity_terms_tutorial);

        backgroundView = (RadioImageView) findViewById(R.id.root_background);
        backgroundView.setImageResource(R.drawable.spl_bg);

        // Before the service connects the background stays hidden; onServiceConnected checks it
        // again later.
        if(serviceBinder.isConnected())
        {
            if(serviceBinder.getCurrentStation() == null)
            {
                backgroundView.setVisibility(View.VISIBLE);
            }
            else {
                backgroundView.setVisibility(View.GONE);
            }
        }
        else {
            backgroundView.setVisibility(View.GONE);
        }
        // Runs after the service check, so unless the intent sets hide_dont_show_layout to true
        // the background ends up visible anyway.
        showTutorialFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showTutorialFragment() {
        if (!getIntent().getBooleanExtra("hide_dont_show_layout", false)) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();

        // replace swaps out any fragment already in the container.
        fragmentTransaction.replace(R.id.ll_tutorial,
                new TutorialFragment());

        fragmentTransaction.commit();
    }

    @Override
    protected IMusicRadioRemoteServiceCallback getCallback() {
        // Returns no remote service callback.
        return null;
    }

    @Override
    public boolean hasBackground() {
        boolean result = false;
        // Only VISIBLE counts; GONE and INVISIBLE both report no background.
        if(backgroundView.getVisibility() == View.VISIBLE)
        {
            result = true;
        }
        Logger.info(TAG2, "isBackgroundExist", String.valueOf(result));
        return result;
    }

    @Override
    public void showBackground() {
        Logger.info(TAG2, "isBackgroundExist", "set background on activity!");
        backgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // Only the playback service's connection affects the background; the null check skips the
        // update while the view is not yet bound.
        if (name != null && name.getClassName().equals(PlaybackService.class.getName())) {
            if(backgroundView != null)
            {
                if (serviceBinder.getCurrentStation() == null) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
                else {
                    backgroundView.setVisibility(View.GONE);
                }
            }
        }
    }
}
