/*
 * Shows whether a Facebook account is linked and starts Facebook sign-in when the user taps the
 * row while signed out. The state comes from a stored preference and is re-read in every onResume,
 * so it is current after returning from the sign-in screen. Results of that screen arrive in
 * onActivityResult and are forwarded to whatever CallbackManager was set through
 * setCallbackManager; with none set, they are dropped.
 */
package com.samsung.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.samsung.common.preferences.Pref;
import com.samsung.common.share.Facebook;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

public class LinkedAccountsActivity extends BaseBlurActivity {

    private CallbackManager callbackManager;

    private TextView facebookStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_accounts);

        facebookStateView = (TextView) findViewById(R.id.linked_facebook_state);
        findViewById(R.id.linked_facebook_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while signed in does nothing; this screen offers no sign-out.
                if (!isFacebookSignedIn()) {
                    Facebook facebook = new Facebook(LinkedAccountsActivity.this);
                    facebook.init();
                    facebook.signIn(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume rather than once in onCreate, because sign-in finishes in another
        // screen and changes the preference.
        facebookStateView.setText(isFacebookSignedIn() ? R.string.linked_account_signed_in : R.string.linked_account_signed_out);
    }

    private boolean isFacebookSignedIn() {
        // The preference defaults to false, so a missing key shows as signed out.
        return Pref.getBoolean("com.samsung.radio.settings.facebook_is_signed", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
