/*
 * Binds a list of timed lyric lines to list rows, all at one shared text size. The line at
 * currentPosition is drawn in the highlight colour and every other line in the normal colour. The
 * player side moves the highlight with setCurrentPosition or advancePosition and asks getNextTime
 * when the following line starts.
 */
package com.samsung.common.lyric;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.radio.R;

import java.util.ArrayList;

public class SyncLyricAdapter extends ArrayAdapter {
    private static class ViewHolder {
        TextView lyricText;
    }

    private Context context;

    private ArrayList<SyncLyricInfo> lyrics = new ArrayList<SyncLyricInfo>();
    /**
     * Unit for textSize: pixels unless setTextSize passes another TypedValue unit.
     */
    private int textUnit;
    private float textSize;
    private int currentPosition;

    /**
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return (Object) getLyricAt(position);
    }

    public SyncLyricAdapter(Context context, int resourceId, ArrayList<SyncLyricInfo> lyrics, float textSize, int currentPosition) {
        super(context, resourceId, lyrics);
        this.context = context;
        this.lyrics = lyrics;
        this.textUnit = TypedValue.COMPLEX_UNIT_PX;
        this.textSize = textSize;
        this.currentPosition = currentPosition;
    }

    public void setTextSize(int textUnit, float textSize) {
        this.textUnit = textUnit;
        this.textSize = textSize;
    }

    /**
     * Changing the position or text size only updates fields; rows change once the list redraws,
     * for example after notifyDataSetChanged.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * No upper bound: past the end, getNextTime returns 0 and no row is highlighted.
     */
    public void advancePosition() {
        this.currentPosition++;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public long getNextTime() {
        if (currentPosition + 1 >= lyrics.size()) {
            return 0L;
        }

        return lyrics.get(currentPosition + 1).getTime();
    }
    
    public int getCount() {
        return lyrics.size();
    }

    public SyncLyricInfo getLyricAt(int position) {
        return lyrics.get(position);
    }

    /**
     * Row ids are the positions themselves.
     */
    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SyncLyricInfo lyricInfo = getLyricAt(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater layoutInfalater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInfalater.inflate(R.layout.sync_lyric_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.lyricText = (TextView) convertView.findViewById(R.id.lyric_text);
            // The text view is also stored under the lyric_text key, while the untagged slot keeps
            // the ViewHolder that recycled rows read back.
            convertView.setTag(R.id.lyric_text, convertView.findViewById(R.id.lyric_text));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.lyricText.setText(lyricInfo.getText());
        viewHolder.lyricText.setTextSize(textUnit, textSize);
        if (currentPosition == position) {

            viewHolder.lyricText.setTextColor(ContextCompat.getColor(context, R.color.lyric_highlight_color));
        } else {

            viewHolder.lyricText.setTextColor(ContextCompat.getColor(context, R.color.lyric_normal_color));
        }

        return convertView;
    }

}
