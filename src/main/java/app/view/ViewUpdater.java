/*
 * One-method interface; update takes no arguments and returns nothing.
 */
package app.view;

/**
 * A view holder that a posted DispatchRunnable (kind 19) asks to refresh itself.
 */
public interface ViewUpdater {
    void update();
}
