/*
 * A TextView that draws its own text along a half-circle arc instead of the normal text layout,
 * and can pass touches to a separate dial view. The first onMeasure caches the measured size and
 * builds the arc. Each later setter stores a value and calls refresh, which rebuilds the path, the
 * paint and the vertical offset, then redraws. When the tag R.id.tag_dial_background holds
 * Integer.MIN_VALUE, onTouchEvent forwards down and move events to the view given to
 * setDialTouchHandler, and on up either clicks for a tap or forwards for a drag. That handler must
 * be set before such touches arrive.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.util.MilkUtils;

public class ArcTextView extends TextView
{

    private float textBoundsWidth, textBoundsHeight;

    /**
     * Static and rewritten by every instance's init, so all instances share the last value
     * computed.
     */
    private static int touchSlop = -1;

    /**
     * The drag slop in dp. With density 3, init turns it into 60 px.
     */
    private static int slopDp = 20;

    /**
     * A press held longer than this counts as a drag even without movement.
     */
    private static int tapTimeoutMs = 200;

    /**
     * The size from the first measure pass. applyLayout positions the arc from these, so layouts
     * done before the first measure see 0.
     */
    private int measuredWidthCache, measuredHeightCache;

    private int arcTextWidth;

    /** Text paint object used to draw the label on the arc */
    private Paint paint = null;

    private int arcTextColor = 0xFFFFFFFF;

    private Path arcPath = null;

    private float textOffset = 0.0f;

    private float textY = 0f;

    private boolean isTextConvex = true;

    public ArcTextView(Context context)
    {
        super(context);
        init(context);
    }

    public ArcTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ArcTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = (int)(slopDp * density);
        
        // Software layer before API 16, hardware layer otherwise
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        else
        {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setIsTextConvex(boolean isTextConvex)
    {
        this.isTextConvex = isTextConvex;
        // Each setter recomputes the whole layout, so setting several values relays out once per
        // call.
        refresh();
    }

    public void setTextBoundsWidth(float textBoundsWidth)
    {
        this.textBoundsWidth = textBoundsWidth;
        refresh();
    }

    public void setTextBoundsHeight(float textBoundsHeight)
    {
        this.textBoundsHeight = textBoundsHeight;
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only measure once
        if (this.measuredWidthCache <= 0 || this.measuredHeightCache <= 0)
        {
            // Only the first pass measures the text normally. Its result is cached and the arc is
            // built from it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            this.measuredWidthCache = this.getMeasuredWidth();
            this.measuredHeightCache = this.getMeasuredHeight();
            applyLayout();

        }
        else
        {
            // Later passes ignore the new measure specs and keep the previous dimensions, so text
            // changes do not resize the view.
            super.setMeasuredDimension(this.getMeasuredWidthAndState(), this.getMeasuredHeightAndState());
        }
    }

    public void setArcTextColor(int arcTextColor)
    {
        this.arcTextColor = arcTextColor;
        refresh();
    }

    public void setArcText(CharSequence text)
    {
        // The text is stored through TextView, so getText, measurement and drawing all read the
        // same value.
        super.setText(text);
        refresh();
    }

    public int getArcTextWidth()
    {
        return arcTextWidth;
    }

    public void refresh()
    {
        applyLayout();
        invalidate();
        requestLayout();
    }

    private void applyLayout()
    {
        if (!this.isInEditMode())
        {
            // Calculate rect
            final int totalPadding = getPaddingBottom() + getPaddingTop();
            final float dpi = totalPadding / 2.0f;
            Rect textRect = new Rect();
            // Centres the bounds horizontally on the view. Width 400 on a 300-wide view gives
            // -(200 - 150) = -50, so the bounds span -50 to 350, centred on 150.
            float textBoundsX = -(textBoundsWidth / 2 - measuredWidthCache / 2.0f);
            float textBoundsY;
            float textBoundsBottom;
            if (isTextConvex)
            {
                textBoundsY = 0 + dpi;
                textBoundsBottom = textBoundsHeight + dpi;
            }
            else
            {
                // For the overlay, the text is drawn below instead of above
                textBoundsY = -(textBoundsHeight - measuredHeightCache) - dpi;
                textBoundsBottom = measuredHeightCache - dpi;
            }
            
            final RectF arcTextBounds = new RectF(textBoundsX, textBoundsY, textBoundsX
                    + textBoundsWidth, textBoundsBottom);
            
            ensureText();
            createPaint();
            buildArcPath(arcTextBounds);
            
            paint.getTextBounds(getText().toString(), 0, getText().length(), textRect);
            arcTextWidth = textRect.width();
            // Adjust offset per the size of the text
            float textHeightOffset = (measuredHeightCache - totalPadding - textRect.height()) / 2.0f;
            float offset = isTextConvex ? textHeightOffset + textRect.height() - textRect.bottom
                    : -textHeightOffset - textRect.bottom;
            textY = offset + textOffset;
        }
    }

    private void ensureText()
    {
        if (getText() == null)
        {
            setText("");
        }
    }

    private void createPaint()
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(arcTextColor);
        paint.setTextSize(getTextSize());
        paint.setFakeBoldText(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(MilkUtils.getDefaultTypeface());
    }

    private void buildArcPath(RectF bounds)
    {
        arcPath = new Path();
        // Starts at 180° (left). The convex sweep is +180°, over the top to the right, and the
        // concave sweep is -180°, under the bottom, so centred text lands at the top or the bottom
        // respectively.
        arcPath.addArc(bounds, 180, isTextConvex ? 180 : -180);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Layout previews use normal TextView drawing. At runtime only the arc text is drawn,
        // because TextView's own onDraw is skipped.
        if (this.isInEditMode())
        {
            super.onDraw(canvas);

        }
        else
            canvas.drawTextOnPath(getText().toString(), arcPath, 0.0f, textY, paint);
    }

    private View dialTouchView;

    // Touch Event handling
    private boolean isDragging;

    private float downX, downY;

    private long downTime;

    public void setDialTouchHandler(View dialTouchView)
    {
        this.dialTouchView = dialTouchView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled;
        // Forwarding only happens when this tag holds Integer.MIN_VALUE. Any other value, or no
        // tag, gives ordinary TextView touch handling.
        Integer touchDispatch = (Integer)this.getTag(R.id.tag_dial_background);
        if (touchDispatch != null && touchDispatch == Integer.MIN_VALUE)
        {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE)
            {
                // Every move is forwarded so the dial can follow the finger, even while the
                // gesture might still turn out to be a tap.
                dialTouchView.dispatchTouchEvent(event);

                boolean movedMuchX = Math.abs(event.getRawX() - downX) > touchSlop;
                boolean movedMuchY = Math.abs(event.getRawY() - downY) > touchSlop;
                // Passing the slop on either axis counts as a drag.
                boolean movedMuch = movedMuchX || movedMuchY;
                // Uses wall-clock time, measured against the time saved at ACTION_DOWN.
                boolean timedOut = (System.currentTimeMillis() - downTime) > tapTimeoutMs;

                // Once past the slop area or the tap timeout, treat it as a drag.
                if (!isDragging && (movedMuch || timedOut))
                {
                    isDragging = true;
                }
            }
            else if (action == MotionEvent.ACTION_DOWN)
            {
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();

                dialTouchView.dispatchTouchEvent(event);
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                // A gesture that never passed the slop or the timeout becomes a click on this
                // view. A drag instead has its up event forwarded so the dial can finish. Other
                // actions, such as cancel, are consumed without being forwarded and without
                // resetting isDragging.
                if (!isDragging)
                {
                    performClick();
                }
                else
                {
                    dialTouchView.dispatchTouchEvent(event);
                }
                isDragging = false;
            }
            // Returning true keeps the rest of the gesture coming to this view.
            handled = true;
        }
        else
        {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }
}
