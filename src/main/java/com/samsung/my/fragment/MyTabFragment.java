/*
 * Builds the My tab as a vertical RecyclerView list whose rows come from MyTabViewAdapter, fed
 * with six fixed tab type codes and a callback object through which row taps open other screens
 * and log click events. The fragment binds the shared radio playback helper while it is attached.
 * While its view exists it listens for UI feature changes, and it refreshes the whole list on
 * feature or network changes. A custom item decoration puts a divider under every row except the
 * last two. It also accepts six assistant state ids and turns each into a screen launch.
 */
package com.samsung.my.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.base.InteligenceItem;
import com.samsung.common.intelligence.item.IALaunchActivity;
import com.samsung.common.model.playlist.SimplePlaylist;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.my.activity.CreateStationActivity;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.my.activity.PlaylistActivity;
import com.samsung.my.activity.PlaylistCreateActivity;
import com.samsung.my.activity.PlaylistDetailActivity;
import com.samsung.my.activity.PurchasedTrackActivity;
import com.samsung.my.activity.RadioPlayHistoryActivity;
import com.samsung.my.activity.SettingsActivity;
import com.samsung.my.favorite.activity.FavoritesActivity;
import com.samsung.my.ondevice.activity.OnDeviceActivity;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.activity.MyStationsActivity;
import com.samsung.radio.fragment.BaseServiceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class MyTabFragment extends BaseServiceFragment implements IFeatureChangedListener
{
    /**
     * Created in onCreateView and set to null in onDestroyView, so a null value means no view
     * exists and the change callbacks skip the refresh.
     */
    protected RecyclerView recyclerView;
    protected RadioPlaybackServiceHelper playbackHelper = null;
    /**
     * Application context taken in onCreate. The divider constructor and launchScreen read it, so
     * both depend on onCreate having run first.
     */
    private Context context;
    protected MyTabViewAdapter adapter;
    /**
     * Type codes handed to MyTabViewAdapter in createAdapter, in this order.
     */
    protected ArrayList<Integer> tabTypes = new ArrayList<>();

    public MyTabFragment()
    {
        super();
        tabTypes.clear();
        tabTypes.add(Integer.valueOf(10000));
        tabTypes.add(Integer.valueOf(20000));
        tabTypes.add(Integer.valueOf(30000));
        tabTypes.add(Integer.valueOf(40000));
        tabTypes.add(Integer.valueOf(50000));
        tabTypes.add(Integer.valueOf(60000));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        MLog.debug("MyTabFragment", "onAttach", "");
        // The bindCounted call here is paired with unbindService2 in onDetach, so each attach
        // holds exactly one binding on the shared helper.
        playbackHelper = RadioPlaybackServiceHelper.getSharedHelper(activity);
        playbackHelper.bindCounted(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MLog.debug("MyTabFragment", "onCreate", "");
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Relies on onCreateView having already created the adapter, which the fragment lifecycle
        // guarantees before onResume.
        adapter.resumeViewHolders();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        MLog.debug("MyTabFragment", "onCreateView", "");

        View v = inflater.inflate(R.layout.my_tab_fragment, container, false);

        adapter = createAdapter();

        recyclerView = (RecyclerView) v.findViewById(R.id.list);

        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The divider's constructor reads context, which is set in onCreate and so is ready by the
        // time the view is built.
        recyclerView.addItemDecoration(new MyTabRecycleViewListDivider());

        // Registered here and removed in onDestroyView, so feature callbacks only arrive while a
        // view exists.
        MilkUIFeature.getInstance().addListener(this);
        return v;
    }

    @Override
    public void onDestroyView()
    {
        if (recyclerView != null) {
            // The view holders are released while the adapter is still attached. Clearing the
            // adapter and the field afterwards makes the feature and network callbacks ignore
            // later events.
            adapter.releaseViewHolders();
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        MilkUIFeature.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onFeatureChanged(Bundle b)
    {
        // The guard checks that the fragment is still attached, not being removed, and still has a
        // live list with an adapter; any change then rebinds every row.
        if (!isDetached() && !isRemoving() && recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected)
    {
        super.onNetworkStateChanged(isConnected);
        if (!isDetached() && !isRemoving() && recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        MLog.debug("MyTabFragment", "onDetach", "");
        playbackHelper.unbindService2(this);
    }

    private RecyclerView.LayoutManager createLayoutManager()
    {
        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(getActivity().getApplicationContext());
        linearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        // Called before the manager is attached to a RecyclerView, so it is stored as the pending
        // position and the list opens at its first row.
        linearLayoutManger.scrollToPosition(0);
        return linearLayoutManger;
    }

    private MyTabViewAdapter createAdapter()
    {
        // The anonymous callback gives the adapter access to this fragment's services, loaders,
        // fragment manager and activity, and routes row taps back here by string tag.
        return new MyTabViewAdapter(tabTypes, new MyTabViewAdapter.IMyTabViewAdapter()
        {
            @Override
            public boolean isLoggedIn()
            {
                // Reports whether the fragment is currently added to its activity; nothing
                // account-related is checked.
                return MyTabFragment.this.isAdded();
            }

            @Override
            public MilkServiceHelper getServiceHelper()
            {
                return MyTabFragment.this.getRadioService();
            }

            @Override
            public LoaderManager getLoaderManager()
            {
                return MyTabFragment.this.getLoaderManager();
            }

            @Override
            public FragmentManager getFragmentManager()
            {
                return MyTabFragment.this.getFragmentManager();
            }

            @Override
            public Activity getActivity()
            {
                return MyTabFragment.this.getActivity();
            }

            @Override
            public void launchScreen(String itemTag, Bundle bundle)
            {
                // Dispatches on the row's tag. A tag that matches none of the branches does
                // nothing. Most branches start an activity and then log a click with fixed code
                // strings.
                if (TextUtils.equals(itemTag, "Samsung Account")) {
                    // A non-null account name opens the account settings action with request code
                    // 0. Otherwise sign-in is started through the host, which must be a
                    // MainActivity for the cast to hold.
                    boolean isAccountValidation = !(MilkUtils.getSamsungAccountName() == null);
                    if (isAccountValidation) {
                        Intent intent = new Intent();
                        intent.setAction("com.msc.action.samsungaccount.accountsetting");
                        startActivityForResult(intent, 0);
                    } else {
                        ((MainActivity) MyTabFragment.this.getActivity()).startAccountSignIn();
                    }
                } else if (TextUtils.equals(itemTag, "My Playlist")) {
                    launchPlaylistActivity();
                    SubmitLog.getInstance(context).logClickEvent("1014", "2139", new HashMap<String, String>());

                } else if (TextUtils.equals(itemTag, "My Playlist Detail")) {
                    // With a null bundle the tap is ignored. Otherwise the parcelable stored under
                    // "playlist" is passed to the detail screen under the same key.
                    if (bundle != null) {
                        SimplePlaylist playlist = bundle.getParcelable("playlist");
                        Intent mIntent = new Intent(MyTabFragment.this.getActivity(), PlaylistDetailActivity.class);
                        mIntent.putExtra("playlist", playlist);
                        MyTabFragment.this.getActivity().startActivity(mIntent);
                    }
                } else if (TextUtils.equals(itemTag, "My Stations")) {
                    Intent intent = new Intent(context, MyStationsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SubmitLog.getInstance(context).logClickEvent("1014", "2105", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "Radio History")) {
                    Intent intent = new Intent(context, RadioPlayHistoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (TextUtils.equals(itemTag, "Product")) {
                    // The Product and Subscription tags open the same premium screen with
                    // different tab targets and log the same click code.
                    MyPremiumActivity.launchPremium(getActivity(), DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
                    SubmitLog.getInstance(context).logClickEvent("1014", "2101", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "Subscription")) {
                    MyPremiumActivity.launchPremium(getActivity(), DeepLinkConstant.TargetType.SUBSCRIPTION_TAB.getString());
                    SubmitLog.getInstance(context).logClickEvent("1014", "2101", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "On Device")) {
                    Intent intent = new Intent(context.getApplicationContext(), OnDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SubmitLog.getInstance(context).logClickEvent("1014", "2103", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "Settings")) {
                    Intent intent = new Intent(context.getApplicationContext(), SettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SubmitLog.getInstance(context).logClickEvent("1014", "2145", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "Favorites")) {
                    Intent intent = new Intent(context.getApplicationContext(), FavoritesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SubmitLog.getInstance(context).logClickEvent("1014", "2102", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "Purchase songs")) {
                    Intent intent = new Intent(context.getApplicationContext(), PurchasedTrackActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SubmitLog.getInstance(context).logClickEvent("1014", "2104", new HashMap<String, String>());
                } else if (TextUtils.equals(itemTag, "Create Station")) {
                    Intent intent = new Intent(context.getApplicationContext(), CreateStationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void launchOverlay(String itemTag, Bundle bundle)
            {
                // Only the Create PlayList tag is handled here; any other overlay tag does
                // nothing.
                if (TextUtils.equals(itemTag, "Create PlayList")) {
                    Intent intent = new Intent(MyTabFragment.this.getActivity(),
                            PlaylistCreateActivity.class);
                    startActivity(intent);
                    SubmitLog.getInstance(context).logClickEvent("1014", "2136", new HashMap<String, String>());
                }
            }
        });
    }

    /**
     * Reserves dividerHeight pixels under each row in getItemOffsets and paints the divider
     * drawable into that gap in onDrawOver. Both methods use isTrailingItem, so the last two
     * adapter rows get neither space nor a line.
     */
    private class MyTabRecycleViewListDivider extends RecyclerView.ItemDecoration
    {
        private Drawable divider;

        private int dividerHeight;

        public MyTabRecycleViewListDivider()
        {
            // On Lollipop and later the two-argument getDrawable is used with a null theme; older
            // releases only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.divider = context.getResources().getDrawable(R.drawable.margin_divider_transparent_white_bg, null);
            } else {
                this.divider = context.getResources().getDrawable(R.drawable.margin_divider_transparent_white_bg);
            }
            // The dimension is cast to int, so any fractional pixel value is dropped.
            this.dividerHeight = (int) context.getResources().getDimension(R.dimen.list_divider_height);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {

            // A trailing row gets a bottom offset of 0 rather than keeping whatever the Rect held
            // before.
            if (!isTrailingItem(view, parent)) {
                outRect.bottom = dividerHeight;
            } else {
                outRect.bottom = 0;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // The loop stops one short of childCount, so the last attached child never gets a
            // line, even when it is not one of the trailing adapter rows.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                if (!isTrailingItem(child, parent)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();

                    // The line starts right under the child's bottom margin and is dividerHeight
                    // tall. This is the same band getItemOffsets reserved, and it spans the
                    // parent's width inside its left and right padding.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + dividerHeight;

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }

        private boolean isTrailingItem(View view, RecyclerView parent)
        {
            int pos = parent.getChildAdapterPosition(view);
            // With 6 adapter items the threshold is 4, so positions 4 and 5 count as trailing and
            // positions 0 to 3 get dividers.
            int adapterLastPos = parent.getAdapter().getItemCount() - 2; // last 2 index
            return (pos >= adapterLastPos) ? true : false;
        }
    }

    @Override
    public boolean canExecuteBixbyState(State state)
    {
        String stateId = state.getStateId();
        // Accepts exactly the six ids that onStateReceived handles.
        if ("MyFavourites".equals(stateId) || "OnDevice".equals(stateId) || "MyStations".equals(stateId) || "MyPlaylists".equals(stateId) || "PurchasedSongs".equals(stateId) || "RadioHistory".equals(stateId)) {
            return true;
        }

        return false;
    }

    @Override
    public void onStateReceived(State state)
    {
        InteligenceItem intelligenceItem = null;

        String stateId = state.getStateId();
        MLog.debug("MyTabFragment", "onStateReceived", "State ID : " + stateId);

        // Favourites, OnDevice and MyStations are wrapped in IALaunchActivity and executed below.
        // Playlists, purchased songs and radio history start their activity directly and return
        // without calling respondIfCurrent.
        if ("MyFavourites".equals(stateId)) {
            intelligenceItem = new IALaunchActivity(FavoritesActivity.class, state);
        } else if ("OnDevice".equals(stateId)) {
            intelligenceItem = new IALaunchActivity(OnDeviceActivity.class, state);
        } else if ("MyStations".equals(stateId)) {
            Bundle args = new Bundle();
            // The state's last-state flag is copied into the launch arguments as a boolean under
            // "isLastState".
            if (state.isLastState()) {
                args.putBoolean("isLastState", true);
            } else {
                args.putBoolean("isLastState", false);
            }

            intelligenceItem = new IALaunchActivity(MyStationsActivity.class, state, true, args);
        } else if ("MyPlaylists".equals(stateId)) {
            Intent intent = new Intent(context, PlaylistActivity.class);
            startActivity(intent);

            return;

        } else if ("PurchasedSongs".equals(stateId)) {
            Intent intent = new Intent(context, PurchasedTrackActivity.class);
            startActivity(intent);

            return;

        } else if ("RadioHistory".equals(stateId)) {
            Intent intent = new Intent(context, RadioPlayHistoryActivity.class);
            startActivity(intent);

            return;

        }

        if (intelligenceItem != null) {
            intelligenceItem.execute();

        } else {
            // Reached only for ids that no branch handled; replies to the manager with code 1 for
            // that id.
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    @Override
    public java.util.LinkedHashSet<String> onScreenStatesRequested()
    {
        // A single screen id is reported for this tab.
        java.util.LinkedHashSet<String> screenIdStack = new java.util.LinkedHashSet<String>();

        screenIdStack.add("MyMusicTab");

        return screenIdStack;
    }
}
