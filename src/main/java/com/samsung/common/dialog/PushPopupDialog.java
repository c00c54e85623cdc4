/*
 * Shows an incoming push message as a popup. onCreateDialog copies the push extras passed to
 * newInstance and reads a title, a body text and, from a nested "extra" bundle, an image URL. The
 * body uses the subtitle when there is one and the alert text otherwise, and the banner image is
 * sized from dimension resources. The action button opens the deeplink carried by the hosting
 * activity's intent through AppboyDeeplinkChecker, while the close button only dismisses.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.appboy.AppboyDeeplinkChecker;
import com.samsung.common.util.MLog;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class PushPopupDialog extends RadioOKDialog {

    /**
     * Stays null when the extras have no nested "extra" bundle, and is then passed to loadImage
     * unchanged.
     */
    private String imageUrl;
    /**
     * Kept in a field so that the click listeners can dismiss it.
     */
    private Dialog dialog;
    private Bundle extras;
    private ImageView closeButton;

    /**
     * Create a new instance of PushPopupDialog for the given push extras.
     */
    public static PushPopupDialog newInstance(Bundle extras, boolean bImgExist) {
        PushPopupDialog f = new PushPopupDialog();

        Bundle args = new Bundle();
        args.putBundle("bundle", extras);
        args.putBoolean("img_exist", bImgExist);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Cloned so that reading keys leaves the bundle stored in the arguments untouched. This
        // needs arguments set by newInstance that contain a non-null bundle.
        extras = (Bundle) getArguments().getBundle("bundle").clone();

        MLog.debug("PushPopupDialog", "onCreateDialog", "push extras=" + AppboyDeeplinkChecker.toLogString(extras));

        getArguments().getBoolean("img_exist");

        // The values under keys "a", "t" and "s" feed the fallback body text, the title view and
        // the preferred body text, in that order.
        String alert = extras.getString("a");
        String title = extras.getString("t");
        String subTitle = extras.getString("s");

        Bundle advanced = extras.getBundle("extra");
        if (null != advanced) {
            imageUrl = advanced.getString("appboy_image_url");
            MLog.debug("PushPopupDialog", "onCreateDialog - imgUrl", imageUrl);
        }

        getTitleText().setText(R.string.app_name);
        //set custom container layout
        ViewGroup parent = inflateCustomView(2130968708);

        TextView text = (TextView) parent.findViewById(2131755534);

        // TextUtils.isEmpty treats null and an empty string alike, so a missing subtitle falls
        // back to the alert text.
        if (TextUtils.isEmpty(subTitle)) {
            text.setText(alert);//push_content
        } else {
            text.setText(subTitle);//push_content
        }

        TextView push_title = (TextView) parent.findViewById(2131755532);
        push_title.setText(title);// push title

        NetworkImageView img = (NetworkImageView) parent.findViewById(2131755533);
        if (img != null) {
            img.loadImage(imageUrl);

            // banner width fills the content area without its margins, height is half the width
            int px_375 = (int) this.getResources().getDimension(2131361991);
            int left = (int) this.getResources().getDimension(2131362118);
            int right = (int) this.getResources().getDimension(2131362119);

            ViewGroup.LayoutParams mlp = img.getLayoutParams();
            // For example, if the three dimensions were 375, 20 and 20 pixels, the banner would be
            // 335 pixels wide and 167 pixels high, because integer division truncates.
            int width = px_375 - left - right;

            mlp.width = width;
            mlp.height = width / 2;
            img.setLayoutParams(mlp);
        }

        // Found through the dialog's whole window rather than the custom view returned above.
        TextView btn = (TextView) dialog.findViewById(2131755529);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deeplink comes from the hosting activity's intent, not from the push extras
                // read above.
                AppboyDeeplinkChecker.openDeeplink(getActivity(), getActivity().getIntent());
                dialog.dismiss();
            }
        });

        closeButton = (ImageView) dialog.findViewById(2131755538);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return 2130968707;
    }
}
