/*
 * Reuses the station editing screen to create a new station: it puts a creation fragment in place
 * and turns saving into a creation request built from the chosen seeds.
 */
package com.samsung.my.activity;

import android.os.Bundle;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.my.fragment.createstation.CreateStationFragment;
import com.samsung.my.fragment.editstation.EditStationFragment;

import java.util.ArrayList;

public class CreateStationActivity extends EditStationActivity {

    @Override
    protected EditStationFragment createFragment() {
        return new CreateStationFragment();
    }

    @Override
    protected void saveStation() {
        // Unlike the base class, a failed canUpdateStation check returns here and keeps the screen
        // open instead of finishing.
        if (!checkName() || !fragment.canUpdateStation()) {
            return;
        }
        // Artists from every seed are flattened into one list; a seed with a null artist list adds
        // nothing, so the list may be empty.
        ArrayList<Seed> seeds = fragment.getSeeds();
        ArrayList<Artist> artists = new ArrayList<>();
        for (Seed seed : seeds) {
            if (seed.getArtistList() != null) {
                artists.addAll(seed.getArtistList());
            }
        }
        // The cast of fragment in the arguments holds because createFragment returns a
        // CreateStationFragment, and a restored fragment is found by the same tag. The screen
        // closes when the worker reports back, whether or not the request succeeded.
        MilkUIWorker.getInstance().createStationByArtist(new IMilkUIWorker() {
            @Override
            public void showLoadingProgress(boolean isVisible) {
            }

            @Override
            public void onWorkerFinished(boolean isServiceResultSuccess, Bundle resultData) {
                finish();
            }
        }, getFragmentManager(), artists, true, false, true, ((CreateStationFragment) fragment).getEnteredName(), seeds);
    }
}
