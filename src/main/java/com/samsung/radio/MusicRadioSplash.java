/*
 * Splash screen that decides from stored preferences whether the user must pass a data-consent
 * dialog and the terms agreement before the main activity starts. Consent is asked only when
 * MusicRadioApp.isEasterEggAllowed() holds and terms are not yet accepted, and leads on to the
 * terms fragment or straight to main. The terms listener posts message 1001 on accept or 1002 on
 * decline to a handler; accepting stores the terms flag, asks a connected remote service for a
 * cold start and prefetch, then launches main. A service callback watches results of method 2 to
 * report completion or show the unsupported-country dialog.
 */
package com.samsung.radio;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.samsung.radio.constant.feature.FeatureConfig;
import com.samsung.radio.fragment.dialog.DataConsentDialog;
import com.samsung.radio.fragment.dialog.TermsAgreementCallbacks;
import com.samsung.radio.fragment.dialog.TermsAgreementFragment;
import com.samsung.radio.fragment.dialog.UnsupportedCountryDialog;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.view.widget.RadioImageView;

public class MusicRadioSplash extends MusicRadioBaseActivity
{
    private static final String LOG_TAG = MusicRadioSplash.class.getSimpleName();

    RadioImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // The service callback casts context back to MusicRadioSplash, so it must hold this
        // activity.
        context = this;

        setContentView(R.layout.mr_music_radio_activity_splash);

        backgroundView = (RadioImageView) findViewById(R.id.root_background);
        backgroundView.setImageResource(R.drawable.spl_bg);

        // The same preference key gates every path; once it is true the splash goes straight to
        // main.
        if (MusicRadioApp.isEasterEggAllowed() && !Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false))
        {
            showDataConsentDialog();

        } else {
            if (!Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false))
            {
                showTermsFragment();

            } else {
                launchMain();
            }
        }
    }

    private Intent createMainIntent()
    {

        return new Intent(this, MusicRadioMainActivity.class);
    }

    private void launchMain()
    {

        final Intent i = createMainIntent();
        startActivity(i);
        // Fade animations replace the default transition, and finish takes the splash off the back
        // stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void showTermsFragment()
    {
    	
        // Looking up by tag reuses a fragment already present, such as one restored with the
        // activity, and gives it a listener tied to this instance's handler.
        final TermsAgreementFragment termsFragment = (TermsAgreementFragment) getFragmentManager().findFragmentByTag(TermsAgreementFragment.TAG);
        if (termsFragment == null)
        {
            final TermsAgreementFragment terms = new TermsAgreementFragment();
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(terms, TermsAgreementFragment.TAG);
            // The listener is set before commit; commitAllowingStateLoss lets the add go through
            // even after state has been saved.
            terms.setListener(createTermsListener());
            ft.commitAllowingStateLoss();
            
        }
        else
        {
            termsFragment.setListener(createTermsListener());
        }
        	
    }

    private void showDataConsentDialog()
    {

        final DataConsentDialog dataConsentDialog = new DataConsentDialog(this);
        dataConsentDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                // Close dialog
                MusicRadioApp.disabledByUser = true;
                // Accepting consent sets the data setting and the disabledByUser flag, then makes
                // the same terms-or-main choice as onCreate.
                Preferences.putBoolean("com.samsung.radio.settings.data", true);
                dataConsentDialog.dismiss();

                if (!Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false))
                {
                    showTermsFragment();

                }
                else
                {
                    launchMain();
                }

            }
        });
        dataConsentDialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                dataConsentDialog.dismiss();
                // Declining consent closes the splash without starting main.
                finish();
            }
        });
        dataConsentDialog.show(getFragmentManager(), null);
    }

    @Override
    protected void onPause()
    {

        super.onPause();
    }

    private IMusicRadioRemoteServiceCallback serviceCallback = new IMusicRadioRemoteServiceCallback.Stub() {
        @Override
        public void onMusicServiceResult(int callbackId, int methodId, Intent intent)
        {

            // Missing extras default to -1 for the error code and 1 for the response type, so an
            // intent with neither reaches the error branch and matches no case.
            final int errorCode = intent.getIntExtra("result_code", -1);
            final int responseType = intent.getIntExtra("responseType", 1);
            switch (methodId)
            {
                case 2:

                    switch (responseType)
                    {
                        case 0:
                            if (FeatureConfig.isReportActionEnabled())
                            {
                                // Called only when FeatureConfig allows action reporting.
                                reportActionCompleted();
                            }
                            break;
                        case 1:
                            switch (errorCode)
                            {
                                case 2001:
                                    // show unsupported country dialog
                                    final UnsupportedCountryDialog unsupportedCountryDialog = new UnsupportedCountryDialog();
                                    unsupportedCountryDialog.setPositiveButtonListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v)
                                        {

                                            // Dismissing the dialog exits the whole app through
                                            // exitApp, reached via context.
                                            unsupportedCountryDialog.dismiss();
                                            ((MusicRadioSplash) context).exitApp();
                                        }
                                    });
                                    final FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.add(unsupportedCountryDialog, "unsupportedCountry");
                                    // Committed allowing state loss, like the terms fragment.
                                    ft.commitAllowingStateLoss();
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Terms results arrive as messages, so their handling runs on the thread that created this
     * Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1001:
                {

                    // The flag is stored first, so the next launch skips the terms whatever the
                    // service does.
                    Preferences.putBoolean("com.samsung.radio.service.terms_conditions_accepted", true);
                    if (remoteService.isConnected())
                    {
                        // A negative result from requestColdStart is logged and recorded as a
                        // failed prefetch; startPrefetch still runs, and main launches even when
                        // the service is not connected.
                        if (remoteService.requestColdStart(-1) < 0)
                        {
                            Logger.debug(LOG_TAG, "handleMessage", "can not request Cold Start because network is not available.");
                            Preferences.putBoolean("com.samsung.radio.prefetch.manager.prefetch_failed", true);
                        }
                        remoteService.startPrefetch();
                    }
                    launchMain();
                }
                    break;
                case 1002:
                {

                    // Declining terms ends the splash without launching main.
                    finish();
                }
                    break;
                default:
            }
        }
    };

    @Override
    protected IMusicRadioRemoteServiceCallback getCallback()
    {

        // Returns serviceCallback, the receiver of the onMusicServiceResult calls handled above.
        return serviceCallback;
    }

    private TermsAgreementCallbacks.TermsAgreementListener createTermsListener()
    {

        // Each call builds a fresh listener whose methods only post message ids, so all terms
        // handling happens in handleMessage.
        return new TermsAgreementCallbacks.TermsAgreementListener() {

            @Override
            public void onAccept()
            {

                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onDecline()
            {

                handler.sendEmptyMessage(1002);
            }

        };
    }

}
