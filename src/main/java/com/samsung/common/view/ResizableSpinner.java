/*
 * Spinner that keeps its own item-selected listener on the base class and forwards each event to
 * the listener a caller registers, then calls SpinnerUtil.reDrawSpinnerWithSelectedItem with the
 * selected view. That wrapper is installed in onAttachedToWindow, so a registered listener hears
 * events only once the view is attached. On the first layout that has a selected view, onLayout
 * does the same redraw once and posts another layout pass.
 */
package com.samsung.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.samsung.common.util.MLog;
import com.samsung.common.util.SpinnerUtil;

public class ResizableSpinner extends Spinner {

	private AdapterView.OnItemSelectedListener userItemSelectedListener;
	public ResizableSpinner(Context context) {
		super(context);
	}

	public ResizableSpinner(Context context, int mode) {
		super(context, mode);
	}

	public ResizableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set by the first onLayout that finds a selected view and never cleared, so the layout-time
	 * redraw runs at most once per instance.
	 */
	private boolean resized;

	private Runnable requestLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		MLog.debug("ResizableSpinner", "onAttachedToWindow","");

		super.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MLog.debug("ResizableSpinner", "onItemSelected","view - "+view +", pos - "+position );
				if(userItemSelectedListener !=null) {
					userItemSelectedListener.onItemSelected(parent, view, position, id);
				}
				SpinnerUtil.reDrawSpinnerWithSelectedItem(ResizableSpinner.this, view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if(userItemSelectedListener !=null) {
					userItemSelectedListener.onNothingSelected(parent);
				}
			}
		});
	}

	/**
	 * Does not call super; it only stores the listener, which is reached through the wrapper
	 * installed on attach.
	 */
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.userItemSelectedListener = listener;
		MLog.debug("ResizableSpinner", "setOnItemSelectedListener", "");

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(!resized) {
			MLog.debug("ResizableSpinner", "onLayout","not resized. so try to resize");
			final View view = getSelectedView();
			if(view != null) {
				SpinnerUtil.reDrawSpinnerWithSelectedItem(this, view);
				resized = true;
				post(requestLayoutRunnable);
			}
		}
	}
}
