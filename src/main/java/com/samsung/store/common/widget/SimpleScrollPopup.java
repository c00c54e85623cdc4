/*
 * A dialog that shows a title and a message in a scrolling layout, opened through the static show
 * helper, which passes both texts as fragment arguments. When the base dialog reports it is ready,
 * populateDialog binds the texts and the close button. Subclasses can override populateDialog and
 * replace the scrolling area's content with setContentView. A second show while a popup is already
 * attached under the same tag is refused and logged.
 */
package com.samsung.store.common.widget;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

public class SimpleScrollPopup extends RadioBaseDialog {

    private static final String TAG = "SimpleScrollPopup";

    private ViewGroup contentContainer;

    public static void show(FragmentManager fragmentManager, String title, String message) {
        if (fragmentManager == null) {
            MLog.error(TAG, "show", "manager is null");
            return;
        }
        // The lookup by TAG keeps at most one popup added through this helper; only a
        // SimpleScrollPopup found under that tag blocks a new one.
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev instanceof SimpleScrollPopup) {
            MLog.error(TAG, "show", "Already showing");
            return;
        }
        SimpleScrollPopup popup = new SimpleScrollPopup();
        Bundle args = new Bundle();
        // The texts travel in the arguments bundle, which the fragment keeps across recreation;
        // populateDialog reads them back under the same keys.
        args.putString("key_title", title);
        args.putString("key_message", message);
        popup.setArguments(args);
        popup.show(fragmentManager, TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_scroll_popup;
    }

    @Override
    protected void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        populateDialog(dialog);
    }

    protected void populateDialog(Dialog dialog) {
        // contentContainer is set only here, so setContentView must not run before the dialog is
        // ready.
        contentContainer = (ViewGroup) dialog.findViewById(R.id.scroll_popup_content);
        Bundle args = getArguments();
        // With no arguments, as when the popup is created other than through show, the title and
        // message keep their layout defaults.
        if (args != null) {
            ((TextView) dialog.findViewById(R.id.scroll_popup_title)).setText(args.getString("key_title"));
            ((TextView) dialog.findViewById(R.id.scroll_popup_message)).setText(args.getString("key_message"));
        }
        dialog.findViewById(R.id.scroll_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces whatever the container held; width and height are layout param values, so
     * MATCH_PARENT and WRAP_CONTENT work as well as pixel sizes.
     */
    protected void setContentView(View view, int width, int height) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new ViewGroup.LayoutParams(width, height));
    }
}
