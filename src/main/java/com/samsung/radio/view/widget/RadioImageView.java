/*
 * Image view that decodes resource images downsampled to its own layout size. The constructors
 * that take attributes read layout_width and layout_height, replacing match_parent with the screen
 * size. setImageResource then decodes through ArtworkLoader at that size. setImageBitmap and
 * setImageDrawable pass straight through.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.radio.logging.ArtworkLoader;
import com.samsung.radio.logging.Logger;

public class RadioImageView extends ImageView{

	private static final String tag = RadioImageView.class.getSimpleName();
    private int width;
    private int height;
    private Context context;
    
	/**
	 * Index order matters: 0 is read as width and 1 as height in readAttributes.
	 */
	int [] layoutAttrs = new int[] {android.R.attr.layout_width, android.R.attr.layout_height};
	
	/**
	 * This constructor skips readAttributes, so context stays null and width and height stay 0;
	 * setImageResource then loads the resource at full size.
	 */
	public RadioImageView(Context context) {
		super(context);
	}
	
	public RadioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(context, attrs);
	}

	public RadioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs){
		this.context = context;

		 TypedArray a = this.context.obtainStyledAttributes(attrs, layoutAttrs);

		// Pixel sizes come back as numbers. match_parent and wrap_content come back as their
		// negative constants, and a missing attribute defaults to match_parent; wrap_content stays
		// negative and reaches the decoder unchanged.
		width = a.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT);
		height = a.getLayoutDimension(1, ViewGroup.LayoutParams.MATCH_PARENT);
		
		if(width == ViewGroup.LayoutParams.MATCH_PARENT){
			// Example: on a screen 1080 pixels wide, a match_parent width becomes 1080.
			width = this.context.getResources().getDisplayMetrics().widthPixels;
		}
		
		if(height == ViewGroup.LayoutParams.MATCH_PARENT){
			height = this.context.getResources().getDisplayMetrics().heightPixels;
		}
		
		// The TypedArray is recycled only after both dimensions have been read from it.
		a.recycle();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageResource(int resId) {
		Logger.warn(tag, "setImageResource","resId: " + resId);

		if (context == null) {
			super.setImageResource(resId);
			return;
		}

		// The decoded bitmap goes through this class's setImageBitmap, which passes it to
		// ImageView.
		setImageBitmap(ArtworkLoader.decodeSampledBitmap (context.getResources(), resId, width,height));
	}
}
