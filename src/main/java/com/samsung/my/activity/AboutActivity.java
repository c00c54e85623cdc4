/*
 * Shows an about screen. onCreate sets the title, finds the views, underlines the privacy, terms
 * and licence texts, and sends their clicks to one shared listener, then calls getTopView.
 * getTopView asks isModServiceConnected for the version text, which appends a marker when
 * getBottomView reports a non-default server. It turns on the update button only when a stored
 * latest-version preference is non-empty. Both up-navigation callbacks simply finish the activity.
 */
package com.samsung.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.dialog.AppUpdateDialog;
import com.samsung.common.preferences.Pref;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.util.AndroidUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.BaseBlurActivity;

public class AboutActivity extends BaseBlurActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();

    private TextView versionTextView;
    private TextView updateButton;
    private TextView updateStatusTextView;
    private TextView privacyButton;
    private TextView termsButton;
    private TextView licensesButton;

    /**
     * One listener serves all four buttons and dispatches on view id, so a view given this
     * listener whose id has no case does nothing. The update button is not attached here;
     * getTopView attaches it only when a newer version is known.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.update_button: {
                    // The dialog reads its title, message and target from arguments keyed by
                    // deep-link parameter names; the target is passed as the fixed string "3".
                    AppUpdateDialog updateDialog = new AppUpdateDialog();
                    Bundle args = new Bundle();
                    args.putString(DeepLinkConstant.ParameterType.TITLE.getString(), getString(R.string.settings_update_msg_title));
                    args.putString(DeepLinkConstant.ParameterType.MESSAGE.getString(), String.format(getString(R.string.settings_update_msg_text)));
                    args.putString(DeepLinkConstant.ParameterType.TARGET.getString(), "3");
                    updateDialog.setArguments(args);
                    updateDialog.show(getFragmentManager(), TAG);
                    break;
                }

                case R.id.privacy_button:
                    // The privacy and terms buttons each open a fixed page through
                    // MilkUtils.openUrl with this activity as the context.
                    MilkUtils.openUrl(AboutActivity.this, "http://cdn.musicservice.example/static/kor/privacyinformation.html");
                    break;

                case R.id.terms_button:
                    MilkUtils.openUrl(AboutActivity.this, "http://cdn.musicservice.example/static/kor/milkmusic.html");
                    break;

                case R.id.licenses_button: {
                    Intent intent = new Intent(AboutActivity.this, OpenSourceLicenseActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app name is substituted into the placeholder of the about-title string resource.
        getSupportActionBar().setTitle(String.format(getString(R.string.settings_about_msg_title_s), getString(R.string.app_name)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setContentView must run before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_about);

        versionTextView = (TextView) findViewById(R.id.current_version);
        updateButton = (TextView) findViewById(R.id.update_button);
        updateStatusTextView = (TextView) findViewById(R.id.update_status);
        privacyButton = (TextView) findViewById(R.id.privacy_button);
        termsButton = (TextView) findViewById(R.id.terms_button);
        licensesButton = (TextView) findViewById(R.id.licenses_button);

        // Only three of the four buttons get the listener here, because the update button's click
        // handling depends on the stored version checked in getTopView.
        privacyButton.setOnClickListener(clickListener);
        termsButton.setOnClickListener(clickListener);
        licensesButton.setOnClickListener(clickListener);

        privacyButton.setText(createUnderlinedText(R.string.settings_about_privacy_btn));
        termsButton.setText(createUnderlinedText(R.string.settings_about_term_btn));
        licensesButton.setText(createUnderlinedText(R.string.settings_about_open_btn));

        // Must come after the view lookups, since getTopView writes to the version text, the
        // update button and the status text.
        getTopView();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen instead of moving to a parent activity; onNavigateUp
        // below does the same for the framework path.
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    private SpannableString createUnderlinedText(int stringID) {
        SpannableString spannableText = new SpannableString(getString(stringID));
        // The underline covers the whole string, from index 0 to its length, with no span flags.
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), 0);
        return spannableText;
    }

    private void getTopView() {
        String version = isModServiceConnected();
        // The key defaults to null when unset, and TextUtils.isEmpty below treats null and "" the
        // same way.
        String latestVersion = Pref.getString("com.samsung.radio.app_update.last_radio_app_version", null);
        MLog.debug(TAG, "setVersionInfo", "Latest app version : " + latestVersion);

        versionTextView.setText(String.format(getString(R.string.settings_about_text), version));

        // With no known latest version the button is disabled and its listener removed, so an
        // earlier attachment cannot still open the dialog.
        if (TextUtils.isEmpty(latestVersion)) {
            updateButton.setEnabled(false);
            updateButton.setOnClickListener(null);
            updateStatusTextView.setText(R.string.settings_update_latest_text);
        } else {
            updateButton.setEnabled(true);
            updateButton.setOnClickListener(clickListener);
            updateStatusTextView.setText(R.string.settings_update_new_text);
        }
    }

    /**
     * Returns true when the "startclient" property equals the fixed address, and also when the
     * property is missing, because that same address is the default. It returns false when the
     * properties cannot be loaded or hold any other address.
     */
    private boolean getBottomView() {
        boolean isServiceHttps = false;
        RadioProperties props = RadioProperties.get(MilkApplication.getContext().getResources());
        if (props != null) {
            isServiceHttps = "http://api.streaming.example/".equals(props.optString("startclient", "http://api.streaming.example/"));
        }
        return isServiceHttps;
    }

    /**
     * Builds the version text; a trailing "s" marks a non-default server.
     * @return version string
     */
    private String isModServiceConnected() {
        // Example: version name "1.2.3" plus the settings_app_version text gives the base string,
        // and "s" is added after it when getBottomView returns false, including when the
        // properties are unavailable.
        StringBuffer sb = new StringBuffer(AndroidUtils.getAppVersionName());
        sb.append(getString(R.string.settings_app_version));
        if (!getBottomView()) {
            sb.append("s");
        }
        return sb.toString();
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // The reported screen state always carries the fixed name "AboutMilk".
        ScreenStateInfo state = new ScreenStateInfo("AboutMilk");
        return state;
    }
}
