/*
 * Header row above a pick's track list, with select-all and play-all buttons. bindData works out
 * which adapter positions the header covers. It then wires both buttons to a
 * PickTrackHeaderViewHolderListener, which holds the selection state and starts playback.
 * setListener must be called before bindData. setPickInfo must be called before a play tap for
 * that tap to be logged.
 */
package com.samsung.store.pick.detail;

import android.content.Context;
import android.view.View;

import com.samsung.common.model.pick.PickInfo;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.common.track.TrackListHeaderType;
import com.samsung.store.common.track.TrackListHeaderViewHolder;
import com.samsung.store.common.track.TrackViewInflater;
import com.samsung.store.pick.list.PickAbsViewHolder;

import java.util.EnumSet;
import java.util.HashMap;

public class PickTrackHeaderViewHolder extends TrackListHeaderViewHolder implements PickAbsViewHolder<PickTrackHeaderItem> {
    /**
     * Read by the click handlers when they fire and rewritten on every bind, so a recycled header
     * uses its latest range.
     */
    private int startIndex, endIndex, position;
    private PickTrackHeaderViewHolderListener listener;
    private PickInfo pickInfo;

    public PickTrackHeaderViewHolder(View view) {
        super(view);
    }

    /**
     * The default header shows both the select and the play controls; create accepts any other set
     * of header controls.
     */
    public static PickTrackHeaderViewHolder createDefault(Context context) {
        return create(context, EnumSet.of(TrackListHeaderType.SELECT, TrackListHeaderType.PLAY));
    }

    public static PickTrackHeaderViewHolder create(Context context, EnumSet<TrackListHeaderType> headerType) {
        View view = TrackViewInflater.inflateHeaderView(context, headerType);
        return new PickTrackHeaderViewHolder(view);
    }

    public void setListener(PickTrackHeaderViewHolderListener listener) {
        this.listener = listener;
    }

    public void setPickInfo(PickInfo pickInfo){
        this.pickInfo = pickInfo;
    }

    @Override
    public void bindData(final PickTrackHeaderItem data, final int position) {
        this.position = position;
        // the tracks of this header follow it directly in the list
        startIndex = this.position + 1;
        // Example: a header at position 3 with 4 tracks gives startIndex 4 and endIndex 8, so the
        // tracks sit at positions 4 to 7 and endIndex is one past the last.
        endIndex = startIndex + data.getTracks().size();
        // Each tap toggles: a fully selected range is deselected, otherwise the range is selected.
        // onClick does not update the label; it changes only when bindData runs again.
        getSelectView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.isSelected(startIndex, endIndex)) {
                    listener.deselect(startIndex, endIndex);
                } else {
                    listener.select(startIndex, endIndex);
                }
            }
        });
        getSelectView().setText(listener.isSelected(startIndex, endIndex)
                ? R.string.deselect_all
                : R.string.select_all);
        getPlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.play(startIndex, endIndex);
                // Playback is requested first; the log is skipped when no pick info was set.
                submitLog("2130");
            }
        });
    }

    private void submitLog(String section) {
        if(pickInfo != null){
            try {
                HashMap<String, String> bodyMap = new HashMap<String, String>();
                bodyMap.put("ContentType", "4");
                bodyMap.put("PickName", pickInfo.getPickTitle());
                bodyMap.put("PickID", pickInfo.getPickId());
                bodyMap.put("ContentID", pickInfo.getPickId());
                // Any exception while logging is printed and not rethrown, so the click still
                // completes.
                SubmitLog.getInstance(MilkApplication.getContext()).logClickEvent("1060", section, bodyMap);
            }catch(Exception e){e.printStackTrace();}
        }
    }
}
