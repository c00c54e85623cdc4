/*
 * ScrollView whose fading edge is drawn only at the bottom.
 */
package com.samsung.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewBottomFade extends ScrollView
{
    public ScrollViewBottomFade(Context context) 
    {
        super(context);
    }

    public ScrollViewBottomFade(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollViewBottomFade(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * A strength of 0 suppresses the top fade at every scroll position, while the bottom edge
     * keeps the inherited strength.
     */
    @Override
    protected float getTopFadingEdgeStrength()
    {
        return 0;
    }
}
