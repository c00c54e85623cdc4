/*
 * Shows one tab of music videos: a period spinner above a grid fed by MusicVideoContentAdapter,
 * plus a progress view and a no-network layout. newInstance stores the display id and type as
 * arguments, and onCreate reads them to build the presenter. onCreateView binds the views, wires
 * the spinner and attaches the presenter; onDestroyView releases the layout, unbinds and detaches.
 * The MusicVideoView methods setLoading, showMusicVideos and onRequestFailed update the screen,
 * spinner picks reload through updateSortOrder, and onPageShown submits a page log whose id
 * depends on the display type.
 */
package com.samsung.store.musicvideo.view;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.model.musicvideo.MusicVideoContent;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;
import com.samsung.store.common.widget.TabPageChange;
import com.samsung.store.musicvideo.MusicVideoPresenter;
import com.samsung.store.musicvideo.MusicVideoView;

import java.util.ArrayList;
import java.util.List;

public class MusicVideoFragment extends BaseSupportFragment implements NoNetworkLayout.RetryListener, TabPageChange, MusicVideoView {

    @Bind(R.id.period_spinner) protected Spinner spinner;
    @Bind(R.id.period_spinner_img) protected ImageView spinnerImage;
    @Bind(R.id.main_list) protected RecyclerGridView recyclerView;
    @Bind(R.id.progress) protected View progressView;
    @Bind(R.id.no_network_layout) protected NoNetworkLayout noNetworkLayout;

    private MusicVideoContentAdapter adapter;
    private MusicVideoPresenter presenter;

    private String displayType;
    private String displayId;
    private Context context;

    public static MusicVideoFragment newInstance(String diplayId, String displayType) {
        MusicVideoFragment fragment = new MusicVideoFragment();
        Bundle args = new Bundle();
        args.putString("displayType", displayType);
        // The keys "displayType" and "displayId" must match the ones onCreate reads.
        args.putString("displayId", diplayId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's base context is cached for the spinner adapter; this needs the fragment
        // to be attached.
        this.context = getActivity().getBaseContext();
        Bundle args = getArguments();
        // Without arguments both values stay null and go to the presenter as null; getLogPageId
        // then falls back to "1064".
        if (args != null) {
            this.displayType = args.getString("displayType");
            this.displayId = args.getString("displayId");
        }
        presenter = new MusicVideoPresenter(displayId, displayType);
        // Created in onCreate, the adapter and its items outlive view recreation and are
        // reattached in onCreateView.
        adapter = new MusicVideoContentAdapter(new ArrayList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.debug(getLogTag(), "onCreateView", "");
        View view = inflater.inflate(R.layout.store_main_mv_fragment, container, false);
        // Binding must run before any use of the @Bind fields below.
        ButterKnife.bind(this, view);
        SortSpinnerAdapter sortAdapter = new SortSpinnerAdapter(context, context.getResources().getStringArray(R.array.store_musicvideo_spinner_special_day_string_list));
        spinner.setAdapter(sortAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MLog.debug(getLogTag(), "onItemSelected", "view - " + view + ", pos - " + position);
                // Position 0 passes true (all items); any other position passes false.
                updateSortOrder(position == 0 ? true : false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerImage.setImageResource(R.drawable.ctrl_btn_open_play_list_bg);
        spinnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers a click arriving after unbind has cleared the field.
                if (spinner != null)
                    spinner.performClick();
            }
        });


        recyclerView.setAdapter(adapter);
        // The hosting activity must be a BaseAppCompatActivity, or this cast throws
        // ClassCastException.
        noNetworkLayout.init((BaseAppCompatActivity) getActivity(), this, recyclerView, false);

        // The presenter is attached last, after every view it may update is bound.
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        noNetworkLayout.release();
        ButterKnife.unbind(this);
        // Detaching ends the presenter's link to this view.
        presenter.detachView();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        MLog.debug(getLogTag(), "onServiceConnected", "name = " + name);
        // For this service only a debug line is logged; no other action is taken.
        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
            MLog.debug(getLogTag(), "onServiceConnected", "requestToPlayVideo");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailed(int requestCode, int errorCode, String errorMsg) {
        // Progress is hidden before the error is shown, so the two never appear together.
        setLoading(false);
        if (this.noNetworkLayout != null) {
            this.noNetworkLayout.showError(requestCode, errorCode);
        }
    }

    @Override
    public void showMusicVideos(List<MusicVideoContent> musicVideos) {
        MLog.debug(getLogTag(), "showMusicVideos", "music video - " + musicVideos);
        // The mode is switched before the items are replaced.
        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        adapter.replaceItems(musicVideos);
    }

    public void updateSortOrder(boolean isAllItem) {
        presenter.reloadMusicVideos(isAllItem);
    }

    @Override
    public void onRetry() {
        noNetworkLayout.retry();
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        String logPageId = getLogPageId();
        // getLogPageId here never returns null, but the check covers a subclass that overrides it.
        if (logPageId != null) {
            // submit the page log
            SubmitLog.getInstance(MilkApplication.getContext()).logPageCustom(logPageId, "0102");
        }
    }

    protected String getLogPageId() {
        // For example, "42" gives "1066"; null or any unknown type gives "1064", the same as "40".
        return TextUtils.equals(displayType, "40") ? "1064" :
                    TextUtils.equals(displayType, "42") ? "1066" :
                        TextUtils.equals(displayType, "44") ? "1068" :
                            "1064";
    }
}
