/*
 * Adapts related artists into a sectioned RecyclerView list: a blank header row at position 0,
 * then up to two groups of artists, each with a title row before it. replaceItems counts items by
 * section code, and getItemViewType, getHeaderCount and getSectionOffset derive every row position
 * from those counts. The position arithmetic assumes the list holds the first group's items before
 * the sponsored ones. bindItemViewHolder sets the title text for title rows, and for artist rows
 * loads the image, sets the name and hides the divider before a title or at the end.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.model.artistdetail.ArtistDetailArtist;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.radio.R;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;
import com.samsung.store.common.widget.RecyclerFakeHeaderViewHolder;

import java.util.List;

public class ArtistDetailRelatedArtistAdapter extends ArrayRecyclerAdapter<ArtistDetailArtist, RecyclerView.ViewHolder> {

    /**
     * Counts of "01", "02" and "03" items. A "02" item is added to the first count if any "01"
     * item has already been counted, so the result depends on item order.
     */
    private int sectionOneCount, sectionTwoCount, sectionThreeCount;

    /**
     * The default drawable is shown while loading, when loading fails and when the URL is empty.
     */
    private DisplayImageOptions displayOptions = ImageUtil.createDisplayOptions(1, 0)
            .showImageOnFail(com.samsung.radio.R.drawable.img_default)
            .showImageOnLoading(com.samsung.radio.R.drawable.img_default)
            .showImageForEmptyUri(com.samsung.radio.R.drawable.img_default).build();;


    public ArtistDetailRelatedArtistAdapter(List<ArtistDetailArtist> items) {
        super(items);
    }


    // view types: 0 is the fake header, 1 is a section title, 100 is an artist item
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        // Title rows sit at position 1 and at first-group count + 2. With 3 first-group items,
        // rows 2 to 4 are artists and row 5 is the sponsored title.
        if (position == 1 || (sectionOneCount != 0 && position == sectionOneCount+2) || (sectionTwoCount != 0 && position == sectionTwoCount+2)) {
            return 1;
        }
        return 100;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = createHeaderViewHolder(parent.getContext());
                break;
            case 1:
                holder = createSectionViewHolder(parent.getContext());
                break;
            default:
                holder = createItemViewHolder(parent.getContext());
                break;
        }
        return holder;
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context) {
        return RecyclerFakeHeaderViewHolder.create(context);
    }

    protected RecyclerView.ViewHolder createSectionViewHolder(Context context) {
        return ArtistDetailRelatedArtistHeaderViewHolder.create(context);
    }

    protected ArtistDetailRelatedArtistViewHolder createItemViewHolder(Context context) {
        return ArtistDetailRelatedArtistViewHolder.create(context);
    }


    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArtistDetailRelatedArtistHeaderViewHolder) {
            ArtistDetailRelatedArtistHeaderViewHolder thisHolder = (ArtistDetailRelatedArtistHeaderViewHolder)holder;
            // Position 1 gets the related-artist title when there are "01" items, otherwise the
            // second-group title when there are "02" items. Every other title row, and row 1 when
            // only sponsored items exist, gets the sponsored title.
            if (sectionOneCount != 0 && position == 1) {
                thisHolder.getTitle().setText(R.string.related_artist);
            } else if (sectionTwoCount != 0 && position == 1) {
                thisHolder.getTitle().setText(R.string.samsung_galaxy);
            } else {
                thisHolder.getTitle().setText(R.string.sponsored_artist);
            }

        } else  if (holder instanceof ArtistDetailRelatedArtistViewHolder) {
            ArtistDetailRelatedArtistViewHolder thisHolder = (ArtistDetailRelatedArtistViewHolder)holder;

            // The section offset must be removed first; otherwise the title rows would shift the
            // lookup onto the wrong artist.
            ArtistDetailArtist detailArtist = getItem(toDataPosition(position));
            ImageLoader.getInstance().displayImage(detailArtist.getImageUrl(), thisHolder.getImage(), displayOptions);

            thisHolder.getName().setText(detailArtist.getArtistName());

            // The divider is hidden on the last row and on a row directly followed by a title. In
            // the 3-plus-2 layout, rows 4 and 7 have no divider.
            if (position == getItemCount()-1 || getItemViewType(position+1) == 1) {
                thisHolder.getDivider().setVisibility(View.GONE);
            } else {
                thisHolder.getDivider().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds the header and title rows, so 3 first-group and 2 sponsored items give 5 + 3 = 8
        // rows.
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public boolean isItemClickable(int position) {
        return getItemViewType(position) == 100;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    public void replaceItems(List<ArtistDetailArtist> items) {
        // The counts are reset and rebuilt after the base replaces the items, so counts from an
        // earlier list do not carry over.
        super.replaceItems(items);

        sectionOneCount = 0;
        sectionTwoCount = 0;
        sectionThreeCount = 0;
        for (ArtistDetailArtist artist : items) {
            if (artist.getSection() != null) {
                if (artist.getSection().equals("01")) {
                    sectionOneCount++;
                } else if (artist.getSection().equals("02")) {
                    if (sectionOneCount != 0)
                        sectionOneCount++;
                    else
                        sectionTwoCount++;
                }

                // A separate check from the one above, so sponsored items are counted regardless
                // of the first two codes.
                if (artist.getSection().equals("03")) {
                   sectionThreeCount++;
                }

            }
        }
    }

    /**
     * transforms adapter position to data position/
     * if there is header or section, computes offset.
     *
     * @param position adapter position
     * @return data position
     */
    protected int toDataPosition(int position) {
        // In the 3-plus-2 layout, row 2 maps to item 0, row 6 to item 3 and row 7 to item 4.
        return position - getSectionOffset(position);
    }

    private int getHeaderCount() {
        // Starts at 1 for the header row and adds one title per non-empty group, with at most 3 in
        // all.
        int numOfSoection = 1;
        if(sectionOneCount != 0 || sectionTwoCount != 0) {
            numOfSoection++;    // first section : (sectionOne or sectionTwo)

            if (sectionThreeCount != 0) {
                numOfSoection++;    // second section : Sponsored artist
            }
        } else if (sectionThreeCount != 0) {
            numOfSoection++;    // only section : Sponsored artist
        }
        return numOfSoection;
    }

    private int getSectionOffset(int position) {
        if(sectionOneCount != 0) {
            // The offset is 2 (header and first title) before the second title row and 3 after it.
            // For 3 first-group and 2 sponsored items, rows up to 4 use 2 and rows 5 to 7 use 3.
            if (position < sectionOneCount+2) {
                return 2;  //header and one section
            } else if(position >= sectionOneCount+2 && position <= sectionOneCount+sectionThreeCount+2) {
                return 3;
            }
        } else {
            // With neither first-group count set, every position gets 2, which matches a list with
            // only the sponsored group under one title.
            if (sectionTwoCount == 0 || position < sectionTwoCount+2) {
                return 2;  //header and one section
            } else if(position >= sectionTwoCount+2 && position <= sectionTwoCount+sectionThreeCount+2) {
                return 3;
            }
        }

        // Reached only by positions past the computed ranges.
        return 1;
    }
}
