/*
 * Shows a two-tab screen of purchased tracks and playlists, with a server-supplied banner and a
 * row of legal-information links, and drives it from service events. onCreate installs the custom
 * action bar, then getTopView builds the pager and tabs and calls getBottomView to fill the link
 * text. When the service whose class name is MilkService connects, a LegalInformationFlow runs.
 * Completing that flow requests the store main page and, after the account check, login;
 * cancelling it closes the screen. The store reply reaches onApiHandled, which loads the first
 * type "0" banner into bannerImage and makes it open its link as a deep link.
 */
package com.samsung.common.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.activity.launchflow.LegalInformationFlow;
import com.samsung.common.activity.launchflow.OnActionFlowStateListener;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.dialog.SignInDialog;
import com.samsung.common.model.store.StoreMainBanner;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.ClickableSpanString;
import com.samsung.common.view.NetworkImageView;
import com.samsung.my.fragment.playlist.PlaylistFragment;
import com.samsung.my.fragment.premium.PurchasedTrackFragment;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.view.widget.MusicViewPager;
import com.samsung.radio.view.widget.SlidingTabLayout;

import java.util.HashMap;
import java.util.List;

public class EosMinimizeActivity extends BaseBlurActivity {

    private static final String TAG = EosMinimizeActivity.class.getSimpleName();

    SlidingTabLayout tabLayout;

    private MusicViewPager viewPager;

    private NetworkImageView bannerImage;

    private SectionsPagerAdapter pagerAdapter;

    /**
     * Pager pages currently attached, keyed by position. instantiateItem adds them and destroyItem
     * removes them, so the map holds only pages the adapter has not destroyed.
     */
    private final HashMap<Integer, Object> fragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before getTopView and getBottomView look up their views, or
        // findViewById returns null and the casts that follow fail.
        setContentView(2130968656);

        // use custom action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom view takes the place of the hidden default title.
        actionBar.setCustomView(2130968602);

        setUseCustomTitle(false);

        getTopView();

    }


    private void getTopView() {

        viewPager = (MusicViewPager) findViewById(2131755359);
        // The adapter has only two pages, so a limit of 2 keeps both alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);

        pagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(2131755356);
        tabLayout.setTabMode(0);
        tabLayout.setSmallPadding(true);
        // Called after setAdapter so the tabs can read page titles from getPageTitle.
        tabLayout.setViewPager(viewPager);

        bannerImage = (NetworkImageView) findViewById(2131755358);

        getBottomView();
    }

    private void getBottomView() {

        TextView tvLegalInfomation = (TextView) findViewById(2131755360);

        // Resulting text is a heading, a line break, then three links separated by four spaces
        // each.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(2131297120)).append("\n");

        builder.append(createLinkSpan(MilkApplication.getInstance().getString(2131297122), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each link opens its page through MilkUtils.openUrl with the application context
                // rather than this activity.
                MilkUtils.openUrl(MilkApplication.getInstance(), "http://www.ftc.go.kr/info/bizinfo/communicationView.jsp?apv_perm_no=2000374001130200515&area1=&area2=&currpage=3&searchKey=01&searchVal=\uc608\uc2dc\ud68c\uc0ac&stdate=&enddate=");
            }
        }, 0)).append("    ");

        builder.append(createLinkSpan(MilkApplication.getInstance().getString(2131297123), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MilkUtils.openUrl(MilkApplication.getInstance(), "http://cdn.radio-app.example/static/kor/milkmusic.html");
            }
        }, 0)).append("    ");

        builder.append(createLinkSpan(MilkApplication.getInstance().getString(2131297121), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MilkUtils.openUrl(MilkApplication.getInstance(), "http://cdn.radio-app.example/static/kor/privacyinformation.html");
            }
        }, 0));

        tvLegalInfomation.setText(builder);
        tvLegalInfomation.setLinkTextColor(0xFF3D9AD0);
        // A ClickableSpan only receives taps when the TextView uses a LinkMovementMethod, so
        // without this the links are coloured but inert.
        enableLinkMovement(tvLegalInfomation);

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // onServiceConnected fires for every service the base class binds; the class-name check
        // makes the flow run only for this one.
        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {

            new LegalInformationFlow(this, new OnActionFlowStateListener() {
                @Override
                public void onActionCompleted(int type) {

                    // request get Banner Image from server
                    getMilkServiceHelper().getStoreMainPage(EosMinimizeActivity.this);

                    if (isModServiceConnected()) {
                        milkLogin.requestLogin();
                    }

                }

                @Override
                public void onActionPending(int state) {
                }

                @Override
                public void onActionCanceled(int type) {
                    // Cancelling the legal-information flow closes the screen, so nothing here is
                    // used before that flow completes.
                    finish();
                }
            }).run();
        }
    }

    /**
     * When no account name is available, shows a SignInDialog in mode 1. Its positive button
     * finishes this activity and its negative button leaves the screen open.
     */
    private boolean isModServiceConnected() {
        if (MilkUtils.getSamsungAccountName() == null) {
            SignInDialog dlg = SignInDialog.createWithMode(1);

            dlg.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                @Override
                public void onPositiveClick() {
                    finish();
                }

                @Override
                public void onNegativeClick() {

                }
            });

            dlg.show(getFragmentManager(), "SignInDialog");

            return true;
        }

        return true;
    }

    /**
     * Wraps the whole text in a click span and a foreground colour span. With
     * SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the link joins the click span.
     */
    private SpannableString createLinkSpan(CharSequence text, View.OnClickListener listener, int color) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableSpanString(listener), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(0xFF3D9AD0), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return link;
    }

    /**
     * Installs LinkMovementMethod only if another movement method is in place and the view's
     * linksClickable flag is set, so a view with clickable links turned off is left as it is.
     */
    private void enableLinkMovement(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onApiHandled(int id, int reqId, int result, Object data, Object[] params) {
        super.onApiHandled(id, reqId, result, data, params);

        // Only a successful (result 0) reply to the store main page request is used; other
        // requests go only to the base class.
        if (reqId == 10102) {

            if (result == 0) {

                if (data instanceof StoreMainResponseModel) {
                    StoreMainResponseModel storeMainRes = (StoreMainResponseModel) data;
                    // Only the first display group is read for banners.
                    StoreMainGroup storeMainGroup = storeMainRes.getDisplayList().get(0);
                    List<StoreMainBanner> bannerList = storeMainGroup.getBannerList();
                    if (bannerList != null) {
                        for (StoreMainBanner bannerModel : bannerList) {
                            // Takes the first banner of type "0". The break below stops the loop
                            // there even when that banner has no image URL.
                            if ("0".equals(bannerModel.getBannerType())) {
                                String imaage = bannerModel.getImageUrl();

                                if (imaage != null) {
                                    bannerImage.loadImage(imaage);
                                    // The link is kept in the view tag so the click listener reads
                                    // the URL of the banner that was loaded last.
                                    bannerImage.setTag(bannerModel.getLinkUrl());
                                    bannerImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String link = (String) v.getTag();
                                            // A banner without a link does nothing on click.
                                            if (link == null) {
                                                return;
                                            }
                                            Intent intent = new Intent();
                                            Uri uri = Uri.parse(link);
                                            intent.setData(uri);
                                            // An Intent holding only the parsed URI is handed to
                                            // DeepLinkManager, which decides where to go.
                                            DeepLinkManager.getInstance().handleDeepLink(EosMinimizeActivity.this, intent);
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Fixed two-page adapter: position 0 is purchased tracks and position 1 is playlists, and
     * getItem and getPageTitle agree on that order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 give null; getCount limits the pager to those two.
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    fragment = new PurchasedTrackFragment();
                }
                break;

                case 1: {
                    fragment = new PlaylistFragment();
                }
                break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment the FragmentManager already holds instead of
            // calling getItem, so the map records whatever object was actually attached.
            Object obj = super.instantiateItem(container, position);
            fragments.put(position, obj);
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MLog.debug(TAG, "destroyItem", "");
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources res = getResources();
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = res.getText(2131297009);
                    break;
                case 1:
                    title = res.getText(2131296999);
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
