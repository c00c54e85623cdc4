/*
 * Lets the user pick songs from search results and add them to a playlist; the popup offers only
 * ADD. Choosing ADD shows a maximum-reached dialog if the playlist would pass 1000 tracks.
 * Otherwise it returns the selected tracks to the calling activity as an OK result and finishes
 * that activity. getPlaylistTrackCount reads the current playlist size from a hosting
 * SearchActivity.
 */
package com.samsung.common.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.samsung.common.util.MLog;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.my.dialog.MaximumReachedDialog;

import java.util.ArrayList;
import java.util.EnumSet;

public class SearchSongsFromPlaylistFragment extends SearchSongsFragment {
    private static final String TAG3 = SearchSongsFromPlaylistFragment.class.getSimpleName();
    /**
     * A separate field from the parent's private popup field, which the parent sets up first in
     * its own onContentViewCreated.
     */
    private TrackSelectionPopup trackSelectionPopup;

    public static SearchSongsFromPlaylistFragment newPlaylistInstance(String keyword) {
        SearchSongsFromPlaylistFragment fragment = new SearchSongsFromPlaylistFragment();

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onContentViewCreated(final View contentView) {
        super.onContentViewCreated(contentView);

        if (this.adapter != null && this.adapter instanceof SearchTrackAdapter) {
            final SearchTrackAdapter trackAdapter = (SearchTrackAdapter) adapter;

            // Runs after the parent's setup, so if this id finds the same view, the listener and
            // menu items set here replace the parent's.
            trackSelectionPopup = (TrackSelectionPopup) contentView.findViewById(2131755397);
            trackSelectionPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {
                @Override
                public boolean onMenuSelected(TrackSelectionPopup.TrackMenu trackMenu) {
                    MLog.debug(TAG3, "onMenuSelected", "current count in playlist : " + getPlaylistTrackCount());
                    MLog.debug(TAG3, "onMenuSelected", "selected tracks : " + trackAdapter.getSelectedTracks().size());

                    // Example: 995 tracks in the playlist plus 6 selected gives 1001, so the
                    // dialog is shown. 994 plus 6 gives exactly 1000, and the tracks are returned.
                    if (getPlaylistTrackCount() + trackAdapter.getSelectedTracks().size() > 1000) {
                        MaximumReachedDialog.newInstance(0, 1000)
                                .show(getActivity().getFragmentManager(), "maximumPlaylistSong");
                    } else {
                        Intent intent = new Intent();
                        // The selection is copied into a new list under "selected_tracks" before
                        // the result is set.
                        intent.putParcelableArrayListExtra("selected_tracks", new ArrayList<>(trackAdapter.getSelectedTracks()));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                    // Selection is cleared in both branches, including after finish() has been
                    // requested.
                    increaseSearchTabCount();

                    return true;
                }
            });
            trackSelectionPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.ADD));
        }
    }

    /**
     * 플레이리스트에 수록된 음원의 개수를 반환하는 함수.
     */
    public int getPlaylistTrackCount() {
        FragmentActivity activity = getActivity();
        // Outside a SearchActivity the count is 0, so the limit check then counts only the
        // selection.
        if (activity != null && activity instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) activity;
            return searchActivity.getSelectedTrackCount();
        }

        return 0;
    }
}
