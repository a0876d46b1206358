// Stand-in (compile only) for the library listener interface that DelegateHolder implements with
// its two empty page callbacks.
package app.wrapper;

public interface Mappable {
    /**
     * Receives a position and a float offset; the caller gets nothing back.
     */
    void onPageScrolled(int position, float offset);

    void onPageSelected(int position);
}
