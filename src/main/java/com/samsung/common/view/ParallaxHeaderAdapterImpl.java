/*
 * Turns position 0 of a RecyclerView adapter into a header that scrolls with a parallax effect and
 * reports how far it has scrolled. getItemViewType gives the header the type -10 and every other
 * position its own type, position + 100, after recording the subclass's content type for that
 * position; onCreateViewHolder reverses this to build either the header holder or a content holder
 * from the subclass. attachToRecyclerView must be called so the scroll listener can drive
 * translateHeader. translateHeader moves and clips the header and passes a percent, capped at 100,
 * to the OnParallaxScrollListener.
 */
package com.samsung.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.common.util.MLog;

public abstract class ParallaxHeaderAdapterImpl<VH extends RecyclerView.ViewHolder> implements ParallaxHeaderAdapter<VH>
{
    protected String getLogTag()
    {
        return getClass().getSimpleName();
    }

    private RecyclerView recyclerView;
    private ParallaxHeaderView headerView;
    /**
     * Fraction of the scroll distance that the header, or its translated view, moves; at 0.5 it
     * moves half as far as the list.
     */
    private float parallaxRatio = 0.5f;

    /**
     * Maps an adapter position to the subclass's content type; getItemViewType fills it and
     * onCreateViewHolder reads it.
     */
    private final SparseArray<Integer> viewTypes = new SparseArray<Integer>();

    private OnParallaxScrollListener parallaxListener;

    public int getItemViewType(int position)
    {
        MLog.debug(getLogTag(),"getItemViewType", "pos - " + position);
        final int type;
        if (position == 0)
        {
            type = -10;
        } else
        {
            // Each content position gets its own view type, so a holder is only reused for the
            // same position; for example, position 3 becomes type 103 and its content type is
            // stored under key 3.
            int contentPos = position;
            viewTypes.put(contentPos, getContentItemType(contentPos));
            type = position + 100;
        }

        return type;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MLog.debug(getLogTag(),"onCreateViewHolder","type - " + viewType);
        final RecyclerView.ViewHolder holder;

        if (viewType == -10 && hasHeader())
        {
            holder = new ParallaxHeaderViewHolder(headerView);
        } else
        {
            // Removes the +100 offset, so 103 maps to key 3; with no header set, type -10 maps to
            // key -110, which is never stored, and the lookup falls back to content type 0.
            int contentViewType = viewType - 100;
            holder = createContentViewHolder(parent, viewTypes.get(contentViewType, 0));
        }

        return holder;
    }

    public void attachToRecyclerView(RecyclerView recyclerView)
    {
        // The scroll listener is only registered for a non-null RecyclerView.
        this.recyclerView = recyclerView;
        if (this.recyclerView != null)
        {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void detachFromRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = null;
    }

    public void setHeaderView(View headerItemView)
    {
        // The item is wrapped in a ParallaxHeaderView so its drawing can be clipped; the wrapper,
        // not the item, is what the header holder gets.
        headerView = new ParallaxHeaderView(headerItemView.getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.addView(headerItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderAndTranslatedView(View headerItemView, int translatedViewId)
    {
        setHeaderView(headerItemView);
        // When this view is found inside the header item, translateHeader moves only it and leaves
        // the wrapper in place.
        this.translatedView = headerItemView.findViewById(translatedViewId);
    }

    public void setParallaxRatio(float parallaxRatio)
    {
        this.parallaxRatio = parallaxRatio;
    }

    public void setParallaxScrollListener(OnParallaxScrollListener listener)
    {
        this.parallaxListener = listener;
        // With a header present, the new listener gets a 0 percent report straight away.
        if (hasHeader()) {
            notifyParallaxScroll(0, 0, headerView);
        }
    }

    public boolean hasHeader()
    {
        return headerView != null;
    }

    public void translateHeader(RecyclerView.ViewHolder holder, float translation)
    {
        if (headerView != null)
        {
            // Example: with ratio 0.3 and translation 200, translatedViewY is 60 and clipHeight
            // 140; when a translated view exists, clipHeight becomes 60 instead.
            float translatedViewY = translation * parallaxRatio;
            float clipHeight = translation * (1 - parallaxRatio);

            // Parallax effect: move header slower than the foreground (list items)
            if (translatedView != null)
            {
                translatedView.setTranslationY(translatedViewY);
                clipHeight = translatedViewY;
            } else
            {
                // no translated view - the whole header is moved with parallaxRatio
                headerView.setTranslationY(translatedViewY);
            }

            // clip the whole header
            headerView.setClipState(Math.round(clipHeight), true);

            // parallax header events delivering
            if (parallaxListener != null && holder != null)
            {
                // by default we have maximum percent of 100 (for "percent" parameter of callback)
                int maxPercent = 100;
                // count scroll percent
                int percent = (int) (maxPercent *
                        Math.min(1, translatedViewY / (headerView.getHeight() * parallaxRatio))
                );

                notifyParallaxScroll(percent, translation, headerView);
            }
        }
    }

    private void notifyParallaxScroll(int percent, float translation, View headerView)
    {
        // Kept so the scroll listener can tell whether 100 has already been reported.
        scrollPercent = percent;

        if (null != parallaxListener)
        {
            parallaxListener.onParallaxScroll(scrollPercent, translation, this.headerView);
        }
    }

    static class ParallaxHeaderView extends RelativeLayout
    {

        private boolean clipEnabled;
        private int extraHeight;

        public ParallaxHeaderView(Context context)
        {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas)
        {
            // The clip rectangle reaches extraHeight past the bottom; translateHeader sets
            // extraHeight to its rounded clipHeight.
            if (clipEnabled)
            {
                // clip to the view bounds, extended at the bottom by extraHeight
                final Rect rect = new Rect(
                        getLeft(),
                        getTop(),
                        getRight(),
                        getBottom() + extraHeight
                );
                canvas.clipRect(rect);
            }
            super.dispatchDraw(canvas);
        }

        public void setClipState(int extraHeight, boolean clipEnabled)
        {
            this.clipEnabled = clipEnabled;
            this.extraHeight = extraHeight;
            // Forces a redraw so dispatchDraw applies the new clip.
            invalidate();
        }
    }

    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    if (hasHeader())
                    {
                        // Position 0 is the header; the holder is null once the header is no
                        // longer laid out.
                        final RecyclerView.ViewHolder holder = ParallaxHeaderAdapterImpl.this.recyclerView.findViewHolderForAdapterPosition(0);

                        if(holder != null) {
                            // The header's top goes negative as the list scrolls up, so negating
                            // it gives the distance scrolled; for example, a top of -150 gives a
                            // translation of 150.
                            translateHeader(holder, -holder.itemView.getTop());
                        }else if(scrollPercent != 100){
                            // After the header leaves the screen, 100 is reported once; the
                            // scrollPercent check stops repeats on further scrolls.
                            notifyParallaxScroll(100, 0, headerView);
                        }
                    }
                }
            };

    public static class ParallaxHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public ParallaxHeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    private View translatedView = null;
    private int scrollPercent = 0;

    public abstract int getContentItemType(int pos);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int type);
}
