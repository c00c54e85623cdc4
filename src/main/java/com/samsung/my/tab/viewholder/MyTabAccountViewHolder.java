/*
 * Shows the account card at the top of the My tab in one of four states, chosen on each updateUI
 * by getAccountStatus from network state, account name, feature flags and the service's user
 * record. Each state setter rewrites texts, visibility, click targets and minimum height, and
 * stores its state code in preferences. getAccountStatus reads that code back when the service or
 * adapter cannot answer. For the premium state a loader is restarted, and its cursor of active
 * products fills the description line and caches it for later premium redraws.
 */
package com.samsung.my.tab.viewholder;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.appboy.AppboyFactory;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.purchase.Subscription;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class MyTabAccountViewHolder extends MyTabAbstractViewHolder implements LoaderManager.LoaderCallbacks {

    private WaitForAttachThread waitThread;

    private ImageView icon;
    private TextView actionText;
    private TextView descriptionText;
    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView statusText;
    private View rootView;
    private RelativeLayout accountInfoZone;
    private LinearLayout settingsButton;

    /**
     * Application context, used for resources, string lookups and the subscription loader.
     */
    private Context context;

    public MyTabAccountViewHolder(View itemView, MyTabViewAdapter.IMyTabViewAdapter adapter) {
        super(itemView, adapter);

        context = MilkApplication.getContext();

        rootView = itemView;
        icon = (ImageView) rootView.findViewById(R.id.account_icon);
        accountInfoZone = (RelativeLayout) rootView.findViewById(R.id.account_info_zone);
        settingsButton = (LinearLayout) rootView.findViewById(R.id.setting_button);
        actionText = (TextView) rootView.findViewById(R.id.account_action);
        descriptionText = (TextView) rootView.findViewById(R.id.account_description);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.account_info);
        nameText = (TextView) infoLayout.findViewById(R.id.name);
        statusText = (TextView) infoLayout.findViewById(R.id.status);

        // This listener is set once here, unlike the action text and info zone listeners, which
        // each state setter replaces.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLog.debug("MyTabAccountViewHolder", "onClick", "Click Setting icon");
                MyTabAccountViewHolder.this.adapter.launchScreen("Settings", null);
            }
        });

        // Initialize thread variable
        waitThread = null;
    }

    @Override
    public void updateUI() {
        MLog.debug("MyTabAccountViewHolder", "updateUI", "Update UI");
        // 0: device user, 1: basic user, 2: premium user, 3: no network
        int status = getAccountStatus();
        // Any value other than 1, 2 or 3, including 0, falls to the device-user state; both the
        // basic and device-user branches log event 6.
        switch (status) {
            case 1:
                setBasicUserState();
                AppboyFactory.getInstance().logEvent(MilkApplication.getContext().getApplicationContext(), 6, null);
                break;
            case 2:
                setPremiumUserState();
                break;
            case 3:
                setNoNetworkState();
                break;
            default:
                setDeviceUserState();
                AppboyFactory.getInstance().logEvent(MilkApplication.getContext().getApplicationContext(), 6, null);
                break;
        }

        // Load subscription info for premium users
        if (status == 2) {
            // Register Loader
            LoaderManager loaderManager = adapter.getLoaderManager();
            // With no loader manager the description keeps whatever setPremiumUserState left in
            // it.
            if (loaderManager != null) {
                // restartLoader rather than initLoader, so every premium redraw reloads the
                // product list; the result arrives in onLoadFinished.
                loaderManager.restartLoader(R.id.my_music_loader_subscription_info, null, this);
            }
        }
    }

    @Override
    public void stopWaitThread() {
        // Cancels the thread and drops the reference, so a second call does nothing.
        if (waitThread != null) {
            waitThread.cancel();
            waitThread = null;
        }
    }


    /**
     * Hides everything except the status line and drops the minimum height so the card shrinks to
     * one line; click listeners set by an earlier state stay attached.
     */
    private void setNoNetworkState() {
        MLog.debug("MyTabAccountViewHolder", "setDeviceUser", "set No Network");

        icon.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        statusText.setText(R.string.sa_connect_to_network);
        actionText.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        rootView.setMinimumHeight(0);

        // getAccountStatus never reuses a stored 3 as its fallback.
        Pref.putInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", 3);
    }

    /**
     * Used when no account name is available: the name line shows a title string, and both the
     * action text and the info zone open the account screen.
     */
    private void setDeviceUserState() {
        MLog.debug("MyTabAccountViewHolder", "setDeviceUser", "Set As Device User");

        icon.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(R.string.sa_actions_tab_title);

        statusText.setText(R.string.no_sign_in);

        actionText.setVisibility(View.VISIBLE);

        descriptionText.setVisibility(View.VISIBLE);
        actionText.setText(R.string.sign_in);
        actionText.setContentDescription(context.getResources().getString(R.string.sign_in)
                + ", " + context.getResources().getString(R.string.button));
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.debug("MyTabAccountViewHolder", "onClick", "Go To Samsung Account by btn");
                adapter.launchScreen("Samsung Account", null);
            }
        });
        accountInfoZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLog.debug("MyTabAccountViewHolder", "onClick", "Click mAccountInfoZone");
                adapter.launchScreen("Samsung Account", null);
            }
        });

        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(R.string.simple_sa_des_tab);
        rootView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.sa_dimen_minimum_height));

        // A stored 0 is treated by getAccountStatus the same as no stored value.
        Pref.putInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", 0);
    }

    /**
     * The action text leads to the product page, and the generic description set here is the text
     * setPremiumUserState compares against to decide whether to hide the description.
     */
    private void setBasicUserState() {
        MLog.debug("MyTabAccountViewHolder", "setBasicUser", "Set As Basic User");

        icon.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(MilkUtils.getSamsungAccountName());

        statusText.setText(R.string.no_sign_in);

        accountInfoZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLog.debug("MyTabAccountViewHolder", "onClick", "Click mAccountInfoZone");
                adapter.launchScreen("Samsung Account", null);
            }
        });
        actionText.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        actionText.setText(R.string.learn_more);
        actionText.setContentDescription(context.getResources().getString(R.string.learn_more)
                + ", " + context.getResources().getString(R.string.button));

        descriptionText.setText(R.string.generic_sa_des);

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go to Product Page
                adapter.launchScreen("Product", null);
            }
        });
        rootView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.sa_dimen_minimum_height));

        Pref.putInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", 1);
    }

    /**
     * Reached from updateUI for status 2, and from updateSubscriptionInfo when active products
     * exist but the account resolves to basic.
     */
    private void setPremiumUserState() {
        MLog.debug("MyTabAccountViewHolder", "setDeviceUser", "Set As Premium User");

        icon.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(MilkUtils.getSamsungAccountName());

        statusText.setText(R.string.logged_in);
        accountInfoZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MLog.debug("MyTabAccountViewHolder", "onClick", "Click mAccountInfoZone");
                adapter.launchScreen("Samsung Account", null);
            }
        });
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(R.string.manage_subscription);
        actionText.setContentDescription(context.getResources().getString(R.string.manage_subscription)
                + ", " + context.getResources().getString(R.string.button));


        // A visible description that still shows the basic state's generic text is hidden until
        // the loader supplies a product title; any other visible text is replaced by the cached
        // product description, which defaults to a single space. A description that is already
        // gone stays gone.
        if (descriptionText.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals(context.getResources().getString(R.string.generic_sa_des),
                    descriptionText.getText())) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setText(Pref.getString("com.samsung.radio.ACCOUNT_PREMIUM_DES", " "));
            }
        }

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.launchScreen("Subscription", null);
            }
        });
        rootView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.sa_dimen_minimum_height));

        Pref.putInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", 2);
    }

    /**
     * Returns 0 device user, 1 basic, 2 premium or 3 no network, checking in order: network,
     * account name, feature flags, then the service's user record, and the first check that
     * decides wins. Example: connected, name present, no flags, service available, user type "-1"
     * with a non-empty id returns 0; with an empty id it returns the stored fallback.
     */
    private int getAccountStatus() {
        if (!MilkUtils.isNetworkConnected()) {
            return 3;
        }

        String samsungAccountName = MilkUtils.getSamsungAccountName();
        if (TextUtils.isEmpty(samsungAccountName)) {
            MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "Samsung Account is empty");
            return 0;
        }

        // Premium by feature flags
        if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)
                || MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.HasActiveSubscription)) {
            MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "PremiumUser by Feature");
            return 2;
        }

        if (adapter != null) {
            MilkServiceHelper helper = adapter.getServiceHelper();
            if (helper != null && helper.isServiceAvailable()) {
                UserInfo userInfo = helper.getUser();

                // User type "-1" gives 0 when the record carries a user id, or the stored fallback
                // when the id is empty.
                if (userInfo != null && TextUtils.equals(userInfo.getUserType(), "-1")) {

                    if (TextUtils.isEmpty(userInfo.getUserId())) { // Samsung Account is not set yet
                        MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "Samsung Account is not initialized");

                        // Only a stored 1 or 2 is reused; 0, 3 or no stored value (-1) give 1.
                        // Example: stored 2 returns 2, stored 3 returns 1.
                        int prePremiumStatus = Pref.getInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", -1);
                        if (prePremiumStatus != 0 && prePremiumStatus != 3 && prePremiumStatus != -1) {
                            return prePremiumStatus;
                        }

                        // Initial case or Intermittent loading set as basic user
                        return 1;
                    }

                    MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "Samsung Account is empty (" + samsungAccountName + ") SA UserType(" + userInfo.getUserType() + ")");
                    return 0;
                } else if (userInfo != null && userInfo.getIsSubscriptionUser()) {
                    MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "PremiumUser");
                    return 2;
                }


                if (userInfo == null) {
                    MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "But getting Account is possible. userInfo is empty");
                } else {
                    MLog.debug("MyTabAccountViewHolder", " getAccountStatus", "But getting Account is possible. And User is not subscribe user (" + userInfo.getUserType() + ")");
                }
                // A service answer with no user record, or with a record that is not subscribed,
                // counts as basic.
                return 1;
            } else {
                MLog.warn("MyTabAccountViewHolder", "getAccountStatus", "helper Is empty");

                // Same fallback as above, used when the service helper is missing or unavailable.
                int prePremiumStatus = Pref.getInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", -1);
                if (prePremiumStatus != 0 && prePremiumStatus != 3 && prePremiumStatus != -1) {
                    return prePremiumStatus;
                }

                // Initial case or Intermittent loading set as basic user
                return 1;
            }
        } else {
            MLog.warn("MyTabAccountViewHolder", "getAccountStatus", "mCallback Is empty");

            // Same fallback, used when there is no adapter to ask.
            int prePremiumStatus = Pref.getInt("com.samsung.radio.ACCOUNT_PREVIOUS_STATUS", -1);
            if (prePremiumStatus != 0 && prePremiumStatus != 3 && prePremiumStatus != -1) {
                return prePremiumStatus;
            }

            // Initial case or Intermittent loading set as basic user
            return 1;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the subscription loader id is handled; any other id throws.
        switch (id) {
            case R.id.my_music_loader_subscription_info:
                return RadioMediaStore.SubscriptionCP.loadActiveProducts(context);
            default:
                throw new IllegalArgumentException("loader id not recognized: " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        updateSubscriptionInfo(loader, (Cursor) cursor);
    }

    /**
     * The cursor must not be null, since getCount is called on it directly; the loader id must be
     * the subscription id or the method throws.
     */
    public void updateSubscriptionInfo(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        switch (id) {
            case R.id.my_music_loader_subscription_info:
                int count = data.getCount();
                MLog.debug("MyTabAccountViewHolder", "onLoadFinished", "Item Count is (" + count + ")");

                // No active products: the description is hidden and no event is logged.
                if (count == 0) {
                    descriptionText.setVisibility(View.GONE);
                } else {
                    String mProductTitle = null;
                    // If the column is missing, getColumnIndex returns -1 and getString throws;
                    // the exception is caught, the title stays null and the description is hidden
                    // below.
                    try {
                        data.moveToFirst();
                        mProductTitle = data.getString(data.getColumnIndex("productTitle"));
                    } catch (Exception e) { // for index -1 issue
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(mProductTitle)) {
                        // Example: three active products show the first title formatted together
                        // with 2 for the remaining ones.
                        if (count > 1) {
                            mProductTitle = String.format(
                                    context.getResources().getString(
                                            R.string.product_description_format),
                                    mProductTitle, (count - 1));
                        }
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setText(mProductTitle);
                        // Cached so that setPremiumUserState can fill the description on later
                        // redraws without waiting for the loader.
                        Pref.putString("com.samsung.radio.ACCOUNT_PREMIUM_DES", mProductTitle);

                        // Active products were found while the account resolves to basic, so the
                        // card switches to premium; the description now holds the title, so the
                        // setter refills it from the value just cached.
                        if (getAccountStatus() == 1) {
                            setPremiumUserState();
                        }
                    } else {
                        descriptionText.setVisibility(View.GONE);
                    }

                    // Rewinds to the first row so the DAO reads the same product the title came
                    // from; this also runs when the title was empty.
                    data.moveToFirst();
                    Subscription subscription = SubscriptionDAO.getInstance().createFromCursor(data);
                    // Logs event 4 with the subscription built from the first row.
                    AppboyFactory.getInstance().logEvent(MilkApplication.getContext().getApplicationContext(), 4, subscription);
                }
                break;
            default:
                throw new IllegalArgumentException("loader id not recognized: " + id);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // No cursor data is kept in fields, so a reset needs no cleanup for either id.
        final int id = loader.getId();
        switch (id) {
            case R.id.my_music_loader_subscription_info:
                break;
            default:
                break;
        }
    }
}
