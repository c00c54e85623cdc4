/*
 * Presents the settings screen: audio quality, location and explicit-content radio groups, a
 * mobile-data check box, a sign-in and account area, and a subscription list. The static getters
 * read stored values, and recallPreferences puts them into the radio groups. Each user change goes
 * back through the shared checked-change listener into persistPreferences and then a
 * remoteService.updateSettings call. Account state arrives by three paths: getUserInfo during
 * onCreateView and onResume, login-result broadcasts handled by LoginResultBroadcastReceiver, and
 * service results through serviceCallback. Each path ends in updateExplicitItem and the
 * subscription helpers. onCreateView must run before onResume, because onResume uses views and
 * fields that onCreateView sets up.
 */
package com.samsung.radio.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.MusicRadioMainActivity;
import com.samsung.radio.R;
import com.samsung.radio.constant.AppConstant.FeatureConfig;
import com.samsung.radio.fragment.dialog.AudioQualityDialog;
import com.samsung.radio.fragment.dialog.ExplicitContentDialog;
import com.samsung.radio.fragment.dialog.SignInPromptDialog;
import com.samsung.radio.logging.DeviceInfo;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.util.broadcast.BroadcastHelper;
import com.samsung.radio.platform.network.NetworkUtils;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.submitlog.SubmitLogger;
import com.samsung.radio.model.UserInfo;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.service.playback.PlaybackService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the Settings Controller class.  It displays the Settings view and
 * carries out the logic of how the elements of the view are set up.
 */

public class SettingsFragment extends BaseRadioFragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Inflated layout that every view lookup goes through; it stays null until onCreateView runs,
     * which is why hideSubscriptionViews checks it.
     */
    private View rootView = null;
    protected RadioGroup audioQualityGroup = null;
    protected RadioGroup locationGroup = null;
    protected RadioGroup explicitGroup = null;
    private TextView signInButton = null;
    private TextView accountNameView = null;
    private TextView accountDetailsView = null;

    private TextView audioQualityHeader = null;
    private TextView locationHeader = null;


    /**
     * Registered in onCreateView on the settings content URI and unregistered in onDestroyView;
     * any change re-reads the stored settings into the views through recallPreferences.
     */
    private ContentObserver settingsObserver;

    private ContentResolver contentResolver;

    /**
     * These static fields are shared by every instance and by the static getters, which overwrite
     * them on each call, so they only hold the most recent value read or persisted.
     */
    private static int audioQualitySetting;
    private static int locationSetting;
    private static int explicitSetting;
    private static boolean dataSetting;
    private LoginResultBroadcastReceiver loginResultReceiver;

    /**
     * Refilled from preferences on each successful subscription result in onServiceResult and then
     * merged into subscriptions, the set that showSubscriptionInfo displays; merged entries are
     * only dropped when onCreateView reloads the set.
     */
    private Set newSubscriptions = new HashSet();
    private Set subscriptions = new HashSet();
    private SubscriptionAdapter subscriptionAdapter;
    private TextView subscriptionStatusView = null;
    private ListView subscriptionListView = null;
    private TextView emptySubscriptionView = null;
    private ProgressBar loadingView = null;
    private CheckBox dataCheckBox = null;
    /**
     * Set when a sign-in is started; the login receiver uses it to show the age toast once and
     * then clears it.
     */
    private boolean awaitingSignIn = false;

    // suppresses the audio quality toast while reloadPreferences() resets the radio groups
    private boolean notifyOnChange = true;
    /**
     * True from the tap on a sign-in control until a login result or a missing signed-in account
     * resets it; while it is true, onResume leaves the account area alone so the loading spinner
     * stays up.
     */
    private boolean signingIn = false;
    private LinearLayout subscriptionContainer;
    private LinearLayout dataContainer;
    private UserInfo userInfo = null;

    /**
     * Forwards remote service results to onServiceResult; getServiceCallback hands this object
     * out. AIDL callbacks arrive on a binder thread, which is why onServiceResult posts its view
     * work to the main looper.
     */
    private IMusicRadioRemoteServiceCallback serviceCallback = new IMusicRadioRemoteServiceCallback.Stub() {
        @Override
        public void onMusicServiceResult(int resultCode, int requestType, Intent data) {
            SettingsFragment.this.onServiceResult(resultCode, requestType, data);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires up the views, listeners and observers, restores the stored settings into the radio
     * groups, and sets the starting state of the explicit-content button from the cached user
     * info.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView", "SettingsFragment view created");

        // Registered on the application context, so it must be unregistered in onDestroyView with
        // that same context; each new view creation registers a fresh receiver.
        loginResultReceiver = new LoginResultBroadcastReceiver();
        IntentFilter loginResultSuccessfulFilter = new IntentFilter();
        loginResultSuccessfulFilter
                .addAction("com.samsung.radio.account.ACTION_LOGIN_RESULT");
        BroadcastHelper.register(getActivity().getApplicationContext(),
                loginResultSuccessfulFilter, loginResultReceiver);

        this.contentResolver = MusicRadioApp.getAppContext().getContentResolver();
        // A Handler built with no arguments binds to the current thread's looper, which is the
        // main thread here, so onChange can touch the radio groups directly.
        this.settingsObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange);
                SettingsFragment.this.recallPreferences();
            }

        };
        // Passing false for notifyForDescendants means only notifications for exactly this URI
        // trigger the observer, not for paths beneath it.
        this.contentResolver.registerContentObserver(
                Uri.parse("content://com.samsung.radio.settings/"), false, this.settingsObserver);


        this.rootView = inflater.inflate(R.layout.mr_fragment_settings, container, false);
        audioQualityHeader = (TextView) this.rootView.findViewById(R.id.mr_subheader_audio_quality);
        locationHeader = (TextView) this.rootView.findViewById(R.id.mr_subheader_location);
        audioQualityGroup = (RadioGroup) this.rootView.findViewById(R.id.mr_radiogroup_audio_quality);
        locationGroup = (RadioGroup) this.rootView.findViewById(R.id.mr_radiogroup_location);
        explicitGroup = (RadioGroup) this.rootView.findViewById(R.id.mr_radiogroup_explicit);
        dataContainer = (LinearLayout) this.rootView.findViewById(R.id.mr_data_container);
        dataCheckBox = (CheckBox) this.rootView.findViewById(R.id.mr_checkbox_data);

        // The data section and its divider are only made visible when mobile data is supported;
        // otherwise they keep the visibility set in the layout.
        if(NetworkUtils.isMobileDataSupported(getActivity())) {
            dataContainer.setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.mr_settings_divider_line_3).setVisibility(View.VISIBLE);
        }

        applyFeatureVisibility();

        // Has to be called after we instantiate audioQualityGroup and locationGroup
        recallPreferences();

        // The current empty set is passed as the default, so with nothing stored the field stays
        // an empty set instead of null.
        subscriptions = Preferences.getSet("com.samsung.radio.subscription_list",
                subscriptions);

        /*
         * Listen for changes on the radio groups
         */
        audioQualityGroup.setOnCheckedChangeListener(createCheckedChangeListener());
        locationGroup.setOnCheckedChangeListener(createCheckedChangeListener());
        explicitGroup.setOnCheckedChangeListener(createCheckedChangeListener());

        // The spinner starts hidden and takes the sign-in button's place while a sign-in request
        // is pending.
        this.loadingView = (ProgressBar) rootView.findViewById(R.id.user_loading_title);
        this.loadingView.setVisibility(View.GONE);

        this.signInButton = (TextView) rootView.findViewById(R.id.mr_sign_in_button);
        this.signInButton.setVisibility(View.VISIBLE);
        this.signInButton.setClickable(true);
        // Hides the button and shows the spinner before calling signIn, and sets both flags so the
        // login receiver and onResume know a request is in flight.
        this.signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsFragment.this.signInButton.setVisibility(View.GONE);
                SettingsFragment.this.loadingView.setVisibility(View.VISIBLE);

                SettingsFragment.this.remoteService.signIn(SettingsFragment.this.account);
                SettingsFragment.this.awaitingSignIn = true;
                SettingsFragment.this.signingIn = true;
            }
        });

        this.accountNameView = (TextView) this.rootView.findViewById(R.id.mr_account_name);
        this.accountNameView.setVisibility(View.GONE);

        this.accountDetailsView = (TextView) this.rootView.findViewById(R.id.mr_account_details);
        this.accountDetailsView.setPaintFlags(this.accountDetailsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.accountDetailsView.setVisibility(View.GONE);

        subscriptionContainer = (LinearLayout) rootView.findViewById(R.id.mr_user_subsription_container);
        // user subscription info list
        subscriptionListView = (ListView) rootView.findViewById(R.id.mr_user_subscription_info);
        subscriptionStatusView = (TextView) rootView.findViewById(R.id.mr_subheader_user_subscription_status);
        // Starts with the generic subscription label; showSubscriptionInfo relabels it for
        // accounts of type "1". Either way a tap launches the partner payment flow.
        subscriptionStatusView.setText(this.rootView.getResources().getString(
                R.string.mr_settings_subscription));
        subscriptionStatusView.setPaintFlags(subscriptionStatusView.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        subscriptionStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartnerApplication.getInstance().launch("payment");
            }
        });

        // init must come before shouldLaunch, which decides whether the subscription section and
        // its divider are shown at all.
        PartnerApplication.getInstance().init(getActivity());
        if (PartnerApplication.getInstance().shouldLaunch(true, true)) {
            subscriptionContainer.setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.mr_settings_divider_line_2).setVisibility(View.VISIBLE);
        }

        userInfo = remoteService.getUserInfo(account);
        // Derives the state code passed to updateExplicitItem, starting at 1 when there is no user
        // info. A user id of "0" gives 2, any other id gives 0, and a null id gives 4. A null user
        // name or account type "2" then overrides the result to 1. For example, id "57", a name
        // and type "1" give 0, which leaves the explicit-on button enabled.
        int explicitItem = 1;

        if (userInfo != null) {
            // The list is hidden first, so it stays hidden when showSubscriptionInfo finds nothing
            // to show.
            hideSubscriptionViews();
            showSubscriptionInfo(userInfo, subscriptions);

            if (userInfo.getUserId() != null) {
                if ("0".equals(userInfo.getUserId())) {
                    explicitItem = 2;
                } else {
                    explicitItem = 0;
                }
            } else {
                explicitItem = 4;
            }

            if (userInfo.getUserName() == null || "2".equals(userInfo.getAccountType())) {
                explicitItem = 1;
            }
        }

        updateExplicitItem(explicitItem);

        return this.rootView;
    }

    /**
     * Releases what onCreateView registered. The references are nulled so a second pass does not
     * unregister twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loginResultReceiver != null) {
            BroadcastHelper.unregister(getActivity()
                            .getApplicationContext(), loginResultReceiver);
            loginResultReceiver = null;
        }

        if (this.contentResolver != null) {
            this.contentResolver.unregisterContentObserver(this.settingsObserver);
            this.contentResolver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the service for fresh subscription info on every resume.
        remoteService.requestSubscriptionInfo(account);

        // Attached here instead of in onCreateView, so the setChecked in the first
        // recallPreferences does not fire it. Later recallPreferences calls from the settings
        // observer can fire it when the stored value differs from the box. Each resume replaces
        // the previous listener.
        dataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Stores the new value first. Checking the box then opens the audio quality
                // dialog, and unchecking it sends a pause command to PlaybackService when the
                // radio is available.
                dataSetting = isChecked;
                Preferences.putBoolean("com.samsung.radio.settings.data", dataSetting);

                if (isChecked) {
                    (new AudioQualityDialog()).show(getFragmentManager(), null);
                 } else {
                    if (MusicRadioApp.isSamsungRadioAvailable()) {
                        Intent musicIntent = new Intent(getActivity()
                                .getApplicationContext(), PlaybackService.class);
                        musicIntent
                                .setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PAUSE");
                        getActivity().getApplicationContext().startService(musicIntent);
                    }

                }
            }

        });

        // With no signed-in account, any pending sign-in state is dropped and the button is
        // offered again.
        if (remoteService.getSignedInAccount() == null) {
            loadingView.setVisibility(View.GONE);
            signingIn = false;
            this.signInButton.setVisibility(View.VISIBLE);
        }

        userInfo = remoteService.getUserInfo(account);

        // Skipped while a sign-in is in flight so the login receiver controls the account area.
        // Account type "2" is treated like being signed out and gets a fresh sign-in button; any
        // other type shows the account views and subscriptions.
        if (userInfo != null && !signingIn) {
            if ("2".equals(userInfo.getAccountType())) {
                this.accountDetailsView.setVisibility(View.GONE);
                this.accountNameView.setVisibility(View.GONE);
                this.signInButton.setVisibility(View.VISIBLE);
                this.signInButton.setClickable(true);
                this.signInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsFragment.this.signInButton.setVisibility(View.GONE);
                        SettingsFragment.this.loadingView.setVisibility(View.VISIBLE);

                        SettingsFragment.this.remoteService.signIn(SettingsFragment.this.account);
                        SettingsFragment.this.awaitingSignIn = true;
                        SettingsFragment.this.signingIn = true;
                    }
                });
            } else {
                this.signInButton.setVisibility(View.GONE);

                hideSubscriptionViews();
                showSubscriptionInfo(userInfo, subscriptions);

                loadingView.setVisibility(View.GONE);
                signingIn = false;

                // The account name view shows the user's country.
                this.accountNameView.setText(userInfo.getCountry());
                this.accountNameView.setVisibility(View.VISIBLE);
                this.accountDetailsView.setVisibility(View.VISIBLE);
                // Tapping the account details starts an activity by action string with request
                // code 0.
                this.accountDetailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction("com.msc.action.samsungaccount.accountsetting");
                        startActivityForResult(i, 0);
                    }
                });
            }
        }
    }

    /**
     * Hides audio quality and location items based on feature configuration values
     * No visibility change will happen if feature is enabled
     */
    private void applyFeatureVisibility() {

        // Each section is hidden together with its header and its divider line; a supported
        // feature keeps whatever visibility the layout gave it.
        if (!FeatureConfig.isLocationSupported()) {
            // location
            this.locationHeader.setVisibility(View.GONE);
            this.locationGroup.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.mr_settings_divider_line_5).setVisibility(View.GONE);
        }

        if (!FeatureConfig.isAudioQualitySupported()) {
            // audio quality
            this.audioQualityHeader.setVisibility(View.GONE);
            this.audioQualityGroup.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.mr_settings_divider_line_4).setVisibility(View.GONE);
        }

    }

    /**
     * settingCode is a UI state, not a stored setting: 0 enables the explicit-on button, 1 forces
     * explicit off and offers sign-in, 2 locks it off behind a dialog, 3 says the age is still
     * loading, and 4 shows a no-birthday toast. Any other value changes nothing. The touch
     * listeners return true on ACTION_UP, which consumes the release so the button never becomes
     * checked.
     */
    public void updateExplicitItem(final int settingCode) {
        // Setting code 1 maps to the explicit-on button, the only button this method restricts.
        final RadioButton explicitOnRb = (RadioButton) rootView.findViewById(SettingsFragment
                .getButtonIdFromSettingCode(1));

        switch (settingCode) {
            case 0:
                // explicit content may be switched on
                explicitOnRb.setFocusable(true);
                explicitOnRb.setTextColor(getResources().getColor(R.color.mr_setting_enabled_item));
                // Removing the touch listener restores normal touch handling after a restricted
                // state.
                explicitOnRb.setOnTouchListener(null);
                break;
            case 1: {
                // not signed in: force explicit content off and offer sign-in
                explicitOnRb.setFocusable(false);
                final int setSettingCode = getButtonIdFromSettingCode(0);
                // Only acts when explicit-off is not already checked. Checking it also runs the
                // group listener, which persists all three groups.
                if (explicitGroup.getCheckedRadioButtonId() != setSettingCode) {
                    explicitGroup.check(setSettingCode);
                    SettingsFragment.isExplicitContentEnabled(0);
                    remoteService.updateSettings(account, true, false, false);
                }

                explicitOnRb.setTextColor(getResources().getColor(R.color.mr_setting_enabled_item));
                explicitOnRb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            if (settingCode == 4) {
                                DeviceInfo.showToast(getActivity(),
                                        R.string.mr_settings_explicit_no_birthday, Toast.LENGTH_SHORT);
                            } else {
                                // The dialog's sign-in action repeats the sign-in button's steps
                                // and then dismisses itself.
                                final SignInPromptDialog dialog = new SignInPromptDialog();
                                dialog.setSignInClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SettingsFragment.this.signInButton.setVisibility(View.GONE);
                                        SettingsFragment.this.loadingView.setVisibility(View.VISIBLE);

                                        SettingsFragment.this.remoteService.signIn(SettingsFragment.this.account);
                                        SettingsFragment.this.awaitingSignIn = true;
                                        SettingsFragment.this.signingIn = true;

                                        dialog.dismiss();
                                    }
                                });
                                dialog.show(getFragmentManager(), null);
                            }
                        } else {
                            return false;
                        }
                        return true;

                    }
                });

                break;
            }
            // Sets a touch listener only; focusability and text colour stay as the previous state
            // left them.
            case 3:
                // age is still being fetched
                explicitOnRb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            DeviceInfo.showToast(getActivity(),
                                    R.string.mr_settings_explicit_getting_age, Toast.LENGTH_SHORT);
                        } else {
                            return false;
                        }

                        return true;
                    }
                });

                break;
            case 2: {
                // locked: force explicit content off
                final int setSettingCode = getButtonIdFromSettingCode(0);

                if (explicitGroup.getCheckedRadioButtonId() != setSettingCode) {
                    SettingsFragment.isExplicitContentEnabled(0);
                    explicitGroup.check(setSettingCode);
                    remoteService.updateSettings(account, true, false, false);
                }

                // Unlike the other states, this one greys the button with the disabled colour and
                // shows an explanation dialog on release.
                explicitOnRb.setFocusable(false);
                explicitOnRb.setTextColor(getResources().getColor(R.color.mr_setting_disabled_item));
                explicitOnRb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean result = true;

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            ExplicitContentDialog contentDialog = new ExplicitContentDialog();
                            contentDialog.show(getFragmentManager(), null);
                        } else {
                            result = false;
                        }
                        return result;
                    }
                });
                break;
            }
            // Shows the toast right away and leaves the button's listener and colour unchanged.
            case 4: {
                // no birthday known
                DeviceInfo.showToast(getActivity(),
                        R.string.mr_settings_explicit_no_birthday, Toast.LENGTH_SHORT);
                break;
            }
        }
    }

    /**
     * Writes value to the explicit-content key and returns the result of putInt; it reads nothing
     * back.
     */
    public static boolean isExplicitContentEnabled(int value) {
        return Preferences.putInt("com.samsung.radio.settings.explicitcontent", value);
    }

    /**
     * Falls back to 64, which maps to the standard-quality button. A missing key is only logged,
     * and the result is also cached in the static field.
     */
    public static int getAudioQualitySetting() {
        if (!Preferences.contains("com.samsung.radio.settings.audioquality")) {
            Logger.debug(TAG, "getAudioQualitySetting",
                    "Key not found for:com.samsung.radio.settings.audioquality - loading default value");
        }
        
        audioQualitySetting = Preferences.getInt("com.samsung.radio.settings.audioquality", 64);
        return audioQualitySetting;
    }

    /**
     * Falls back to 256, which maps to the location-off button, and caches the result in the
     * static field.
     */
    public static int getLocationSetting() {
        if (!Preferences.contains("com.samsung.radio.settings.location")) {
            Logger.debug(TAG, "getLocationSetting",
                    "Key not found for:com.samsung.radio.settings.location - loading default value");
        }

        locationSetting = Preferences.getInt("com.samsung.radio.settings.location", 256);
        return locationSetting;
    }

    /**
     * Falls back to 0, which maps to the explicit-off button, and caches the result in the static
     * field.
     */
    public static int getExplicitSetting() {
        if (!Preferences.contains("com.samsung.radio.settings.explicitcontent")) {
            Logger.debug(TAG, "getExplicitSetting",
                    "Key not found for:com.samsung.radio.settings.explicitcontent - loading default value");
        }

        explicitSetting = Preferences.getInt("com.samsung.radio.settings.explicitcontent", 0);
        return explicitSetting;
    }

    /**
     * Falls back to false and caches the result in the static field.
     */
    public static boolean getDataSetting() {
        if (!Preferences.contains("com.samsung.radio.settings.data")) {
            Logger.debug(TAG, "getDataSetting",
                    "Key not found for:com.samsung.radio.settings.data - loading default value");
        }

        dataSetting = Preferences.getBoolean("com.samsung.radio.settings.data", false);
        return dataSetting;

    }

    /**
     * Reads the stored quality directly without touching the static field. Only 192 gives "mp3";
     * 64, the default and any other value give "aac".
     */
    public static String getAudioFormat() {
        String audioFormat = "";
        int audioQualitySetting = Preferences.getInt("com.samsung.radio.settings.audioquality", 64);

        if (audioQualitySetting == 192) {
            audioFormat = "mp3";
        } else {
            audioFormat = "aac";
        }

        return audioFormat;
    }

    /**
     * Writes the default value of each setting.
     */
    public static boolean areSettingsStored() {
        // The && chain stops at the first failed write, so later keys are not written and false is
        // returned.
        return Preferences.putInt("com.samsung.radio.settings.audioquality", 64)
                && Preferences.putInt("com.samsung.radio.settings.location", 256)
                && Preferences.putInt("com.samsung.radio.settings.explicitcontent", 0);
    }

    /**
     * Codes do not overlap between groups (64/192 audio, 256/512 location, 0/1 explicit), so one
     * switch serves all three. An unknown code is logged and returns -1, which callers treat as
     * corrupt state.
     */
    public static int getButtonIdFromSettingCode(int settingCode) {
        int buttonId = -1;

        switch (settingCode) {
            case 64:
                buttonId = R.id.mr_radiobutton_audio_quality_standard;
                break;
            case 192:
                buttonId = R.id.mr_radiobutton_audio_quality_high;
                break;
            case 256:
                buttonId = R.id.mr_radiobutton_location_off;
                break;
            case 512:
                buttonId = R.id.mr_radiobutton_location_on;
                break;
            case 1:
                buttonId = R.id.mr_radiobutton_explicit_on;
                break;
            case 0:
                buttonId = R.id.mr_radiobutton_explicit_off;
                break;
            default:
                Logger.error(TAG, "getButtonIdFromSettingCode",
                        "settingCode not found:" + settingCode);
                break;
        }
        return buttonId;
    }

    /**
     * Inverse of getButtonIdFromSettingCode. An unknown id, including -1 from a group with nothing
     * checked, gives -1.
     */
    public static int getSettingCodeFromButtonId(int buttonId) {
        int settingCode = -1;

        if (buttonId == R.id.mr_radiobutton_audio_quality_high) {
            // Audio Quality - High
            settingCode = 192;
        } else if (buttonId == R.id.mr_radiobutton_audio_quality_standard) {
            // Audio Quality - Standard
            settingCode = 64;
        } else if (buttonId == R.id.mr_radiobutton_location_on) {
            // Location - On
            settingCode = 512;
        } else if (buttonId == R.id.mr_radiobutton_location_off) {
            // Location - Off
            settingCode = 256;
        } else if (buttonId == R.id.mr_radiobutton_explicit_on) {
            // Explicit - On
            settingCode = 1;
        } else if (buttonId == R.id.mr_radiobutton_explicit_off) {
            // Explicit - Off
            settingCode = 0;
        } else {
            Logger.error(TAG, "getSettingCodeFromButtonId",
                    "Button ID not found:" + buttonId);
        }
        return settingCode;
    }

    /**
     * Reads the stored settings and applies them to the radio groups and the data check box.
     */
    protected void recallPreferences() {
        audioQualitySetting = getAudioQualitySetting();
        locationSetting = getLocationSetting();
        explicitSetting = getExplicitSetting();
        dataSetting = getDataSetting();

        int audioQualityButtonId = getButtonIdFromSettingCode(audioQualitySetting);
        int locationButtonId = getButtonIdFromSettingCode(locationSetting);
        int explicitButtonId = getButtonIdFromSettingCode(explicitSetting);

        // Look for a value of -1 in the settings.
        // This is an error
        if ((audioQualityButtonId == -1) || (locationButtonId == -1) || (explicitButtonId == -1)) {
            Logger.error(TAG, "recallPreferencesAndSetRadioGroups",
                    "There was an error in the settings state.  Reseting() them...");
            areSettingsStored();
            // Set to Standard and Off
            audioQualityButtonId = getButtonIdFromSettingCode(64);
            locationButtonId = getButtonIdFromSettingCode(256);
            explicitButtonId = getButtonIdFromSettingCode(0);
        }

        // Once the group listeners are attached, a check that changes the selection fires them, so
        // they persist the values and call updateSettings; an audio change also shows the toast
        // unless notifyOnChange is off.
        audioQualityGroup.check(audioQualityButtonId);
        locationGroup.check(locationButtonId);
        explicitGroup.check(explicitButtonId);
        dataCheckBox.setChecked(dataSetting);
    }

    /**
     * Resets the stored settings to their defaults and applies them to the radio groups
     */
    protected void reloadPreferences() {
        // Writes the defaults first, so the getters below always read 64, 256 and 0: standard
        // quality, location off and explicit off.
        areSettingsStored();

        audioQualitySetting = getAudioQualitySetting();
        locationSetting = getLocationSetting();
        explicitSetting = getExplicitSetting();

        // Convert settings to their button IDs
        int audioQualityButtonId = getButtonIdFromSettingCode(audioQualitySetting);
        int locationButtonId = getButtonIdFromSettingCode(locationSetting);
        int explicitButtonId = getButtonIdFromSettingCode(explicitSetting);

        // These checks fire the group listeners too, which is why the 402 branch turns
        // notifyOnChange off around this call.
        audioQualityGroup.check(audioQualityButtonId);
        locationGroup.check(locationButtonId);
        explicitGroup.check(explicitButtonId);
    }

    /**
     * Stores the settings (menu choices) in the preferences
     */
    private void persistPreferences() {

        // Ensure not null
        if ((this.audioQualityGroup == null) || (this.locationGroup == null)) {
            throw new NullPointerException("Could not find the IDs for radiogroups in Settings menu");
        }

        // Convert Preference Button IDs into the setting codes
        SettingsFragment.audioQualitySetting = getSettingCodeFromButtonId(this.audioQualityGroup
                .getCheckedRadioButtonId());
        SettingsFragment.locationSetting = getSettingCodeFromButtonId(this.locationGroup
                .getCheckedRadioButtonId());
        SettingsFragment.explicitSetting = getSettingCodeFromButtonId(this.explicitGroup
                .getCheckedRadioButtonId());

        Logger.info(TAG, "persistPreferences", "Persisting: " + audioQualitySetting
                + " / " + locationSetting + " / " + explicitSetting);

        // If any group gives -1, the stored values are reset to defaults and none of the current
        // choices are written.
        if ((-1 == SettingsFragment.audioQualitySetting) || (-1 == SettingsFragment.locationSetting)
                || (-1 == SettingsFragment.explicitSetting)) {
            Logger.error(TAG, "persistPreferences",
                    "There was an error in the settings state.  Reseting() them...");
            SettingsFragment.areSettingsStored();
            return;
        }

        Preferences.putInt("com.samsung.radio.settings.audioquality",
                SettingsFragment.audioQualitySetting);

        Preferences.putInt("com.samsung.radio.settings.location", SettingsFragment.locationSetting);
        Preferences.putInt("com.samsung.radio.settings.explicitcontent",
                SettingsFragment.explicitSetting);
    }

    /**
     * Only acts while the fragment is attached and the account type is "1". An empty set leaves
     * the list as hideSubscriptionViews left it.
     */
    private void showSubscriptionInfo(UserInfo userInfo,
                                      Set subscriptionSet) {
        if (isAdded() && userInfo != null && "1".equals(userInfo.getAccountType())) {
            subscriptionStatusView.setText(this.rootView.getResources().getString(
                    R.string.mr_settings_my_subscription));
            subscriptionStatusView.setPaintFlags(subscriptionStatusView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            subscriptionStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerApplication.getInstance().launch("payment");
                }
            });


            if (subscriptionSet.size() > 0) {
                List subscriptionList = new ArrayList(subscriptionSet);

                int cellHeight = getResources().getDimensionPixelSize(R.dimen.mr_subscription_info_size);
                // The list gets a fixed height of one cell per entry; for example, 3 entries at a
                // 48-pixel cell size give 144 pixels. This works because the cast below assumes
                // the list sits in a LinearLayout.
                int height = subscriptionList.size() * cellHeight;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subscriptionListView.getLayoutParams();
                params.height = height;
                subscriptionListView.setLayoutParams(params);
                subscriptionAdapter = new SubscriptionAdapter
                        (getActivity(),
                                R.layout.mr_subscription_row, subscriptionList);

                subscriptionListView.setAdapter(subscriptionAdapter);
                subscriptionListView.setDivider(null);

                subscriptionListView.setVisibility(View.VISIBLE);


            }
        }
    }

    /**
     * Each view is null-checked because this can run before the views are found. It always shows
     * the first divider while hiding the list.
     */
    private void hideSubscriptionViews() {
        if (subscriptionListView != null) {
            subscriptionListView.setVisibility(View.GONE);
        }

        if (emptySubscriptionView != null) {
            emptySubscriptionView.setVisibility(View.GONE);
        }

        if (rootView != null) {
            rootView.findViewById(R.id.mr_settings_divider_line_1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies the callback object that receives this fragment's remote service results.
     */
    @Override
    protected IMusicRadioRemoteServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    /**
     * This callback is invoked when the remote service has returned data
     */
    public void onServiceResult(int resultCode, int requestType, Intent data) {
        Logger.info(TAG, "onServiceResult", "reqType - " + requestType);
        // Only request type 601 is handled. Its error code is only logged, and only response type
        // 0 updates the subscription data.
        if (requestType == 601) {
            // A missing extra reads as -1 and falls into the default branch, which does nothing.
            int responseType = data.getIntExtra("responseType", -1);
            int errorCode = data.getIntExtra("responseClientError", -1);
            Logger.info(TAG, "onServiceResult", "reqType - "
                    + requestType + ", errorCode - " + errorCode);
            switch (responseType) {
                case 0:

                    newSubscriptions = Preferences.getSet("com.samsung.radio.subscription_list",
                                    newSubscriptions);
                    // When the stored set differs from the displayed one, its entries are added to
                    // subscriptions.
                    if (subscriptions.size() < 0 || !newSubscriptions.equals(subscriptions)) {
                        subscriptions.addAll(newSubscriptions);
                    }

                    // Posted to the main looper because the service callback arrives off the UI
                    // thread. userInfo is checked when the runnable runs, not when it is posted.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            if (userInfo != null) {
                                hideSubscriptionViews();
                                showSubscriptionInfo(userInfo, subscriptions);
                            }
                        }
                    });


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles callbacks on radiogroup checked changed events
     */
    RadioGroup.OnCheckedChangeListener createCheckedChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {

            /**
             * Ensures that not only is the newchecked parameter
             * returned by onCheckedChanged() set, it is actually checked
             * ("is checked" is different than "actually checked")
             */
            private boolean isActuallyChecked(RadioGroup parent, int groupCheckedId) {
                // Returns false only when the id names a RadioButton that is unchecked. -1, an id
                // that is not found and views that are not RadioButtons all pass through.
                if (groupCheckedId != -1) {
                    View checked = parent.findViewById(groupCheckedId);
                    if (checked instanceof RadioButton) {
                        return ((RadioButton) checked).isChecked();
                    }
                }

                return true;
            }

            public void onCheckedChanged(RadioGroup group, int bId) {

                // Stale events for a button that is not actually checked are logged and ignored,
                // so they write nothing.
                if (!isActuallyChecked(group, bId)) {
                    Logger.error(TAG, "onCheckedChanged",
                            "RadioButton is not checked!");
                    return;
                }

                int groupCheckedId = bId;

                // A cleared group (id -1) passes the check above and fails here instead of
                // persisting a -1.
                if (groupCheckedId < 0) {
                    throw new IllegalStateException(
                            "Some radiogroup did not have a choice selected.");
                }

                // Persists the preference
                persistPreferences();

                // Explicit changes send updateSettings with the first flag set and audio changes
                // with the third; location changes are only persisted locally. The toast formats
                // the new quality code, for example 192.
                if (group.equals(explicitGroup)) {
                    remoteService.updateSettings(account, true, false, false);
                } else if (group.equals(audioQualityGroup)) {

                    // Off only while the 402 branch resets the preferences, so resets do not show
                    // the toast.
                    if (notifyOnChange) {
                        String message = String.format(getActivity()
                                        .getApplicationContext()
                                        .getString(R.string.mr_settings_audioquality_message),
                                audioQualitySetting);

                        Toast.makeText(getActivity().getApplicationContext(),
                                message, Toast.LENGTH_SHORT).show();
                    }

                    remoteService.updateSettings(account, false, false, true);

                }

            }
        };
    }

    /**
     * Inner class so it can update this fragment's views and flags directly. Request type 401
     * carries a sign-in result and 402 triggers a reset; other types are ignored.
     */
    public class LoginResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.samsung.radio.account.ACTION_LOGIN_RESULT".equals(intent.getAction())) {
                // Which account request this result belongs to
                int requestType = intent.getIntExtra("requestType", -1);

                switch (requestType) {
                    case 401:
                        // A missing response type reads as -1 and is handled like a failed
                        // sign-in.
                        int responseType = intent.getIntExtra("responseType", -1);
                        final UserInfo userInfo = (UserInfo) intent.getParcelableExtra(
                                "com.samsung.radio.account.EXTRA_USER_INFO");

                        // Response type 2, a missing response type or account type "2" puts the
                        // area back in its signed-out state. This branch updates the views
                        // directly in onReceive without posting.
                        if (responseType == 2
                                || responseType == -1
                                || "2".equals(userInfo.getAccountType())) {
                            SettingsFragment.this.loadingView.setVisibility(View.GONE);

                            SettingsFragment.this.signInButton.setVisibility(View.VISIBLE);
                            awaitingSignIn = false;
                            SettingsFragment.this.signingIn = false;
                        } else {
                            // Response type 1 uses the same user-id rules as onCreateView, without
                            // the name and account-type override; any other successful response
                            // gives 1. For example, type 1 with a null user id gives 4, which
                            // shows the no-birthday toast.
                            int explicitItem = 2;

                            if (responseType == 1) {
                                if (userInfo.getUserId() != null) {
                                    if ("0".equals(userInfo.getUserId())) {
                                        explicitItem = 2;
                                    } else {
                                        explicitItem = 0;
                                    }
                                } else {
                                    explicitItem = 4;
                                }
                            } else {
                                explicitItem = 1;
                            }

                            // A final copy so the posted runnable can capture the value.
                            final int explicitItem2 = explicitItem;

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    SubmitLogger.getInstance(getActivity()
                                            .getApplicationContext()).setUserInfo(userInfo);
                                    // The age toast shows only for a sign-in started here and only
                                    // while the activity's panel is enabled; clearing the flag
                                    // keeps it to one toast per sign-in.
                                    if (awaitingSignIn
                                            && ((MusicRadioMainActivity) getActivity()).isPanelEnabled()) {
                                        DeviceInfo.showToast(getActivity(),
                                                R.string.mr_settings_explicit_getting_age, Toast.LENGTH_SHORT);
                                        awaitingSignIn = false;
                                    }

                                    // Clears the pending sign-in state and shows the account
                                    // views, mirroring the signed-in branch of onResume.
                                    SettingsFragment.this.loadingView.setVisibility(View.GONE);
                                    SettingsFragment.this.signingIn = false;
                                    SettingsFragment.this.signInButton.setVisibility(View.GONE);

                                    SettingsFragment.this.accountNameView.setText(
                                            userInfo.getCountry());
                                    SettingsFragment.this.accountNameView.setVisibility(View.VISIBLE);
                                    SettingsFragment.this.accountDetailsView.setVisibility(View.VISIBLE);
                                    SettingsFragment.this.accountDetailsView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent();
                                            i.setAction("com.msc.action.samsungaccount.accountsetting");
                                            startActivityForResult(i, 0);
                                        }
                                    });
                                    SettingsFragment.this.updateExplicitItem(explicitItem2);

                                    hideSubscriptionViews();
                                    showSubscriptionInfo(userInfo, subscriptions);

                                    ((MusicRadioMainActivity) getActivity()).hidePanel();
                                }
                            });

                        }
                        break;
                    case 402: {
                        // Runs on the main looper because it touches views. awaitingSignIn is set
                        // before the reset so a later sign-in result can still show the age toast.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                awaitingSignIn = true;
                                notifyOnChange = false;

                                // Forces explicit off and then rewrites every stored setting to
                                // its default while notifyOnChange is false, so the group
                                // listeners persist the values without showing the audio toast.
                                SettingsFragment.this.updateExplicitItem(1);
                                reloadPreferences();
                                notifyOnChange = true;

                                // Only when no account is signed in is the area returned to its
                                // sign-in state and the main panel hidden.
                                if (remoteService.getSignedInAccount() == null) {
                                    SettingsFragment.this.accountNameView.setVisibility(View.GONE);
                                    SettingsFragment.this.accountDetailsView.setVisibility(View.GONE);

                                    SettingsFragment.this.signInButton.setVisibility(View.VISIBLE);
                                    SettingsFragment.this.signInButton.setClickable(true);
                                    SettingsFragment.this.signInButton.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    SettingsFragment.this.signInButton.setVisibility(View.GONE);
                                                    SettingsFragment.this.loadingView.setVisibility(View.VISIBLE);

                                                    SettingsFragment.this.remoteService.signIn(
                                                            SettingsFragment.this.account);
                                                    awaitingSignIn = true;
                                                    SettingsFragment.this.signingIn = true;
                                                }
                                            });
                                    ((MusicRadioMainActivity) getActivity())
                                            .hidePanel();
                                }
                            }
                        });

                        break;
                    }
                }
            }
        }
    }

}
