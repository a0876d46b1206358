/*
 * Implementers receive every conversion update through the single onUpdate method and tell the
 * events apart by which.
 */
package download;

/**
 * Receives the conversion broadcast ("intent_filer_action_brivelin.app.lee") through
 * DispatchReceiver's default kind: which is "intent_progress", "intent_success" or "intent_error".
 */
public interface DownloadCallback {
    void onUpdate(String which, int progress, String error, String file);
}
