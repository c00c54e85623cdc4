/*
 * Shows genre tiles in a multi-select RecyclerView and tracks which genres are chosen. The
 * constructor marks items found in the passed selectedIds as selected, unless the
 * MUSICCATEGORY_USER preference is true, and records each genre's state in selectedMap keyed by
 * genre id. In select mode, tapping a tile's image toggles that map entry and the adapter
 * selection; outside it, the tap opens the category detail screen for the genre. getSelectedCount
 * and saveSelection both read selectedMap, and saveSelection hands the chosen ids to
 * MusicCategoryGenreResolver.
 */
package com.samsung.store.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.category.GenreInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.MusicCategoryGenreResolver;
import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.MultiSelectArrayRecyclerAdapter;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.main.view.main.StorePageLauncher.StorePageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MusicCategoryGenreAdpater extends MultiSelectArrayRecyclerAdapter {
    /**
     * Read only through isInSelectedIds during construction, so it must be non-null there unless
     * the preference is true.
     */
    private ArrayList<String> selectedIds;
    /**
     * Maps genre id to selected flag. It is what counting and saving read, and every bind in
     * select mode copies it back into the adapter selection.
     */
    private HashMap<String, Boolean> selectedMap;
    private Context context;

    public MusicCategoryGenreAdpater(Context context, List<GenreInfo> items, SelectableAdapter.SelectableCallback callback, ArrayList<String> selectedIds) {
        super(items, callback);
        this.context = context;
        // When this preference is true, the incoming selectedIds are not consulted, and each item
        // keeps its own isSelected value.
        boolean isDefault = Pref.getBoolean("com.samsung.radio.MUSICCATEGORY_USER", false);
        MLog.info("MusicCategoryGenreAdpater","MusicCategoryGenreAdpater", "isDefault : "+ isDefault);

        selectedMap = new HashMap<String, Boolean>();
        this.selectedIds  = selectedIds;

        for(GenreInfo info : items){
            if (!isDefault && isInSelectedIds(info.getGenreId())) {
                info.setSelected(true);
            }
            // A genre id that appears twice keeps the state of its last item, because put replaces
            // the earlier entry.
            selectedMap.put(info.getGenreId(), info.isSelected());
        }
    }

    @Override
    public MultiSelectViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createGenreViewHolder(parent,viewType);
    }

    @Override
    public void bindItemViewHolder(MultiSelectViewHolder holder, int position) {
        // Both bind hooks and both holder factories route to the same genre methods, so rows come
        // out the same whichever hook the base class calls.
        bindGenreItem((MusicCategoryGenreViewHolder)holder, position);
    }

    @Override
    public void bindItem(MultiSelectViewHolder holder, int position) {
        bindGenreItem((MusicCategoryGenreViewHolder)holder, position);
    }

    @Override
    public MultiSelectViewHolder newItemHolder(ViewGroup parent, int viewType) {
        return createGenreViewHolder(parent, viewType);
    }

    public MusicCategoryGenreViewHolder createGenreViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the parent's layout parameters are not applied to the
        // root view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_music_category_genre_item, null, false);
        return new MusicCategoryGenreViewHolder(itemView, getCheckboxId());
    }

    public void bindGenreItem(MusicCategoryGenreViewHolder holder, int position) {

        if (holder instanceof MusicCategoryGenreViewHolder) {
            final GenreInfo genre = (GenreInfo)getItem(position);
            if(isSelectModeEnabled()) {
                holder.checkBox.setVisibility(View.VISIBLE);
                MLog.debug("MusicCategoryGenreAdpater","onBindItemViewHolder","[" +genre.getGenreName()+"]mSelectedMap.get("+genre.getGenreId()+") : "+selectedMap.get(genre.getGenreId()));
                // Binding syncs the adapter selection from selectedMap again, so a recycled holder
                // shows this genre's stored state and not the previous genre's.
                if (selectedMap.get(genre.getGenreId()) == true) {
                    setItemSelected(position, true, false);
                } else {
                    setItemSelected(position, false, false);
                }
            }else {
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.getImageView().loadImage(genre.getImageUrl());
            holder.getTitleView().setText(genre.getGenreName());
            // Hangul names get the sec-roboto-light family and all others get sans-serif, both in
            // NORMAL style.
            if(UiUtils.isHangul(genre.getGenreName())) {
                holder.getTitleView().setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
            }else {
                holder.getTitleView().setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }

            // The position is stored as the tag and read back at click time.
            holder.getImageContainer().setTag(position);
            holder.getImageContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLog.info("MusicCategoryGenreAdpater", "onClick", "is selected mode : " + isSelectModeEnabled());
                    if(isSelectModeEnabled()){
                        int position = ((Integer) v.getTag()).intValue();
                        // Toggles the map and the adapter selection together, so getSelectedCount
                        // and saveSelection see the change, then asks for that row to be rebound.
                        if (isItemSelected(position)) {
                            selectedMap.put(genre.getGenreId(), false);
                            setItemSelected(position, false, false);
                        } else {
                            selectedMap.put(genre.getGenreId(), true);
                            setItemSelected(position, true, false);
                        }
                        notifyItemChanged(position);
                    }else {
                        // Outside select mode, the tap opens the detail screen by action;
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                        // activity.
                        Intent intent = new Intent(StorePageType.MUSIC_CATEGORY_DETAIL.getAction());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("key_category_detail_title", genre.getGenreName());
                        // 10: genre category
                        intent.putExtra("key_category_type", 10);
                        intent.putExtra("key_category_id", genre.getGenreId());
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

    }

    public int getCheckboxId(){
        return R.id.select_checkbox;
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemSelectable(int i) {
        return true;
    }

    private boolean isInSelectedIds(String id){
        // A linear scan that stops at the first equal id and returns false for an empty list.
        boolean isSelected = false;
        for(String selectedId : selectedIds) {
            if (selectedId.equals(id)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    @Override
    public int getSelectedCount(){
        // Counts the true entries; for example, a map of a:true, b:false, c:true gives 2.
        int cnt = 0;
        Set<String> keys = selectedMap.keySet();
        for (String key : keys) {
            if (selectedMap.get(key).booleanValue() == true){
                ++cnt;
            }
        }
        return cnt;
    }

    public void saveSelection(int selectCnt){
        // The array has four slots. Each true entry fills the next slot in the map's iteration
        // order, and unused slots stay null; with two selected genres, slots 0 and 1 hold their
        // ids and slots 2 and 3 are null.
        String[] selectedIds = new String[4];
        int index = 0;
        Set<String> keys = selectedMap.keySet();
        for (String key : keys) {
            if (selectedMap.get(key)) {
                selectedIds[index] = key;
                ++index;
            }
        }
        // selectCnt is passed on as given, not counted from the array.
        MusicCategoryGenreResolver.selectGenres(context, selectedIds, selectCnt);
    }
}
