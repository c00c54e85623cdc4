/*
 * Builds a popup from three values carried in the fragment's argument bundle, and shows it once
 * per fragment manager. `newInstance` packs the values under fixed keys, and `populateDialog`
 * reads them back under the same keys. `populateDialog` inflates the details layout and hides each
 * row whose value is null or empty. `showDialog` refuses to run without a manager, and it looks up
 * the "AlbumDetailPopup" tag first so that only one instance is shown at a time.
 */
package com.samsung.store.album;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.store.common.widget.SimpleScrollPopup;

public class AlbumDetailPopup extends SimpleScrollPopup {

    /**
     * Filled from the argument bundle in populateDialog, and null before that runs.
     */
    String label;
    String distributedBy;
    String message;

    @Override
    protected void populateDialog(Dialog dialog) {
        super.populateDialog(dialog);

        // Each key must match the one written in newInstance, including the "key_distribued_by"
        // spelling, or the getter returns null and that row is hidden.
        label = getArguments().getString("key_label");
        distributedBy = getArguments().getString("key_distribued_by");
        message = getArguments().getString("key_message");

        // The layout is inflated with no parent, so its width and height come only from the
        // setContentView calls at the end.
        View view = View.inflate(dialog.getContext(), R.layout.album_details_popup, null);
        View labelView = view.findViewById(R.id.popup_label);
        View distributedView =  view.findViewById(R.id.popup_distributed_by);
        View messagView =  view.findViewById(R.id.popup_message);

        boolean labelVisible = false;
        boolean lineContainsMessage = true;

        // TextUtils.isEmpty treats null and "" alike, so a label that was never passed and an
        // empty label both remove the row with GONE.
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
        } else {
            TextView labelText =  (TextView) view.findViewById(R.id.label_name);
            labelText.setText(label);
            labelVisible = true;
        }

        boolean distributedByVisible = false;
        if (TextUtils.isEmpty(distributedBy)) {
            distributedView.setVisibility(View.GONE);
        } else {
            TextView distributedText =  (TextView) view.findViewById(R.id.distributed_by_name);
            distributedText.setText(distributedBy);
            distributedByVisible = true;
        }

        boolean messageVisible = false;
        if (TextUtils.isEmpty(message)) {
            messagView.setVisibility(View.VISIBLE);
            TextView messagetext =  (TextView) view.findViewById(R.id.message_text);
            messagetext.setText(view.getContext().getString(R.string.album_description_link_info));
            messageVisible = true;
        } else {
            messagView.setVisibility(View.GONE);
            lineContainsMessage = false;
        }

        // The content view is set only when at least one row ended up visible; lineContainsMessage
        // then picks MATCH_PARENT or WRAP_CONTENT for the height.
        if (labelVisible || messageVisible || distributedByVisible) {
            if (lineContainsMessage) {
                setContentView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setContentView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * The values travel in the arguments bundle rather than in fields, so populateDialog can read
     * them again when the fragment is recreated.
     */
    protected static AlbumDetailPopup newInstance(String title,
            String message, String label, String distributedBy) {

        AlbumDetailPopup fragment = new AlbumDetailPopup();
        Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putString("key_message", message);
        args.putString("key_label", label);
        args.putString("key_distribued_by", distributedBy);
        fragment.setArguments(args);
        return fragment;
    }

    public static void showDialog(FragmentManager fragmentManager, String title,
            String message, String label, String distributedBy) {

        if (fragmentManager == null) {
            MLog.error("AlbumDetailPopup", "showDialog", "manager is null");
            return;
        }
        // The same tag is used for the lookup and for show(), so a second request while the popup
        // is still attached only logs an error and does not add another dialog.
        Fragment prev = fragmentManager.findFragmentByTag("AlbumDetailPopup");
        if (prev != null && prev instanceof AlbumDetailPopup) {
            MLog.error("AlbumDetailPopup", "showDialog", "Already showing");
        } else {
            newInstance(title, message, label, distributedBy).show(fragmentManager, "AlbumDetailPopup");
        }
    }
}
