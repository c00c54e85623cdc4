/*
 * A placeholder layout for empty lists that looks up its icon, title and subtitle children after
 * inflation and lets callers fill in or hide the two text lines.
 */
package com.samsung.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.radio.R;

public class EmptyListView extends LinearLayout {
    private ImageView icon;
    private TextView title;
    private TextView subtitle;

    public EmptyListView(Context context) {
        super(context);
    }

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These children exist only once inflation finishes, so setTexts must not be called before
        // this runs, or the fields are still null.
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
    }

    /**
     * title, subtitle 텍스트 지정
     *
     * @param titleText    null 또는 빈 문자열일 경우 안보임
     * @param subtitleText null 또는 빈 문자열일 경우 안보임
     */
    public void setTexts(String titleText, String subtitleText) {
        // TextUtils.isEmpty treats both null and "" as empty, and GONE also frees the line's
        // layout space, unlike INVISIBLE.
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(GONE);
        } else {
            title.setText(titleText);
        }

        if (TextUtils.isEmpty(subtitleText)) {
            subtitle.setVisibility(GONE);
        } else {
            subtitle.setText(subtitleText);
        }
    }


}
