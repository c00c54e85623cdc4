/*
 * Requests search presets through MilkServiceHelper and keeps the recent-search history in Pref,
 * reporting to an attached SearchPresetView. requestPresets sends nothing until a view is
 * attached, and results arrive through onApiCalled and onApiHandled. History lives in keys
 * HISTORY0 to HISTORY{count-1}, newest at 0, with HISTORY_COUNT capped at 20 by addHistory. The
 * removal methods rewrite those keys and give the view a full list of preset titles followed by
 * history.
 */
package com.samsung.common.search;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.search.SearchPreset;
import com.samsung.common.model.search.SearchPresetInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 프리셋 태그 및 검색 히스토리를 처리하는 Presenter
 *
 * @see SearchPresetView
 * @see OnApiHandleCallback
 */
public class SearchPresetPresenter implements OnApiHandleCallback
{
    /**
     * Null while detached; every use checks it, so results arriving after detachView are dropped.
     */
    private SearchPresetView view;

    /**
     * 생성자
     */
    public SearchPresetPresenter()
    {
    }

    public void attachView(SearchPresetView view)
    {
        this.view = view;
    }

    public void detachView()
    {
        this.view = null;
    }

    public MilkServiceHelper getServiceHelper()
    {
        return MilkServiceHelper.getInstance(MilkApplication.getContext());
    }

    // region OnApiHandleCallback 구현 메소드
    @Override
    public void onApiCalled(int i, int apiName)
    {
        switch (apiName)
        {
            case 20101: // 프리셋 태그 요청
                if (view != null)
                {
                    view.showLoading(true);
                }
                break;
        }
    }

    @Override
    public void onApiHandled(int i, int apiName, int resultCode, Object data, Object[] extras)
    {
        if (view != null)
        {
            // Loading is hidden for any API result, before the result code is examined.
            view.showLoading(false);
        }

        switch (resultCode)
        {
            case 0: // 성공
                switch (apiName)
                {
                    case 20101:
                        SearchPresetInfo presetInfo = (SearchPresetInfo) data;
                        if (view != null && presetInfo != null)
                        {
                            List<SearchPreset> presetPresetInfoList = presetInfo.getPresetList();

                            // A missing list returns before onRequestFinished, so the finish
                            // listener is not told.
                            if (presetPresetInfoList == null) return;

                            List<SearchPreset> presets = new ArrayList<SearchPreset>();
                            List<SearchPreset> preWritten = new ArrayList<SearchPreset>();

                            // An entry flagged pre-written goes only to that list even if it is
                            // also a preset; entries with neither flag are dropped.
                            for (SearchPreset preset : presetPresetInfoList)
                            {
                                if (preset.isPreWritten()) {
                                    preWritten.add(preset);
                                } else if (preset.isPreset()) {
                                    presets.add(preset);
                                }
                            }

                            // Pre-written text is delivered before the presets.
                            view.showPreWritten(preWritten);
                            view.showPresets(presets);
                        }
                        break;
                }
                break;
            case 1:
            case 3:
            case 5:
                switch (apiName)
                {
                    case 20101:
                        // -1 is passed when the data is not a ResponseModel.
                        int resultMessageId = -1;
                        if (data instanceof ResponseModel)
                        {
                            ResponseModel response = (ResponseModel) data;
                            resultMessageId = response.getResultCode();
                        }
                        if (view != null)
                        {
                            view.showError(resultCode, resultMessageId, null);
                        }
                        break;
                    default:
                        // Errors for other APIs return without calling onRequestFinished.
                        return;
                }
                break;
        }

        // Reached after success for any API, after a preset error, and for any other result code.
        if (view != null) {
            view.onRequestFinished();
        }
    }
    //endregion

    /**
     * 프리셋 태그 리스트를 요청한다.
     */
    public void requestPresets()
    {
        if (view != null)
        {
            MilkServiceHelper helper = getServiceHelper();
            helper.getSearchPresets(this);
        }
    }

    /**
     * 전달된 검색 키워드를 최신 검색 리스트에 추가한다.
     *
     * @param keyword 추가할 검색 키워드
     */
    public void addHistory(String keyword)
    {
        int oldHistoryCount = Pref.getInt("com.samsung.radio.search.HISTORY_COUNT", 0);
        List<String> histories = new ArrayList<String>();
        for (int i = 0; i < oldHistoryCount; i++)
        {
            histories.add(Pref.getString("com.samsung.radio.search.HISTORY" + i, ""));
        }

        boolean duplicated = false;
        // index counts the leading entries that move down one slot: all of them for a new keyword,
        // or those before its old position for a duplicate.
        int index = oldHistoryCount;
        if (histories.contains(keyword))
        {
            index = histories.indexOf(keyword);

            duplicated = true;
        }

        // Example: history [a, b, c] and keyword b give index 1, so HISTORY1 becomes a and
        // HISTORY0 b, yielding [b, a, c] with the count unchanged.
        for (int i = index - 1; i >= 0; i--)
        {
            Pref.putString("com.samsung.radio.search.HISTORY" + (i + 1), histories.get(i));
        }

        Pref.putString("com.samsung.radio.search.HISTORY0", keyword);

        if (!duplicated)
        {
            // At 20 entries the shift still writes HISTORY20, but the count stays 20, so the
            // oldest entry drops out of the read range.
            if (oldHistoryCount < 20)
            {
                Pref.putInt("com.samsung.radio.search.HISTORY_COUNT", oldHistoryCount + 1);
            }
        }
    }

    /**
     * 검색 리스트의 특정 아이템을 삭제한다.
     *
     * @param index 삭제 대상 검색 키워드의 index
     */
    public void removeHistoryItem(List<SearchPreset> presets, int index)
    {
        List<String> titles = toTitles(presets);
        int oldHistoryCount = Pref.getInt("com.samsung.radio.search.HISTORY_COUNT", 0);
        // Example: [a, b, c] and index 1 copy c into HISTORY1, remove HISTORY2 and store count 2,
        // giving [a, c].
        for (int i = index; i < oldHistoryCount - 1; i++)
        {
            String key = "com.samsung.radio.search.HISTORY" + (i + 1);
            String value = Pref.getString(key, "");
            Pref.putString("com.samsung.radio.search.HISTORY" + i, value);
        }
        Pref.remove("com.samsung.radio.search.HISTORY" + (oldHistoryCount - 1));

        Pref.putInt("com.samsung.radio.search.HISTORY_COUNT", oldHistoryCount - 1);

        for (int i = 0; i < oldHistoryCount - 1; i++)
        {
            String value = Pref.getString("com.samsung.radio.search.HISTORY" + i, "");
            // With null presets, titles stays null, and the view then updates only its count.
            if (titles != null)
            {
                titles.add(value);
            }
        }

        if (view != null)
        {
            view.updateHistory(titles, oldHistoryCount - 1);
        }
    }

    /**
     * 검색 리스트의 모든 검색 키워드를 삭제한다.
     */
    public void clearHistory(List<SearchPreset> presets)
    {
        List<String> titles = toTitles(presets);
        int oldHistoryCount = Pref.getInt("com.samsung.radio.search.HISTORY_COUNT", 0);
        for (int i = 0; i < oldHistoryCount; i++)
        {
            Pref.remove("com.samsung.radio.search.HISTORY" + i);
        }
        Pref.putInt("com.samsung.radio.search.HISTORY_COUNT", 0);

        if (view != null)
        {
            // Only the preset titles are sent, so the view's list shrinks to the preset section.
            view.updateHistory(titles, 0);
        }
    }

    /**
     * Null in gives null out, not an empty list.
     */
    private List<String> toTitles(List<SearchPreset> presets)
    {
        final List<String> titles;

        if (presets == null)
        {
            titles = null;
        }
        else
        {
            titles = new ArrayList<String>();
            for (int i = 0; i < presets.size(); i++)
            {
                titles.add(presets.get(i).getTitle());
            }
        }

        return titles;
    }
}
