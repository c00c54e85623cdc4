/*
 * Runs a bottom bar of track actions (play, add to playlist, download, purchase, delete) that
 * slides up from below its laid-out place when tracks are selected and slides back down after a
 * choice. A caller first picks the visible buttons with setMenuItem, then calls showTrackMenu with
 * the selection count. A main-thread handler delays show and hide by 100 ms, and each request
 * cancels the pending opposite one, so quick toggles settle on the later call. A button click maps
 * to a TrackMenu value and goes to the OnMenuSelectedListener, which decides whether the bar
 * hides. On every layout the download and delete buttons are resized to fit their labels or an
 * equal share of the width. handleMenu performs the play, add, download and delete actions for a
 * given track list.
 */
package com.samsung.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.cart.CartInterface;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class TrackSelectionPopup extends FrameLayout implements View.OnClickListener {

    private static final String TAG = TrackSelectionPopup.class.getSimpleName();
    /**
     * Message codes for the delayed requests; the handler treats any code other than MSG_WHAT_HIDE
     * as a show.
     */
    private static final int MSG_WHAT_SHOW = 1;
    private static final int MSG_WHAT_HIDE = 2;

    /**
     * NONE stands for a click on a view whose id matches no button, and it is never passed to the
     * selection listener.
     */
    public enum TrackMenu {
        NONE, PLAY, ADD, DOWNLOAD, PURCHASE, DELETE
    }

    /**
     * Set on the first layout so the hidden start position is applied only once; without it every
     * later layout would snap a shown bar back off screen.
     */
    private boolean laidOut = false;
    /**
     * Count labels keyed by menu; showTrackMenu writes the selection count into every entry, and
     * setMenuCount needs its key to be present.
     */
    private HashMap<TrackMenu, TextView> menuTexts;

    OnMenuSelectedListener menuSelectedListener;
    OnMenuStateChangedListener menuStateListener;

    public TrackSelectionPopup(Context context) {
        this(context, null);
    }

    public TrackSelectionPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackSelectionPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }


    /**
     * Inflates the menu layout, wires click handling and registers download and delete as the
     * buttons whose width is computed at layout time from their inner label.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        MLog.debug(TAG, "init", "height - " + getHeight());

        View root = inflate(getContext(), R.layout.bottom_menu, null);
        addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        menuContainer = root.findViewById(R.id.menu_container);
        // INVISIBLE rather than GONE keeps the view in layout, so onLayout gets a real height for
        // the off-screen start position.
        setVisibility(View.INVISIBLE);

        setupButtons(menuContainer);

        menuInfos = new ArrayList<>();
        menuInfos.add(new AutoMeasureViewInfo(TrackMenu.DOWNLOAD, R.id.menu_download, R.id.menu_download_text));
        menuInfos.add(new AutoMeasureViewInfo(TrackMenu.DELETE, R.id.menu_delete, R.id.menu_delete_text));

        menuTexts = new HashMap<>();
        menuTexts.put(TrackMenu.ADD, (TextView) findViewById(R.id.menu_add_cnt));
        menuTexts.put(TrackMenu.PLAY, (TextView) findViewById(R.id.menu_play_cnt));
        menuTexts.put(TrackMenu.DELETE, (TextView) findViewById(R.id.menu_delete_cnt));
        menuTexts.put(TrackMenu.DOWNLOAD, (TextView) findViewById(R.id.menu_download_cnt));
        menuTexts.put(TrackMenu.PURCHASE, (TextView) findViewById(R.id.menu_purchase_cnt));
    }

    /**
     * Shows only the buttons and dividers for menus in the set, which must not be null. It should
     * run before showTrackMenu, because both width passes do nothing while no set is stored. With
     * two or fewer menus the download button gets weight 1 and fills the spare space; with three
     * or more it gets weight 0 and relies on its computed width. For example, {PLAY, DOWNLOAD}
     * gives weight 1.
     */
    public void setMenuItem(EnumSet<TrackMenu> anMenuSet) {
        this.enabledMenus = anMenuSet;
        this.addButton.setVisibility(enabledMenus.contains(TrackMenu.ADD) ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.menu_add_divider).setVisibility((enabledMenus.contains(TrackMenu.ADD)) ? View.VISIBLE : View.GONE);
        this.downloadButton.setVisibility(enabledMenus.contains(TrackMenu.DOWNLOAD) ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.menu_download_divider).setVisibility((enabledMenus.contains(TrackMenu.DOWNLOAD)) ? View.VISIBLE : View.GONE);
        this.purchaseButton.setVisibility(enabledMenus.contains(TrackMenu.PURCHASE) ? View.VISIBLE : View.GONE);
        this.deleteButton.setVisibility(enabledMenus.contains(TrackMenu.DELETE) ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.menu_delete_divider).setVisibility((enabledMenus.contains(TrackMenu.DELETE)) ? View.VISIBLE : View.GONE);
        this.playButton.setVisibility(enabledMenus.contains(TrackMenu.PLAY) ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.menu_add_divider).setVisibility((enabledMenus.contains(TrackMenu.PLAY)) ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams lp = downloadButton.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            MLog.debug(TAG, "setMenuItem", "change menu");
            if (enabledMenus.size() <= 2) {
                ((LinearLayout.LayoutParams) lp).weight = 1;
            } else {
                ((LinearLayout.LayoutParams) lp).weight = 0;
            }

            requestLayout();
        }

    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.menuSelectedListener = listener;
    }

    public void setOnMenuStateChangedListener(OnMenuStateChangedListener listener) {
        this.menuStateListener = listener;
    }

    /**
     * Filled by setupButtons; all five share this view as their click listener, so onClick tells
     * them apart by view id.
     */
    View playButton;
    View addButton;
    View downloadButton;
    View purchaseButton;
    View deleteButton;

    /**
     * The row that holds the buttons; its measured width is the total that is split among the
     * enabled menus.
     */
    View menuContainer;

    private void setupButtons(View root) {
        playButton = root.findViewById(R.id.menu_play_btn);
        addButton = root.findViewById(R.id.menu_add_btn);
        downloadButton = root.findViewById(R.id.menu_download);
        purchaseButton = root.findViewById(R.id.menu_purchase_btn);
        deleteButton = root.findViewById(R.id.menu_delete);

        playButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Resets each enabled auto-measured button to WRAP_CONTENT before a show, so the next layout
     * measures its label again instead of keeping a width computed for an earlier menu set.
     */
    private void initAutoWeightLayout() {
        MLog.debug(TAG, "initAutoWeightLayout", "");
        if (enabledMenus == null) {
            return;
        }

        for (AutoMeasureViewInfo menuInfo : menuInfos) {
            if (enabledMenus.contains(menuInfo.getMenu())) {
                View view = findViewById(menuInfo.getViewId());
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp);
            }
        }
    }

    // Gives each auto-measured menu at least an equal share of the container width.
    private void measureAutoWeightLayout() {

        // Also guards the division below against an empty set.
        if (enabledMenus == null || enabledMenus.size() <= 0) {
            return;
        }

        int menuWidth = menuContainer.getMeasuredWidth();
        // Example: a 1080 px container with three enabled menus gives 360 px each; a label
        // measuring 420 px keeps 420, and one measuring 200 px is widened to 360.
        int defaultWeightWidth = menuWidth / enabledMenus.size();

        for (AutoMeasureViewInfo menuInfo : menuInfos) {
            if (enabledMenus.contains(menuInfo.getMenu())) {
                View innerView = findViewById(menuInfo.getInnerViewId());
                View view = findViewById(menuInfo.getViewId());
                if (innerView == null || view == null) {
                    MLog.error(TAG, "measureAutoWeightLayout", "inner or view is null");
                    continue;
                }

                int innerViewWidth = innerView.getMeasuredWidth();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int currViewWidth = lp.width;
                int newWidth = defaultWeightWidth > innerViewWidth ? defaultWeightWidth : innerViewWidth;
                // setLayoutParams asks for another layout, which runs this method again; changing
                // the width only when it differs ends that cycle once widths settle.
                if (currViewWidth != newWidth) {
                    MLog.debug(TAG, "measureAutoWeightLayout", "menu - " + menuInfo.getMenu() + ", width - " + menuWidth + ", weight(1) - " + menuWidth / 3 + ", measureViewWidth - " + innerViewWidth + ", before - " + currViewWidth + ", after - " + newWidth);
                    lp.width = newWidth;
                    view.setLayoutParams(lp);
                }
            }
        }
    }

    private EnumSet<TrackMenu> enabledMenus;
    private ArrayList<AutoMeasureViewInfo> menuInfos;

    /**
     * Pairs a menu with the button whose width is set and with the inner label whose measured
     * width is that button's minimum.
     */
    private static class AutoMeasureViewInfo {
        private TrackMenu menu;
        private int viewId;
        private int innerViewId;

        public AutoMeasureViewInfo(TrackMenu targetMenu, int targetViewId, int measureViewId) {
            menu = targetMenu;
            viewId = targetViewId;
            innerViewId = measureViewId;
        }

        public TrackMenu getMenu() {
            return menu;
        }

        public int getViewId() {
            return viewId;
        }

        public int getInnerViewId() {
            return innerViewId;
        }
    }

    /**
     * After each layout runs the width pass. On the first layout it also moves the bar down by its
     * own height and makes it transparent, which showMenu then animates back.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MLog.debug(TAG, "onLayout", "height - " + getHeight());

        measureAutoWeightLayout();

        if (!laidOut) {
            laidOut = true;

            setTranslationY(getHeight());
            setAlpha(0F);
        }
    }

    public void setAllCount(int count) {
    }

    /**
     * menu must be one of the five keys put in menuTexts; NONE has no label.
     */
    public void setMenuCount(TrackMenu menu, int count) {
        menuTexts.get(menu).setText(String.valueOf(count));
    }

    /**
     * True from the moment a show runs until a hide animation ends, because hideMenu sets GONE
     * only after the bar has slid out.
     */
    public boolean isMenuVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Resets widths, writes the count into every label, cancels a pending hide and schedules the
     * show 100 ms later.
     */
    public void showTrackMenu(int selectedCount) {
        MLog.info(TAG, "showTrackMenu", "count - " + selectedCount);
        initAutoWeightLayout();

        for (TrackMenu menu : menuTexts.keySet()) {
            setMenuCount(menu, selectedCount);
        }

        handler.removeMessages(MSG_WHAT_HIDE);
        handler.sendEmptyMessageDelayed(MSG_WHAT_SHOW, 100L);
    }

    /**
     * Cancelling a pending show means a show followed within 100 ms by a hide never appears.
     */
    public void hideTrackMenu() {
        handler.removeMessages(MSG_WHAT_SHOW);
        handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE, 100L);
    }

    /**
     * Bound to the main looper, so the animations start on the UI thread.
     */
    private  Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MLog.debug(TAG, "handleMessage", "what - " + msg.what);
            switch (msg.what) {
                case MSG_WHAT_HIDE:
                    hideMenu(true);
                    break;
                case MSG_WHAT_SHOW:
                default:
                    showMenu(true);
                    break;
            }


        }
    };


    /**
     * Tells the state listener first, then animates up to the laid-out position and full opacity
     * over 300 ms.
     */
    private void showMenu(boolean ani) {
        MLog.debug(TAG, "show", "ani - " + ani);

        if (menuStateListener != null) {
            menuStateListener.onMenuShown();
        }

        if (ani) {
            animate().translationY(0F).alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.VISIBLE);
                    MLog.debug(TAG, "show", "animation end");
                }
            });
        }

        setVisibility(View.VISIBLE);
    }

    private void hideMenu(boolean ani) {
        MLog.debug(TAG, "hide", "ani - " + ani);

        if (menuStateListener != null) {
            menuStateListener.onMenuHidden();
        }

        if (ani) {
            // setListener replaces the listener left by an earlier show or hide on the same
            // animator, so a hide started mid-show drops the show's end callback. The bar stays
            // visible while it slides down and fades, and becomes GONE only at the end.
            animate().translationY(getHeight()).alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                    MLog.debug(TAG, "hide", "animation end");
                }
            });
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * A view id that matches no case leaves NONE, which skips the listener but still hides the
     * bar.
     */
    @Override
    public void onClick(View view) {

        TrackMenu clickedMenu = TrackMenu.NONE;

        switch (view.getId()) {
            case R.id.menu_play_btn:
                clickedMenu = TrackMenu.PLAY;
                break;
            case R.id.menu_add_btn:
                clickedMenu = TrackMenu.ADD;
                break;
            case R.id.menu_download:
                clickedMenu = TrackMenu.DOWNLOAD;
                break;
            case R.id.menu_purchase_btn:
                clickedMenu = TrackMenu.PURCHASE;
                break;
            case R.id.menu_delete:
                clickedMenu = TrackMenu.DELETE;
                break;
        }


        // The listener decides whether the popup hides after a menu is picked.
        boolean isAllowed = true;

        if (!clickedMenu.equals(TrackMenu.NONE) && menuSelectedListener != null) {
            isAllowed = menuSelectedListener.onMenuSelected(clickedMenu);
        }

        if (isAllowed) {
            hideTrackMenu();
        }
    }

    /**
     * PLAY hands the list to the playback helper. ADD copies it for the playlist dialog, shown
     * only when the context is a BaseAppCompatActivity. DOWNLOAD collects track ids for the cart,
     * only from an Activity context. DELETE shows a toast with the count.
     */
    public void handleMenu(TrackMenu menu, List<SimpleTrack> trackList) {

        switch (menu) {
            case PLAY:
                ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrackList(trackList, true);
                break;
            case ADD:
                ArrayList<SimpleTrack> tracks = new ArrayList<>();
                tracks.addAll(trackList);

                MLog.debug(TAG, "handleMenu", "context - " + getContext());
                if (getContext() instanceof BaseAppCompatActivity) {
                    PlaylistAddDialog.newInstance(tracks).show(
                            ((BaseAppCompatActivity) getContext()).getFragmentManager(),
                            "ADD_PLAYLIST_DIALOG_FRAGMENT_TAG");
                }

                break;
            case DOWNLOAD:
                List<String> items = new ArrayList<>();
                for(SimpleTrack item : trackList) {
                    items.add(item.getTrackId());
                }

                if (getContext() instanceof Activity) {
                    CartInterface.openCartFromActivity((Activity) getContext(), items);
                }
                break;
            case PURCHASE:
                break;
            case DELETE:
                Toast.makeText(getContext(), trackList.size() + " items will be deleted", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Both callbacks fire when a show or hide runs, before its animation starts.
     */
    public interface OnMenuStateChangedListener {
        void onMenuShown();
        void onMenuHidden();
    }

    /**
     * Returning false keeps the bar open after the click; returning true lets it hide.
     */
    public interface OnMenuSelectedListener {
        boolean onMenuSelected(TrackMenu selectedMenu);
    }
}
