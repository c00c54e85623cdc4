/*
 * Backs a multi-select list of favorite songs, built on a cursor adapter with an alphabetical
 * section index. newView inflates a row and stores its ViewHolder as the view's tag. bindView
 * fills the row from the cursor and keeps the current album art when the URL matches what the
 * holder last loaded. It tags the menu and play buttons with a SimpleTrack, so a click opens the
 * track detail popup or starts playback. Row backgrounds follow the base class's selection state,
 * and updateSections rebuilds the base class's section collections from song titles.
 */
package com.samsung.my.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.view.MultiSelectCursorAdapter;
import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.view.widget.MultiSelectViewHolder;
import com.samsung.store.common.popup.TrackDetailPopup;

import java.util.regex.Pattern;

public class FavoritesSongsAdapter extends MultiSelectCursorAdapter {
    private static final String logTag = FavoritesSongsAdapter.class.getSimpleName();

    /**
     * Handed to each TrackDetailPopup opened from a row's menu button.
     */
    private RadioBaseDialog.OnDialogStateListener dialogListener;

    public FavoritesSongsAdapter(final Context context, final Cursor c, final RadioBaseDialog.OnDialogStateListener dialogListener) {
        super(context, c, 0);
        this.dialogListener = dialogListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(2130968768, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Storing the holder as the tag lets bindView reuse it instead of calling findViewById
        // again on every bind.
        view.setTag(viewHolder);
        MLog.debug(logTag, "newView", "cursor.getPosition() - " + cursor.getPosition());
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String title = cursor.getString(cursor.getColumnIndex("favorite_title"));
        String subtitle = cursor.getString(cursor.getColumnIndex("favorite_subtitle"));
        viewHolder.titleView.setText(title);
        viewHolder.subtitleView.setText(subtitle);
        int explicit = cursor.getInt(cursor.getColumnIndex("favorite_explicit"));
        String albumUrl = cursor.getString(cursor.getColumnIndex("favorite_thumb_img_url"));
        // The literal "none" is treated like a missing URL. The art is cleared and lastAlbumUrl
        // reset to null, so the next real URL always triggers a load.
        if (null != albumUrl && !albumUrl.equals("none")) {
            // The image reloads only when the URL differs from what this recycled view last
            // loaded. For example, rebinding the same song keeps the current bitmap and skips the
            // load. A different song first clears the old bitmap so stale art is not shown while
            // the new image loads.
            if (!albumUrl.equals(viewHolder.lastAlbumUrl)) {
                viewHolder.albumArt.setImageBitmap(null);
                viewHolder.lastAlbumUrl = albumUrl;
                viewHolder.albumArt.loadImage(albumUrl);
                MLog.debug(logTag, "bindView", "cursor.getPosition() - " + cursor.getPosition() + " title - " + title + "albumUrl != albumUrl ");
            } else {
                viewHolder.lastAlbumUrl = albumUrl;
                MLog.debug(logTag, "bindView", "cursor.getPosition() - " + cursor.getPosition() + " title - " + title + "albumUrl == albumUrl ");
            }
        } else {
            viewHolder.albumArt.setImageBitmap(null);
            viewHolder.lastAlbumUrl = null;
            MLog.debug(logTag, "bindView", "cursor.getPosition() - " + cursor.getPosition() + " title - " + title + " albumUrl null ");
        }
        // Only exactly 1 shows the badge, and any other value hides it. Both branches are needed
        // because views are recycled and may still show a previous row's badge state.
        if (explicit == 1) {
            viewHolder.explicitBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.explicitBadge.setVisibility(View.GONE);
        }

        final String id = cursor.getString(cursor.getColumnIndex("favorite_id"));
        // The SimpleTrack is rebuilt on each bind and carried on both button tags, so the
        // listeners act on the row this view is currently bound to.
        SimpleTrack track = new SimpleTrack(id, title, albumUrl, subtitle);
        viewHolder.menuButton.setTag(track);
        viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context is read at click time. The popup needs an Activity's
                // FragmentManager, so for any other context the click does nothing.
                Context context = getAdapterContext();
                if (context instanceof Activity) {
                    SimpleTrack track = (SimpleTrack) v.getTag();
                    TrackDetailPopup.show(((Activity) context).getFragmentManager(), track, dialogListener);
                }
            }
        });
        // Selection is looked up by cursor position in the base class. Both branches set a color
        // so a recycled view never keeps another row's highlight.
        if (isSelected(cursor.getPosition())) {
            viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mr_list_selected_color));
        } else {
            viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, 2131689673));
        }
        
        if (viewHolder.menuButton.getContext() != null) {
            viewHolder.menuButton.setContentDescription(viewHolder.menuButton.getContext().getString(2131296625));
        }

        viewHolder.playButton.setTag(track);
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback goes through the application context, independent of the adapter's
                // context.
                ModPlaybackServiceHelper.getInstance(MilkApplication.getContext()).playTrack((SimpleTrack) v.getTag(), true);
            }
        });

        // Records which cursor position this holder currently represents, for the multi-select
        // base holder.
        viewHolder.setItemPosition(cursor.getPosition());
        view.setTag(viewHolder);
    }

    @Override
    public void updateSections() {
        // All three collections are cleared first, so a null or empty cursor leaves an empty
        // index.
        sectionIndexMap.clear();
        sectionNames.clear();
        sectionPositions.clear();
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // This walks the adapter's own cursor, which ends up past the last row when the loop
        // finishes.
        cursor.moveToFirst();
        do {
            String title = cursor.getString(cursor.getColumnIndex("favorite_title"));
            if (title != null && title.length() > 0) {
                // A first letter that does not match sectionPattern is grouped under "#". For
                // example, titles "apple", "avocado" and "Banana", in that order, open section A
                // at position 0 and section B at position 2.
                String firstLetter = title.substring(0, 1).toUpperCase();
                if (!Pattern.matches(sectionPattern, firstLetter)) {
                    firstLetter = "#";
                }
                // Only the first row with a given letter records its position, so a letter that
                // appears again after another letter does not move its section start.
                if (!sectionIndexMap.containsKey(firstLetter)) {
                    sectionIndexMap.put(firstLetter, cursor.getPosition());
                    sectionNames.add(firstLetter);
                }
            }
            // Adds one entry per row holding the index of the latest section seen so far. For the
            // titles above this gives 0, 0, 1. A row with a null or empty title takes the previous
            // section's index, or -1 if no section exists yet.
            sectionPositions.add(sectionIndexMap.size() - 1);
        } while (cursor.moveToNext());
        sectionIndexMap.keySet();
        sectionTitles = new String[sectionNames.size()];
        sectionNames.toArray(sectionTitles);
    }

    /**
     * Looks up the row's views once and sets their starting visibility: the badge and
     * secondaryView hidden, and the menu, play and info views shown.
     */
    public static class ViewHolder extends MultiSelectViewHolder {
        private TextView titleView;
        private TextView explicitBadge;
        private TextView subtitleView;
        private NetworkImageView albumArt;
        private LinearLayout rootLayout;
        private FrameLayout   menuButton;
        private View playButton;
        private View secondaryView;
        /**
         * The URL last loaded into albumArt for this view, or null after a clear. bindView
         * compares against it to skip reloading the same image.
         */
        private String lastAlbumUrl = null;
        private View infoView;

        public ViewHolder(View v) {
            super(v, 0);
            rootLayout = (LinearLayout) v.findViewById(2131755728);
            titleView = (TextView) v.findViewById(2131755732);
            subtitleView = (TextView) v.findViewById(2131755737);
            albumArt = (NetworkImageView) v.findViewById(2131755730);
            menuButton = (FrameLayout) v.findViewById(2131755740);
            menuButton.setVisibility(View.VISIBLE);
            explicitBadge = (TextView) v.findViewById(2131755731);
            explicitBadge.setVisibility(View.GONE);
            secondaryView = v.findViewById(2131755741);
            secondaryView.setVisibility(View.GONE);
            infoView = v.findViewById(2131755742);
            infoView.setVisibility(View.VISIBLE);
            playButton = v.findViewById(2131755738);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
