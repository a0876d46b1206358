/*
 * Handles clicks for several unrelated dialogs, where kind picks the action and context holds
 * whatever object that action needs.
 */
package brivelin.app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.google.android.gms.ads.internal.util.zzat;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.vj;

import androidx.core.app.ActivityCompat;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * The runtime type must match kind: MainActivity for 0, an Activity for 2, an AtomicInteger
     * for 3, zzat for 4, a Context for 5 and NewExoAct for any other value; a mismatch throws
     * ClassCastException on click.
     */
    public final Object context;
    public final int kind;

    public DialogClickListener2(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * The vj argument is ignored; this constructor only fixes kind to 5.
     */
    public DialogClickListener2(vj unused, Context context) {
        this.kind = 5;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                ((MainActivity) this.context).removeAdsText.performClick();
                return;
            case 1:
                // The work runs on the shared executor as a ShowErrorTask of kind 5, which
                // receives this listener, keeping it off the UI thread.
                AppUtils2.getExecutor().execute(new ShowErrorTask(5, this));
                return;
            case 2:
                // 82 is the request code that the activity's permission result callback will
                // receive.
                ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 82);
                return;
            case 3:
                ((AtomicInteger) this.context).set(which);
                return;
            case 4:
                ((zzat) this.context).zzb();
                return;
            case 5:
                zzt.zzc();
                zzs.zzZ((Context) this.context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                return;
            default:
                // Any other kind dismisses the dialog and resumes the player controls; a null
                // activity only dismisses.
                dialog.dismiss();
                NewExoAct activity = (NewExoAct) this.context;
                if (activity != null) {
                    activity.controls.resume();
                    return;
                }
                return;
        }
    }
}
