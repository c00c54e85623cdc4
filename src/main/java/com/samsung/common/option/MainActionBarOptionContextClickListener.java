/*
 * Builds the dialog-style option menu for the main action bar and routes a tapped entry by
 * comparing its text with the same string resources used to build the menu. Settings and help open
 * their activities. The ask entry opens an external contact view when MilkUtils.isVocAppUpToDate()
 * holds, and a web view activity otherwise.
 */
package com.samsung.common.option;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.radio.R;
import com.samsung.common.activity.ContactUsWebViewActivity;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MilkUtils;
import com.samsung.my.activity.HelpActivity;
import com.samsung.my.activity.SettingsActivity;
import com.samsung.my.dialog.SendErrorReportDialog;
import com.samsung.my.tab.option.MyTabAbstractContextMenuClickListener;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

public class MainActionBarOptionContextClickListener extends MyTabAbstractContextMenuClickListener {

    /**
     * Matching is by displayed text, so a title must equal a menu string resource exactly after
     * trimming. An unmatched title leaves intent null, and nothing is started.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String contentTitle = (String) parent.getItemAtPosition(position);
            if (contentTitle == null) {
                return;
            }

            contentTitle = contentTitle.trim();
            if (TextUtils.isEmpty(contentTitle)) {
                return;
            }
            Intent intent = null;
            if (contentTitle.equals(activity.getResources().getString(R.string.menu_settings))) {
                intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
            } else if (contentTitle.equals(activity.getResources().getString(R.string.menu_help))) {
                intent = new Intent(activity.getApplicationContext(), HelpActivity.class);
            } else if (contentTitle.equals(activity.getResources().getString(R.string.ask_msg))) {
                // The external view receives the package name, app id, app name and a preload
                // body. The body comes from a stored preference, with the prebody string resource
                // as the default, and each literal backslash-n sequence in it is replaced by the
                // platform line separator.
                if (MilkUtils.isVocAppUpToDate()) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
                    intent.putExtra("packageName", MilkApplication.getInstance().getPackageName());
                    intent.putExtra("appId", "YOUR_APP_ID");
                    intent.putExtra("appName", activity.getResources().getString(R.string.app_name));
                    String prebody = Pref.getString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_MEMBERS_PREBODY", activity.getResources().getString(R.string.prebody));
                    prebody = prebody.replace("\\n", System.getProperty("line.separator"));
                    intent.putExtra("askPreloadBody", prebody);
                } else {
                    intent = new Intent(activity.getApplicationContext(), ContactUsWebViewActivity.class);
                }
            } else if (contentTitle.equals(activity.getResources().getString(R.string.send_log_files))) {
                // The send-log entry shows a dialog instead of starting an activity, so it returns
                // before the intent step.
                SendErrorReportDialog dialog = new SendErrorReportDialog();
                dialog.show(activity.getFragmentManager(), "sendErrorReport");
                return;
            }
            if (intent != null) {
                activity.startActivity(intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    };

    /**
     * Field initializers run before this constructor body, so itemClickListener is already set
     * when createPopupMenu runs.
     */
    public MainActionBarOptionContextClickListener(Activity activity) {
        super(activity);
        createPopupMenu();
    }

    @Override
    protected boolean useDialogStyle() {
        return true;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Returns the settings, help and ask entries in that order, or an empty array when there is no
     * activity.
     */
    @Override
    protected String[] getMenuItems() {
        if (activity == null) {
            return new String[0];
        }

        ArrayList<String> menuList = new ArrayList<String>();

        menuList.add(activity.getResources().getString(R.string.menu_settings));
        menuList.add(activity.getResources().getString(R.string.menu_help));
        menuList.add(activity.getResources().getString(R.string.ask_msg));

        String[] itemsArray = new String[menuList.size()];
        itemsArray = menuList.toArray(itemsArray);
        return itemsArray;
    }
}
