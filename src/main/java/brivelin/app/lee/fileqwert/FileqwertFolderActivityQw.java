/*
 * Shows a directory listing in a RecyclerView and handles copy, cut and paste, list and grid
 * layouts, sorting, search and storage-permission prompts around it. The current directory is held
 * only as the tag of pathScroll. getCurrentPath reads it back for most handlers, so navigation,
 * back handling and state saving all depend on that tag. Settings and cached sizes are
 * process-wide statics that use -1 to mean "not loaded yet". onCreate fills each one once, and
 * each instance copies them into its own fields such as layoutMode and sortOrderState. Folder
 * loads and refreshes run on the shared executor from AppUtils2, and onActivityResult stores
 * search results and storage grants that onResume later acts on.
 */
package brivelin.app.lee.fileqwert;

import files.FileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.SaveRequest;
import app.folder.FastScrollHelper;
import app.folder.FolderAdapter;
import app.folder.ImageDecodeTask;
import app.folder.SafPermissionClickListener;
import app.folder.StorageAccessHelper;
import app.status.StatusFolder;
import app.report.encoding.HttpExchange;
import androidx.appcompat.view.menu.MenuBuilder;

import com.bumptech.glide.d_2;
import com.bumptech.glide.FolderListHelpers;
import com.bumptech.glide.f;
import com.google.android.gms.internal.ads.FolderLoadTask;
import com.google.android.gms.internal.ads.yz;
import androidx.appcompat.widget.PopupMenu;

import storage.DocumentUriResolver;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import brivelin.app.core.BillingSetupListener;
import brivelin.app.core.DismissListener;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.R;
import brivelin.app.core.RewardCallback;
import brivelin.app.core.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import androidx.appcompat.view.SupportMenuInflater;

import insets.InsetsListener;

import loader.FileListLoader;

import sorting.SortListener;

import startup.AppInitializer;

/**
 * Subclasses reuse this activity. updateWarningVisibility and onCreate check instanceof
 * FileqwertFolderActivitySearchQw to skip the warning banner and to force the list layout.
 */
public class FileqwertFolderActivityQw
extends AppCompatActivity {
    /** Set once MainActivity has scaled Glide's memory cache for this process. */
    public static boolean glideConfigured;
    public static final ConcurrentHashMap cachedPaths;
    /**
     * Stays -1 until onCreate reads "copy_move_ask", falling back to 1. Paste passes it directly
     * to FileUtils.transfer.
     */
    public static int copyMoveAsk;
    /**
     * Stays -1 until onCreate reads "copy_move", falling back to 10.
     */
    public static int copyMoveMode;
    /**
     * Stays -1 until onCreate reads "file_order_key", falling back to 0. Each new instance copies
     * it into sortOrderState.
     */
    public static int fileOrder;
    /**
     * Keyed by the random double that is also put in the search intent as "array_db_token", so a
     * list can be handed to the search activity without placing the list itself in the Intent.
     */
    public static final HashMap searchCache;
    /** The rows that Copy to / Move to act on once a folder is picked. */
    public static ArrayList clipboardItems;
    /**
     * Stays -1 until onCreate reads "show_hidden_key", falling back to 0. onResume compares it
     * with showHiddenState to notice a change since this listing was built.
     */
    public static int showHidden;
    /**
     * Stays -1 until onCreate reads "sp_media_auto", falling back to 1.
     */
    public static int spMediaAuto;
    /**
     * Set to true by the first onCreate and never reset in this class.
     */
    public static boolean initialized;
    /**
     * The top-level "/storage" listing. Back navigation leaves the activity here, storage_home
     * jumps here, and cp_click and the path-based menu actions refuse to act here.
     */
    public static String rootPath;
    public static int gridColumnWidth;
    public static int instanceCount;
    /**
     * Parent paths that back navigation replaces with rootPath. With the initial empty array, no
     * parent is replaced.
     */
    public static String[] excludedDirs;
    /**
     * gridWidth, listItemWidth, listItemHeight and margin are pixel sizes read from dimension
     * resources by the first onCreate and then shared by every instance.
     */
    public static int gridWidth;
    public static int listItemWidth;
    public static int listItemHeight;
    /**
     * 1 means list and 2 means grid. It stays -1 until read from "rv_layout", falling back to 1.
     * The layout menu actions update it, so later instances in the process open in the last chosen
     * layout.
     */
    public static int rvLayout;
    public static int margin;
    public static boolean pendingFlag;
    public BillingSetupListener billingListener;
    public LinearLayout cancelButton;
    public LinearLayout copyButton;
    /**
     * -1 means no cut is pending. After a cut it holds the adapter's copyIndex. That turns the
     * next paste into "cp_move" and lets cancel decide whether cut marks must be cleared.
     */
    public int copyState;
    public LinearLayout cutButton;
    /**
     * Read from the "intent_edit" extra. When true, onCreate forces the list layout.
     */
    public boolean editIntent;
    /**
     * Set to true in the constructor, and nothing in this class sets it false, so onCreate builds
     * fastScrollHelper.
     */
    public boolean fastScroll;
    public FastScrollHelper fastScrollHelper;
    public LinearLayout pasteButton;
    public LinearLayout selectAllButton;
    public LinearLayout newFolderButton;
    public FolderAdapter folderAdapter;
    public CoordinatorLayout coordinator;
    public HorizontalScrollView pathScroll;
    /**
     * -1 until onCreate. 1 selects a LinearLayoutManager, and any other value (2 after the grid
     * action) selects a grid. It also sets the factor used in updateGridWidth.
     */
    public int layoutMode;
    public Menu menu;
    public ProgressBar progressBar;
    public LinearLayout pasteBar;
    public RecyclerView recyclerView;
    /**
     * Read and cleared once per onResume. When true, the current path is fully reloaded.
     */
    public boolean reloadPending = false;
    public RewardCallback rewardCallback;
    /**
     * When true, the options menu hides select-all and search.
     */
    public boolean restricted;
    /**
     * A path returned by the search activity. onResume navigates to it once and then clears it.
     */
    public String searchClick;
    public String searchData;
    /**
     * The showHidden value this listing was last built with.
     */
    public int showHiddenState = 0;
    /**
     * A copy of fileOrder taken in onCreate. It decides which sort item is checked in the popup.
     */
    public int sortOrderState = -1;
    public TextView infoLabel;
    /**
     * Taken from the "dir_path" extra. It is the fallback start folder and the folder that status
     * mode reopens.
     */
    public String initialPath;
    public TextView warningView;
    /**
     * Taken from "intent_whatsapp". It relabels paste as "Save", shows the info banner, and sends
     * paste and resume to status-folder loading.
     */
    public boolean whatsappMode;

    static {
        // Each cached setting and size starts at -1 so onCreate reads it only once per process.
        // gridColumnWidth starts at 0 because updateGridWidth always overwrites it.
        FileqwertFolderActivityQw.gridColumnWidth = 0;
        FileqwertFolderActivityQw.fileOrder = -1;
        searchCache = new HashMap();
        FileqwertFolderActivityQw.gridWidth = -1;
        FileqwertFolderActivityQw.margin = -1;
        FileqwertFolderActivityQw.listItemWidth = -1;
        FileqwertFolderActivityQw.listItemHeight = -1;
        FileqwertFolderActivityQw.rvLayout = -1;
        FileqwertFolderActivityQw.copyMoveMode = -1;
        FileqwertFolderActivityQw.copyMoveAsk = -1;
        FileqwertFolderActivityQw.spMediaAuto = -1;
        FileqwertFolderActivityQw.showHidden = -1;
        FileqwertFolderActivityQw.pendingFlag = false;
        FileqwertFolderActivityQw.initialized = false;
        FileqwertFolderActivityQw.rootPath = "/storage";
        FileqwertFolderActivityQw.excludedDirs = new String[0];
        cachedPaths = new ConcurrentHashMap();
    }

    /**
     * copyState -1 means no cut is pending. layoutMode -1 is what onResume treats as "layout not
     * set up yet".
     */
    public FileqwertFolderActivityQw() {
        super();
        this.copyState = -1;
        this.layoutMode = -1;
        this.fastScroll = true;
    }

    /**
     * A dispatch listener is installed only below API 30. It is also kept as a view tag so it can
     * be found again.
     */
    public static void installInsetDispatch(View contentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return;
        // The listener only hands the insets back to the view's own onApplyWindowInsets, so
        // default handling is kept while a listener is stored under the compat tag.
        View.OnApplyWindowInsetsListener listener = (v, insets) -> v.onApplyWindowInsets(insets);
        contentView.setTag(R.id.tag_compat_insets_dispatch, listener);
        contentView.setOnApplyWindowInsetsListener(listener);
    }

    /**
     * The light-status-bar appearance is turned off.
     */
    public static void applyInsetsController(Window window) {
        View view = window.getDecorView();
        // Passing false asks for light status-bar icons, which suit a dark bar behind them.
        new WindowInsetsControllerCompat(window, view).setAppearanceLightStatusBars(false);
    }

    /**
     * Called at the end of onCreate. The dispatch listener is installed first, then enforced
     * navigation-bar contrast is turned off on API 29 and up, and finally an InsetsListener is
     * attached to the decor view through ViewCompat.
     */
    public static void setupWindow(Window window) {
        View decorView = window.getDecorView();
        installInsetDispatch(decorView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        InsetsListener listener = new InsetsListener(29);
        ViewCompat.setOnApplyWindowInsetsListener(decorView, listener);
    }

    /**
     * Shared refusal used by each path-based menu action when the current directory is rootPath.
     */
    public static void showUnsupported(Context context) {
        f.showAlert(context, "Alert", "This operation is not supported on the current directory.");
    }

    /**
     * Derives gridColumnWidth from screen density as 50 × densityDpi × 0.5, or × 0.7 when
     * layoutMode is 1. At densityDpi 420 that gives 10500 for a grid and 14700 for a list, and the
     * int cast truncates any fraction.
     */
    public final void updateGridWidth() {

        double factor = 0.5;
        if (this.layoutMode == 1) {
            factor = 0.7;
        }
        FileqwertFolderActivityQw.gridColumnWidth = (int) (50 * this.getResources().getDisplayMetrics().densityDpi * factor);
    }

    /**
     * Shows the banner only when the current path still exists and lies under this app's
     * Android/data folder. It hides the banner for any other existing path. The search subclass
     * and missing paths leave the banner unchanged.
     */
    public final void updateWarningVisibility() {

        if (this instanceof FileqwertFolderActivitySearchQw) {
            return;
        }

        String curPath = getExistingPath();
        if (curPath == null) {
            return;
        }

        // The match ignores case and needs at least one character before "/Android/data/". For
        // example, "/storage/emulated/0/Android/data/brivelin.app.lee/files" shows the warning.
        if (curPath.matches("(?i).+/Android/data/" + "brivelin.app.lee" + ".*")) {
            this.warningView.setVisibility(View.VISIBLE);
        } else {
            this.warningView.setVisibility(View.GONE);
        }
    }

    // returns the current path if it exists
    public final String getExistingPath() {

        // Returns null both when no path is set yet and when the path no longer exists on disk, so
        // callers treat a deleted folder like an unset one.
        String curPath = getCurrentPath();
        if (curPath == null || !new File(curPath).exists()) {
            return null;
        } else {
            return curPath;
        }
    }

    /**
     * Click handler for the paste-bar buttons, chosen by view id. Copy and cut capture a selection
     * and switch the bar to paste mode. Paste chooses "cp_move" or "cp_copy" from copyState and
     * hands off to FileUtils.transfer. Cancel drops the selection and any cut marks. Every button
     * does nothing while the current path is rootPath.
     */
    public void cp_click(View view) {
        String curPath = getCurrentPath();
        if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
            return;
        }
        // Stays null when the destination is directly writable or is a Downloads folder. Otherwise
        // it carries the tree Uri that is passed to the transfer.
        Uri treeUri = null;
        int id = view.getId();
        switch (id) {

            case R.id.lxfm_cp_copy:
            case R.id.lxfm_cp_cut:
                // Cut needs access to the current folder. Under scoped storage, a restricted path
                // is allowed and any other path needs a resolvable document Uri. On older storage,
                // the path must be writable or have a persisted tree Uri. Without that, the click
                // is ignored.
                if (id == R.id.lxfm_cp_cut) {

                    boolean isCutAllowed = false;
                    if (AppUtils2.isScopedStorage()) {
                        boolean isRestricted = DocumentUriResolver.isRestricted(curPath, StorageAccessHelper.storageRoots);
                        if (!isRestricted) {
                            Uri uri = DocumentUriResolver.resolveUri(this, curPath, false, false);
                            if (uri != null) {
                                isCutAllowed = true;
                            }
                        } else {
                            isCutAllowed = true;
                        }
                    } else {
                        boolean canWrite = StorageAccessHelper.canWriteToPath(curPath);
                        if (canWrite) {
                            isCutAllowed = true;
                        } else {
                            // check if Uri needed for this root is persisted
                            Uri treeUri2 = StorageAccessHelper.getPersistedUri(this, curPath, false, false);
                            if (treeUri2 != null) {
                                isCutAllowed = true;
                            }
                        }
                    }

                    if (!isCutAllowed) {
                        // not allowed
                        return;
                    }
                    // Storing copyIndex marks this selection as a cut. The copy button skips this
                    // line.
                    this.copyState = folderAdapter.copyIndex;
                }
                // Switches the bar from selection mode (copy, cut, select all) to paste mode
                // (paste, new folder, cancel).
                this.copyButton.setVisibility(View.GONE);
                this.cutButton.setVisibility(View.GONE);
                this.selectAllButton.setVisibility(View.GONE);
                this.pasteButton.setVisibility(View.VISIBLE);
                this.newFolderButton.setVisibility(View.VISIBLE);
                this.cancelButton.setVisibility(View.VISIBLE);
                // copySelection is what paste hands to the transfer with the adapter and what
                // cancel later clears.
                this.folderAdapter.copySelection = FileListLoader.createSelection(this.folderAdapter, null, -1);
                if (this.copyState != -1) {
                    // The list state is saved before d_2 and FolderListHelpers change the adapter, so the scroll
                    // position can be restored later. It is stored per path, and only when
                    // viewMode is 0.
                    Parcelable listRestoreState = this.recyclerView.getLayoutManager().onSaveInstanceState();
                    d_2.markCut(this.folderAdapter, this.folderAdapter.copySelection);
                    FolderListHelpers.redraw(this.folderAdapter);
                    if (this.folderAdapter.viewMode == 0) {
                        this.folderAdapter.scrollStates.put(this.getCurrentPath(), listRestoreState);
                    }
                }
                // Ends the contextual action mode once the items are held in copySelection.
                if (this.folderAdapter.actionMode != null) {
                    this.folderAdapter.actionMode.finish();
                }
                return;
            case R.id.lxfm_cp_cancel:
            case R.id.lxfm_cp_paste:
                if (id == R.id.lxfm_cp_paste) {

                    // In status mode, when StatusFolder.isWhatsappInstalled is true, paste reloads
                    // through FileListLoader and returns early. This happens before any transfer
                    // and before the paste bar is hidden.
                    if (this.whatsappMode && StatusFolder.isWhatsappInstalled(this)) {
                        FileListLoader.load(this.folderAdapter, false);
                        return;
                    }
                    String action;
                    // A pending cut turns this paste into a move.
                    if (this.copyState != -1) {
                        action = "cp_move";
                    } else {
                        action = "cp_copy";
                    }

                    if (AppUtils2.isScopedStorage()) {
                        // check if we can write to the dest directory
                        boolean isMove = action.equals("cp_copy") == false;
                        // A restricted destination only opens the restriction dialog. canPerformOp
                        // stays false, so the method returns without transferring.
                        boolean isRestricted = DocumentUriResolver.isRestricted(curPath, StorageAccessHelper.storageRoots);
                        boolean canPerformOp = false;
                        if (isRestricted) {
                            // show dialog
                            String curFolderName = isMove ? "Move To..." : "Copy To...";
                            String operation = isMove ? "Moving" : "Copying";
                            DocumentUriResolver.showRestrictionDialog(this,
                                    curFolderName,
                                    operation + " contents to this directory is prohibited by the system unless you use Google Files app to do so.\n\nClick \"PROCEED\" to open Google Files app.",
                                    StorageAccessHelper.storageRoots,
                                    curPath,
                                    "_from_cp",
                                    this);
                        } else {
                            // a Downloads folder needs no tree Uri, any other folder does
                            for (String storageRoot : StorageAccessHelper.storageRoots) {
                                // For example, with storage root /storage/emulated/0 the Downloads
                                // path is /storage/emulated/0/Download. A paste into
                                // /storage/emulated/0/Download/Pics then needs no tree Uri,
                                // provided startsWithPath accepts that prefix.
                                String downloadsDirPath = new File(storageRoot, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                                if (StorageAccessHelper.startsWithPath(curPath, downloadsDirPath)) {
                                    canPerformOp = true;
                                    break;
                                }
                            }

                            if (!canPerformOp) {
                                // Any other unrestricted folder needs a resolvable tree Uri, and
                                // that same Uri is what the transfer receives.
                                treeUri = DocumentUriResolver.resolveUri(this, curPath, false, false);
                                canPerformOp = treeUri != null;
                            }
                        }

                        if (!canPerformOp) {
                            // operation not permitted for this directory
                            return;
                        }
                    } else {
                        // On older storage, a writable destination transfers with a null Uri.
                        // Otherwise a persisted tree Uri is required, or the paste is abandoned
                        // with the bar still showing.
                        boolean canWrite = StorageAccessHelper.canWriteToPath(curPath);
                        if (canWrite) {
                            treeUri = null;
                        } else {
                            // check if Uri needed for this root is persisted
                            treeUri = StorageAccessHelper.getPersistedUri(this, curPath, false, false);
                            if (treeUri == null) {
                                return;
                            }
                        }
                    }

                    // begin file transfer
                    FileUtils.transfer(new File(curPath), this.folderAdapter, action, copyMoveAsk, treeUri);
                    // the cut is used up: a later copy stays a copy
                    this.copyState = -1;

                } else {
                    // Cut marks are cleared only if the pending cut matches the adapter's current
                    // copyIndex. A plain copy left copyState at -1 and has nothing to clear.
                    if (this.copyState == this.folderAdapter.copyIndex) {
                        d_2.clearCut(this.folderAdapter, this.folderAdapter.copySelection);
                        FolderListHelpers.redraw(this.folderAdapter);
                    }
                    // Cancel always drops the selection and the pending cut.
                    this.folderAdapter.copySelection = null;
                    this.copyState = -1;
                }

                // Paste and cancel both hide the whole bar when they get this far. The early
                // returns above leave it showing.
                this.pasteBar.setVisibility(View.GONE);
                return;
            case R.id.lxfm_cp_select_all:
                FolderListHelpers.selectAll(this.folderAdapter);
                return;
            case R.id.lxfm_cp_new_folder:
                SaveRequest.start(this, null, curPath, null);
                return;
        }
    }

    /**
     * Acts only on RESULT_OK, and only for request 10 (the search activity) and the storage-access
     * folder picker. super.onActivityResult runs last in every case.
     */
    @Override
    public final void onActivityResult(final int req, final int res, final Intent intent) {

        if (res == Activity.RESULT_OK) {
            if (req == 10) {
                // searchData is kept. searchClick is consumed by the next onResume, which
                // navigates to it.
                this.searchData = intent.getStringExtra("search_data");
                this.searchClick = intent.getStringExtra("search_click");
            } else if (req == StorageAccessHelper.REQUEST_CODE_SAF) {

                // errorMsg starts as the generic failure and becomes null only when a grant is
                // stored, so any outcome that does not reach a grant reports an error.
                String errorMsg = "Error: Permission not granted, please retry.";

                if (AppUtils2.isScopedStorage()) {

                    // The pending request is read and cleared first, so a later result cannot
                    // match it again.
                    final ImageDecodeTask task = DocumentUriResolver.pendingRequest;
                    DocumentUriResolver.pendingRequest = null;
                    if (task == null) {
                        // error
                        f.showAlert(this, "Alert", errorMsg);
                    } else {
                        boolean reported = false;
                        final Uri treeUri = intent.getData();
                        if (treeUri != null) {
                            final String uriPath = treeUri.getPath();
                            // Splits the Uri path on ":" and uses the piece after the first colon
                            // as the folder. For "/tree/primary:Download" the pieces are
                            // ["/tree/primary", "Download"] and relativePath is "Download". With
                            // no colon, relativePath is null and the specific error is shown
                            // instead.
                            final String[] volumeAndPath = uriPath.split(Pattern.quote(":"));
                            String relativePath = volumeAndPath.length > 1 ? volumeAndPath[1] : null;
                            if (relativePath == null) {
                                f.showAlert(this, "Error", "Error in getting file permission");
                                reported = true;
                            } else {
                                // The grant counts only when the Uri names the expected volume and
                                // folder. With parsers "primary" and inputs "download", the path
                                // "/tree/primary:Download" passes because it contains "/primary:"
                                // and the folder comparison ignores case. Any other folder gives
                                // "Error: Wrong folder selected".
                                final String volumeName = "/" + ((String) task.parsers).toLowerCase();
                                if (uriPath.toLowerCase().contains(volumeName + ":") && ((String) task.inputs).equalsIgnoreCase(relativePath)) {
                                    // all fine, grant permission
                                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    f.stringPref(this, "saf_key" + ((String) task.holder).toLowerCase().trim().hashCode(), treeUri.toString());
                                    errorMsg = null;
                                } else {
                                    errorMsg = "Error: Wrong folder selected";
                                }
                            }
                        }

                        // reported is true only after the missing-colon error, which prevents a
                        // second message from being shown.
                        if (!reported) {
                            if (errorMsg != null) {
                                f.showAlert(this, "Alert", errorMsg);
                            } else {
                                Toast.makeText(this, "✔ Permission successfully granted.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    // In status mode, the status folder is reopened after every scoped
                    // storage-access result, whether or not a grant was stored, unless an action
                    // mode is active.
                    if (this.whatsappMode && StatusFolder.isWhatsappInstalled(this)) {
                        // refresh dir
                        if (this.folderAdapter.actionMode == null) {
                            StatusFolder.openStatusDir(this, this.initialPath);
                        }
                    }

                } else {
                    // Older storage expects a whole volume. The picked tree's document id must end
                    // with ":", so "primary:" is accepted and "primary:Download" gives "Error:
                    // Please select the root directory." A missing Uri keeps the generic message,
                    // shown with the title "Error".
                    if (StorageAccessHelper.pendingRoot == null) {
                        // error
                        f.showAlert(this, "Alert", errorMsg);
                    } else {

                        final Uri treeUri = intent.getData();
                        if (treeUri != null) {

                            final String treeDocId = DocumentsContract.getTreeDocumentId(treeUri);
                            final String stringSeperator = ":";
                            if (treeDocId.endsWith(stringSeperator)) {
                                // user has selected the root storage
                                final int hashedRoot = StorageAccessHelper.pendingRoot.toLowerCase().trim().hashCode();
                                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                f.stringPref(this, "saf_key" + hashedRoot, treeUri.toString());
                                errorMsg = null;
                            }

                            if (errorMsg != null) {
                                errorMsg = "Error: Please select the root directory.";
                            }
                        }

                        if (errorMsg != null) {
                            f.showAlert(this, "Error", errorMsg);
                        } else {
                            Toast.makeText(this, "✔ Permission successfully granted.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        super.onActivityResult(req, res, intent);
    }

    @Override
    public void onBackPressed() {

        // Back climbs one directory instead of leaving. It leaves the activity only at rootPath,
        // when no path is set, or when the path has no parent.
        String curPath = getCurrentPath();
        if (curPath == null || curPath.equals(FileqwertFolderActivityQw.rootPath)) {
            super.onBackPressed();
        } else {
            String parentPath = new File(curPath).getParent();
            if (parentPath == null) {
                super.onBackPressed();
                return;
            }
            // For example, from /storage/emulated/0 the parent is /storage/emulated. If
            // excludedDirs holds that path, the user lands on rootPath (/storage) instead.
            for (String dirPath : FileqwertFolderActivityQw.excludedDirs) {
                if (parentPath.equals(dirPath)) {
                    // send root instead of pPath
                    parentPath = FileqwertFolderActivityQw.rootPath;
                    break;
                }
            }
            HttpExchange.loadStatusFolder(this.folderAdapter, parentPath, curPath);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // After a configuration change such as rotation, the fast scroller is reset so it matches
        // the re-laid-out list.
        if (this.fastScrollHelper != null) {
            this.fastScrollHelper.reset();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppInitializer.init runs before super.onCreate and before the content view is set.
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);

        if (!FileqwertFolderActivityQw.initialized) {
            FileqwertFolderActivityQw.initialized = true;
        }


        final Intent comingIntent = this.getIntent();
        // dir_path is the start folder unless saved instance state supplies one.
        this.initialPath = comingIntent.getStringExtra("dir_path");
        this.whatsappMode = comingIntent.getBooleanExtra("intent_whatsapp", false);

        this.setContentView(R.layout.fileqwert_activity_qw);
        // Ads setup
        InterstitialAds ads = InterstitialAds.instance;
        if (ads != null) {
            ads.showFullscreen(this);
            ads = InterstitialAds.instance;
            View v = findViewById(R.id.ads_container_layout);
            this.rewardCallback = new RewardCallback(v, ads.rvAdSize);
            ads.showFromRotation(this, this.rewardCallback);
        }

        Intent intent = this.getIntent();
        TextView infoText = null;
        // infoLabel stays null unless the intent sets intent_label_info.
        if (intent.getBooleanExtra("intent_label_info", false)) {
            infoText = this.findViewById(R.id.lxfm_act_info);
            this.infoLabel = infoText;
        }

        this.warningView = this.findViewById(R.id.lxfm_fol_act_warning);

        // These sizes are read once per process and then shared by every instance through the
        // statics.
        if (FileqwertFolderActivityQw.margin == -1) {
            FileqwertFolderActivityQw.margin = this.getResources().getDimensionPixelSize(R.dimen.lxfm_margin);
        }

        if (FileqwertFolderActivityQw.gridWidth == -1) {
            FileqwertFolderActivityQw.gridWidth = this.getResources().getDimensionPixelSize(R.dimen.lxfm_rv_grid_width);
        }

        if (FileqwertFolderActivityQw.listItemWidth == -1) {
            FileqwertFolderActivityQw.listItemWidth = this.getResources().getDimensionPixelSize(R.dimen.lxfm_rv_cwidth);
        }

        if (FileqwertFolderActivityQw.listItemHeight == -1) {
            FileqwertFolderActivityQw.listItemHeight = this.getResources().getDimensionPixelSize(R.dimen.lxfm_rv_cheight);
        }

        this.coordinator = this.findViewById(R.id.lxfm_fol_act_main_layout);
        this.progressBar = this.findViewById(R.id.lxfm_fol_act_load);
        this.pathScroll = this.findViewById(R.id.lxfm_fol_act_sto_sv);
        this.recyclerView = this.findViewById(R.id.lxfm_folder_activity_rv);
        this.pasteBar = this.findViewById(R.id.lxfm_cp_cont);
        this.copyButton = this.findViewById(R.id.lxfm_cp_copy);
        this.cutButton = this.findViewById(R.id.lxfm_cp_cut);
        this.selectAllButton = this.findViewById(R.id.lxfm_cp_select_all);
        this.pasteButton = this.findViewById(R.id.lxfm_cp_paste);
        this.newFolderButton = this.findViewById(R.id.lxfm_cp_new_folder);
        this.cancelButton = this.findViewById(R.id.lxfm_cp_cancel);

        ImageButton homeButton = this.findViewById(R.id.lxfm_fol_act_home_btn);
        // remove homeButton and show action_this icon if activated, set left margin for it
        if (this.billingListener != null && this.billingListener.subscribedFlag) {
            homeButton.setVisibility(View.GONE);
            ImageView actionIcon = this.findViewById(R.id.lxfm_fol_act_action_this);
            actionIcon.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) actionIcon.getLayoutParams()).leftMargin = FileqwertFolderActivityQw.margin;
        }

        this.setSupportActionBar(this.findViewById(R.id.lxfm_folder_activity_toolbar));
        final androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();

        actionBar.setTitle("Files");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // create fast scroller if enabled
        if (this.fastScroll) {
            LinearLayout fastScrollerLayout = this.findViewById(R.id.lxfm_fol_act_rv_scroller);
            this.fastScrollHelper = new FastScrollHelper(this.recyclerView, fastScrollerLayout);
            fastScrollerLayout.setOnTouchListener(this.fastScrollHelper);
        }

        // obtain all settings stored in the SharedPreferences
        if (FileqwertFolderActivityQw.fileOrder == -1) {
            FileqwertFolderActivityQw.fileOrder = f.intPref(this, "file_order_key", -1);
            if (FileqwertFolderActivityQw.fileOrder == -1) {
                FileqwertFolderActivityQw.fileOrder = 0;
            }
        }
        this.sortOrderState = FileqwertFolderActivityQw.fileOrder;

        if (FileqwertFolderActivityQw.copyMoveMode == -1) {
            FileqwertFolderActivityQw.copyMoveMode = f.intPref(this, "copy_move", -1);
            if (FileqwertFolderActivityQw.copyMoveMode == -1) {
                FileqwertFolderActivityQw.copyMoveMode = 10;
            }
        }
        if (FileqwertFolderActivityQw.copyMoveAsk == -1) {
            FileqwertFolderActivityQw.copyMoveAsk = f.intPref(this, "copy_move_ask", -1);
            if (FileqwertFolderActivityQw.copyMoveAsk == -1) {
                FileqwertFolderActivityQw.copyMoveAsk = 1;
            }
        }
        if (FileqwertFolderActivityQw.spMediaAuto == -1) {
            FileqwertFolderActivityQw.spMediaAuto = f.intPref(this, "sp_media_auto", -1);
            if (FileqwertFolderActivityQw.spMediaAuto == -1) {
                FileqwertFolderActivityQw.spMediaAuto = 1;
            }
        }

        if (FileqwertFolderActivityQw.showHidden == -1) {
            FileqwertFolderActivityQw.showHidden = f.intPref(this, "show_hidden_key", -1);
            if (FileqwertFolderActivityQw.showHidden == -1) {
                FileqwertFolderActivityQw.showHidden = 0;
            }
        }
        // Records the hidden-files setting this listing is built with. onResume reloads when the
        // static value differs.
        this.showHiddenState = FileqwertFolderActivityQw.showHidden;

        if (FileqwertFolderActivityQw.rvLayout == -1) {
            FileqwertFolderActivityQw.rvLayout = f.intPref(this, "rv_layout", -1);
            if (FileqwertFolderActivityQw.rvLayout == -1) {
                FileqwertFolderActivityQw.rvLayout = 1;
            }
        }
        this.layoutMode = FileqwertFolderActivityQw.rvLayout;

        this.editIntent = intent.getBooleanExtra("intent_edit", false);

        // The search subclass and edit mode always use the list layout, whatever the saved
        // preference says.
        if (this instanceof FileqwertFolderActivitySearchQw) {
            this.layoutMode = 1;
        } else if (this.editIntent) {
            this.layoutMode = 1;
        }

        // Must run after layoutMode is final, because its factor depends on layoutMode.
        this.updateGridWidth();
        RecyclerView.LayoutManager layoutManager;
        if (this.layoutMode == 1) {
            layoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(layoutManager);
        } else {
            // The column count comes from FolderListHelpers using the cached gridWidth.
            int numColumns = FolderListHelpers.gridColumns(this, FileqwertFolderActivityQw.gridWidth);
            layoutManager = new GridLayoutManager(this, numColumns);
            this.recyclerView.setLayoutManager(layoutManager);
        }

        String initPath;
        // A path saved by onSaveInstanceState takes precedence over the intent's dir_path. A
        // bundle without it, or a first start, falls back to initialPath.
        if (savedInstanceState != null) {
            initPath = savedInstanceState.getString("saved_instance_path");
            if (initPath == null) {
                // not saved by this activity, take from intent
                initPath = this.initialPath;
            }
        } else {
            // make all decisions using intent
            initPath = this.initialPath;
        }

        // Both lists stay null unless status mode lists statuses or billingListener supplies
        // extraRef. They are passed to FolderLoadTask unchanged.
        ArrayList statusItems = null;
        ArrayList selectedItems = null;
        if (this.billingListener != null) {
            selectedItems = (ArrayList) this.billingListener.extraRef;
        }
        // Status mode sets the banner text and the Save label. Under scoped storage it then either
        // shows a folder-access dialog or lists statuses from the already granted tree Uri.
        if (this.whatsappMode) {
            String infoMessage = "Can't see a status that you want to save? Go back to your whatsapp, and finish viewing the status first. <u>Open Whatsapp</u><br/><b>☞ Long press on a photo/video to save</b> ";
            this.warningView.setText(Html.fromHtml(infoMessage, Html.FROM_HTML_MODE_COMPACT));
            this.warningView.setVisibility(View.VISIBLE);
            this.warningView.setOnClickListener(new com.google.android.material.datepicker.j_2(18, this));
            TextView pasteTextView = this.pasteButton.findViewById(R.id.lxfm_cp_paste_text);
            pasteTextView.setText("Save");
            if (AppUtils2.isScopedStorage()) {
                Uri treeUri = DocumentUriResolver.getTreeUri(this, this.initialPath);
                // Without a tree Uri the status list stays null and the dialog is shown. After a
                // grant, the scoped branch of onActivityResult reopens the status folder.
                if (treeUri == null) {
                    final String path = this.initialPath;
                    final LayoutInflater inflater = LayoutInflater.from(this);
                    final View view = inflater.inflate(R.layout.fileqwert_saf_dia_qw, null);
                    final ImageView permissionDrawableView = view.findViewById(R.id.lxfm_saf_img);
                    permissionDrawableView.setImageResource(R.drawable.saf_high);
                    TextView tipsTitle = view.findViewById(R.id.lxfm_saf_perm_tips);
                    TextView tipsInstructions = view.findViewById(R.id.lxfm_saf_perm_instr);
                    tipsTitle.setText("Save Whatsapp Status");
                    tipsInstructions.setText("On clicking the \"PROCEED\" button, a new document window will open. Navigate to the bottom and click on the \"USE THIS FOLDER \" button to grant access to the requested folder, in order to be able to see and save whatsapp statuses.");
                    final AlertDialog.Builder dialogSaf = new AlertDialog.Builder(this);
                    dialogSaf.setView(view);
                    dialogSaf.setPositiveButton("PROCEED", new SafPermissionClickListener(this, path, 1));
                    dialogSaf.setNegativeButton("CANCEL", new DismissListener(26));
                    dialogSaf.create().show();
                } else {
                    statusItems = StatusFolder.listStatuses(this, treeUri);
                }
            }
        }
        // The first listing is built on the shared executor, so onCreate does not wait on disk
        // access.
        FolderLoadTask loadTask = new FolderLoadTask(this, initPath, statusItems, selectedItems);
        ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(loadTask);

        // Window setup runs last, after the content view exists.
        FileqwertFolderActivityQw.setupWindow(this.getWindow());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.fileqwert_activity_qw, menu);

        this.menu = menu;
        if (this.layoutMode == 1) {
            menu.findItem(R.id.lxfm_fol_act_menu_list).setVisible(false);
        } else {
            menu.findItem(R.id.lxfm_fol_act_menu_grid).setVisible(false);
        }

        // activeFlag hides the new-folder item. restricted hides select-all and search.
        if (this.billingListener != null && this.billingListener.activeFlag) {
            menu.findItem(R.id.lxfm_fol_act_menu_cnew).setVisible(false);
        }
        if (this.restricted) {
            menu.findItem(R.id.lxfm_fol_act_menu_select_all).setVisible(false);
            menu.findItem(R.id.lxfm_fol_act_menu_search).setVisible(false);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // The reward callback is destroyed and dropped before super.onDestroy, and only if ads
        // were set up.
        if (InterstitialAds.instance != null && this.rewardCallback != null) {
            InterstitialAds.destroyAd(this.rewardCallback);
            this.rewardCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // curPath can be null before a path is set. The path-based actions below then return false
        // instead of acting.
        String curPath = getCurrentPath();
        int menuId = menuItem.getItemId();
        switch (menuId) {
            case R.id.lxfm_fol_act_menu_sort:
                if (curPath == null) return false;

                if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    FileqwertFolderActivityQw.showUnsupported(this);
                    return false;
                }

                View settingsView = this.findViewById(R.id.lxfm_fol_act_menu_settings);
                PopupMenu popupMenu = new PopupMenu(this, settingsView);
                MenuBuilder popupMenuBuilder = (MenuBuilder) popupMenu.getMenu();
                new SupportMenuInflater(this).inflate(R.menu.fileqwert_sort_activity_qw, popupMenuBuilder);
                int checkItemIndex;
                // Maps sortOrderState to the popup item to check. 1 and 2 check those items, and
                // any other value, including -1, checks item 0.
                switch (this.sortOrderState) {
                    case 1:
                        checkItemIndex = 1;
                        break;
                    case 2:
                        checkItemIndex = 2;
                        break;
                    default:
                        checkItemIndex = 0;
                        break;
                }
                MenuItem sortItem = popupMenuBuilder.getItem(checkItemIndex);
                sortItem.setChecked(true);
                SortListener menuListener = new SortListener(14, this, curPath);
                popupMenu.setOnMenuItemClickListener(menuListener);
                popupMenu.show();
                return true;
            case R.id.lxfm_fol_act_menu_settings:
                Intent settingsIntent = new Intent(this, FileqwertFolderActivitySettingsQw.class);
                this.startActivity(settingsIntent);
                return true;
            case R.id.lxfm_fol_act_menu_search:
                if (curPath == null)
                    return false;
                if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    FileqwertFolderActivityQw.showUnsupported(this);
                    return false;
                }
                Intent searchIntent = new Intent(this, FileqwertFolderActivitySearchQw.class);
                searchIntent.putExtra("dir_path", curPath);
                searchIntent.putExtra("search_data", "random string");
                if (this.billingListener != null) {
                    ArrayList<?> searchSourceArray = (ArrayList<?>) this.billingListener.activity;
                    if (searchSourceArray != null) {
                        // The list reaches the search activity through searchCache. A random
                        // double, for example 0.4137, is both the map key and the array_db_token
                        // extra.
                        double token = Math.random();
                        FileqwertFolderActivityQw.searchCache.put(token, searchSourceArray);
                        searchIntent.putExtra("array_db_token", token);
                    }
                }
                // Request code 10 matches onActivityResult, which stores the returned search_data
                // and search_click.
                this.startActivityForResult(searchIntent, 10);
                return true;
            case R.id.lxfm_fol_act_menu_grid: {
                if (curPath == null)
                    return false;
                if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    FileqwertFolderActivityQw.showUnsupported(this);
                    return false;
                }

                // Switching layout swaps which menu item is visible and resets the fast scroller.
                // It keeps the scroll position by saving the old layout manager's state and
                // restoring it into the new one.
                menuItem.setVisible(false);
                this.menu.findItem(R.id.lxfm_fol_act_menu_list).setVisible(true);
                if (this.fastScrollHelper != null) {
                    this.fastScrollHelper.reset();
                    this.fastScrollHelper.position = -1;
                }
                Parcelable restoreState = this.recyclerView.getLayoutManager().onSaveInstanceState();
                this.layoutMode = 2;
                this.updateGridWidth();
                GridLayoutManager gridLayout = new GridLayoutManager(this, FolderListHelpers.gridColumns(this, FileqwertFolderActivityQw.gridWidth));
                this.recyclerView.setLayoutManager(gridLayout);
                gridLayout.onRestoreInstanceState(restoreState);
                // The static rvLayout changes too, so instances started later in this process open
                // in grid mode.
                FileqwertFolderActivityQw.rvLayout = 2;
                f.intPref(this, "rv_layout", 2);
                return true;
            }
            case R.id.lxfm_fol_act_menu_list: {
                if (curPath == null)
                    return false;
                if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    FileqwertFolderActivityQw.showUnsupported(this);
                    return false;
                }

                menuItem.setVisible(false);
                this.menu.findItem(R.id.lxfm_fol_act_menu_grid).setVisible(true);
                if (this.fastScrollHelper != null) {
                    this.fastScrollHelper.reset();
                    this.fastScrollHelper.position = -1;
                }
                Parcelable restoreState = this.recyclerView.getLayoutManager().onSaveInstanceState();
                // Same steps as the grid switch, but into a LinearLayoutManager, with layoutMode
                // and rvLayout set to 1.
                this.layoutMode = 1;
                this.updateGridWidth();
                LinearLayoutManager linearLayout = new LinearLayoutManager(this);
                this.recyclerView.setLayoutManager(linearLayout);
                linearLayout.onRestoreInstanceState(restoreState);
                FileqwertFolderActivityQw.rvLayout = 1;
                f.intPref(this, "rv_layout", 1);
                return true;
            }
            case R.id.lxfm_fol_act_menu_select_all:
                if (curPath == null) return false;

                if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    FileqwertFolderActivityQw.showUnsupported(this);
                    return false;
                }
                FolderListHelpers.selectAll(this.folderAdapter);
                return true;
            case R.id.lxfm_fol_act_menu_cnew:
                if (curPath == null)
                    return false;
                if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    FileqwertFolderActivityQw.showUnsupported(this);
                    return false;
                }
                // A new folder is offered only where the directory still exists on disk.
                if (new File(curPath).exists()) {
                    SaveRequest.start(this, null, curPath, null);
                    return true;
                }
                f.showAlert(this, null, "You can't create folder in this directory");
                return true;
            // The toolbar's up arrow closes the activity instead of climbing a folder as
            // onBackPressed does.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // Pauses the ad only when it was set up, matching onResume and onDestroy.
        if (InterstitialAds.instance != null && this.rewardCallback != null) {
            InterstitialAds.pauseAd(this.rewardCallback);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Resumes the ad, then refreshes in one of several ways. Status mode reopens the status
        // folder. A changed hidden-files setting or reloadPending reloads the path. A pending
        // searchClick navigates there. Otherwise a background refresh runs with the progress bar
        // shown.
        super.onResume();
        if (InterstitialAds.instance != null && this.rewardCallback != null) {
            InterstitialAds.resumeAd(this.rewardCallback);
        }
        String curPath = this.getCurrentPath();
        if (curPath == null) return;


        // The status refresh is skipped while an action mode is active. Scoped storage reopens
        // through StatusFolder, while older storage loads initialPath directly.
        if (this.whatsappMode && StatusFolder.isWhatsappInstalled(this) && this.folderAdapter.actionMode == null) {
            // refresh this dir
            if (AppUtils2.isScopedStorage()) {
                StatusFolder.openStatusDir(this, this.initialPath);
            } else {
                HttpExchange.loadStatusFolder(this.folderAdapter, this.initialPath, this.initialPath);
            }
            return;
        }

        // layoutMode is -1 only before onCreate has set it.
        if (this.layoutMode != -1) {
            this.updateGridWidth();
        }

        // update folder only if storage-root is not the current dir
        if (curPath.equals(FileqwertFolderActivityQw.rootPath)) {
            return;
        }

        // reloadPending is consumed here, so one request causes at most one reload.
        boolean needsReload = this.reloadPending;
        this.reloadPending = false;


        // A showHidden change always updates the snapshot, but it triggers a reload only when
        // billingListener is null.
        if (this.showHiddenState != FileqwertFolderActivityQw.showHidden) {
            this.showHiddenState = FileqwertFolderActivityQw.showHidden;
            if (this.billingListener == null) {
                // just reload
                needsReload = true;
            }
        }

        if (needsReload) {
            HttpExchange.loadStatusFolder(this.folderAdapter, curPath, curPath);
        } else {
            // searchClick is cleared before navigating, so the next resume does not repeat the
            // jump.
            String clickPath = this.searchClick;
            if (clickPath != null) {
                this.searchClick = null;
                HttpExchange.loadStatusFolder(this.folderAdapter, clickPath, curPath);
            } else {
                FolderAdapter adapter = this.folderAdapter;
                String path = this.getCurrentPath();
                // The background refresh needs an adapter with a rootDirectory. Without one, it
                // returns without showing the progress bar.
                if (path == null || adapter == null || adapter.rootDirectory == null) {
                    return;
                }

                // The progress bar is made visible here, and the queued task receives both the
                // adapter and this activity.
                this.progressBar.setVisibility(View.VISIBLE);
                yz refreshRunnable = new yz(24, adapter, this);
                ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(refreshRunnable);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The path is saved only when it still exists on disk, so recreating the activity after
        // the folder was deleted falls back to dir_path.
        String existingPath = this.getExistingPath();
        if (existingPath != null) {
            String curPath = this.getCurrentPath();
            outState.putString("saved_instance_path", curPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Home-button handler that jumps to rootPath from any folder. It does nothing while no path is
     * set.
     */
    public void storage_home(View homeButton) {
        String curPath = this.getCurrentPath();
        if (curPath != null) {
            HttpExchange.loadStatusFolder(this.folderAdapter, FileqwertFolderActivityQw.rootPath, curPath);
        }
    }

    /**
     * The current directory is the string stored as pathScroll's tag. It is null before onCreate
     * binds pathScroll or while no tag is set.
     */
    public final String getCurrentPath() {
        if (this.pathScroll != null) {
            return (String) this.pathScroll.getTag();
        }
        return null;
    }
}
