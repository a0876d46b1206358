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

/**
 * Row view holder that branches on the setting's a value: 1 info, 2 save location, 3 media dialog,
 * 4 license fragment, 5 privacy page, 7 clear-cache dialog; other values do nothing.
 */
public final class SettingsItemClickListener extends RecyclerView.ViewHolder implements View.OnClickListener {
    public AppSettingsAdapter item;
    public ImageView icon;
    public TextView titleView;
    public TextView summaryView;

    @Override
    public void onClick(View view) {
        int i = getAdapterPosition();
        // Positions outside the array, such as -1, are ignored.
        if (i < 0 || i >= this.item.buttons.length) {
            return;
        }
        boolean checked = true;
        InstafbAppSettingsActivityQw instafbAppSettingsActivity = this.item.context;
        com.google.android.gms.internal.ads.SettingsRow setting = this.item.buttons[i];
        if (setting.action == 1) {
            AppUtils2.showInfo(instafbAppSettingsActivity);
        } else if (setting.action == 2) {
            // -1 means no download is active; the path cannot change while one runs.
            if (Constants.getActiveDownloadId() != -1) {
                AppUtils2.showMessage(instafbAppSettingsActivity, "Message", "You can't change the download destination path while some downloads are still ongoing.");
                return;
            }
            AppSettingsAdapter.showSaveLocationPicker(instafbAppSettingsActivity);
        } else {
            if (setting.action == 3) {
                View inflate = LayoutInflater.from(instafbAppSettingsActivity).inflate(R.layout.instafb_app_settings_media_dia_qw, null);
                CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.app_settings_media_radio);
                // The toggle is overridden at once by setChecked, so the box ends checked only
                // when spMediaAuto is 1.
                checkBox.toggle();
                if (FileqwertFolderActivityQw.spMediaAuto != 1) {
                    checked = false;
                }
                checkBox.setChecked(checked);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(instafbAppSettingsActivity).setView(inflate);
                builder.setNegativeButton("Cancel", new DismissListener(0));
                // ActionClickListener action 0 casts these as target, input and extra, so their
                // order matters.
                builder.setPositiveButton("Confirm", new ActionClickListener(0, this.item, checkBox, instafbAppSettingsActivity));
                builder.create().show();
            } else if (setting.action == 4) {
                androidx.fragment.app.FragmentManager fragmentManager = instafbAppSettingsActivity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.app_settings_fragment, new LicenseWebFragment.SettingsListFragment(), null);
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (setting.action == 5) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://app-vendor.example/privacy.html"));
                // A missing browser throws; the exception is swallowed and the click does nothing.
                try {
                    instafbAppSettingsActivity.startActivity(intent);
                } catch (Exception ignored) {
                }
            } else if (setting.action == 7) {
                View inflate2 = LayoutInflater.from(instafbAppSettingsActivity).inflate(R.layout.instafb_clear_cache_qw, null);
                // The positive button starts with a null listener; ClearCacheDialogListener sets
                // the real one after show.
                AlertDialog show = new AlertDialog.Builder(instafbAppSettingsActivity).setView(inflate2).setPositiveButton("Clean up", null).setNegativeButton("Cancel", new DismissListener(7)).create();
                show.setOnShowListener(new ClearCacheDialogListener(show, inflate2));
                show.show();
                // Styling is applied after show(), once the dialog views exist.
                AppUtils2.styleDialog(show, inflate2, 1);
            }
        }
    }
    public SettingsItemClickListener(View view) {
        super(view);

    }
}
