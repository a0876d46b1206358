// Stand-in (compile only) for the library listener interface that DelegateHolder implements with
// an empty onStateChanged.
package tracking;

public interface Tracker {
    void onStateChanged(int state);
}
