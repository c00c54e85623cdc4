/*
 * Image view that decodes its drawable resource with BitmapFactory subsampling, so large images
 * load at reduced resolution. The resource and sample size can come from XML attributes, which are
 * read once in the constructor. Every later setImageResource call uses that same sample size.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;

public class LightResourceImageView extends ImageView {
    protected String getLogTag() {
        return "LightResourceImageView" + hashCode();
    }

    /**
     * Passed as inSampleSize. BitmapFactory treats values of 1 or less as full size, so the
     * field's default of 0 decodes unscaled when the attribute is absent. A value of 2 halves
     * width and height, leaving a quarter of the pixels.
     */
    private int sampleSize;
    private int imageResId;

    public LightResourceImageView(Context context) {
        this(context, null);
    }

    public LightResourceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightResourceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LightResourceImageView);
            final int attrCount = attributes.getIndexCount();
            int attr;
            for (int i = 0; i < attrCount; i++) {
                attr = attributes.getIndex(i);
                // index 0: image resource, index 1: sample size
                if (attr == 0) {
                    imageResId = attributes.getResourceId(attr, -1);
                } else if (attr == 1) {
                    sampleSize = attributes.getInt(attr, 2);
                }
            }
            attributes.recycle();
        }

        // Runs after the loop, so the sample size is known before decoding whatever order the
        // attributes come in. Decoding goes through the overridden setImageResource so the sample
        // size is applied.
        if (imageResId != 0) {
            setImageResource(imageResId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = sampleSize;
        // If decoding returns null, the current image is left unchanged and only an error is
        // logged.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, option);
        if (bitmap != null) {
            MLog.debug(getLogTag(), "setImageResource", "sampling - " + sampleSize + ", bitmap size - "
                    + bitmap.getByteCount() + ", width - " + bitmap.getWidth() + ", height - "
                    + bitmap.getHeight());
            setImageBitmap(bitmap);
        } else {
            MLog.error(getLogTag(), "setImageResource", "bitmap is null!!");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
