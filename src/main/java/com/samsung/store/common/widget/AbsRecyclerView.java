/*
 * A RecyclerView base that builds its own layout manager through createLayoutManager(), swaps
 * itself with an optional empty view as adapter data changes, and drives a multi-choice selection
 * mode through a system ActionMode. When an adapter is set, a ClickableAdapter gets this view as
 * its click and long-click listener, so row taps come back to onClick() and onLongClick(). Those
 * either report an item click or route to setSelection(), which starts the action mode if needed
 * and hands the toggle to the OnMultiChoiceModeListener. The actionMode field is set when the mode
 * is created and cleared when it is destroyed, and select mode counts as active only while both it
 * and the listener are non-null. Drawing can also be clipped above a top offset set through
 * setClipOffset().
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.common.util.MLog;
import com.samsung.common.view.ClipableView;

public abstract class AbsRecyclerView extends RecyclerView implements ActionMode.Callback, View.OnClickListener, View.OnLongClickListener, ClipableView {

    /**
     * Receives taps on clickable rows outside select mode, with the adapter position of the tapped
     * child.
     */
    public interface OnItemClickListener {
        void onItemClick(AbsRecyclerView recyclerView, View view, ViewHolder holder, int pos);
    }

    /**
     * Gets the action mode callbacks this view forwards, plus onItemSelected() with the checked
     * state an item should move to; this view does not change the adapter's selection itself.
     */
    public interface OnMultiChoiceModeListener extends ActionMode.Callback {
        void onItemSelected(ActionMode mode, ViewHolder holder, int pos, boolean checked);
    }

    /**
     * Only onChanged() is overridden, so only notifyDataSetChanged() refreshes the empty view;
     * range notifications such as notifyItemInserted() reach the observer's empty default methods.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    private View emptyView;
    private ActionMode actionMode;
    private OnMultiChoiceModeListener multiChoiceListener;
    private OnItemClickListener itemClickListener;

    protected String getLogTag() {
        return "AbsRecyclerView";
    }

    public AbsRecyclerView(Context context) {
        this(context, null);
    }

    public AbsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * With 0 items the empty view is shown and this list is set to GONE, otherwise the reverse;
     * nothing is toggled without both an adapter and an empty view, yet onAdapterDataChanged()
     * runs either way.
     */
    protected void updateEmptyView() {
        final Adapter adapter = getAdapter();
        if (adapter != null && emptyView != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }

        onAdapterDataChanged();
    }

    protected void onAdapterDataChanged() {
        MLog.debug(getLogTag(), "onAdapterDataChanged", "");
    }

    public void setOnMultiChoiceModeListener(OnMultiChoiceModeListener listener) {
        multiChoiceListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        MLog.debug(getLogTag(), "setLayoutManager", "layout - " + layout);
        super.setLayoutManager(layout);
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // accessibility events are not sent
    }

    /**
     * Runs from the constructor, before subclass field initializers, so a createLayoutManager()
     * override must not depend on its own instance fields.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        setLayoutManager(createLayoutManager());

        ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            MLog.debug("AbsRecyclerView", "initialized", "SimpleItemAnimator");
            // disable change animations for notifyItemChanged()
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MLog.debug(getLogTag(), "onAttachedToWindow", "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.debug(getLogTag(), "onDetachedFromWindow", "");
    }

    /**
     * True only between the action mode's creation and onDestroyActionMode(), and only while a
     * listener is set.
     */
    public boolean isSelectMode() {
        return actionMode != null && multiChoiceListener != null;
    }

    public void startSelectMode() {
        MLog.info(getLogTag(), "startSelectMode", "start to select mode");
        // startActionMode() calls back into onCreateActionMode(), which already stores the mode;
        // the returned mode is stored again here and may be null when that callback refuses.
        actionMode = startActionMode(this);
        final Adapter adapter = getAdapter();
        // For an ArrayRecyclerAdapter, turning select mode on clears any earlier selection and
        // rebinds all rows.
        if (adapter instanceof SelectableAdapter) {
            ((SelectableAdapter) adapter).setSelectMode(true);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // An adapter is attached in this order: layout manager, super.setAdapter(), click wiring,
        // data observer. An adapter that already has the observer keeps its single registration.
        if (adapter != null) {
            final LayoutManager layoutManager = getLayoutManager();
            MLog.debug(getLogTag(), "setAdapter", "manager - " + layoutManager);
            // A layout manager is put in place before super.setAdapter() so the adapter is never
            // attached without one, for example after an earlier setLayoutManager(null).
            if (layoutManager == null) {
                setLayoutManager(createLayoutManager());
            }

            super.setAdapter(adapter);

            // From here on, clicks on rows bound by this adapter come back to onClick() and
            // onLongClick().
            if (adapter instanceof ClickableAdapter) {
                ((ClickableAdapter) adapter).setClickListener(this);
                ((ClickableAdapter) adapter).setLongClickListener(this);
            }

            try {
                adapter.registerAdapterDataObserver(adapterDataObserver);
            } catch (IllegalStateException ignored) {
                // observer was already registered
            }

        } else {
            // Passing null detaches the current adapter and removes this view's observer from it
            // before super.setAdapter(null); hasObservers() skips adapters that nobody watches.
            if (getAdapter() != null && getAdapter().hasObservers()) {
                try {
                    getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
                } catch (IllegalStateException ignored) {
                    // observer was not registered
                }
            }
            super.setAdapter(null);
        }
    }

    /**
     * Toggles the item at pos by telling the listener its new checked state, the opposite of the
     * adapter's current one, and enters select mode first when needed. It needs a listener, a
     * bound holder for pos (findViewHolderForAdapterPosition() gives null for rows not currently
     * laid out, or for -1) and a SelectableAdapter that reports the item as selectable; otherwise
     * it only logs or does nothing.
     */
    public void setSelection(int pos) {
        if (multiChoiceListener == null) {
            MLog.error(getLogTag(), "setSelection", "multi listener is null");
            return;
        }

        final ViewHolder holder = findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            MLog.error(getLogTag(), "setSelection", "no holder at position - " + pos);
            return;
        }

        if (getAdapter() instanceof SelectableAdapter) {
            final SelectableAdapter adapter = (SelectableAdapter) getAdapter();
            if (adapter.isItemSelectable(pos)) {
                final boolean selected = adapter.isItemSelected(pos);
                if (isSelectMode()) {
                    multiChoiceListener.onItemSelected(actionMode, holder, pos, !selected);
                } else {
                    // Starting the mode first makes actionMode available to the listener and turns
                    // on the adapter's select state before the toggle is reported.
                    startSelectMode();
                    multiChoiceListener.onItemSelected(actionMode, holder, pos, !selected);
                }
            } else {
                MLog.error(getLogTag(), "setSelection", "this item is not selectable");
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MLog.info(getLogTag(), "onCreateActionMode", "listener - " + multiChoiceListener);
        if (multiChoiceListener == null) {
            return false;
        }

        actionMode = mode;
        return multiChoiceListener.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Forwarded to the listener; false without one.
        if (multiChoiceListener == null) {
            return false;
        }

        return multiChoiceListener.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (multiChoiceListener == null) {
            return false;
        }

        return multiChoiceListener.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        MLog.info(getLogTag(), "onDestroyActionMode", "listener - " + multiChoiceListener);
        // actionMode is cleared first so isSelectMode() is already false when the adapter leaves
        // select mode and when the listener is told.
        actionMode = null;
        if (multiChoiceListener != null) {
            if (getAdapter() instanceof SelectableAdapter) {
                ((SelectableAdapter) getAdapter()).setSelectMode(false);
            }
            multiChoiceListener.onDestroyActionMode(mode);
        }
    }

    @Override
    public void onClick(View v) {
        // getChildAdapterPosition() can give -1 (NO_POSITION) for a child being removed or not yet
        // laid out. In select mode a tap toggles the row through setSelection(); otherwise the
        // item listener fires only for clickable rows of a ClickableAdapter at position 0 or
        // above.
        int pos = getChildAdapterPosition(v);
        MLog.debug(getLogTag(), "onClick", "pos - " + pos);

        if (isSelectMode() && getAdapter() instanceof SelectableAdapter) {
            setSelection(pos);
        } else if (itemClickListener != null && getAdapter() instanceof ClickableAdapter &&
                ((ClickableAdapter) getAdapter()).isItemClickable(pos) && pos >= 0) {
            itemClickListener.onItemClick(this, v, getChildViewHolder(v), pos);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false in select mode leaves the long press unconsumed instead of toggling;
        // outside select mode a long press starts it with this row toggled, through
        // setSelection().
        if (isSelectMode()) {
            return false;
        }

        setSelection(getChildAdapterPosition(v));
        return true;
    }

    /**
     * Called from the constructor and again from setAdapter() when no manager is set; it must not
     * return a manager already attached to another RecyclerView, which setLayoutManager() rejects.
     */
    public abstract LayoutManager createLayoutManager();

    /**
     * The empty view is only shown or hidden on the adapter's next notifyDataSetChanged(), not
     * when it is set here.
     */
    public void setEmptyView(View view) {
        emptyView = view;
    }

    public View getEmptyView() {
        return emptyView;
    }

    //-----------------------------------------------------------------------------------
    // ClipableView implementation
    //-----------------------------------------------------------------------------------
    int clipTop = 0;

    @Override
    public void setClipOffset(int top) {
        MLog.debug("AbsRecyclerView", "clipTop", "top - " + top);
        clipTop = top;
    }

    public int getClipTop() {
        return clipTop;
    }

    protected boolean isClipped() {
        return clipTop > 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean clip = isClipped();
        int prevCount = 0;
        if (clip && clipTop > 0) {
            prevCount = canvas.save();
            canvas.clipRect(0, clipTop, canvas.getWidth(), canvas.getHeight());
        } else {
            clip = false;
        }

        super.dispatchDraw(canvas);

        if (clip) {
            canvas.restoreToCount(prevCount);
        }
    }
}
