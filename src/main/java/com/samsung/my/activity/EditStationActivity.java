/*
 * Hosts a station-editing fragment and saves its changes. onCreate either creates the fragment
 * through the overridable createFragment or, after a restore, finds the existing one by tag, then
 * registers itself as that fragment's listener. Through that listener the fragment drives the save
 * button's visibility and enabled state. Saving validates the name, sends the edited station to
 * the service helper when there is something to update, and finishes.
 */
package com.samsung.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.util.MilkToast;
import com.samsung.my.fragment.editstation.EditStationFragment;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.ArrayList;

public class EditStationActivity extends BaseBlurActivity implements EditStationFragment.IEditStationFragment {

    /**
     * Shared with subclasses; set in onCreate on both paths, since the restore path looks it up by
     * the same tag used when adding it.
     */
    protected EditStationFragment fragment;

    private View saveButton;

    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_station);

        container = findViewById(R.id.edit_station_container);
        saveButton = findViewById(R.id.edit_station_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStation();
            }
        });

        // Only a fresh start adds a fragment; on restore the manager has already recreated it, and
        // adding another would put a second one in the container.
        if (savedInstanceState == null) {
            fragment = createFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(R.id.edit_station_container, fragment, "EditStationFragment").commit();
        } else {
            fragment = (EditStationFragment) getFragmentManager().findFragmentByTag("EditStationFragment");
        }
        // Runs on both paths so that a restored fragment also reports to this activity.
        fragment.setEditStationListener(this);
    }

    protected EditStationFragment createFragment() {
        return new EditStationFragment();
    }

    /**
     * An empty name resets the field and fails without a toast; when isNameChangedAndUnique is
     * true, the already-exists toast is shown and saving stops.
     */
    protected boolean checkName() {
        if (fragment.isNameEmpty()) {
            fragment.resetName();
            return false;
        }
        if (fragment.isNameChangedAndUnique()) {
            MilkToast.makeToastFromResId(this, R.string.station_name_already_exists, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected void saveStation() {
        if (!checkName()) {
            return;
        }
        // When nothing can be updated, no request is sent but the screen still finishes.
        if (fragment.canUpdateStation()) {
            ArrayList<UpdatedStation> stations = new ArrayList<>();
            stations.add(fragment.getEditedStation());
            getMilkServiceHelper().updatePersonalStations(this, stations);
        }
        finish();
    }

    @Override
    public void setSearchVisible(boolean visible) {
        saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNameEdited() {
        // Keeps save disabled while the name is empty.
        saveButton.setEnabled(!fragment.isNameEmpty());
    }

    @Override
    public void onStationMissing() {
        finish();
    }

    @Override
    public int getMaxHeight() {
        // Reports the container's current height, which is 0 before the first layout.
        return container.getHeight();
    }

    /**
     * Any seed change enables save, even with an empty name, until the next name edit checks it
     * again.
     */
    public void onSeedsChanged() {
        saveButton.setEnabled(true);
    }
}
