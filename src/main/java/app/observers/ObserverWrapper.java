/*
 * Observer whose onChanged ignores the new value and acts only by kind: kind 2 casts value to
 * Runnable and runs it, and every other kind does nothing.
 */
package app.observers;

import androidx.lifecycle.Observer;

/**
 * Live-data observer around a value. Kind 2: the value is a Runnable (the download options' probe
 * task) that runs again whenever the observed data changes.
 */
public final class ObserverWrapper implements Observer {
    public final int kind;
    public final Object value;

    public ObserverWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void onChanged(Object changed) {
        // For kind 2, value must be a Runnable, or the cast throws ClassCastException.
        if (kind == 2) {
            ((Runnable) value).run();
        }
    }
}
