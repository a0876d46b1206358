/*
 * All fields are plain and unsynchronised except cancelled, which is volatile, so a flag set on
 * the dialog's thread is seen by the worker without a lock. The other fields have no such
 * guarantee and should be set before the worker starts.
 */
package state;

/**
 * Shared state of one running transfer: the access found before it starts and its progress.
 * cancelled is set from the progress dialog and read by the worker between files.
 */
public final class CopyState {
    public final int kind;
    /** True when plain file calls can write both ends. */
    public boolean directAccess;
    /** "yes", "no" or "check": whether a move stays on one volume (a rename suffices). */
    public Object sameVolume;
    /** Storage root to "normal", a tree uri string or "no_write". */
    public Object volumeAccess;
    /** The ScanResult of the sources. */
    public Object progress;
    public volatile boolean cancelled;

    /**
     * The byte argument is ignored.
     */
    public CopyState(int kind, byte unused) {
        this.kind = kind;
    }
}
