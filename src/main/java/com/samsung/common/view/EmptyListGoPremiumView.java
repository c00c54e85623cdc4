/*
 * A layout that, once inflated, wires its child button so that a click opens the premium screen on
 * its product tab, using the context kept at construction as the launching Activity.
 */
package com.samsung.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.radio.R;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.my.activity.MyPremiumActivity;

public class EmptyListGoPremiumView extends LinearLayout {
    private Button button;
    private Context context;

    public EmptyListGoPremiumView(Context context) {
        super(context);
    }

    public EmptyListGoPremiumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The click handler casts this context to Activity, so the view must be inflated with an
        // Activity context.
        this.context = context;
    }

    public EmptyListGoPremiumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        button = (Button) findViewById(R.id.button);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The PRODUCT_TAB string tells the premium screen which tab to open.
                MyPremiumActivity.launchPremium((Activity) context, DeepLinkConstant.TargetType.PRODUCT_TAB.getString());
            }
        });

    }
}
