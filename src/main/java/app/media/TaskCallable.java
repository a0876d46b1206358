/*
 * Callable that hides the given AutoHideController and returns null. The kind 0 branch and the
 * default both call hide(), so kind does not change the result. It fits any slot that takes a
 * Callable, such as DismissCallbackListener.
 */
package app.media;

import controls.AutoHideController;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final int kind;
    public final AutoHideController controller;

    public TaskCallable(AutoHideController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                controller.hide();
                break;
            }
            default: {
                controller.hide();
                break;
            }
        }
        return null;
    }
}
