/*
 * A plain, non-cancelable progress dialog with a single message line, sized to the screen width
 * less a margin on each side.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

public class BillingUpdateProgress extends Dialog {
    private TextView messageView;

    public BillingUpdateProgress(Context context) {
        super(context, 2131427867);
        setContentView(2130968607);

        messageView = (TextView) findViewById(2131755223);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the screen width minus twice the margin dimension; for example, 1080 px with a
        // 48 px margin gives 984 px. The height wraps its content.
        int width = dm.widthPixels - (context.getResources().getDimensionPixelSize(2131362569) * 2);

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMessage(int resId) {
        if (messageView != null) {
            messageView.setText(resId);
        }
    }
}
