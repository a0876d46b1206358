/*
 * Plain mutable holder with no behaviour; callers read and write all three public fields directly.
 */
package views;

/**
 * The browser's top bar and the web view laid out below it, with the top margin the web view
 * takes back when the bar is hidden.
 */
public final class TopBarState {
    public Object topBar;
    public Object webView;
    public int topMargin;
}
