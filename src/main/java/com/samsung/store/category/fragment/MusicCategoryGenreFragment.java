/*
 * Shows three grids of genres (domestic, international, other) filled by three background threads,
 * and lets the user pick exactly four genres to save. Each GenreThread queries the resolver for
 * its group code 1, 2 or 3 and posts the list to a UI-thread handler, which builds that group's
 * adapter and increments loadCount; the third arrival sets loadFinished and answers a pending
 * Genre Bixby state. The Edit/Done button acts only after loading, toggles select mode on all
 * three adapters, and on Done checks the count and saves each group's selection.
 */
package com.samsung.store.category.fragment;

import com.samsung.radio.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.MusicCategoryGenreResolver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.store.category.adapter.MusicCategoryGenreAdpater;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicCategoryGenreFragment extends BaseSupportFragment implements TabPageChange {

    private NestedScrollView scrollView;

    /**
     * True while the grids are in select mode; the button shows Done then and Edit otherwise.
     */
    private boolean editing;
    private RecyclerGridView domesticGrid;
    private RecyclerGridView internationalGrid;
    private RecyclerGridView otherGrid;
    /**
     * Each adapter stays null until its group's load message arrives, which is why the button
     * ignores clicks before loadFinished.
     */
    private MusicCategoryGenreAdpater domesticAdapter;
    private MusicCategoryGenreAdpater internationalAdapter;
    private MusicCategoryGenreAdpater otherAdapter;
    
    private TextView selectButton;
    /**
     * One toast is kept and re-texted, so repeated invalid Done taps update a single toast instead
     * of creating a new one each time.
     */
    private Toast toast;
    
    /**
     * Genre ids handed to each adapter; null when newInstance got a null or empty list.
     */
    private ArrayList<String> defaultGenreIds;

    private View rootView;
    
    /**
     * Number of group loads completed for the current view; three means all adapters exist.
     */
    private int loadCount = 0;
    private boolean loadFinished = false;

    public MusicCategoryGenreFragment() {
        editing = false;
    }

    public static MusicCategoryGenreFragment newInstance(ArrayList<String> defaultGenreIds) {
        MusicCategoryGenreFragment fragment = new MusicCategoryGenreFragment();
        // A null or empty list leaves the fragment without arguments, so defaultGenreIds stays
        // null in onCreate.
        if (defaultGenreIds != null && defaultGenreIds.size() > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList("genreIdList", defaultGenreIds);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultGenreIds = bundle.getStringArrayList("genreIdList");
        }
        if (defaultGenreIds != null) {
            MLog.debug("MusicCategoryGenreFragment", "onCreate", "mDefaultGenreIds size : " + defaultGenreIds.size());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reset on every view creation because the grids and adapters are rebuilt and reloaded for
        // the new view.
        loadCount = 0;
        loadFinished = false;
        
        rootView = inflater.inflate(R.layout.fragment_genre_category, null);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.genre_scroll);
        selectButton = (TextView) rootView.findViewById(R.id.genre_category_select_button);
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Both branches below use the adapters, so clicks before all three exist are
                // dropped.
                if (!loadFinished) {
                    return;
                }
                // The first tap enters edit mode; the next tap tries to save.
                if (!editing) {
                    editing = true;
                    selectButton.setText(getResources().getText(R.string.common_done));
                    // clicklog
                    sendEditClickLog();
                } else {
                    int domestic = domesticAdapter.getSelectedCount();
                    int international = internationalAdapter.getSelectedCount();
                    int other = otherAdapter.getSelectedCount();
                    MLog.info("MusicCategoryGenreFragment", "Done click", "domestic : " + domestic + ", international : " + international + ", other: " + other);
                    int sum = domestic + international + other;
                    // Exactly four genres must be selected across all three groups: 2 + 1 + 1 = 4
                    // saves, while 2 + 2 + 1 = 5 shows the toast and, through the early return,
                    // stays in edit mode.
                    if (sum != 4) {
                        if (toast == null) {
                            toast = Toast.makeText(getContext(), getResources().getText(R.string.select_4_genre), Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(getResources().getText(R.string.select_4_genre));
                        }
                        toast.show();
                        return;
                    }

                    editing = false;
                    selectButton.setText(getResources().getText(R.string.common_edit));

                    // edit flag
                    if (!Pref.getBoolean("com.samsung.radio.MUSICCATEGORY_USER", false)) {
                        Pref.putBoolean("com.samsung.radio.MUSICCATEGORY_USER", true);
                    }
                    Pref.putBoolean("com.samsung.radio.MUSICCATEGORY_USER_UPDATED", true);

                    // Each adapter saves under the same group code its thread loaded with.
                    domesticAdapter.saveSelection(1);
                    internationalAdapter.saveSelection(2);
                    otherAdapter.saveSelection(3);
                }
                // Reached after entering edit mode or after a successful save, so all three grids
                // switch mode together.
                domesticAdapter.setSelectMode(editing);
                internationalAdapter.setSelectMode(editing);
                otherAdapter.setSelectMode(editing);
            }
        });
        domesticGrid = (RecyclerGridView) rootView.findViewById(R.id.genre_category_domestic_grid);
        domesticGrid.setHasFixedSize(false);
        domesticGrid.setNestedScrollingEnabled(false);
        internationalGrid = (RecyclerGridView) rootView.findViewById(R.id.genre_category_international_grid);
        internationalGrid.setHasFixedSize(false);
        internationalGrid.setNestedScrollingEnabled(false);
        otherGrid = (RecyclerGridView) rootView.findViewById(R.id.genre_category_other_grid);
        otherGrid.setHasFixedSize(false);
        otherGrid.setNestedScrollingEnabled(false);

        // The handler is created here on the UI thread, so handleMessage runs there and the three
        // handlers never update loadCount concurrently; it accepts only what == 1, the code this
        // thread sends.
        GenreThread domesticThread =
                new GenreThread(new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            ArrayList<GenreInfo> genres = (ArrayList<GenreInfo>) msg.obj;
                            domesticAdapter = new MusicCategoryGenreAdpater(getContext(), genres, new SelectableAdapter.SelectableCallback() {

                                @Override
                                public void onSelectModeChanged(boolean selectable) {
                                }

                                @Override
                                public void onSelectAllChanged(boolean selectable) {
                                }

                                @Override
                                public void onSelectedCountChanged(int selcetedCount) {
                                }
                            }, defaultGenreIds);
                            domesticGrid.setAdapter(domesticAdapter);
                            loadCount++;
                            MLog.debug("MusicCategoryGenreFragment", "GENRE_DOMESTIC", "loadCount : " + loadCount);

                            // Whichever of the three loads finishes last reaches 3; the order
                            // between groups is not fixed.
                            if (loadCount == 3) {
                                loadFinished = true;
                                sendBixbyResponse();
                            }
                        }
                    }
                }, getActivity().getApplicationContext(), 1);
        domesticThread.start();

        // Same flow as the domestic group, using group code 2.
        GenreThread internationalThread =
                new GenreThread(new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 2) {
                            ArrayList<GenreInfo> genres = (ArrayList<GenreInfo>) msg.obj;
                            internationalAdapter = new MusicCategoryGenreAdpater(getContext(), genres, new SelectableAdapter.SelectableCallback() {

                                @Override
                                public void onSelectModeChanged(boolean selectable) {
                                }

                                @Override
                                public void onSelectAllChanged(boolean selectable) {
                                }

                                @Override
                                public void onSelectedCountChanged(int selcetedCount) {
                                }
                            }, defaultGenreIds);
                            internationalGrid.setAdapter(internationalAdapter);
                            loadCount++;
                            MLog.debug("MusicCategoryGenreFragment", "GENRE_INTERNATIONAL", "loadCount : " + loadCount);
                            if (loadCount == 3) {
                                loadFinished = true;
                                sendBixbyResponse();
                            }
                        }
                    }
                }, getActivity().getApplicationContext(), 2);
        internationalThread.start();

        // Same flow again for the remaining genres, using group code 3.
        GenreThread otherThread =
                new GenreThread(new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 3) {
                            ArrayList<GenreInfo> genres = (ArrayList<GenreInfo>) msg.obj;
                            otherAdapter = new MusicCategoryGenreAdpater(getContext(), genres, new SelectableAdapter.SelectableCallback() {

                                @Override
                                public void onSelectModeChanged(boolean selectable) {
                                }

                                @Override
                                public void onSelectAllChanged(boolean selectable) {
                                }

                                @Override
                                public void onSelectedCountChanged(int selcetedCount) {
                                }
                            }, defaultGenreIds);
                            otherGrid.setAdapter(otherAdapter);
                            loadCount++;
                            MLog.debug("MusicCategoryGenreFragment", "GENRE_OTHERS", "loadCount : " + loadCount);
                            if (loadCount == 3) {
                                loadFinished = true;
                                sendBixbyResponse();
                            }
                        }
                    }
                }, getActivity().getApplicationContext(), 3);
        otherThread.start();
        return rootView;
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageShown() {
        // Page-view logging failures are caught and printed so they do not interrupt showing the
        // tab.
        try {
            SubmitLog.getInstance(getActivity().getApplication())
                    .logPageCustom("1168", "0102");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEditClickLog() {
        try {
            SubmitLog.getInstance(getActivity().getApplication())
                    .logClickEvent("1168", "2152", new HashMap<String, String>());
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Read by the list tab host to decide whether a Genre Bixby state can be answered yet.
     */
    public boolean isLoadFinished() {
        MLog.debug("MusicCategoryGenreFragment", "isLoadFinisehd", "mIsLoadFinished : " + loadFinished);
        return loadFinished;
    }

    /**
     * Answers a Genre state that arrived while loading, since the host's handleState only responds
     * once isLoadFinished is true; it responds with 0 and requests the spoken Genre message only
     * on the last state.
     */
    private void sendBixbyResponse() {
        if (IAManager.getInstance().hasState()) {
            State state = IAManager.getInstance().getState();
            if (TextUtils.equals(state.getStateId(), "Genre")) {
                MLog.debug(getLogTag(), "sendSuccessBixby", "sendResponse with " + state.getStateId());
                if (state.isLastState()) {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("Genre"), 0);
                }
                IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
            }
        }
    }

    /**
     * Runs one resolver query off the UI thread and posts the result with what set to the group
     * code, so each handler can pick out its own group.
     */
    private class GenreThread extends Thread {

        private Handler handler;
        private Context context;
        private int genreType;
        private ArrayList<GenreInfo> genres;

        public GenreThread(Handler handler, Context context, int genreType) {
            this.handler = handler;
            this.context = context;
            this.genreType = genreType;
        }

        @Override
        public void run() {
            super.run();
            genres = MusicCategoryGenreResolver.getGenreInfoListByCategory(context, genreType);
            Message msg = new Message();
            msg.what = genreType;
            msg.obj = genres;
            handler.sendMessage(msg);
        }
    }
}
