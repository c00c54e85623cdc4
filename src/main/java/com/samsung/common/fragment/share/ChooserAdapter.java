/*
 * Feeds a list of share targets to an Android list widget, one row per entry showing its icon and
 * label. getView inflates a row layout only when no reused view is offered. It stores the icon and
 * label views as keyed tags on the row, so later calls skip the lookups.
 */
package com.samsung.common.fragment.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.model.share.SnsInfo;

import java.util.List;

/**
 * Adapter listing the apps to share with.
 */
public class ChooserAdapter extends BaseAdapter {

    /** The activity. */
    protected Activity activity;

    /** The sns list. */
    protected List<SnsInfo> snsList;

    /**
     * Instantiates a new chooser adapter.
     */
    public ChooserAdapter() {
    }

    /**
     * Instantiates a new chooser adapter.
     *
     * @param activity the activity
     * @param snsList the sns list
     */
    public ChooserAdapter(Activity activity, List<SnsInfo> snsList) {
        super();
        this.activity = activity;
        this.snsList = snsList;
    }

    @Override
    public int getCount() {
        // The list must come from the two-argument constructor; the no-argument constructor leaves
        // it null.
        return snsList.size();
    }

    @Override
    public Object getItem(int position) {
        return snsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        SnsInfo sns = snsList.get(position);
        // The id is the hash of the package name joined with the label. Entries with the same pair
        // share an id, and different pairs can collide.
        return (sns.mAppPackageName + sns.mAppLabel).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView appIcon;
        TextView appLabel;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(2130968821, parent, false);
            appIcon = (ImageView) convertView.findViewById(2131755947);
            convertView.setTag(2131755947, appIcon);

            appLabel = (TextView) convertView.findViewById(2131755948);
            convertView.setTag(2131755948, appLabel);
        } else {
            appIcon = (ImageView) convertView.getTag(2131755947);
            appLabel = (TextView) convertView.getTag(2131755948);
        }

        SnsInfo sns = snsList.get(position);
        String appName = sns.mAppLabel;
        Drawable appDrawable = sns.mAppIcon;
        appLabel.setText(appName);
        appIcon.setImageDrawable(appDrawable);
        // The label also serves as the row's content description for accessibility.
        convertView.setContentDescription(appName);

        return convertView;
    }
}
