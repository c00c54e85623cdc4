/*
 * Shows rotating preset search tags above the saved search history and forwards taps to the
 * hosting search activity. It acts as the view for SearchPresetPresenter: onCreate attaches it and
 * marks a load pending, and the first service connection starts the preset request. Results come
 * back through showPreWritten, showPresets, updateHistory, showLoading, showError and
 * onRequestFinished. The adapter list holds preset titles followed by history strings, and the
 * presets field keeps the matching SearchPreset objects in the same order. Delete and clear-all
 * taps return through OnRemoveItemViewClickedListener and go to the presenter, which edits the
 * history stored in Pref.
 */
package com.samsung.common.search;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.model.search.SearchPreset;
import com.samsung.common.preferences.Pref;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkStateController;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 검색 프리셋 태그 및 최근 검색 리스트를 표시하는 Fragment
 *
 * @see SearchPresetView
 */
public class SearchPresetFragment extends BaseSupportFragment implements
        OnRemoveItemViewClickedListener, SearchPresetView, NoNetworkLayout.RetryListener
{
    private static final String TAG = SearchPresetFragment.class.getSimpleName();

    // View
    private NoNetworkLayout noNetworkLayout;
    /**
     * List container handed to NoNetworkLayout; made visible when presets arrive.
     */
    private View contentView;
    private RecyclerListView listView;
    private ProgressBar progressBar;

    // Adapter
    private SearchPresetAdapter adapter;

    // Presenter
    private SearchPresetPresenter presenter;

    /**
     * SearchPreset objects for the preset rows now shown, in display order, so index i matches
     * adapter list index i; refilled by showPreset and set to null in onDestroy.
     */
    private List<SearchPreset> presets;

    /**
     * Set in onCreate and cleared by the first onServiceConnected, so presets load once on
     * connection; later requests come only from onRetry.
     */
    private boolean pendingLoad;

    /**
     * 프리셋 태그 리스트 로드 완료 시 수신
     * <p>
     * 프리셋 태그 리스트를 먼저 표시하고 로드가 완료되었을 때 호출된다.
     *
     * @see #setLoadFinishListener(IPreSetLoadFinishListener)
     */
    private IPreSetLoadFinishListener loadFinishListener;

    /**
     * Presenter and adapter exist from construction, before onCreate attaches the view, until
     * onDestroy drops them.
     */
    public SearchPresetFragment()
    {
        presenter = new SearchPresetPresenter();
        adapter = new SearchPresetAdapter(new ArrayList<String>(), this);

        presets = new ArrayList<SearchPreset>();
    }

    public static SearchPresetFragment newInstance()
    {
        SearchPresetFragment fragment = new SearchPresetFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        presenter.attachView(this);

        pendingLoad = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaching first makes the presenter's guarded callbacks skip this fragment while its
        // fields are released.
        presenter.detachView();

        // UI 들에 대한 참조 해제
        if (noNetworkLayout != null)
        {
            noNetworkLayout.release();
        }

        if (presets != null)
        {
            presets.clear();
            presets = null;
        }

        if (loadFinishListener != null)
        {
            loadFinishListener = null;
        }

        if (listView != null)
        {
            listView.setAdapter(null);
            listView = null;
        }

        if (adapter != null)
        {
            adapter = null;
        }

        // With presenter and adapter null, later loadPresets, onItemRemoved, onAllItemsRemoved and
        // updateHistory calls do nothing.
        if (presenter != null)
        {
            presenter = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_search_prest, container, false);

        noNetworkLayout = (NoNetworkLayout) rootView.findViewById(R.id.no_network_layout);
        contentView = rootView.findViewById(R.id.list_layout);

        // The hosting activity must implement NetworkStateController, or this cast throws
        // ClassCastException.
        noNetworkLayout.init((NetworkStateController) getActivity(), this, contentView, true);
        noNetworkLayout.setClickable(false);

        listView = (RecyclerListView) rootView.findViewById(R.id.recyclerview_search);
        progressBar = (ProgressBar) rootView.findViewById(R.id.load_progress);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AbsRecyclerView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AbsRecyclerView parent, View view, RecyclerView.ViewHolder viewHolder, int position)
            {
                final FragmentActivity activity = getActivity();
                // Only keyword rows react, and only inside a SearchActivity; header and footer
                // taps are ignored here.
                if (viewHolder instanceof SearchPresetAdapter.SearchStringViewHolder && activity instanceof SearchActivity)
                {
                    SearchActivity parentActivity = (SearchActivity) activity;
                    MLog.debug(TAG, "onItemClick", "preset count - " + adapter.getPresetCount());
                    if (position >= 1 && position <= adapter.getPresetCount())
                    {
                        // A preset tap is dropped while the network is unusable; history taps are
                        // not checked.
                        if (!NetworkUtils.isNetworkUsable()) {
                            MLog.debug(TAG, "onItemClick", "Network is not available");
                            return;
                        }
                        // 프리셋인 경우
                        final int index = adapter.toListPosition(position);
                        // The index must be valid both in the adapter and in presets, which
                        // showPreset fills together; if they disagree the tap is only logged.
                        if (adapter.getItemCount() > index && presets.size() > index)
                        {
                            parentActivity.searchClickedPresetText(adapter.getItem(index), presets.get(index).getContentType());
                        }
                        else
                        {
                            MLog.error(TAG, "onItemClick", "can't handle. item cnt - " + adapter.getItemCount() + ", preset cnt - " + presets.size());
                        }
                    }
                    else
                    {
                        // 일반 최근 검색 히스토리
                        final String item = adapter.getItem(adapter.toHistoryPosition(position));
                        // A history tap searches by the stored string alone, with no content type.
                        parentActivity.searchByText(item);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SubmitLog.getInstance(MilkApplication.getContext()).logPageCustom("1034","0102");

    }

    // region SearchPresetView 구현 메소드
    @Override
    public void showPresets(List<SearchPreset> presets)
    {
        if (presets == null || noNetworkLayout == null || contentView == null)
        {
            return;
        }

        noNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);

        // Content is made visible whatever the network state; the no-network layout is only asked
        // to show itself when the network is unusable.
        if (!NetworkUtils.isNetworkUsable())
        {
            noNetworkLayout.showNoNetwork();
        }

        contentView.setVisibility(View.VISIBLE);

        // Order matters: showPreset replaces the adapter list with preset titles and sets
        // presetCount, then loadHistory appends the history after them.
        showPreset(presets);
        loadHistory();
    }

    @Override
    public void showPreWritten(List<SearchPreset> presets)
    {
        if (presets == null || presets.size() == 0)
        {
            MLog.debug(TAG,"showPreWritten","list is null or size is 0");
            return;
        }

        int nCnt = presets.size();
        // One pre-written entry is used per call, rotating by a stored index: with 3 entries and a
        // stored 2, entry 2 is used and 0 is stored; a stored index past the end restarts at 0.
        int nInitPos = Pref.getInt("com.samsung.radio.search.PREWRITTEN_LAST_INDEX", 0);

        if (nInitPos >= presets.size()) {
            nInitPos = 0;
        }

        // The loop acts only when nIdx equals nInitPos, so in effect it uses entry nInitPos.
        for (int nIdx=0;nIdx<nCnt;nIdx++) {
            if (nIdx == nInitPos) {

                FragmentActivity activity = getActivity();

                if (activity instanceof SearchActivity) {
                    // Existing pre-written text in the activity is kept, but the stored index
                    // still advances.
                    if (!((SearchActivity)activity).hasPrewrittenText()) {
                        ((SearchActivity)activity).fillSearchPrewrittenText(presets.get(nIdx).getTitle(),presets.get(nIdx).getContentType());
                    }
                }

                if (nInitPos == nCnt - 1) {
                    Pref.putInt("com.samsung.radio.search.PREWRITTEN_LAST_INDEX", 0);
                } else {
                    Pref.putInt("com.samsung.radio.search.PREWRITTEN_LAST_INDEX", nIdx + 1);
                }

                break;
            }
        }

    }

    /**
     * Shows at most 4 presets per call, starting where the previous call stopped and wrapping to
     * the front, so repeated visits rotate through all presets.
     */
    public void showPreset(List<SearchPreset> presets)
    {
        if (presets == null)
        {
            MLog.debug(TAG,"showPreset","list is null");
            return;
        }

        int nVisibleCnt = 4;
        int nCnt = presets.size();
        int nTmpCnt = 0;
        int nInitPos = 0;

        if (nCnt > nVisibleCnt) {
            nTmpCnt = nVisibleCnt;
        } else {
            nTmpCnt = nCnt;
        }

        // A stored index at or past the end, including one equal to the size left by a previous
        // call, restarts at 0.
        nInitPos = Pref.getInt("com.samsung.radio.search.PRESET_LAST_INDEX", 0);

        if (nInitPos >= presets.size()) {
            nInitPos = 0;
        }

        List<String> titles = new ArrayList<String>();
        this.presets.clear();

        boolean bFinish = false;
        int nNext = 0;

        // Example with 6 presets and a stored 2: entries 2 to 5 are taken, nNext reaches 4 at nIdx
        // 5, and 6 is stored, which the next call resets to 0.
        for (int nIdx=0;nIdx<nCnt;nIdx++) {
            if (nIdx >= nInitPos) {
                titles.add(presets.get(nIdx).getTitle());
                this.presets.add(presets.get(nIdx));
                nNext++;

                if (nNext == nTmpCnt) {
                    if (nInitPos == nCnt - 1) { //list의 마지막일 경우
                        Pref.putInt("com.samsung.radio.search.PRESET_LAST_INDEX", 0);
                    } else {
                        Pref.putInt("com.samsung.radio.search.PRESET_LAST_INDEX", nIdx + 1);
                    }

                    bFinish = true; //다음이름까지 저장 완료
                    break;
                }
            }
        }

        // With 6 presets and a stored 4, entries 4 and 5 are followed by 0 and 1, and 2 is stored;
        // an empty list adds nothing here and stores 0, so the modulo never runs on size 0.
        if (!bFinish) {
            // 부족한 갯수만큼 리스트 처음부터 채운다
            int nIdx = 0;
            for (;nIdx<nTmpCnt - nNext;nIdx++) {
                titles.add(presets.get(nIdx % presets.size()).getTitle());
                this.presets.add(presets.get(nIdx % presets.size()));
            }
            Pref.putInt("com.samsung.radio.search.PRESET_LAST_INDEX", nIdx);
        }

        // presetCount is set before the items are replaced, so the new list is read with the new
        // section size.
        adapter.setPresetCount(titles.size());
        adapter.replaceItems(titles);
    }

    /**
     * History is kept as HISTORY_COUNT plus keys HISTORY0 to HISTORY{count-1}, newest at 0; these
     * strings are appended after the preset titles already in the adapter.
     */
    public void loadHistory()
    {
        int historyCount = Pref.getInt("com.samsung.radio.search.HISTORY_COUNT", 0);
        // Set even when 0, so the footer shows its no-history state.
        adapter.setHistoryCount(historyCount);
        if (historyCount != 0)
        {
            List<String> histories = new ArrayList<String>();

            for (int i = 0; i < historyCount; i++)
            {
                histories.add(Pref.getString("com.samsung.radio.search.HISTORY" + i, ""));
            }
            adapter.addItems(histories);
        }
    }

    @Override
    public void updateHistory(List<String> histories, int itemCount)
    {
        if (adapter != null)
        {
            // presetCount is left unchanged; the presenter sends preset titles followed by history
            // strings, so preset rows stay in place, and with null histories only the count
            // changes.
            adapter.setHistoryCount(itemCount);

            if (histories != null)
            {
                adapter.replaceItems(histories);
            }
        }
    }

    @Override
    public void showLoading(boolean show)
    {
        if (progressBar != null)
        {
            MLog.debug(getLogTag(), "showLoading", "show - " + show);
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(int errorCode, int resultCode, String message)
    {
        if (noNetworkLayout != null)
        {
            // The message argument is not used; only the two codes reach the layout.
            noNetworkLayout.showError(errorCode, resultCode);
        }
    }
    // endregion

    /**
     * 검색 히스토리 갱신
     *
     * @param keyword 검색 키워드
     */
    public void addHistory(String keyword)
    {
        // The presenter only writes Pref and does not call the view, so the new keyword appears
        // the next time loadHistory runs.
        presenter.addHistory(keyword);
    }

    @Override
    public void onRequestFinished()
    {
        if (loadFinishListener != null) {
            loadFinishListener.onLoadFinished();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);

        // Only the first connection after onCreate loads presets; later reconnects do nothing
        // here.
        if (pendingLoad)
        {
            pendingLoad = false;
            loadPresets();
        }
    }

    private void loadPresets()
    {
        if (presenter != null)
        {
            presenter.requestPresets();
        }
    }

    @Override
    public void onRetry()
    {
        if (noNetworkLayout != null)
        {
            // Hides the error state and repeats the request; once onDestroy has run, the null
            // presenter makes the request a no-op.
            noNetworkLayout.hide();

            loadPresets();
        }
    }

    // region OnRemoveItemViewClickedListener 구현 메소드
    @Override
    public void onItemRemoved(int index)
    {
        if (presenter != null)
        {
            // index is already relative to the history section; presets lets the presenter rebuild
            // the preset titles that head the replacement list.
            presenter.removeHistoryItem(presets, index);
        }
    }

    @Override
    public void onAllItemsRemoved()
    {
        if (presenter != null)
        {
            presenter.clearHistory(presets);
        }
    }
    // endregion

    public void setLoadFinishListener(IPreSetLoadFinishListener listener)
    {
        this.loadFinishListener = listener;
    }

    // Inner classes
    public interface IPreSetLoadFinishListener
    {
        void onLoadFinished();
    }
}
