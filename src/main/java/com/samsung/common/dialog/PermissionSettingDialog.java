/*
 * Builds a plain AlertDialog, not a fragment, that lists the permission groups of a set of
 * requested permissions, with a label and an icon on each row. The constructor builds the dialog
 * at once, so show() only displays it. setListener may be called later, because the button
 * handlers read the listener field at click time. Permissions are cut down to one per group label
 * before the list adapter receives them. Only phone, contacts and storage permissions map to a
 * group; any other permission resolves to a null group and label.
 */
package com.samsung.common.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.base.RadioOKDialog;

import java.util.ArrayList;
import java.util.HashSet;

public class PermissionSettingDialog {
    private final Context context;
    private final String[] permissions;
    /**
     * Null when the permissions array is empty, in which case show() does nothing.
     */
    private AlertDialog alertDialog;
    private RadioOKDialog.OnDialogBtnClickListener listener;

    public PermissionSettingDialog(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
        // Built when the object is constructed, so the dialog's contents come from the permissions
        // array as it is at that moment.
        alertDialog = createDialog();
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    public AlertDialog createDialog() {
        // An empty array yields no dialog rather than a dialog with an empty list.
        if (permissions.length == 0) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2131427509);
        String description = context.getString(2131296670);

        HashSet<String> uniqueCheck = new HashSet<String>();
        ArrayList<String> uniquePermissions = new ArrayList<String>();

        // Keep one permission per permission group label
        for (String permission : permissions) {
            // HashSet.add returns false for a label it has already seen. For example,
            // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both resolve to the storage label,
            // so only the first one stays. Permissions whose label lookup returns null also
            // collapse into the first such entry.
            if (uniqueCheck.add(getPermissionLabel(context, permission))) {
                uniquePermissions.add(permission);
            }
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(2130968803, null);

        TextView descriptionTextView = (TextView) layout.findViewById(2131755899);
        // Highlights the app name wherever it appears in the description text.
        descriptionTextView.setText(MilkUtils.highlightMatch(description, MilkApplication.getContext().getString(R.string.app_name)));

        ListView listView = (ListView) layout.findViewById(2131755900);
        PermissionListAdapter adapter = new PermissionListAdapter(context, 2130968804, uniquePermissions);
        listView.setAdapter(adapter);

        builder.setView(layout);
        builder.setCancelable(false);
        // The positive button reports onNegativeClick and the negative button reports
        // onPositiveClick, so the listener's callback names run opposite to the AlertDialog button
        // slots.
        builder.setPositiveButton(MilkApplication.getContext().getString(2131296672),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onNegativeClick();
                }
            }
        });
        // The label is passed through capitalizeWords before it is shown.
        builder.setNegativeButton(MilkUtils.capitalizeWords(MilkApplication.getContext().getString(2131296654)),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onPositiveClick();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Together with setCancelable(false) on the builder, this means the dialog can only be
        // closed with one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(RadioOKDialog.OnDialogBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fills each row with the group label of its permission and the icon of that permission group.
     */
    private static class PermissionListAdapter extends ArrayAdapter<String> {
        private Context context;
        private LayoutInflater inflater;
        private int layoutRes;

        public PermissionListAdapter(Context context, int layoutRes, ArrayList<String> data) {
            super(context, layoutRes, data);
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.layoutRes = layoutRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String permission = getItem(position);
            // convertView is not reused, so every call inflates a new row.
            View view = inflater.inflate(layoutRes, null);

            TextView title = (TextView) view.findViewById(2131755902);
            ImageView icon = (ImageView) view.findViewById(2131755901);
            title.setText(getPermissionLabel(context, permission));

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    // Any exception from the group lookup is caught and logged, which leaves the
                    // row without an icon.
                    PermissionGroupInfo group = pm.getPermissionGroupInfo(getPermissionGroup(permission), 0);
                    icon.setImageDrawable(group.loadIcon(pm));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }

    }

    /**
     * Resolves a permission to the localized label of its group through the PackageManager.
     * Returns null when there is no package manager or when the lookup throws.
     */
    private static String getPermissionLabel(Context context, String permission) {
        String label = null;
        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            try {
                String group = getPermissionGroup(permission);
                PermissionGroupInfo pgi = pm.getPermissionGroupInfo(group, 0);
                label = context.getString(pgi.labelRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return label;
    }

    /**
     * Maps the four handled permissions to their platform groups. Any other permission returns
     * null, which is then passed to the lookups as the group name.
     */
    private static String getPermissionGroup(String permission) {
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return Manifest.permission_group.PHONE;
            case Manifest.permission.GET_ACCOUNTS:
                return Manifest.permission_group.CONTACTS;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Manifest.permission_group.STORAGE;
            default:
                return null;
        }
    }
}
