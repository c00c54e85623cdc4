/*
 * Runs the main radio screen: a start-side menu drawer, an end-side drawer and a sliding-up panel
 * driven through PanelController, with RadioDialFragment as the main content. onCreate binds the
 * views and calls setupListeners, which installs the back-stack, panel, key, touch and drawer
 * callbacks that keep the drawers, panel and dial controls in step. A jump request stores a target
 * menu in mDrawerMenu and mDrawerMenuArgs; onDrawerOpened acts on it, and onDrawerClosed clears it
 * and pops the menu back-stack states. When the radio service connects, the activity triggers
 * prefetch, sign-in or authorization and launch logging, and mServiceCallback handles the results
 * that come back. Many input paths first ask EventSync.acquireForMode and swallow the event when
 * it returns true.
 */
package com.samsung.radio;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.constant.MusicRadioConstants;
import com.samsung.radio.fragment.BannerDisplay;
import com.samsung.radio.fragment.DrawerControl;
import com.samsung.radio.fragment.DrawerHost;
import com.samsung.radio.fragment.FavoriteSongsDataCache;
import com.samsung.radio.fragment.GlobalMenuFragment;
import com.samsung.radio.fragment.MainContentFragment;
import com.samsung.radio.fragment.OnJumpToDrawerMenuListener;
import com.samsung.radio.fragment.PartnerApplication;
import com.samsung.radio.fragment.RadioDialFragment;
import com.samsung.radio.fragment.RemoveStationOption;
import com.samsung.radio.fragment.StationEventListener;
import com.samsung.radio.fragment.dialog.ErrorDialog;
import com.samsung.radio.fragment.dialog.UnsupportedCountryDialog;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.logging.TopActivityChecker;
import com.samsung.radio.model.Promotion;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.model.UserInfo;
import com.samsung.radio.platform.network.NetworkUtils;
import com.samsung.radio.service.MusicRadioService;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;
import com.samsung.radio.service.client.MusicServiceSearchClient;
import com.samsung.radio.service.client.ServiceBinder;
import com.samsung.radio.storage.Preferences;
import com.samsung.radio.submitlog.SubmitLogger;
import com.samsung.radio.uri.UriParamReader;
import com.samsung.radio.view.widget.RadioSlidingUpPanelLayout;

/**
 * Launch activity for Music Radio
 */
public class MusicRadioMainActivity extends MusicRadioMainUIActivity implements PanelController.Listener, OnJumpToDrawerMenuListener,
        DrawerControl.Listener, StationEventListener, DrawerHost, BannerDisplay.Listener {

    private static final String LOG_TAG = MusicRadioMainActivity.class.getSimpleName();

    /** True if global menu was shown, otherwise it wasn't created until partial drawer opening */
    private boolean mGlobalMenuShown = false;

    /**
     * Created in onCreate with this activity as both context and listener, so the panel methods
     * below need onCreate to have got past the terms check.
     */
    private PanelController mPanelController;

    /**
     * Root drawer layout: the START gravity side is the menu drawer (mr_drawer) and the END side
     * is the drawer opened from the anchored panel.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Sliding panel that holds the main content; setPanelBackground configures its anchor point,
     * height and shadow.
     */
    private RadioSlidingUpPanelLayout mSlidingPanel;

    /**
     * Dim overlay given by setPanelBackground; onPanelSlide sets its alpha, so it must be set
     * before the panel first slides.
     */
    private ImageView mDimView;

    /**
     * Integer percent resource turned into a 0..1 ratio at class load, e.g. 40 gives 0.4; needs
     * MusicRadioApp's context to exist before this class loads. Used as the panel anchor point and
     * in the dim alpha formula.
     */
    private static final float anchorEnabledRatio = MusicRadioApp.getAppContext().getApplicationContext()
                    .getResources().getInteger(R.integer.mr_slide_panel_anchor_point_enabled_percent)
            / 100.0F;

    /**
     * Same percent-to-ratio conversion as anchorEnabledRatio, for the disabled-anchor resource.
     */
    private static final float anchorDisabledRatio = MusicRadioApp.getAppContext()
            .getApplicationContext().getResources()
            .getInteger(R.integer.mr_slide_panel_anchor_point_disabled_percent) / 100.0F;

    /**
     * Drawer listener built in setupListeners; its anonymous subclass carries the slide-driven
     * dial-control state.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Container of the menu drawer; its width switches between mr_drawer_width and the wider
     * mr_drawer_menu_width used for jump targets.
     */
    private RelativeLayout mDrawerContainer;

    /**
     * Last drawer motion state reported to onDrawerStateChanged; starts idle.
     */
    public int mDrawerState = DrawerLayout.STATE_IDLE;

    /**
     * Menu page to show when the menu drawer next opens; null means the plain global menu. Set by
     * onJumpToDrawerMenu, cleared when the drawer closes.
     */
    private DrawerMenu mDrawerMenu;

    /**
     * Arguments for mDrawerMenu; onDrawerOpened may add a back-stack name to them and
     * onDrawerSlide reads SHOW_GLOBAL_MENU_FIRST_KEY from them.
     */
    private Bundle mDrawerMenuArgs;

    /**
     * Last promotion list from a request type 8 or 9 result; null until one arrives, exposed
     * through getPromotion.
     */
    private Promotion mPromotion;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until the terms flag is stored, setup stops right after super.onCreate, leaving the
        // drawer, panel and listener fields unset; onDestroy checks the same flag.
        boolean accepted = Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false);
        if (!accepted) return;

        Logger.debug(LOG_TAG, "onCreate", "onCreate");
        FavoriteSongsDataCache.getInstance().startLoading(this);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.mr_drawer_layout);
        // A transparent scrim leaves content behind the open drawer undimmed; the shadow drawable
        // is drawn on the start edge only.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerShadow(com.samsung.radio.R.drawable.mr_overlay_shadow2, Gravity.START);
        mDrawerContainer = (RelativeLayout)findViewById(R.id.mr_drawer);
        mSlidingPanel = (RadioSlidingUpPanelLayout)findViewById(R.id.mr_drawer_content);

        // executePendingTransactions runs the add at once, so MainContentFragment is attached
        // before PanelController and the listeners are set up; commitAllowingStateLoss avoids the
        // exception a plain commit throws after state is saved.
        if (AppConstant.FeatureConfig.isMainContentEnabled()) {
            FragmentManager m = getFragmentManager();
            FragmentTransaction t = m.beginTransaction();
            t.add(R.id.mr_drawer_content, new MainContentFragment());
            t.commitAllowingStateLoss();
            m.executePendingTransactions();
        }

        // The END drawer stays locked closed until onPanelExpanded unlocks it; collapse and anchor
        // lock it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.END);
        // True when either Wi-Fi or mobile data is connected at creation time; handed to
        // PanelController unchanged.
        boolean stackLayout = NetworkUtils.isWifiConnected(this) || NetworkUtils
                .isMobileConnected(this);
        mPanelController = new PanelController(this, this, stackLayout);
        setupListeners();
        setLoadingState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When UriParamReader consumes the launch intent, clearing it keeps a later resume from
        // processing it again; onServiceConnected then sees a null intent and skips sign-in and
        // launch logging.
        if(UriParamReader.getInstance().handleIntent(getIntent(), getRadioDialFragment())) {
            setIntent(null);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases SubmitLogger only on the same terms condition that let onCreate run its full
        // setup.
        boolean accepted = Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false);
        if (accepted) {
            SubmitLogger.getInstance(getApplicationContext())
                    .release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(LOG_TAG, "onKeyDown", "onKeyDown mDrawerLayout.getRight(): " + mDrawerContainer.getRight());
        // With exactly two back-stack entries the key is gated with 500 and SKIP_TOUCH_MODE,
        // otherwise with 100 and SKIP_CLICK_MODE; a true result from EventSync consumes the key
        // before any menu handling.
        if(getFragmentManager().getBackStackEntryCount() == 2) {
            boolean result = EventSync.getInstance().acquireForMode(
                    mDrawerLayout, 500, EventSync.SkipMode.SKIP_TOUCH_MODE
                            );
            if(result) {
                Logger.debug(LOG_TAG, "onKeyDown", "getBackStackEntryCount() 2: " + getFragmentManager().getBackStackEntryCount());
                return true;
            }
            else Logger.debug(LOG_TAG, "onKeyDown", "getBackStackEntryCount() 3: " + getFragmentManager().getBackStackEntryCount());
        }
        else {
            if (EventSync.getInstance().acquireForMode(mDrawerLayout, 100, EventSync.SkipMode.SKIP_CLICK_MODE)) {
                return true;
            }
        }


        Logger.debug(LOG_TAG, "onKeyDown", "onKeyDown");
        // The menu key toggles the START drawer, and the event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                setDrawerOpen(false);
            } else {
                setDrawerOpen(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onJumpToDrawerMenu(final DrawerMenu target, final Bundle args) {
        // Widens the drawer container for the target page; onDrawerClosed restores
        // mr_drawer_width. The target and args are only stored here and acted on in onDrawerOpened
        // once the drawer settles open.
        ViewGroup.LayoutParams params = mDrawerContainer.getLayoutParams();
        float drawerWidth = getResources().getDimension(R.dimen.mr_drawer_menu_width);
        params.width = (int)drawerWidth;
        mDrawerContainer.setLayoutParams(params);

        mDrawerMenu = target;
        mDrawerMenuArgs = args;
        setDrawerOpen(true);
    }

    @Override
    public boolean isJumpAllowed() {
        // isDrawerVisible is also true while the drawer is only partly dragged out, so a jump is
        // allowed during a slide, not just when fully open.
        return (mDrawerLayout.isDrawerVisible(Gravity.START));
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);

        // Only connections to MusicRadioService or MusicServiceSearchClient run the account,
        // prefetch and launch logic; any other service just logs.
        if (className != null
                && (className.getClassName().equals(MusicRadioService.class.getName())
                    || className.getClassName().equals(MusicServiceSearchClient.class.getName())
                ))
        {
            Logger.debug(LOG_TAG, "onServiceConnected", "Radio Srv is connected => " + className);

            // Clears a stale prefetch-failed flag only when prefetch is supported, no request is
            // in flight and the service reports a count of zero or more for -1.
            if (remoteService.isPrefetchSupported()
                    && Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_failed", false)
                    && !Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", false)
                    && remoteService.getPrefetchedCount(-1) >= 0) {
                Preferences.putBoolean("com.samsung.radio.prefetch.manager.prefetch_failed", false);
            }
            if (remoteService.isPrefetchSupported()) {
                remoteService.requestPrefetch(callbackId);
            }

            // The signed-out flag is cleared before the dialog is shown, so the account-removed
            // message appears once per sign-out.
            if (remoteService.getAccount() == null
                    && Preferences.getBoolean("com.samsung.mdl.account.signedout", false)) {
                Preferences.putBoolean("com.samsung.mdl.account.signedout", false);
                Bundle bundle = new Bundle();
                bundle.putInt("ERROR_TITLE_RES_ID_KEY", R.string.mr_account_removed_title);
                bundle.putInt("ERROR_MESSAGE_RES_ID_KEY", R.string.mr_logged_out_msg);
                ErrorDialog.showDialog(bundle, getFragmentManager());
            }

            Intent signinIntent = getIntent();
            // The notification action is compared ignoring case; that path signs in, while any
            // other launch only authorizes, and only once the terms are accepted.
            if (signinIntent != null
                    && "com.samsung.radio.ACTION_SIGNIN_NOTIFICATION"
                    .equalsIgnoreCase(signinIntent.getAction())) {
                remoteService.signIn(callbackId);
            } else if (Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false)) {
                remoteService.authorize(true);
            }

            // firstLaunch is cleared only after a launch source is logged, so a launcher start
            // carrying a wherefrom extra, or an exception here, leaves it true and the next
            // connection tries again.
            if (firstLaunch)
            {
                try {
                    UserInfo uInfo;
                    uInfo = remoteService.getUserInfo(callbackId);
                    SubmitLogger.getInstance(getApplicationContext()).setUserInfo(uInfo);
                    Intent intent = getIntent();
                    if (intent != null) {
                        String where = intent.getStringExtra("wherefrom");
                        String intentAction = intent.getAction();
                        if (intentAction != null && intentAction.equals("android.intent.action.MAIN") &&
                                intent.hasCategory("android.intent.category.LAUNCHER")) {
                            // Launched from Application menu (Launcher)
                            if (where == null) {
                                // Launcher starts with no wherefrom extra are logged with the
                                // fixed code "999"; other starts log their wherefrom value when it
                                // is non-empty.
                                SubmitLogger.getInstance(getApplicationContext()).logLaunch("999");
                                firstLaunch = false;
                            }
                        }
                        else if (where != null && where.isEmpty() == false) {
                            // Launched from other part...
                            SubmitLogger.getInstance(getApplicationContext()).logLaunch(where);
                            firstLaunch = false;
                        }
                    }
                } catch (Exception e1) {
                    // Any failure in user-info lookup or logging is printed and ignored, so
                    // service connection handling carries on.
                    e1.printStackTrace();
                }
            }
        } else {
            Logger.debug(LOG_TAG, "onServiceConnected", "Play Srv is connected => " + className);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        super.onServiceDisconnected(arg0);
        Logger.debug(LOG_TAG, "onServiceConnected", "Service is Disconnected => " + arg0);
    }

    @Override
    protected IMusicRadioRemoteServiceCallback getCallback() {
        return mServiceCallback;
    }

    /**
     * Receives service results by request type: type 2 covers action reports and the
     * unsupported-country case, types 8 and 9 share promotion, update and partner-app handling,
     * and all other types are ignored. Missing extras default to responseType 1 and result_code
     * -1.
     */
    private IMusicRadioRemoteServiceCallback mServiceCallback = new IMusicRadioRemoteServiceCallback.Stub() {
        @Override
        public void onMusicServiceResult(int taskId, int requestType, Intent result) {
            int intResponseType = result.getIntExtra("responseType", 1);
            int intResult = result.getIntExtra("result_code", -1);

            switch (requestType) {
                case 2:
                    switch (intResponseType) {
                        case 0:
                            // Response type 0 for request type 2 reports completion only when the
                            // action-report feature is enabled.
                            if (AppConstant.FeatureConfig.isActionReportEnabled()) {
                                reportActionCompleted();
                            }
                            break;

                        case 1:
                            switch (intResult) {
                                // Result 2001 shows UnsupportedCountryDialog; its confirm button
                                // dismisses the dialog and exits the app. The state-loss commit
                                // lets the dialog be added even after state is saved.
                                case 2001:
                                    final UnsupportedCountryDialog dialog = new UnsupportedCountryDialog();
                                    dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ((MusicRadioMainUIActivity) context2).exitApp();
                                        }
                                    });

                                    FragmentManager manager = getFragmentManager();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.add(dialog, "unsupportedCountry");
                                    transaction.commitAllowingStateLoss();
                            }
                            break;
                    }
                    break;

                case 8:
                case 9:
                    switch (intResponseType) {
                        case 0:
                            boolean hasUpdate = result.getBooleanExtra("has_update", false);
                            String radioPackage = result.getStringExtra("radio_package_name");
                            String partnerPackage = result.getStringExtra("partner_package_name");
                            String packageName = result.getStringExtra("package_name");
                            Promotion promotion = result.getParcelableExtra("promotion_list");
                            // A promotion list takes priority: when present, the package fields
                            // are not examined for this result.
                            if (promotion != null) {
                                Logger.debug(LOG_TAG,"mMusicServiceResult", "Set promotion list.");
                                mPromotion = promotion;
                            } else if (packageName != null) {
                                if (packageName.equals(radioPackage)) {
                                    // A radio-package update sets mUpdateRequired from is_force,
                                    // then shows the popup at once only when this activity is on
                                    // top; otherwise it marks the popup pending.
                                    if (hasUpdate) {
                                        mUpdateRequired = result.getBooleanExtra("is_force", false);
                                        mUpdateUrl = result.getStringExtra("package_name");
                                        if(TopActivityChecker.isOnTop(context2)) {
                                            showUpdatePopup();
                                        }
                                        else {
                                            Logger.debug(LOG_TAG, "mMusicServiceResult"
                                                    , "current activity is not on top");
                                            mUpdatePopupPending = true;
                                        }
                                    }
                                } else if (packageName.equals(partnerPackage)) {
                                    // A partner-package result stores the partner's package name
                                    // and version in PartnerApplication and refreshes the dial's
                                    // partner controls if the dial fragment exists.
                                    String partnerVersion = result.getStringExtra("package_version");
                                    PartnerApplication.getInstance()
                                            .init(MusicRadioMainActivity.this);
                                    PartnerApplication.getInstance()
                                            .setLaunchParams(packageName, partnerVersion);
                                    RadioDialFragment dialFragment = getRadioDialFragment();
                                    if (dialFragment != null) {
                                        dialFragment.updatePartnerControls();
                                    }
                                }
                            }
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.mr_music_radio_activity_main;
    }

    public boolean isDrawerVisible() {
        return mDrawerLayout.isDrawerVisible(Gravity.START);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Partly open means the layout's right edge is past 0 but short of mr_drawer_width in pixels,
     * e.g. a right edge of 150 with a width of 300.
     */
    public boolean isDrawerPartiallyOpen() {
        return (mDrawerLayout.getRight() > 0
                && (mDrawerLayout.getRight() < this.getResources().getDimension(
                        R.dimen.mr_drawer_width)));
    }

    /**
     * Opening the menu drawer also collapses the sliding panel so both are not shown at once;
     * closing leaves the panel as it is.
     */
    public void setDrawerOpen(boolean open) {
        if (open) {
            mDrawerLayout.openDrawer(Gravity.START);
            mPanelController.collapse();
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void setupListeners() {

        FragmentManager manager = getFragmentManager();
        // When the back stack empties while the menu drawer is open, the layout is made focusable
        // again and the drawer is closed, so popping the last menu page also hides the drawer.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getFragmentManager().getBackStackEntryCount();
                if(count == 0) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.setFocusableInTouchMode(true);
                        mDrawerLayout.setFocusable(true);
                        setDrawerOpen(false);
                    }
                }
            }
        });

        mSlidingPanel.setPanelSlideListener(new RadioSlidingUpPanelLayout.PanelListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // f is r/(1-r) for anchor ratio r, which makes alpha equal (offset - r)/(1 - r)
                // clamped at 0: no dimming up to the anchor point, then a linear rise to 1 at full
                // expansion. With r = 0.5, offset 0.75 gives 0.75 - 1 * 0.25 = 0.5.
                float f = anchorEnabledRatio
                        / (1.0f - anchorEnabledRatio);
                float alpha = Math.max(slideOffset - f * (1 - slideOffset), 0f);

                mDimView.setAlpha(alpha);
            }

            @Override
            public void onPanelExpanded(View panel) {
                // The END drawer can be opened only while the panel is fully expanded.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                        Gravity.END);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                        Gravity.END);

                // On collapse or anchor the END drawer is locked again, and if PanelController
                // still reports the panel anchored it is collapsed.
                if (isPanelAnchored()) {
                    collapsePanel();
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
                // Reaching the anchor stores Integer.MAX_VALUE as the fine-tuning bump count.
                Preferences.putInt("com.samsung.radio.fine_tuning.bump_count", Integer.MAX_VALUE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                        Gravity.END);

                if (isPanelAnchored()) {
                    collapsePanel();
                }
            }

        });

        mDrawerLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean result = false;
                // Back key release while the menu drawer is open collapses the panel and consumes
                // the key.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && mDrawerLayout.isDrawerOpen(Gravity.START))
                {
                    collapsePanel();
                    result = true;
                }
                return result;

            }
        });

        mDrawerLayout.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled only on release while a drawer is open: EventSync gating wins
                // first, then an open END drawer collapses the panel, and an open START drawer
                // returns false to leave the key to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.END)
                            || mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            boolean result = EventSync.getInstance().acquireForMode(
                                    mDrawerLayout, 500, EventSync.SkipMode.SKIP_CLICK_MODE
                            );
                            if( result ) {
                                Logger.debug(LOG_TAG, "onKey", "onKey ACTION_UP");
                                return true;
                            }
                            else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                                mPanelController.collapse();
                                return true;
                            }
                            else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                                return false;
                            }
                        }
                    }
                    else {
                        Logger.debug(LOG_TAG, "onKey", "onKey not opened");
                    }
                }
                return false;
            }
        });

        mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug(LOG_TAG, "onTouch", "onTouchEvent evnet.getAction(): "
                        + event.getAction()
                        );
                boolean noTouchTrigger = false;
                // Consumes a touch release only when it lands to the right of mr_drawer_width and
                // EventSync grants it; acquireForMode runs only when the first two tests pass
                // because && short-circuits.
                if ((int) (event.getX()) > MusicRadioMainActivity.this.getResources().getDimension(
                        R.dimen.mr_drawer_width)
                        && event.getAction() == KeyEvent.ACTION_UP
                        && EventSync.getInstance().acquireForMode(
                                mDrawerLayout, 300, EventSync.SkipMode.SKIP_TOUCH_MODE
                        )) {
                    Logger.debug(LOG_TAG, "onTouch",
                            "mr_drawer_width ACTION_UP" + event.getX());
                    noTouchTrigger = true;
                }
                else {

                    Logger.debug(LOG_TAG, "onTouch", "ACTION_UP");
                    noTouchTrigger = false;
                }
                return noTouchTrigger;
            }
        });

        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, R.drawable.mr_btn_menu_indicator, 0, 0) {
            // These three flags form a small state machine in onDrawerSlide so the dial controls
            // are slid off once when crossing 0.33 outward and slid back on once when crossing
            // back inward, rather than on every slide event.
            boolean controlsOffShown = false;
            boolean controlsOffPending = false;
            boolean controlsOnPending = false;

            /** Called when the drawer motion state changes. */
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                Logger.debug(LOG_TAG, "onDrawerStateChanged", "newState: " + newState);
                mDrawerState = newState;
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();

                // Closing the menu drawer pops both menu back-stack states inclusively, restores
                // the default width and clears the jump target, so the next open starts from the
                // global menu.
                if (view.getId() == R.id.mr_drawer) {
                    Logger.debug(LOG_TAG, "setupListeners", "onDrawerxxx Start onDrawerClosed");
                    setDialDrawerState(false);
                    getFragmentManager().popBackStack("GLOBAL_MENU_BACKSTACK_STATE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getFragmentManager().popBackStack("WIDE_MENU_BACKSTACK_STATE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mDrawerContainer.getLayoutParams().width = (int) MusicRadioMainActivity.this
                            .getResources().getDimension(R.dimen.mr_drawer_width);
                    mGlobalMenuShown = false;

                    mDrawerMenu = null;
                    mDrawerMenuArgs = null;
                }
                else if (view.getId() == R.id.mr_tips_drawer) {
                    Logger.debug(LOG_TAG, "setupListeners", "onDrawerxxx End onDrawerClosed");
                }

                String PROMOTION_EVENT_EXTRA = "promotion_event";
                String PROMOTION_URL_EXTRA = "promotion_url";
                // A promotion URL left in the layout tag is opened in MusicRadioNoticeActivity
                // after either drawer closes; the tag is cleared so the page opens only once.
                String url = (String) mDrawerLayout.getTag();
                if (url != null) {
                    Intent intent = new Intent(context2, MusicRadioNoticeActivity.class);
                    intent.putExtra(PROMOTION_EVENT_EXTRA, true);
                    intent.putExtra(PROMOTION_URL_EXTRA, url);
                    startActivityForResult(intent, 54321);
                    mDrawerLayout.setTag(null);
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                RadioDialFragment fragment = getRadioDialFragment();
                if (fragment != null) {
                    fragment.onMenuDrawerOpened();
                }
                invalidateOptionsMenu();

                if (view.getId() == R.id.mr_drawer) {
                    setDialDrawerState(true);
                    GlobalMenuFragment f = (GlobalMenuFragment) getFragmentManager().findFragmentByTag(
                            "GLOBAL_MENU_FRAGMENT_TAG");
                    Logger.debug(LOG_TAG, "onDrawerOpened", "fragment: " + f);
                    // With no jump target the global menu is added only if onDrawerSlide has not
                    // already added it under the same tag; executePendingTransactions makes it
                    // findable at once.
                    if (mDrawerMenu == null) {
                        if (f == null) {
                            mGlobalMenuShown = true;
                            FragmentManager m = getFragmentManager();
                            FragmentTransaction t = m.beginTransaction();
                            t.replace(R.id.mr_drawer, new GlobalMenuFragment(),
                                    "GLOBAL_MENU_FRAGMENT_TAG");
                            t.addToBackStack("GLOBAL_MENU_BACKSTACK_STATE");
                            t.commitAllowingStateLoss();
                            m.executePendingTransactions();
                            Logger.debug(LOG_TAG, "onDrawerSlide", "commit");
                        }
                    } else {
                        Logger.debug(LOG_TAG, "onDrawerOpened", "fragment: " + f);
                        // With a jump target and no existing global menu, a GlobalMenuFragment is
                        // created outside any transaction and wired by hand with onAttach, the
                        // drawer layout and container, and the args are told to use the wide
                        // back-stack state that onDrawerClosed pops.
                        if (f == null) {
                            Logger.debug(LOG_TAG, "onDrawerOpened", "f == null");
                            f = new GlobalMenuFragment();
                            f.onAttach(MusicRadioMainActivity.this);
                            f.setDrawerLayout(mDrawerLayout);
                            f.setDrawerContainer(mDrawerContainer);
                            if (mDrawerMenuArgs != null) {
                                mDrawerMenuArgs.putString("BACK_STACK_STATE_NAME_KEY",
                                        "WIDE_MENU_BACKSTACK_STATE");
                            }
                            mDrawerLayout.setFocusableInTouchMode(true);
                            mDrawerLayout.setFocusable(true);
                            mDrawerLayout.requestFocus();
                        }

                        // Each supported target calls the matching GlobalMenuFragment page; any
                        // other DrawerMenu value throws IllegalArgumentException.
                        switch (mDrawerMenu) {
                            case CREATE_STATION: {
                                f.showCreateStation(new Bundle[]{mDrawerMenuArgs});
                                break;
                            }

                            case VIEW_STATION_DETAILS: {
                                f.showStationDetails(mDrawerMenuArgs);
                                break;
                            }

                            case EDIT_STATION: {
                                f.showEditStation(mDrawerMenuArgs);
                                break;
                            }

                            case CUSTOMIZE_DIAL: {
                                f.showCustomizeDial(new Bundle[]{mDrawerMenuArgs});
                                break;
                            }

                            default:
                                throw new IllegalArgumentException(
                                        "Unrecognized drawer menu enum: " + mDrawerMenu);
                        }
                    }
                }
                else if (view.getId() == R.id.mr_tips_drawer) {
                    Logger.debug(LOG_TAG, "setupListeners", "onDrawerxxx End onDrawerOpened");
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (drawerView.getId() == R.id.mr_drawer) {
                    // At offset 0 with the panel anchored, the menu drawer is closed and the END
                    // drawer is opened.
                    if (slideOffset == 0.0f) {
                        Logger.debug(LOG_TAG, "setupListeners", "onDrawerxxx Start onDrawerSlide slideOffset: "
                                + slideOffset);
                        if (mPanelController.isAnchored()) {
                            setDrawerOpen(false);
                            openRightDrawer();
                        }
                    }

                    // The global menu is shown first unless the jump args carry
                    // SHOW_GLOBAL_MENU_FIRST_KEY set to false.
                    boolean showGlobalFirst = true;
                    if (mDrawerMenuArgs != null
                            && mDrawerMenuArgs.containsKey("SHOW_GLOBAL_MENU_FIRST_KEY")) {
                        showGlobalFirst = mDrawerMenuArgs.getBoolean("SHOW_GLOBAL_MENU_FIRST_KEY");
                    }

                    // Past a third of the drawer width, the global menu is added once;
                    // mGlobalMenuShown stops repeat adds and is reset when the drawer closes.
                    if (slideOffset > 0.33 && !mGlobalMenuShown && showGlobalFirst) {
                        mGlobalMenuShown = true;
                        FragmentManager m = getFragmentManager();
                        FragmentTransaction t = m.beginTransaction();
                        t.replace(R.id.mr_drawer, new GlobalMenuFragment(),
                                "GLOBAL_MENU_FRAGMENT_TAG");
                        t.addToBackStack("GLOBAL_MENU_BACKSTACK_STATE");
                        t.commitAllowingStateLoss();
                        m.executePendingTransactions();
                        Logger.debug(LOG_TAG, "onDrawerSlide", "commit");
                    }

                    // Traced: offset 0.2 calls resetControls; 0.5 slides the controls off
                    // (intermediate when the global menu shows first, else full) and sets
                    // controlsOffShown; 0.4 does nothing; 0.3 slides them back on and clears
                    // controlsOffShown; 0.2 again resets them.
                    if (!controlsOffPending && !controlsOffShown) {
                        RadioDialFragment fragment = getRadioDialFragment();
                        if (fragment == null) {
                            Logger.debug(LOG_TAG, "onDrawerSlide", "DialFragmet is not initialized");
                            return;
                        }
                        if (slideOffset > 0.33) {
                            fragment.slideControls(
                                    showGlobalFirst ? RadioDialFragment.ControlsSlide.SLIDE_OFF_INTERMEDIATE
                                            : RadioDialFragment.ControlsSlide.SLIDE_OFF_FULL);
                            controlsOffPending = true;
                            controlsOnPending = false;
                            controlsOffShown = true;
                        } else {
                            fragment.resetControls();
                        }
                    } else if (!controlsOnPending && controlsOffShown) {
                        if (slideOffset <= 0.33) {
                            RadioDialFragment fragment = getRadioDialFragment();
                            if (fragment == null) {
                                Logger.debug(LOG_TAG, "onDrawerSlide", "DialFragmet is not initialized");
                                return;
                            }
                            fragment.slideControls(RadioDialFragment.ControlsSlide.SLIDE_ON);
                            controlsOffPending = false;
                            controlsOnPending = true;
                            controlsOffShown = false;
                        }
                    }
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Tells the dial fragment whether the menu drawer is open; with no dial fragment yet it only
     * logs.
     */
    private void setDialDrawerState(boolean isOpen) {
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "onDrawerSlide", "DialFragmet is not initialized");
            return;
        }
        fragment.setDrawerOpened(isOpen);
    }

    @Override
    public void onGenreListReset() {
    }

    @Override
    public void showNewStation(Station station, boolean broadcast) {
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "onNewMyStationCreated", "DialFragmet is not initialized");
            return;
        }

        fragment.onNewMyStationCreated(station, true, broadcast);
        // Handler() binds to the calling thread's looper, so the drawer close runs after the
        // current message finishes, and only when EventSync returns false.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean result = EventSync.getInstance().acquireForMode(
                        mDrawerLayout, 500, EventSync.SkipMode.SKIP_BOTH_MODE
                );
                if( !result ) {
                    setDrawerOpen(false);
                }
            }
        });
    }

    @Override
    public void removeMyStation(String stationId, String stationName,
            RemoveStationOption... options) {
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "onRemoveMyStationRequested", "DialFragmet is not initialized");
            return;
        }
        fragment.removeMyStation(stationId, stationName, options);
    }

    /**
     * A null station plays nothing and returns false; any other station returns true once the play
     * request is sent.
     */
    @Override
    public boolean playStation(Station station, boolean isFirstList, boolean isOneStationMode) {
        boolean isWorkedCorrectly = true;

        if (station == null) {
            isWorkedCorrectly = false;
            Logger.debug(LOG_TAG, "playStation", "station is NULL");
        }
        else {
            Logger.debug(LOG_TAG, "playStation", "station id: "
                    + station.getStationId()
                    + ", isMyStation: " + isFirstList
                    + ", forcePlay: " + isOneStationMode
                    );
            // Type is 2 for the first list and 1 otherwise; forceType is 1 in one-station mode and
            // 0 otherwise, e.g. first list and not one-station sends type 2, force 0.
            int type = isFirstList ? 2 : 1;
            int forceType = isOneStationMode ? 1 : 0;
            ServiceBinder.getInstance((Context) this).playStation(station.getStationId(),
                    station.getCurrentTrackId(),
                    forceType,
                    type
            );

            // The drawer is closed after the play request unless EventSync returns true.
            boolean result = EventSync.getInstance().acquireForMode(
                    mDrawerLayout, 500, EventSync.SkipMode.SKIP_BOTH_MODE
            );
            if (!result) {
                setDrawerOpen(false);
            }
        }
        return isWorkedCorrectly;
    }

    @Override
    public void createStationFromTrack(Track track) {
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "onCreateNewMyStationRequested", "DialFragmet is not initialized");
            return;
        }
        fragment.createNewMyStation(track);

        // As in playStation, the drawer closes only when EventSync returns false.
        boolean result = EventSync.getInstance().acquireForMode(
                mDrawerLayout, 500, EventSync.SkipMode.SKIP_BOTH_MODE
        );
        if (!result) {
            setDrawerOpen(false);
        }
    }

    @Override
    public void onBeforeGenreVisibilityToggled() {
        // These genre callbacks only forward to the dial fragment and do nothing when it does not
        // exist yet.
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "beforeGenreVisibilityToggled", "DialFragmet is not initialized");
            return;
        }

        fragment.beforeGenreVisibilityToggled();
    }

    @Override
    public void onGenreVisibilityToggled() {
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "onGenreVisibilityToggled", "DialFragmet is not initialized");
            return;
        }

        fragment.onGenreVisibilityToggled();
    }

    @Override
    public void onGenreVisibilityToggleCanceled() {
        RadioDialFragment fragment = getRadioDialFragment();
        if (fragment == null) {
            Logger.debug(LOG_TAG, "onGenreVisibilityToggleCanceled", "DialFragmet is not initialized");
            return;
        }

        fragment.onGenreVisibilityToggleCanceled();
    }

    @Override
    public void setPanelBackground(ImageView dimView) {
        // Stores the dim view for onPanelSlide; panel height 0 hides the collapsed panel entirely,
        // and the shadow height is the dim drawable's intrinsic height plus the view's top
        // padding.
        mDimView = dimView;
        mSlidingPanel.setDimView(mDimView);
        mSlidingPanel.setAnchorPoint(anchorEnabledRatio);
        mSlidingPanel.setPanelHeight(0);
        mSlidingPanel.setShadowHeight(mDimView.getDrawable().getIntrinsicHeight()
                + mDimView.getPaddingTop());
    }

    /**
     * Check if sliding panel is enabled.
     *
     * @return True if enabled, otherwise false.
     */
    public boolean isPanelEnabled() {
        // Reports the inherited resumed flag.
        return resumed;
    }

    /**
     * Check if panel is anchored and partly visible.
     *
     * @return True if anchored, otherwise false.
     */
    public boolean isPanelAnchored() {
        return mPanelController.isAnchored();
    }

    /**
     * Show the (sliding) panel.
     */
    public void showPanel() {
        mPanelController.show();
    }

    /**
     * Hide the (sliding) panel.
     */
    public void hidePanel() {
        mPanelController.hide();
    }

    /**
     * Collapse the (sliding) panel.
     */
    public void collapsePanel() {
        mPanelController.collapse();
    }

    @Override
    public boolean getReceiverActions() {
        // Reports whether the menu drawer is fully open.
        return isDrawerOpen();
    }

    @Override
    public void openRightDrawer() {
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void closeRightDrawer() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public boolean isPanelEnabledForDialog() {
        return isPanelEnabled();
    }

    @Override
    public RadioDialFragment getDialFragment() {
        return getRadioDialFragment();
    }

    @Override
    public void showBanner(final MusicRadioConstants.Banner banner) {
        // postDelayed takes milliseconds, so the banner appears 20 seconds after the request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPanelController.showBanner(banner);
            }
        }, 20000);

    }

    @Override
    public boolean isMenuShown() {
        // Same test as isJumpAllowed: the menu drawer is at least partly visible.
        return isJumpAllowed();
    }

    @Override
    public boolean isPlayerActive() {
        return isPlayerVisible();
    }

    @Override
    public FragmentManager getActivityFragmentManager() {
        return getFragmentManager();
    }

    public Promotion getPromotion() {
        return mPromotion;
    }
}
