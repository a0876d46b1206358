package app.core;

import android.app.Activity;

/**
 * State of one save request, in three roles: the download dialog (context, cookies, referer,
 * options, fileSize, label, detail, json, progress views, ready/loaded/done), the folder chooser
 * (host activity, list, adapter, pathView, fastScroller, storageAdapter, view, folderMode,
 * isSaveLocation, validatePath) and the new-folder launcher (start). Untyped fields are cast by
 * their readers.
 */
public final class SaveRequest {
    /** File names are cut to this many characters before the extension. */
    public static int MAX_NAME_LENGTH = 100;
    /** Delay in ms before a failed lookup is tried again; put back by resetAndFetchInit. */
    public static int retryDelay = 250;
    /** Request code the folder chooser's results carry. */
    public static int callbackId;

    // download dialog
    public Object context;
    public Object cookies;
    public Object referer;
    public Object options;
    public Object fileSize;
    public Object label;
    public Object detail;
    public Object json;
    public Object progressBar;
    public Object progressView;
    public boolean ready;
    public boolean loaded;
    public boolean done;

    // folder chooser
    public Object host;
    public Object activity;
    public Object list;
    public Object adapter;
    public Object storageAdapter;
    public Object pathView;
    public Object fastScroller;
    public Object view;
    public String path;
    public boolean folderMode;
    public boolean isSaveLocation;
    public boolean validatePath;

    public SaveRequest() {
    }

    public SaveRequest(Activity activity, String path) {
        this.host = activity;
        this.activity = activity;
        this.context = activity;
        this.path = path;
    }
}
