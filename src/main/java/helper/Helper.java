// Stand-in (compile only) for the library helper that DelegateHolder's Context constructor holds.
package helper;

import android.content.Context;

/**
 * Keeps the Context passed to its constructor in a final field and does nothing else.
 */
public class Helper {
    public final Context context;

    public Helper(Context context) {
        this.context = context;
    }
}
