/*
 * Inflates track rows and list headers from fixed layouts. Optional row parts sit in ViewStubs,
 * and each type in the set inflates its stub. Header controls are all in the layout already and
 * are only shown or hidden. TrackViewHolder and TrackListHeaderViewHolder then look up the
 * resulting views by id.
 */
package com.samsung.store.common.track;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.samsung.radio.R;
import com.samsung.common.util.MLog;

import java.util.EnumSet;

public class TrackViewInflater {
    private static final String LOG_TAG = TrackViewInflater.class.getSimpleName();

    /**
     * Inflates the track row layout and inflates the optional parts selected by types.
     */
    public static View inflateTrackView(Context context, EnumSet<TrackViewType> types) {

        View view = View.inflate(context, R.layout.list_item_track, null);

        // A null set gives the bare base row with no optional parts inflated.
        if (types != null) {
            MLog.debug(LOG_TAG, "inflate", "types - " + types);
            if (types.contains(TrackViewType.MORE_MENU)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_more);
                // Inflating replaces the stub with its layout, so the part's views can then be
                // found by id; an EnumSet holds each type at most once, so each stub is inflated
                // at most once here.
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.NUBMER)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_number);
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.IMAGE)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_img);
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.PLAY)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_play);
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.EQUALIZER)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_eq);
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.DOWNLOAD)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_download);
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.CHECK_BOX)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_check_box);
                viewStub.inflate();
            }
            if (types.contains(TrackViewType.REORDER)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_reorder);
                viewStub.inflate();
            }

            if (types.contains(TrackViewType.INSIDE_HEADER)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_header);
                viewStub.inflate();
            }

            // Not a stub: it shows the short divider and hides the full-width one. Without this
            // type, the layout's own divider visibility stays as it is.
            if (types.contains(TrackViewType.SHORT_DIVIDER)) {
                view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider_full).setVisibility(View.GONE);
            }
            if (types.contains(TrackViewType.REMOVE)) {
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_remove);
                viewStub.inflate();
            }
        }

        return view;
    }

    /**
     * Shows each header control named in the set and sets the others to GONE. A null set leaves
     * the layout untouched.
     */
    public static View inflateHeaderTypes(View view, EnumSet<TrackListHeaderType> types) {

        if (types != null) {
            MLog.debug(LOG_TAG, "inflateHeader", "types - " + types);

            View selectView = view.findViewById(R.id.icon);
            View playView = view.findViewById(R.id.play_btn);

            setVisibilityFor(selectView, types, TrackListHeaderType.SELECT);
            setVisibilityFor(playView, types, TrackListHeaderType.PLAY);

            // Without PLAY, the whole play button container is also set to GONE, so no empty space
            // is left where the button would be.
            if (!types.contains(TrackListHeaderType.PLAY)) {
                view.findViewById(R.id.play_btn_layout).setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Inflates the album header layout and applies the control set to it.
     */
    public static View inflateHeaderView(Context context, EnumSet<TrackListHeaderType> types) {
        return inflateHeaderTypes(View.inflate(context, R.layout.list_item_album_header, null), types);
    }

    private static void setVisibilityFor(View view, EnumSet<TrackListHeaderType> types, TrackListHeaderType target) {
        // Expects the view to exist in the layout; it is shown when the target is in the set and
        // set to GONE otherwise.
        view.setVisibility(types.contains(target) ? View.VISIBLE : View.GONE);
    }
}
