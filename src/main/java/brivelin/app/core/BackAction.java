/*
 * Contract for one pending back step: the main screen passes itself to the step it runs.
 */
package brivelin.app.core;

/**
 * A back step the main screen runs instead of closing (AppUtils2.backAction).
 */
public interface BackAction {
    void onBack(MainActivity activity);
}
