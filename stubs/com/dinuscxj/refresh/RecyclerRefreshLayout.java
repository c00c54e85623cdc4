// Stand-in for RecyclerRefreshLayout (not served): a pull-to-refresh layout; pulling the content down past the target offset
// shows the refresh view refreshing and calls the listener until setRefreshing(false).
package com.dinuscxj.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class RecyclerRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final long ANIMATE_DURATION = 300L;

    private final int touchSlop;
    private View refreshView;
    private View target;
    private float refreshTargetOffset;
    private IDragDistanceConverter dragDistanceConverter = new IDragDistanceConverter() {
        @Override
        public float convert(float scrollDistance, float refreshDistance) {
            // This default halves the drag and caps it at twice the refresh offset, so a 200px
            // drag with a 140px target gives 100px; the library's default converter eases the drag
            // along a curve instead.
            return Math.min(scrollDistance * 0.5f, refreshDistance * 2f);
        }
    };
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialDownY;
    private float currentOffset;
    private ValueAnimator animator;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshTargetOffset = 70 * context.getResources().getDisplayMetrics().density;
    }

    public void setRefreshView(View view, ViewGroup.LayoutParams layoutParams) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        addView(view, layoutParams);
    }

    public void setRefreshTargetOffset(float offset) {
        refreshTargetOffset = offset;
    }

    public void setDragDistanceConverter(IDragDistanceConverter converter) {
        dragDistanceConverter = converter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            status().refreshing();
            animateOffsetTo(refreshTargetOffset);
        } else {
            animateOffsetTo(0);
        }
    }

    private IRefreshStatus status() {
        if (refreshView instanceof IRefreshStatus) {
            return (IRefreshStatus) refreshView;
        }
        return new IRefreshStatus() {
            @Override
            public void reset() {
            }

            @Override
            public void refreshing() {
            }

            @Override
            public void pullToRefresh() {
            }

            @Override
            public void releaseToRefresh() {
            }

            @Override
            public void pullProgress(float pullDistance, float pullProgress) {
            }
        };
    }

    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View content = target();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (refreshView != null) {
            ViewGroup.LayoutParams lp = refreshView.getLayoutParams();
            int headerHeight = lp != null && lp.height > 0 ? lp.height : (int) refreshTargetOffset;
            refreshView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = target();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (refreshView != null) {
            refreshView.layout(left, top - refreshView.getMeasuredHeight(), left + refreshView.getMeasuredWidth(), top);
        }
        applyOffset(currentOffset);
    }

    private boolean canChildScrollUp() {
        View content = target();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float drag = ev.getY() - initialDownY;
                if (drag <= 0) {
                    applyOffset(0);
                    return true;
                }
                beingDragged = true;
                float offset = dragDistanceConverter.convert(drag, refreshTargetOffset);
                applyOffset(offset);
                IRefreshStatus status = status();
                status.pullProgress(offset, refreshTargetOffset > 0 ? offset / refreshTargetOffset : 0f);
                if (offset >= refreshTargetOffset) {
                    status.releaseToRefresh();
                } else {
                    status.pullToRefresh();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (currentOffset >= refreshTargetOffset) {
                        refreshing = true;
                        status().refreshing();
                        animateOffsetTo(refreshTargetOffset);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    private void applyOffset(float offset) {
        currentOffset = offset;
        View content = target();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (refreshView != null) {
            refreshView.setTranslationY(offset);
        }
    }

    private void animateOffsetTo(final float offset) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentOffset, offset);
        animator.setDuration(ANIMATE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
                if (offset == 0 && (Float) animation.getAnimatedValue() == 0f && !refreshing) {
                    status().reset();
                }
            }
        });
        animator.start();
    }
}
