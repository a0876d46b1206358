/*
 * Carries the state that a save or folder pick shares across several dialogs and handlers.
 * showDialog fills the chooser fields and links the StorageAdapter back here through its host
 * field. getCurrentPath, getRequestKey and getSelected read that state back. The folder on screen
 * is held in the path view's tag, which showDialog sets before the first HttpExchange.refreshPage.
 * start is static and only passes the request on to the name dialog's listener.
 */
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

    /**
     * Points host, activity and context at the same Activity, so readers of any role see it. All
     * other fields keep their defaults of null or false.
     */
    public SaveRequest(Activity activity, String path) {
        this.host = activity;
        this.activity = activity;
        this.context = activity;
        this.path = path;
    }

    // folder chooser

    /** The folder the chooser shows (the path view's tag), or null before it shows one. */
    public String getCurrentPath() {
        if (this.pathView == null) {
            return null;
        }
        // showDialog stores a TextView here and tags it with the folder string. Any other type in
        // either slot throws ClassCastException.
        return (String) ((android.widget.TextView) this.pathView).getTag();
    }

    /** The key the chooser keeps its selected row under in the adapter's selectionMap. */
    public String getRequestKey() {
        // For example, operation "copy" gives "sel_copy", while a null label (save-location mode)
        // gives "sel_save", so each mode keeps its own entry.
        return "sel_" + (this.label != null ? this.label : "save");
    }

    /** The selected row as "path<|ph|>position", or null when none was picked. */
    public Object getSelected() {
        app.folder.StorageAdapter storage = (app.folder.StorageAdapter) this.storageAdapter;
        // A selected value of -1 means no row is marked. Any entry still in selectionMap does not
        // count while that holds.
        if (storage == null || storage.selected == -1) {
            return null;
        }
        return storage.selectionMap.get(getRequestKey());
    }

    /**
     * Shows the folder chooser at startPath (rootPath lists the storage volumes). A click selects
     * a folder, a click on the selected one opens it; OK acts on the selection through
     * DialogClickHandler2 kind 6: operation "copy" or "move" sends FileqwertFolderActivityQw's
     * clipboardItems there, null saves it as the download location.
     */
    public void showDialog(String startPath, String operation, String title) {
        final Activity activity = (Activity) this.host;
        // label doubles as the operation and feeds getRequestKey, so it must be set before the
        // first refreshPage below. A null operation marks save-location mode.
        this.label = operation;
        this.isSaveLocation = operation == null;
        loader.FileListLoader.initRoots(activity);
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.TextView pathText = new android.widget.TextView(activity);
        pathText.setPadding(24, 12, 24, 12);
        root.addView(pathText);
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        // The height is 360 dp converted to pixels: on a density-2.0 screen that is 720 px. A
        // width of -1 is MATCH_PARENT.
        root.addView(list, new android.widget.LinearLayout.LayoutParams(-1, (int) (360 * activity.getResources().getDisplayMetrics().density)));
        // The adapter starts empty with selected at -1, which getSelected reads as nothing picked.
        app.folder.StorageAdapter storage = new app.folder.StorageAdapter();
        storage.host = this;
        storage.items = new java.util.ArrayList();
        storage.pathMap = new java.util.HashMap();
        storage.selectionMap = new java.util.HashMap();
        storage.selected = -1;
        // One object fills both storageAdapter and adapter, so readers of either role reach the
        // same adapter.
        this.storageAdapter = storage;
        this.adapter = storage;
        this.list = list;
        this.pathView = pathText;
        this.view = root;
        list.setAdapter(storage);
        // The buttons get null listeners here because the builder's listeners would close the
        // dialog on every click. The real handlers are attached once the dialog shows.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(root)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Up", null)
                .create();
        dialog.setOnShowListener(new app.folder.DialogButtonListener(this, dialog, operation));
        // getButton only returns the buttons after show, so the Up listener has to be set after
        // this call.
        dialog.show();
        final SaveRequest request = this;
        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Up does nothing before any folder is shown or while the volume list itself is
                // shown.
                String current = request.getCurrentPath();
                if (current == null || current.equals(brivelin.app.lee.fileqwert.FileqwertFolderActivityQw.rootPath)) {
                    return;
                }
                // A storage root's File parent is a system folder, not a listed one. So from a
                // root, matched ignoring case, Up goes to rootPath; from any deeper folder it goes
                // to the plain parent.
                String parent = new java.io.File(current).getParent();
                for (String root : app.folder.StorageAccessHelper.storageRoots) {
                    if (current.equalsIgnoreCase(root)) {
                        parent = brivelin.app.lee.fileqwert.FileqwertFolderActivityQw.rootPath;
                    }
                }
                // Uses the same request key as the first load, so the selection entry stays tied
                // to this operation.
                app.report.encoding.HttpExchange.refreshPage(callbackId, request, parent, request.getRequestKey());
            }
        });
        // Falls back to rootPath when startPath is null or is not an existing directory, for
        // example a folder that was deleted.
        String start = startPath != null && new java.io.File(startPath).isDirectory() ? startPath : brivelin.app.lee.fileqwert.FileqwertFolderActivityQw.rootPath;
        // The tag is set before refreshPage so getCurrentPath already answers during the first
        // load.
        pathText.setTag(start);
        app.report.encoding.HttpExchange.refreshPage(callbackId, this, start, getRequestKey());
    }

    // new-folder launcher

    /**
     * Asks for a name: with item, the new name of that row (rename); without, the name of a new
     * folder in path. app.folder.DialogShowListener wires OK and Cancel once the dialog shows.
     */
    public static void start(Activity activity, SaveRequest request, String path, app.folder.FileItem item) {
        android.widget.EditText input = new android.widget.EditText(activity);
        input.setSingleLine(true);
        if (item != null) {
            input.setText(item.name);
            // Preselects the name without its extension so typing replaces only the stem.
            // "clip.mp4" selects 0..4. Folders, names without a dot, and names like ".nomedia"
            // (dot at 0) select the whole name.
            int dot = item.isDirectory ? -1 : item.name.lastIndexOf('.');
            input.setSelection(0, dot > 0 ? dot : item.name.length());
        }
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setTitle(item != null ? "Rename" : "New folder")
                .setView(input)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        // The real OK handler is attached only once the dialog shows, which lets a rejected name
        // keep the dialog open.
        dialog.setOnShowListener(new app.folder.DialogShowListener(activity, dialog, input, item, path, request));
        dialog.show();
    }
}
