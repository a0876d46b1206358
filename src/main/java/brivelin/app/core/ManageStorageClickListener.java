/*
 * On click, opens a way to free space or grant access for path. On API 25 and later it launches
 * the system manage-storage screen through the given launcher. Earlier versions ask
 * DocumentUriResolver for access and then finish the dialog.
 */
package brivelin.app.core;

import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;
import android.view.View;

import storage.DocumentUriResolver;
import androidx.activity.result.ActivityResultLauncher;
import app.folder.StorageAccessHelper;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class ManageStorageClickListener implements View.OnClickListener {

	public final StorageManager storageManager;
	public final String path;
	public final InstafbFbDlDia dialog;
	public final ActivityResultLauncher<Intent> launcher;

	public ManageStorageClickListener(InstafbFbDlDia dialog, StorageManager storageManager, String path, ActivityResultLauncher<Intent> launcher) {
		this.dialog = dialog;
		this.storageManager = storageManager;
		this.path = path;
		this.launcher = launcher;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		String path = this.path;
		InstafbFbDlDia dialog = this.dialog;
		int sdkInt = Build.VERSION.SDK_INT;

		if (sdkInt >= Build.VERSION_CODES.N_MR1) {
			intent = new Intent(StorageManager.ACTION_MANAGE_STORAGE);

			// On API 26 and later the intent also names the volume holding path and the requested
			// bytes, which are dialog.totalBytes clamped to at least 0. If the UUID lookup throws
			// IOException, the extras are skipped and the bare intent is still launched.
			if (sdkInt >= Build.VERSION_CODES.O) {
				try {
					File file = new File(path);
					UUID uuid = this.storageManager.getUuidForPath(file);

					intent.putExtra(StorageManager.EXTRA_UUID, uuid);
					intent.putExtra(StorageManager.EXTRA_REQUESTED_BYTES, Math.max(0L, dialog.totalBytes));
				} catch (IOException e) {}
			}

			this.launcher.launch(intent, null);
		} else {
			DocumentUriResolver.requestAccess(dialog, StorageAccessHelper.storageRoots, path);
			dialog.finish();
		}
	}

}
