/*
 * Paints its whole area with a linear gradient. The gradient fades from fully transparent at the
 * origin edge to the opaque set colour at mFadeLength pixels. It runs down the view for
 * LinearLayout.VERTICAL and across it for any other orientation value.
 */
package com.samsung.common.cocktail.libinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.LinearLayout;

public class CockTailFadeEdgeView extends View
{
    private Paint mP = new Paint();

    private int mRed;

    private int mGreen;

    private int mBlue;

    private int mOrientation;

    private int mFadeLength;

    public CockTailFadeEdgeView(Context context, int fadeLength, int orientation)
    {
        super(context);
        this.mFadeLength = fadeLength;
        this.mOrientation = orientation;
    }

    /**
     * Stores the colour only and does not invalidate the view, so the new colour appears on the
     * next draw. Before any call all three channels are 0, which gives black.
     */
    public void setColor(int red, int green, int blue)
    {
        this.mRed = red;
        this.mGreen = green;
        this.mBlue = blue;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int color = Color.argb(255, mRed, mGreen, mBlue);
        int color2 = Color.argb(0, mRed, mGreen, mBlue);
        if (mOrientation == LinearLayout.VERTICAL)
        {
            // Shader.TileMode.CLAMP keeps the end colour past mFadeLength, so the rest of the view
            // stays opaque.
            Shader rd = new LinearGradient(0, 0, 0, mFadeLength, color2, color, Shader.TileMode.CLAMP);
            mP.setShader(rd);
        }
        else
        {
            Shader rd = new LinearGradient(0, 0, mFadeLength, 0, color2, color, Shader.TileMode.CLAMP);
            mP.setShader(rd);
        }

        canvas.drawPaint(mP);
    }
}
