/*
 * Renders one station entry of the history drawer list and handles taps on it. inflateView looks
 * up the holder's views, which bindView later fills using the shared track, viewHolder, activity,
 * popupMenu and userId state from BaseListRow; so bindView relies on inflateView having run for
 * the same view. A tap on the title tries to play the station. A tap on the action button either
 * opens a popup menu or falls back to that same play attempt. Menu choices come back through
 * onItemClick, which adds the station to my stations, removes it, or plays it. Playback and
 * removal are handed to the activity, and only when it implements the matching interface.
 */
package com.samsung.radio.fragment.history;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;
import com.samsung.radio.util.DeviceInfo;
import com.samsung.radio.util.Logger;
import com.samsung.radio.fragment.StationEditCallback;
import com.samsung.radio.fragment.StationEditor;
import com.samsung.radio.fragment.StationPlaybackHost;
import com.samsung.radio.fragment.dialog.ConfirmDialog;
import com.samsung.radio.fragment.dialog.ErrorDialogs;
import com.samsung.radio.fragment.dialog.StationLimitDialog;
import com.samsung.radio.service.client.MusicServiceSearchClient;
import com.samsung.radio.view.widget.ListPopupMenu;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row implementation for station entries in the hybrid history drawer list.
 */
public class StationTrackHybridRow extends BaseListRow {
    /**
     * Used as the log tag for the title-click debug message in onClick.
     */
    private final String logTag = StationTrackHybridRow.class.getSimpleName();
    private BaseAdapter adapter;

    StationTrackHybridRow(Activity activity, BaseAdapter adapter) {
        super(activity);
        this.adapter = adapter;
    }

    /**
     * Caches the three row views found in inflateView so bindView does not search the layout
     * again.
     */
    protected class TrackRowViewHolder extends BaseViewHolder {
        TextView ordinalView;
        TextView titleView;
        ImageView actionButton;
    }

    /**
     * The action button is full strength when the station is available and dimmed to 0.3
     * otherwise. Available means the details have an id and the station is not custom, or the
     * details have a subtitle. For example, a custom station with a subtitle gives 1, a custom
     * station without one gives 0.3, and a non-custom station with no id and no subtitle gives
     * 0.3.
     */
    @Override
    public void bindView(View view, int position) {
        super.bindView(view, position);
        TrackRowViewHolder holder = (TrackRowViewHolder)viewHolder;

        // show the ordinal only for non-custom stations
        if (!track.getStation().isCustom()) {
            holder.ordinalView.setVisibility(View.VISIBLE);
            holder.ordinalView.setText(Integer.toString(track.getStation().getOrdinal()));
        } else {
            holder.ordinalView.setVisibility(View.GONE);
        }

        holder.titleView.setText(track.getStation().getName());
        // Title taps reach onClick, which calls playOrShowError.
        holder.titleView.setOnClickListener(this);

        // non-custom stations with an id are always available
        boolean available = track.getDetails().hasId() && !track.getStation().isCustom();

        // otherwise availability follows the track details
        if (!available && track.getDetails().hasSubtitle()) {
            available = true;
        }
        if(available) {
            holder.actionButton.setAlpha(1f);
        } else {
            holder.actionButton.setAlpha(0.3f);
        }
        // Button taps reach onClick, which decides between the popup menu and a direct play
        // attempt.
        holder.actionButton.setOnClickListener(this);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        View view = super.inflateView(inflater);

        // The cast relies on createViewHolder below returning a TrackRowViewHolder.
        TrackRowViewHolder holder = (TrackRowViewHolder)viewHolder;
        holder.ordinalView = (TextView)view.findViewById(R.id.mr_history_station_ordinal);
        holder.titleView = (TextView)view.findViewById(R.id.mr_history_station_title);
        holder.actionButton = (ImageView) view.findViewById(R.id.mr_station_list_item_action_button);

        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mr_drawer_history_station_song_hybrid_list_item;
    }

    @Override
    protected BaseViewHolder createViewHolder() {
        return new TrackRowViewHolder();
    }

    /**
     * Chooses which removed-station message playOrShowError shows when playback is refused.
     */
    private static enum UnableToPlayReason {
        CUSTOM_STATION_REMOVED,
        SPOTLIGHT_STATION_REMOVED,
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mr_station_list_item_action_button) {
            // The remove-style menu array is picked when the details have a subtitle, the plain
            // one otherwise.
            boolean available = track.getDetails().hasSubtitle();
            boolean showMenu = true;
            String[] options = available ? activity.getResources().getStringArray(R.array.mr_history_station_menu_remove)
                    : activity.getResources().getStringArray(R.array.mr_history_station_menu);

            // Custom station: the menu shows only with a subtitle, and play stays offered.
            // Non-custom without an id: the menu shows only with a subtitle, and play is always
            // dropped. Non-custom with an id: the menu always shows, with play. When no menu
            // shows, the tap falls through to playOrShowError, which then shows a removed-station
            // dialog.
            if (track.getStation().isCustom()) {
                showMenu = available;
            } else if (!track.getDetails().hasId()) {
                showMenu = available;
                available = false;
            } else {
                available = true;
            }

            if (showMenu) {
                if (!available) { // the station can't be played, so drop the play option

                    // A LinkedHashSet keeps the menu order while the play entry is removed, and
                    // collapses any repeated labels into one. If the play label is not in the
                    // array, nothing is removed.
                    Set<String> customList = new LinkedHashSet<String>();

                    for (String s : options) {
                        customList.add(s);
                    }

                    customList.remove(activity.getString(R.string.mr_play_station_menu_item)); // not available

                    // Copies the remaining labels back into an array sized to what is left.
                    options = new String[customList.size()];

                    int i = 0;
                    for (String s : customList) {
                        options[i] = s;
                        i++;
                    }
                }

                // Kept in the popupMenu field so dismissPopupMenu can close it later. Registering
                // this row as the item listener sends selections to onItemClick.
                popupMenu = new ListPopupMenu(activity, options);
                popupMenu.attachTo(v);
                popupMenu.setItemListener(this);

                // Offsets come from dimension resources and are truncated to whole pixels.
                popupMenu.applyVerticalOffset((int)activity.getResources().getDimension(R.dimen.mr_style_popup_menu_vertical_offset));
                popupMenu.applyHorizontalOffset((int)activity.getResources().getDimension(R.dimen.mr_style_popup_menu_horizontal_offset));
                popupMenu.showMenu();
            } else {
                playOrShowError();
            }
        } else if (v.getId() == R.id.mr_history_station_title) {
            Logger.debug(logTag, "onClick", "onClick");
            // play track's station
            playOrShowError();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void dismissPopupMenu() {
        // The null check covers rows whose menu was never opened.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    /**
     * Custom station: it plays only if the details have a subtitle, else the removed custom
     * station dialog is shown. Non-custom without an id: the removed spotlight dialog is always
     * shown. Non-custom with an id but a zero count: it plays only with a subtitle, else a long
     * toast is shown instead of a dialog. Non-custom with an id and a nonzero count: it always
     * plays.
     */
    private void playOrShowError() {
        boolean available = true;
        UnableToPlayReason reason = null;

        if (track.getStation().isCustom()) {
            available = track.getDetails().hasSubtitle();
            if (!available) {
                reason = UnableToPlayReason.CUSTOM_STATION_REMOVED;
            }
        } else if (!track.getDetails().hasId()) {
            available = false;
            reason = UnableToPlayReason.SPOTLIGHT_STATION_REMOVED;
        } else if (!track.getDetails().hasCount()) {
            available = track.getDetails().hasSubtitle();
            if (!available) {
                DeviceInfo.showToast(activity, R.string.mr_customised_dial_required, Toast.LENGTH_LONG);
                // Returning here skips the error dialog, so this case shows only the toast.
                return;
            }
        }

        if (available) {
            playStation();
        } else {
            Bundle args = new Bundle();
            args.putInt("ERROR_TITLE_RES_ID_KEY", R.string.mr_removed_station_dialog_title);

            // The title is the same for both reasons. reason is never null here, because every
            // path that leaves available false either sets it or returns.
            if (reason == UnableToPlayReason.SPOTLIGHT_STATION_REMOVED) {
                args.putInt("ERROR_MESSAGE_RES_ID_KEY", R.string.mr_removed_spotlight_station_dialog_message);
            } else /* UnableToPlayReason.CUSTOM_STATION_REMOVED */ {
                args.putInt("ERROR_MESSAGE_RES_ID_KEY", R.string.mr_removed_custom_station_dialog_message);
            }

            ErrorDialogs.show(args, activity.getFragmentManager());
        }
    }

    /**
     * The selected label is compared with localized string resources, so the menu arrays must use
     * those same strings. Unmatched labels go to the base class.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String selectedOption = (String)parent.getItemAtPosition(position);

        if (selectedOption.equals(activity.getString(R.string.mr_add_to_my_stations_menu_item))) {
            updateMyStations(true);
        } else if (selectedOption.equals(activity.getString(R.string.mr_remove_from_my_stations_menu_item))) {
            removeStation();
        } else if (selectedOption.equals(activity.getString(R.string.mr_play_station_menu_item))) {
            playOrShowError();
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    private void updateMyStations(final boolean add) {
        final MusicServiceSearchClient client = MusicServiceSearchClient.getInstance(activity);
        // Once the user's station count reaches the maximum (for example 10 of 10), no update is
        // sent and only the limit dialog is shown.
        int counter = client.getStationCount(userId);
        if (counter >= StationLimitDialog.getMaxStations()) {
            // A Handler created here posts to the current thread's looper. With a zero delay, the
            // dialog is shown on a later pass, after this click handling returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StationLimitDialog dialog = new StationLimitDialog();
                    dialog.show(activity.getFragmentManager(), null);
                }
            }, 0);
            return;
        }
        // Stations with type code "2" need confirmation while ConfirmDialog.shouldShow is true.
        // The update then runs only if the user confirms; otherwise it is sent immediately.
        if ("2".equals(track.getStation().getTypeCode()) && ConfirmDialog.shouldShow()) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setConfirmListener( new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    if (add) {
                        client.updateStation(userId, track.getStation(), true);
                    } else {
                        client.updateStation(userId, track.getStation(), false);
                    }
                }
            } );
            dialog.show(activity.getFragmentManager(), null);
        } else {
            if (add) {
                client.updateStation(userId, track.getStation(), true);
            } else {
                client.updateStation(userId, track.getStation(), false);
            }
        }
    }

    /**
     * Does nothing unless the activity implements StationEditor. It passes the track id and the
     * station id along with an empty callback.
     */
    private void removeStation() {
        if (activity instanceof StationEditor) {
            StationEditor editor = (StationEditor)activity;

            // remove from list through Station Editor and the callback is unused.
            editor.removeStation(track.getTrackId(), track.getStation().getId(), new StationEditCallback() {});
        }
    }

    /**
     * Does nothing unless the activity accepts playback requests. It passes whether the details
     * have a subtitle as the second argument and false as the third.
     */
    private void playStation() {
        if (activity instanceof StationPlaybackHost.PlaybackRequestListener) {
            StationPlaybackHost.PlaybackRequestListener listener;

            listener = (StationPlaybackHost.PlaybackRequestListener)activity;
            listener.playStation(track.getStation(), track.getDetails().hasSubtitle(), false);
        }
    }
}
