// Stand-in (compile only) for the ads library callback interface that DelegateHolder implements to
// forward to an IHsdpServiceCallback.
package dialog;

import android.os.Bundle;

/**
 * Three notifications, each carrying its details in a Bundle: an error, the shown event and the
 * dismissed event.
 */
public interface DialogCallback {
    void onError(Bundle bundle);

    void onShown(Bundle bundle);

    void onDismissed(Bundle bundle);
}
