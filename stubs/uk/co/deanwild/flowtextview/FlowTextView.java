// Stand-in for FlowTextView (not served): a RelativeLayout that draws its text in lines flowing around its child views.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowTextView extends RelativeLayout {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private final List<float[]> lines = new ArrayList<>();
    private final List<String> lineTexts = new ArrayList<>();
    private boolean relayoutPosted;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        relayoutPosted = false;
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        relayoutPosted = false;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float textBottom = flow(getMeasuredWidth());
        int height = Math.max(getMeasuredHeight(), (int) Math.ceil(textBottom) + getPaddingBottom());
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private float flow(int width) {
        lines.clear();
        lineTexts.clear();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = getPaddingTop();
        // Any spans in the text are dropped here by toString, so bold, colored or linked HTML text
        // is drawn as plain text in this stub, unlike the FlowTextView library, which renders text
        // from Html.fromHtml with its styling and links.
        String remaining = text.toString();
        int guard = 0;
        while (!remaining.isEmpty() && guard++ < 10000) {
            float left = getPaddingLeft();
            float right = width - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || child.getMeasuredWidth() == 0) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                float top = child.getTop() != 0 || child.getBottom() != 0 ? child.getTop() : getPaddingTop() + lp.topMargin;
                float bottom = top + child.getMeasuredHeight();
                if (y + lineHeight <= top || y >= bottom) {
                    continue;
                }
                float childLeft = child.getLeft() != 0 || child.getRight() != 0 ? child.getLeft() : getPaddingLeft() + lp.leftMargin;
                float childRight = childLeft + child.getMeasuredWidth();
                if (childLeft - left < right - childRight) {
                    left = Math.max(left, childRight + lp.rightMargin);
                } else {
                    right = Math.min(right, childLeft - lp.leftMargin);
                }
            }
            float available = right - left;
            if (available < textPaint.getTextSize()) {
                y += lineHeight;
                continue;
            }
            int newline = remaining.indexOf('\n');
            String candidate = newline >= 0 ? remaining.substring(0, newline) : remaining;
            int count = textPaint.breakText(candidate, true, available, null);
            if (count < candidate.length()) {
                int space = candidate.lastIndexOf(' ', count);
                if (space > 0) {
                    count = space + 1;
                }
            }
            if (count <= 0) {
                count = 1;
            }
            String line = candidate.substring(0, Math.min(count, candidate.length()));
            lineTexts.add(line.trim());
            lines.add(new float[] {left, y - fm.ascent});
            boolean consumedNewline = newline >= 0 && count >= candidate.length();
            remaining = remaining.substring(Math.min(remaining.length(), line.length() + (consumedNewline ? 1 : 0)));
            y += lineHeight;
        }
        return y;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float textBottom = flow(getWidth());
        if (Math.ceil(textBottom) + getPaddingBottom() > getHeight() && !relayoutPosted) {
            relayoutPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < lines.size(); i++) {
            float[] position = lines.get(i);
            canvas.drawText(lineTexts.get(i), position[0], position[1], textPaint);
        }
    }
}
