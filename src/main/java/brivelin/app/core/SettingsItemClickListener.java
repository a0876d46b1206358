/*
 * Holds the views of one settings row and handles its click by dispatching on the action of the
 * SettingsRow at the holder's adapter position. The item field links back to the
 * AppSettingsAdapter, whose buttons array and context supply the row data and the
 * InstafbAppSettingsActivityQw host. Actions 1 to 5 and 7 open information, a save-location
 * picker, the media dialog confirmed through ActionClickListener 0, a
 * LicenseWebFragment.SettingsListFragment, a web page, or the clear-cache dialog. Other actions do
 * nothing.
 */
package brivelin.app.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import brivelin.app.lee.dlqwert.Constants;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import androidx.recyclerview.widget.RecyclerView;

public final class SettingsItemClickListener extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Must be set before any click; onClick reads buttons and context from it.
     */
    public AppSettingsAdapter item;
    public ImageView icon;
    public TextView titleView;
    public TextView summaryView;

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns -1 while the holder is unbound or its position is pending, so
        // the bounds check drops such clicks.
        int position = getAdapterPosition();
        if (position < 0 || position >= this.item.buttons.length) {
            return;
        }
        boolean checked = true;
        InstafbAppSettingsActivityQw activity = this.item.context;
        com.google.android.gms.internal.ads.SettingsRow setting = this.item.buttons[position];
        if (setting.action == 1) {
            AppUtils2.showInfo(activity);
        } else if (setting.action == 2) {
            // -1 means no download is active; any other id blocks changing the save location.
            if (Constants.getActiveDownloadId() != -1) {
                AppUtils2.showMessage(activity, "Message", "You can't change the download destination path while some downloads are still ongoing.");
                return;
            }
            AppSettingsAdapter.showSaveLocationPicker(activity);
        } else {
            if (setting.action == 3) {
                View mediaView = LayoutInflater.from(activity).inflate(R.layout.instafb_app_settings_media_dia_qw, null);
                CheckBox checkBox = mediaView.findViewById(R.id.app_settings_media_radio);
                // The toggle is overridden at once by setChecked, so the box ends checked only
                // when spMediaAuto is 1.
                checkBox.toggle();
                if (FileqwertFolderActivityQw.spMediaAuto != 1) {
                    checked = false;
                }
                checkBox.setChecked(checked);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity).setView(mediaView);
                builder.setNegativeButton("Cancel", new DismissListener(0));
                // The CheckBox itself is passed on, so its state is read only when Confirm is
                // clicked.
                builder.setPositiveButton("Confirm", new ActionClickListener(0, this.item, checkBox, activity));
                builder.create().show();
            } else if (setting.action == 4) {
                androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Added over the settings screen and pushed onto the back stack, so Back removes
                // it.
                transaction.add(R.id.app_settings_fragment, new LicenseWebFragment.SettingsListFragment(), null);
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (setting.action == 5) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-vendor.example/privacy.html"));
                // Any failure to open the page, such as no app to view it, is caught and ignored.
                try {
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
            } else if (setting.action == 7) {
                View clearCacheView = LayoutInflater.from(activity).inflate(R.layout.instafb_clear_cache_qw, null);
                // The positive button has no listener here; ClearCacheDialogListener installs one
                // after show.
                AlertDialog dialog = new AlertDialog.Builder(activity).setView(clearCacheView).setPositiveButton("Clean up", null).setNegativeButton("Cancel", new DismissListener(7)).create();
                dialog.setOnShowListener(new ClearCacheDialogListener(dialog, clearCacheView));
                dialog.show();
                // Styling runs after show, when the dialog's window and buttons exist.
                AppUtils2.styleDialog(dialog, clearCacheView, 1);
            }
        }
    }
    /**
     * Only binds the row view; icon, titleView and summaryView are not assigned here.
     */
    public SettingsItemClickListener(View view) {
        super(view);

    }
}
