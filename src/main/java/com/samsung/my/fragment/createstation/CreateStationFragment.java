/*
 * Specializes the station-editing fragment for building a new station. It starts with an empty
 * seed list, fills the name field with a default name no stored station uses yet, and lets the
 * station be saved once at least one seed is present. Name checks count stored stations with a
 * given name through MyStationResolver. createNoSurrogateFilter and getEnteredName hand the chosen
 * seeds and the trimmed name to callers, while searches return artists and autocomplete covers all
 * types.
 */
package com.samsung.my.fragment.createstation;

import com.samsung.radio.R;
import android.app.LoaderManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.editstation.EditStationFragment;
import com.samsung.my.fragment.editstation.adapter.SeedListAdapter;
import com.samsung.my.fragment.editstation.common.SearchSeedConst;

import java.util.ArrayList;
import java.util.List;

/**
 * CreateStationFragment allows the user to select seeds to create a new station
*/
public class CreateStationFragment extends EditStationFragment {

    @Override
    protected void initSeedList(View rootView) {
        if (rootView == null) {
            return;
        }
        seedRecyclerView = (RecyclerView) rootView.findViewById(R.id.seed_list);
        seedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        seedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts from an empty list, so hasSeedChanges and canUpdateStation stay false
        // until a seed is added.
        seedListAdapter = new SeedListAdapter(true, new ArrayList<Seed>(), editStationListener);

        seedRecyclerView.setAdapter(seedListAdapter);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        if (nameEditText != null) {
            // The generated name is kept in stationName as well as shown in the field.
            stationName = generateStationName();
            nameEditText.setText(stationName);
        }
    }

    @Override
    protected String getLogTag2() {
        return "CreateStationFragment";
    }

    @Override
    public boolean isNameChangedAndUnique() {
        // Reads the untrimmed field text, unlike getEnteredName, so names differing only by
        // surrounding spaces are counted separately.
        String stationName = nameEditText.getText().toString();
        int stationNameCount = MyStationResolver.getStationCountByName(context, stationName);
        // True when at least one stored station already has exactly this name.
        return stationNameCount > 0 ? true : false;
    }

    @Override
    protected void destroySearchLoader() {}

    @Override
    public boolean canUpdateStation() {
        return hasSeedChanges();
    }

    @Override
    public boolean hasSeedChanges() {
        return seedListAdapter.getSeeds().size() > 0 ? true : false;
    }

    @Override
    public void onItemClicked(int position, String id, String name, String url,
                              String albumId, String type, boolean selected, List<Artist> artistList) {
        super.onItemClicked(position, id, name, url, albumId, type, selected, artistList);
        // Runs after the parent has handled the click, and notifies only while the list is
        // non-empty, so removing the last seed sends no onSeedsChanged.
        if (seedListAdapter != null && seedListAdapter.getItemCount() > 0) {
            editStationListener.onSeedsChanged();
        }
    }

    @Override
    protected SearchSeedConst.SearchResultType getSearchType() {
        return SearchSeedConst.SearchResultType.ARTIST;
    }

    @Override
    protected SearchSeedConst.SearchResultType getAutoCompleteSearchType() {
        return SearchSeedConst.SearchResultType.ALL;
    }

    private String generateStationName() {
        int stNameCount = 0;
        String stationName = null;
        do {
            // The base string is reloaded on each pass, so each suffix replaces the previous one
            // rather than piling up.
            stationName = context.getResources().getString(R.string.init_station_name);
            // Counts 0 to 9 give " 00" to " 09"; from 10 on, " %2d" gives " 10" and so on.
            if (stNameCount >= 10) {
                stationName += String.format(" %2d", stNameCount);
            } else {
                stationName += String.format(" 0%d", stNameCount);
            }
            // Suffixes 00 to 49 are tried; if all are taken, the name with suffix 49 is returned
            // even though it already exists.
            stNameCount++;
            //If Count exceeds 50, still it will create with the last generated name
        } while (stNameCount < 50 && MyStationResolver.getStationCountByName(context, stationName) > 0);

        MLog.debug("CreateStationFragment", "getInitStationName", "Init Station name "
                + stationName);

        return stationName;
    }

    public ArrayList<Seed> createNoSurrogateFilter() {
        return seedListAdapter.getSeeds();
    }

    public String getEnteredName() {
        // Trims surrounding whitespace, so a name made only of spaces comes back empty.
        return nameEditText.getText().toString().trim();
    }
}
