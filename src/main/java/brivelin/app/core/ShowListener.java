/*
 * When the download-options dialog appears, attaches the options adapter to the list with a
 * vertical LinearLayoutManager and routes the positive button through ClickRouter. It then
 * auto-selects an option when AppUtils2 allows it and skipAutoSelect is false.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

public final class ShowListener implements DialogInterface.OnShowListener {
			public final androidx.appcompat.app.AlertDialog dialog;
			public final RecyclerView list;
      public final DownloadOptionsAdapter adapter;
			public final Activity activity;
	    public final JSONObject options;
	    public final boolean skipAutoSelect;
			public ShowListener(DownloadOptionsAdapter adapter, Activity activity, RecyclerView list, androidx.appcompat.app.AlertDialog dialog, String title, JSONObject options, boolean skipAutoSelect) {
				this.adapter = adapter;
				this.activity = activity;
				this.list = list;
				this.dialog = dialog;
				this.options = options;
				this.skipAutoSelect = skipAutoSelect;
			}
			@Override
			public final void onShow(final DialogInterface dialog) {

			 	adapter.hasProOption = true;
				LinearLayoutManager llManager = new LinearLayoutManager(activity);
				list.setLayoutManager(llManager);
				list.setAdapter(adapter);

             	// The listener is replaced here because AlertDialog buttons exist only once the
             	// dialog is shown, and a listener set this way does not dismiss the dialog by
             	// itself.
             	this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickRouter(1, this, dialog));

			    if (AppUtils2.canAutoSelect(activity) && !skipAutoSelect) {
                    AppUtils2.autoSelect(activity, adapter);
                }
			}
}
