package com.samsung.store.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows a rank movement as a coloured arrow followed by its size.
 */
public class RankView extends TextView {

    public RankView(Context context) {
        super(context);
    }

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A rise of 3 shows a red up arrow with 3, a fall of -2 shows a blue down arrow with 2, and
     * zero shows a grey dash.
     */
    public void setRankChange(int change) {
        if (change > 0) {
            setTextColor(Color.RED);
            setText("\u25B2" + change);
        } else if (change < 0) {
            setTextColor(Color.BLUE);
            setText("\u25BC" + (-change));
        } else {
            setTextColor(Color.GRAY);
            setText("-");
        }
    }
}
