/*
 * Holds only public mutable fields with no logic of its own, so callers read and replace each
 * view, the payload and the hide task directly.
 */
package views;

/**
 * The browser's info bar (save-directory notice): its views, the address a tap loads in the tab
 * and the pending hide task.
 */
public final class InfoBar {
    public Object container;
    public Object titleView;
    public Object messageView;
    public String payload;
    public Runnable hideTask;
}
