/*
 * Runs a stored Callable when an install task succeeds, and prints any exception it raises instead
 * of throwing it.
 */
package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Callable;

/**
 * Kind 29: when the scanner module install succeeds, runs the caller's callable (for example the
 * dialog that asks for another tap); a null callable does nothing.
 */
public final class SuccessHandler implements OnSuccessListener {
    public final int kind;
    public final Object target;

    public SuccessHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        // target must be a Callable or null, or the cast throws ClassCastException; result and
        // kind are not read.
        Callable callable = (Callable) target;
        if (callable != null) {
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
