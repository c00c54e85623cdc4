/*
 * An ImageView that draws a text label along a 270° arc, or along a full oval, over its image. The
 * setters only store values. refresh or applyLayout runs computeLayout, which builds the bounds,
 * the Paint, the Path and the measured text width, and then redraws; onDraw draws the image and
 * then the text on that path. computeLayout subtracts textTopPadding from the stored sizes in
 * place, so the sizes must be set again before each recompute, or they shrink every time.
 * computeLayout must run before the first draw, because onDraw uses the text, path and paint it
 * prepares.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

public class ArcTextOverlayImageView extends ImageView
{

    private static final String TAG = ArcTextOverlayImageView.class.getSimpleName();

    /**
     * Base size in pixels, supplied by the caller. computeLayout overwrites it with
     * padding-adjusted values.
     */
    private float viewWidth, viewHeight;

    private float textBoundsWidth, textBoundsHeight;

    /** Text paint object used to draw the label on the bounds */
    protected Paint textPaint = null;

    private int arcTextColor = 0xFFFFFFFF;

    private CharSequence arcText;

    private int arcTextWidth;

    private float arcTextSize;

    private float textTopPadding;

    /**
     * Rebuilt by each computeLayout and drawn by onDraw.
     */
    protected Path arcPath = null;

    private float textOffset = 0.0f;

    /**
     * Vertical offset passed to drawTextOnPath. computeLayout sets it to textOffset.
     */
    protected float textY = 0f;
    
    /**
     * When true, the text follows a full counter-clockwise oval instead of the 270° arc. No setter
     * exists here.
     */
    protected boolean useOval = false;

    private boolean isTextConvex = true;

    public ArcTextOverlayImageView(Context context)
    {
        super(context);
    }

    public ArcTextOverlayImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ArcTextOverlayImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setIsTextConvex(boolean isTextConvex)
    {
        this.isTextConvex = isTextConvex;
    }

    public void setViewSize(float viewWidth, float viewHeight)
    {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setTextBoundsWidth(float textBoundsWidth)
    {
        this.textBoundsWidth = textBoundsWidth;
    }

    public void setTextBoundsHeight(float textBoundsHeight)
    {
        this.textBoundsHeight = textBoundsHeight;
    }

    public void setArcTextColor(int arcTextColor)
    {
        this.arcTextColor = arcTextColor;
    }

    public void setArcText(CharSequence text)
    {
        this.arcText = text;
    }

    public void setArcTextSize(float textSize)
    {
        this.arcTextSize = textSize;
    }

    public void setTextTopPadding(float padding)
    {
        MLog.warn(TAG, "setTextTopPadding", "mViewWidth: " + viewWidth + ", mViewHeight: " + viewHeight +", padding: "+ padding);
        this.textTopPadding = padding;
    }

    public void refresh()
    {
        // Forces a software layer on releases before API 16. Newer releases keep the view's
        // current layer type.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        applyLayout();
    }

    public void setTextOffset(float textOffset)
    {
        this.textOffset = textOffset;
    }
    
    public int getArcTextWidth()
    {
        return arcTextWidth;
    }

    public void applyLayout()
    {
        // Recomputes the geometry first so that the redraw and the re-measure use the new path.
        computeLayout();
        invalidate();
        requestLayout();
    }

    private void computeLayout()
    {
        if (!this.isInEditMode())
        {
            // Remove the text top padding from the sizes
            viewWidth -= textTopPadding;
            viewHeight -= textTopPadding;
            textBoundsWidth -= textTopPadding;
            textBoundsHeight -= textTopPadding;
            
            final int totalPadding = getPaddingBottom() + getPaddingTop() + (int)textTopPadding;
            
            // Calculate rect
            final float dpi = totalPadding / 2.0f;
            viewWidth += getPaddingLeft() + getPaddingRight();
            viewHeight += totalPadding;
            
            float textBoundsX;
            // Continuing the example: textBoundsWidth 260 becomes 240, which is not wider than
            // 300, so textBoundsX = (300 - 240) / 2 + 20 = 50. A 400-wide bound would instead
            // start at -(200 - 150 + 20) = -70, left of the view.
            if (textBoundsWidth > viewWidth)
            {
            	textBoundsX = -(textBoundsWidth / 2 - viewWidth / 2 + dpi);
            }
            else
            {
            	textBoundsX = (viewWidth - textBoundsWidth) / 2 + dpi;
            }
            

            float textBoundsY;
            float textBoundsBottom;
            if (isTextConvex)
            {
                // Convex text hangs from the top: the bounds start dpi below the top and are
                // textBoundsHeight tall.
                textBoundsY = 0 + dpi;
                textBoundsBottom = textBoundsHeight + dpi;
            }
            else
            {
                // For the overlay, the text is drawn below instead of above
                textBoundsY = -(textBoundsHeight - viewHeight) - dpi;
                // Concave bounds end dpi above the bottom, and their top is placed so that the
                // height is still textBoundsHeight.
                textBoundsBottom = viewHeight - dpi;
            }
            
            final RectF arcTextBounds = new RectF(textBoundsX, textBoundsY, textBoundsX
                    + textBoundsWidth, textBoundsBottom);
            
            ensureText();
            createPaint();
            buildArcPath(arcTextBounds);
            
            Rect textRect = new Rect();
            // Measures the straight-line width of the text, not its length along the arc. This is
            // the value getArcTextWidth returns.
            textPaint.getTextBounds(arcText.toString(), 0, arcText.length(), textRect);
            
            arcTextWidth = textRect.width();
            
            textY = textOffset;
        }
    }

    private void ensureText()
    {
        if (arcText == null)
        {
            arcText = "";
        }
    }

    /**
     * A new Paint is made on every layout. CENTER alignment makes drawTextOnPath centre the text
     * on the middle of the path.
     */
    protected void createPaint()
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(arcTextColor);
        textPaint.setTextSize(arcTextSize);
        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(MilkUtils.getDefaultTypeface());
    }

    private void buildArcPath(RectF bounds)
    {
        arcPath = new Path();
        if (useOval)
        {
        	arcPath.addOval(bounds, Path.Direction.CCW);
        }
        else
        {
	        // Starts at 135° (lower left). The convex sweep is +270°, clockwise over the top to
	        // 45°, so centred text sits at the top. The concave sweep runs the opposite way.
	        arcPath.addArc(bounds, 135, isTextConvex ? 270 : -270);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Drawn after the image so the label sits over it. There is no horizontal offset, and
        // textY moves the text off the path.
        canvas.drawTextOnPath(arcText.toString(), arcPath, 0.0f, textY, textPaint);
    }
}
