package brivelin.app.core;

/**
 * State of a storage clean-up shown in a dialog, read by DeferredTask 13 when the work reports
 * back: mode 1 shows how much can be freed (progressLayout hidden, messageView filled); any other
 * mode closes the dialog and reports the space freed (sizeView's tag) or the error.
 */
public final class StorageCleaner {
    public Object context;
    public Object dialog;
    public Object messageView;
    public Object progressLayout;
    public Object sizeView;
    public int mode;
}
