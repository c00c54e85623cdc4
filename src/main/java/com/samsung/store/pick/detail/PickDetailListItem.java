/*
 * Base row model for the pick detail list; subclasses set holderType so the adapter can choose a
 * view type. buildListItems flattens a PickDetail into rows in display order: page header, title,
 * then for each article an article row when its image position is an article code. That row is
 * followed by a track header and one row per track when the article has tracks.
 */
package com.samsung.store.pick.detail;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.pick.PickArticle;
import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class PickDetailListItem {

    protected PickDetailHolderType holderType;

    public static List<PickDetailListItem> buildListItems(PickDetail pickDetail) {

        List<PickDetailListItem> listItems = new ArrayList<>();

        // The header must stay first and the title second; the adapter binds index 0 as the
        // parallax header.
        listItems.add(new PickHeaderItem(pickDetail));
        listItems.add(new PickTitleItem(pickDetail));

        // Assumes getPickInfo() is non-null; with no articles the list ends after the header and
        // title.
        if(pickDetail.getPickInfo().getArticleList() == null || pickDetail.getPickInfo().getArticleList().isEmpty()) {
            MLog.error("PickDetailListItem", "getListItems", "article list is empty");
            return listItems;
        }

        for (PickArticle article: pickDetail.getPickInfo().getArticleList()) {

            PickDetailHolderType type = null;

            // Codes that are not article types, including unknown ones mapped to ERROR, add no
            // article row, but the article's tracks below are still listed.
            type = PickDetailHolderType.create(article.getImagePos());

            switch (type) {
                case HEADER:
                case PICK_TRACK_HEADER:
                case PICK_TRACK:
                case ERROR:
                    break;
                case ONLY_TEXT:
                case TOP_IMAGE:
                case BOTTOM_IMAGE:
                case TOP_LEFT_IMAGE:
                case TOP_RIGHT_IMAGE:
                    // 이 부분은 아티클에 맞으니까 추가
                    listItems.add(new PickArticleItem(article));
                    break;
            }

            // Track header followed by the article's tracks
            if (article.getTrackList() != null && !article.getTrackList().isEmpty()) {
                listItems.add(new PickTrackHeaderItem(article.getTrackList()));

                for (SimpleTrack track : article.getTrackList()) {
                    listItems.add(new PickTrackItem(track));
                }

                MLog.info("PickDetailListItem", "getListItems", "track size :" + listItems.size());
            }

        }

        return listItems;
    }

    public PickDetailHolderType getHolderType() {

        return holderType;
    }
}
