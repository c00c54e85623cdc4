/*
 * Makes a RecyclerView whose rows can be reordered by dragging them up or down. An ItemTouchHelper
 * built in init drives the anonymous callback, which asks each EditableViewHolder whether it may
 * move and passes each step to the IEditableAdapter's moveItem. The callback also reports drag
 * start, each move and drag end to an optional IReorderListener. Any adapter set on the view must
 * implement IEditableAdapter, and an optional bottomPadding attribute adds spacing after the last
 * row.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.samsung.common.util.MLog;
import com.samsung.common.view.EditableViewHolder;
import com.samsung.common.view.EndLineSpacingDecoration;
import com.samsung.common.view.IEditableAdapter;
import com.samsung.radio.R;

public class EditableRecyclerView extends RecyclerView {
    private static final String logTag = EditableRecyclerView.class.getSimpleName();

    private Context context;
    private ItemTouchHelper touchHelper;
    private Vibrator vibrator;

    private IReorderListener reorderListener;

    public EditableRecyclerView(Context context) {
        this(context, null);
    }

    public EditableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs from the three-argument constructor, which the other two reach through this(...).
     * touchCallback is already assigned here because field initializers run as soon as super()
     * returns.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(this);

        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        // Only a bottomPadding attribute present in the XML adds an EndLineSpacingDecoration,
        // sized in pixels from the dimension; without it no decoration is added.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerListView);

        int bottomPadding = 0;
        int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.RecyclerListView_bottomPadding:
                    bottomPadding = a.getDimensionPixelOffset(attr, 0);
                    MLog.debug(logTag, "init", "bottomPadding - " + bottomPadding);
                    addItemDecoration(new EndLineSpacingDecoration(bottomPadding));
                    break;
            }
        }
        // Hands the TypedArray back to the framework, so it must not be read after this point.
        a.recycle();
    }

    /**
     * A non-null adapter must implement IEditableAdapter or the cast throws ClassCastException; a
     * null adapter skips the attach step.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if (adapter != null) {
            ((IEditableAdapter) adapter).attachRecyclerView(this);
        }
    }

    /**
     * Drag-only callback: no flag ever includes a swipe direction, so onSwiped is never triggered
     * by a gesture and only logs.
     */
    private ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        // Cached by getMovementFlags from the RecyclerView and reused by onMove, which does no
        // adapter lookup of its own.
        private IEditableAdapter adapter;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            adapter = (IEditableAdapter) recyclerView.getAdapter();
            EditableViewHolder holder = (EditableViewHolder) viewHolder;
            int flag = 0;
            // A holder that reports itself not editable gets flag 0, so ItemTouchHelper will not
            // start a drag on it.
            if (holder.getEditable()) {
                // vertical dragging only
                flag = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN);
            }
            MLog.debug(logTag, "ItemTouchHelperCallback", "getMovementFlags. flag - " + flag);
            return flag;
        }

        // Returning true tells ItemTouchHelper the move took place, so the drag continues from the
        // target slot. Each crossing of a neighbouring row calls this again; for example, dragging
        // row 2 down past two rows gives moveItem(2,3) and then moveItem(3,4).
        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            boolean result = true;

            EditableViewHolder holder = (EditableViewHolder) viewHolder;
            if (!holder.getEditable()) {
                MLog.error(logTag, "onMove", "draggable is false");
                result = false;
            } else {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The listener receives the same from/to pair that was just passed to moveItem.
                adapter.moveItem(fromPosition, toPosition);

                if (reorderListener != null) {
                    reorderListener.onItemMoved(fromPosition, toPosition);
                }
            }

            return result;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            MLog.debug(logTag, "ItemTouchHelperCallback", "onSwiped");
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int s) {
            // A DRAG state opens a reorder session and the later IDLE state closes it. Listeners
            // therefore see onReorderStart, then any number of onItemMoved calls, then
            // onReorderEnd.
            switch (s) {
                case ItemTouchHelper.ACTION_STATE_DRAG:
                    if (reorderListener != null) {
                        reorderListener.onReorderStart();
                    }
                    break;
                case ItemTouchHelper.ACTION_STATE_IDLE:
                    if (reorderListener != null) {
                        reorderListener.onReorderEnd();
                    }
                    break;
                case ItemTouchHelper.ACTION_STATE_SWIPE:
                    MLog.debug(logTag, "ItemTouchHelperCallback",
                            "onSelectedChanged, state swipe");
                    break;
            }

            // super still runs so ItemTouchHelper's default selection handling is kept.
            super.onSelectedChanged(viewHolder, s);
        }
    };

    public void setOnReorderListener(IReorderListener listener) {
        reorderListener = listener;
    }

    public interface IReorderListener {
        void onReorderStart();
        void onItemMoved(int from, int to);
        void onReorderEnd();
    }

    /**
     * Starts a drag from code rather than from a long press; the holder still needs non-zero drag
     * flags from getMovementFlags for the drag to begin.
     */
    public void startDrag(ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }
}
