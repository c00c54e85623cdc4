/*
 * Shows the title row of a pick detail list: the date and editor line plus a play-all control.
 * bindData stores the item so that a later play-all tap can pass its whole track list to the
 * playback helper. After playback starts, the tap sends a click log that describes the pick.
 */
package com.samsung.store.pick.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.common.model.pick.PickInfo;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.store.pick.list.PickAbsViewHolder;

import java.util.HashMap;

public class PickTitleViewHolder extends RecyclerView.ViewHolder implements PickAbsViewHolder<PickTitleItem> {

    @Bind(R.id.date_editor_name)
    TextView dateEditorName;

    /**
     * Stays null until the first bindData, so a play-all tap before binding does nothing.
     */
    PickTitleItem item = null;

    public PickTitleViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(PickTitleItem pickTitleItem, int position) {
        dateEditorName.setText(pickTitleItem.getDateEditorName());
        item = pickTitleItem;
    }

    @OnClick(R.id.play_all)
    public void onPlayAll(View v) {
        // Either failed check, meaning no item bound or an empty track list, skips both playback
        // and the log entry.
        if(item != null && !item.getTrackList().isEmpty()){
            ModPlaybackServiceHelper.getAppInstance().playTrackList(item.getTrackList(), true);
            // The section code is passed through unchanged to the click log.
            submitPickLog(item.getPickInfo(), "2130");
        }
    }

    private void submitPickLog(PickInfo pick, String section) {
        if(pick != null){
            try {
                // The body carries the pick title and its id twice, under PickID and ContentID.
                // Any exception while logging is printed and not rethrown, so a logging failure
                // does not affect the tap.
                HashMap<String, String> bodyMap = new HashMap<String, String>();
                bodyMap.put("ContentType", "4");
                bodyMap.put("PickName", pick.getPickTitle());
                bodyMap.put("PickID", pick.getPickId());
                bodyMap.put("ContentID", pick.getPickId());
                SubmitLog.getInstance(MilkApplication.getContext()).logClickEvent("1060", section, bodyMap);
            }catch(Exception e){e.printStackTrace();}
        }
    }
}
