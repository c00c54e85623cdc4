/*
 * Callback a seed row uses on click, passing the source id and the clicked seed's fields.
 */
package com.samsung.my.fragment.editstation.adapter;

import com.samsung.common.model.Artist;

import java.util.List;

public interface ISeedResultListAdapter {

    void onItemClicked(int id, String searchTerm, String seedType, String seedId, String artUrl,
            String quickPlayTrackId, boolean explicit, List<Artist> artists);
}
