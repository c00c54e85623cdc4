/*
 * Shows a three-page introduction in a ViewPager with a row of dot indicators and skip, next and
 * start buttons. onPageSelected keeps the buttons and dots in step with the current page. Next
 * moves forward one page and back moves back one page. Leaving by skip, start or back from the
 * first page goes through finishIntro. finishIntro records intro version 1 in preferences and sets
 * the result to RESULT_OK, or to 10 when the user left with back. Each page is a
 * HelpIntroPageFragment that takes its title, description and image from arrays indexed by page.
 */
package com.samsung.common.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;

public class HelpIntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private HelpIntroPagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    /**
     * Three dots, matching the adapter's page count and the fragment's three resource arrays.
     */
    private ImageView[] indicators;
    private Button skipButton;
    private Button startButton;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.debug("HelpIntroActivity", "onCreate", "");

        setContentView(2130968696);

        pager = (ViewPager) findViewById(2131755503);
        pagerAdapter = new HelpIntroPagerAdapter(getFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        indicatorLayout = (LinearLayout) findViewById(2131755506);

        skipButton = (Button) findViewById(2131755505);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIntro(false);
            }
        });

        startButton = (Button) findViewById(2131755508);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIntro(false);
            }
        });

        nextButton = (Button) findViewById(2131755507);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // Moves one page forward; the page change then reaches onPageSelected, which
                    // updates buttons and dots.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });


        createIndicators();

        // Sets the button state for the first page here, since createIndicators already highlights
        // dot 0 on its own.
        updateButtons(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MLog.debug("HelpIntroActivity", "onPageSelected", "position : " + position);

        updateButtons(position);
        updateIndicators(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // if current page is first, finish activity.
        if (pager == null) {
            finish();
            return;
        }

        int pos = pager.getCurrentItem();
        // Back steps through pages in reverse and leaves the intro only from page 0.
        if (pos > 0) {
            pager.setCurrentItem(pos - 1);
        } else {
            finishIntro(true);
        }
    }

    private void finishIntro(boolean backpressed) {
        // Written on every exit path, whether by skip, start or back.
        Pref.putInt("com.samsung.radio.help.intro.version", 1);

        if (backpressed) {
            setResult(10);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Page 0 shows skip and next, page 1 shows next only, and any later page shows start only.
     */
    private void updateButtons(int position) {
        if (position == 0) {
            skipButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        } else if (position == 1) {
            skipButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three dots, then highlights the current one, so position must be 0 to 2.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < 3; i++) {
            indicators[i].setImageDrawable(getResources().getDrawable(2130837925));
        }

        indicators[position].setImageDrawable(getResources().getDrawable(2130837926));
    }

    private void createIndicators() {
        indicators = new ImageView[3];

        for (int i = 0; i < 3; i++) {
            indicators[i] = new ImageView(this);
            indicators[i].setImageDrawable(getResources().getDrawable(2130837925));

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A right margin on each dot spaces the row out.
            p.setMargins(0, 0, (int) getResources().getDimension(2131362362), 0);

            indicatorLayout.addView(indicators[i], p);
        }

        indicators[0].setImageDrawable(getResources().getDrawable(2130837926));
    }

    public class HelpIntroPagerAdapter extends FragmentPagerAdapter {

        public HelpIntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HelpIntroPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * A static class with an empty constructor lets the framework recreate the page. The page
     * index travels in the arguments bundle, so it survives recreation.
     */
    public static class HelpIntroPageFragment extends android.app.Fragment {
        private static final String INTRO_PAGE = "INTRO_PAGE";

        /**
         * The three arrays are indexed by pageIndex and must each hold one entry per page.
         */
        private final int titleResIds[] = {2131296428, 2131296429, 2131296430};
        private final int descResIds[] = {2131296425, 2131296426, 2131296427};
        private final int imageResIds[] = {2130837921, 2130837922, 2130837923};

        private int pageIndex;

        public HelpIntroPageFragment() {
        }

        public static HelpIntroPageFragment newInstance(int pageIdx) {
            Bundle args = new Bundle();
            args.putInt(INTRO_PAGE, pageIdx);

            HelpIntroPageFragment fragment = new HelpIntroPageFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pageIndex = getArguments().getInt(INTRO_PAGE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only the first page's title string is used as a format and receives the app name;
            // the other titles are set as written.
            View rootView = inflater.inflate(2130968695, container, false);

            // first page title includes the application name
            if(pageIndex == 0){
                ((TextView) rootView.findViewById(com.samsung.radio.R.id.title)).setText(String.format(getString(titleResIds[pageIndex]), getString(R.string.app_name)));
            } else {
                ((TextView) rootView.findViewById(com.samsung.radio.R.id.title)).setText(getString(titleResIds[pageIndex]));
            }
            ((TextView) rootView.findViewById(2131755501)).setText(getString(descResIds[pageIndex]));
            ((ImageView) rootView.findViewById(2131755502)).setImageResource(imageResIds[pageIndex]);
            return rootView;
        }
    }
}
