// Test support: Robolectric's legacy Paint with text bounds, sized as its measureText sizes text (one pixel a character),
// so views that lay text out by its bounds (the dial's genre labels) get a width.
package com.samsung.radio;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

@Implements(Paint.class)
public class TextBoundsPaint extends ShadowPaint {
    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        // The box sits above the baseline: top is minus the text size, bottom 0, width what
        // measureText gives for the same range; e.g. size 12 gives a box 12 high.
        bounds.set(0, -(int) getTextSize(), (int) measureText(text, start, end), 0);
    }
}
