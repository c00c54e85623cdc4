/*
 * Shows one store-main section that lists music genres as tappable tiles under a fixed title. The
 * caller calls bindParent to set the title and bindGroup to rebuild the tile row from the group's
 * genre list. bindGroup also keeps that list in genreList, which the header click later turns into
 * a list of genre ids for the category page. Each tile carries its genre as the view tag, so its
 * click listener reads the genre back from the tapped view and opens that genre's detail page.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainCategoryGenre;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.common.view.NetworkImageView;
import com.samsung.store.main.common.HolderUtils;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryViewHolder extends CategoryViewHolder {
    private static final String logTag = MusicCategoryViewHolder.class.getSimpleName();

    /**
     * Inflates the section layout without attaching it to parent, because the RecyclerView
     * attaches the holder's view itself.
     */
    public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(2130968930, parent, false);
        return new MusicCategoryViewHolder(v);
    }

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.category_item_frame)
    LinearLayout itemFrame;

    /**
     * Set by bindGroup and read by onHeaderClick. It stays null until a non-null group is bound,
     * and the header then opens with an empty id list.
     */
    List<StoreMainCategoryGenre> genreList;

    public MusicCategoryViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    @Override
    public void bindParent(ViewGroup parent) {
        setTitle();
    }

    @Override
    public void bindGroup(StoreMainGroup group) {
        // A null group leaves the existing tiles and genreList as they were.
        if (group != null) {
            genreList = group.getCategoryGenreList();

            // Tiles from an earlier bind are removed first, so rebinding a recycled holder does
            // not append a second set.
            itemFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater)
                    itemFrame.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (StoreMainCategoryGenre genre : group.getCategoryGenreList()) {
                // Inflated with itemFrame as parent so the tile gets matching layout params, but
                // not attached; addView at the end of the iteration attaches it.
                RelativeLayout layout = (RelativeLayout) inflater.inflate(
                        2130968931, itemFrame, false);
                TextView titleView = (TextView) layout.findViewById(R.id.txt_category);
                String titleText = genre.getGenreName();
                titleView.setText(titleText);

                // Hangul titles get the light face drawn bold, and all other titles get the medium
                // face at normal weight.
                if (UiUtils.isHangul(titleText)) {
                    titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
                } else {
                    titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                }

                NetworkImageView imageView = (NetworkImageView) layout.findViewById(R.id.img_category_bg);
                HolderUtils.loadImage(imageView, genre.getImageUrl(), null);

                // The genre is stored as the tag so the listener reads it from the clicked view
                // rather than from the loop variable.
                layout.setTag(genre);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StoreMainCategoryGenre category = (StoreMainCategoryGenre) v.getTag();
                        // The detail intent carries the genre name as its title, a fixed category
                        // type of 10 and the genre id. FLAG_ACTIVITY_NEW_TASK lets startActivity
                        // work from a context that is not an activity.
                        Intent intent = new Intent(
                                StorePageLauncher.StorePageType.MUSIC_CATEGORY_DETAIL.getAction());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("key_category_detail_title", category.getGenreName());
                        intent.putExtra("key_category_type", 10);
                        intent.putExtra("key_category_id", category.getGenreId());
                        v.getContext().startActivity(intent);
                    }
                });

                itemFrame.addView(layout);
            }
        }
    }

    /**
     * Nothing to release here, since bindGroup rebuilds every tile on the next bind.
     */
    @Override
    public void recycle() {
    }

    private void setTitle() {
        titleView.setText(2131296955);
    }

    /**
     * Collects the ids of the last bound genres in list order and hands them to the category
     * launcher. For example, genres A, B and C produce the list [A's id, B's id, C's id].
     */
    @OnClick(R.id.layout_main_category_header)
    public void onHeaderClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.layout_main_category_header:
                MLog.debug(logTag, "onClick", "Click Header");
                ArrayList<String> genreIds = new ArrayList<>();
                if (genreList != null) {
                    for (StoreMainCategoryGenre genreInfo : genreList) {
                        genreIds.add(genreInfo.getGenreId());
                    }
                }
                if (StorePageLauncher.moveMusicCategory(context, genreIds)) {
                }
                break;

            default:
                break;
        }
    }
}
