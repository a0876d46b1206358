/*
 * On dismiss, marks the owning ConvertOptions as closed. It then runs the callback only when the
 * stored view carries no tag and a callback was given. An exception from the callback is printed,
 * not rethrown.
 */
package app.media;

import android.content.DialogInterface;
import android.view.View;

import java.util.concurrent.Callable;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final ConvertOptions owner;
    public final View view;
    public final Callable callback;

    public DismissCallbackListener(ConvertOptions owner, View view, Callable callback) {
        this.owner = owner;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.closed = true;
        if (view.getTag() == null && callback != null) {
            try {
                callback.call();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
