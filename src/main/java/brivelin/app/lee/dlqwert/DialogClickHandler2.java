/*
 * Handles clicks for many unrelated dialogs and list rows through one View.OnClickListener. The
 * int kind picks the branch in onClick, and the two Object fields hold that branch's inputs, which
 * it casts back to the types it expects. The branches delete a received file, keep the copy/move
 * conflict checkboxes exclusive and start the copy or move, delete folder contents, and navigate
 * to a path. Others persist folder access, confirm a copy/move target or save location, cancel a
 * dialog, close a countdown banner, and confirm a trim start or end time. Each handler must be
 * built with the objects its kind needs; a wrong pairing of kind and arguments fails with a
 * ClassCastException at click time.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import brivelin.app.core.AppSettingsAdapter;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.DismissListener;
import brivelin.app.core.InstafbAppSettingsActivityQw;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.MainActivity;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.phed.FabEditActivity;

import folder.CopyMoveDialog;
import app.folder.DialogButtonListener;
import app.folder.DialogShowListener;
import app.folder.FileTransferTask;
import app.folder.FolderAdapter;
import app.folder.StorageAccessHelper;
import app.folder.StorageAdapter;

import app.media.ConvertFragment;
import app.media.CountdownBanner;
import app.media.DragSnapshot;
import app.media.FileInfo;
import app.media.HandleTouchListener;
import app.media.MediaActions;
import app.media.TrimDialogShowListener;

import app.report.encoding.HttpExchange;
import app.core.SaveRequest;
import files.FileUtils;
import listener.OperationListener;
import storage.DocumentUriResolver;
import state.CopyState;

import java.io.File;
import java.util.HashMap;

/**
 * Click handler for dialog buttons and item actions, selected by kind.
 */
public final class DialogClickHandler2 implements View.OnClickListener {

    /**
     * Inputs for the selected branch, whose meaning depends on kind; for example, in kind 2 first
     * is the dialog to dismiss and second is the CopyMoveDialog.
     */
    public final Object first;
    public final Object second;
    /**
     * Chooses the branch in onClick: 0 to 8 have their own cases, and any other value runs the
     * trim-time branch.
     */
    public final int kind;

    // Kind 1: copy/move option checkboxes
    public DialogClickHandler2(CheckBox[] first, FileqwertFolderActivityQw activity, CheckBox second) {
        // first holds the option checkboxes, which onClick indexes as 0 replace, 1 keep and 2
        // none, so the array needs at least three entries.
        this.kind = 1;
        this.first = first;
        this.second = second;
    }

    /**
     * Every branch returns on its own, and the clicked view is used only for its id in kind 1 and
     * its window token in kind 7.
     */
    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                DownloadListAdapter adapter = (DownloadListAdapter) first;
                // getAdapterPosition gives -1 while the row is unbound or being removed, so the
                // bounds check stops a stale click from reading the wrong item or throwing.
                int position = ((FileItemViewHolder) second).getAdapterPosition();
                if (position < 0 || position >= adapter.items.size()) {
                    return;
                }
                final DlqwertActivityRe receivedActivity = adapter.activity;
                final ReceivedFile item = (ReceivedFile) adapter.items.get(position);
                // The position and item are captured at tap time and handed to
                // RemoveItemClickListener, which runs only if Confirm is pressed; Cancel is
                // handled by a DismissListener.
                AlertDialog alertDialog = new AlertDialog.Builder(receivedActivity)
                        .setTitle("Confirmation")
                        .setMessage("This will permanently delete the file " + item.name + ".\n\nDelete anyway?")
                        .setNegativeButton("Cancel", new DismissListener(14))
                        .setPositiveButton("Confirm", new RemoveItemClickListener(adapter, position, receivedActivity, item)).create();
                alertDialog.show();
                return;
            }
            case 1: {
                CheckBox[] checkBoxes = (CheckBox[]) first;
                CheckBox checkBox = (CheckBox) second;
                checkBox.isChecked();
                // Determine which checkbox stays checked
                int checkedIndex;
                switch (view.getId()) {
                    case R.id.lxfm_fol_act_cm_keep:
                        checkedIndex = 1;
                        break;
                    case R.id.lxfm_fol_act_cm_none:
                        checkedIndex = 2;
                        break;
                    case R.id.lxfm_fol_act_cm_replace:
                        checkedIndex = 0;
                        break;
                    default:
                        checkedIndex = -1;
                        break;
                }
                // Unchecks every box except checkedIndex; the tapped box keeps the state its own
                // toggle gave it, so tapping a checked box can leave all three unchecked, which
                // kind 2 reports as an error. For example, tapping keep gives index 1 and unchecks
                // boxes 0 and 2, while an unknown id gives -1 and unchecks all three, the tapped
                // one included.
                for (int i = 0; i < 3; i++) {
                    if (checkedIndex != i) {
                        checkBoxes[i].setChecked(false);
                    }
                }
                return;
            }
            case 2: {
                CopyMoveDialog copyMoveDialog = (CopyMoveDialog) second;
                final FileqwertFolderActivityQw folderActivity = copyMoveDialog.activity;
                int selectedMode = -1;
                int modeIndex = 0;
                // Picks the first checked box among the three; the index chain only copies
                // modeIndex, so boxes [off, on, off] stop at modeIndex 1 and give mode 1. When
                // none is checked the loop ends at 3 and the mode stays -1.
                while (true) {
                    if (modeIndex >= 3) {
                        break;
                    } else if (!copyMoveDialog.checkBoxes[modeIndex].isChecked()) {
                        modeIndex++;
                    } else if (modeIndex == 0) {
                        selectedMode = 0;
                        break;
                    } else if (modeIndex == 1) {
                        selectedMode = 1;
                        break;
                    } else if (modeIndex == 2) {
                        selectedMode = 2;
                        break;
                    }
                }
                if (selectedMode == -1) {
                    com.bumptech.glide.f.showAlert(folderActivity, "ERROR", "Selct an option to proceed");
                    return;
                }
                ((DialogInterface) first).dismiss();
                // The mode is kept both in the static field and in the "copy_move" preference
                // before the copy or move starts with it.
                FileqwertFolderActivityQw.copyMoveMode = selectedMode;
                com.bumptech.glide.f.intPref(folderActivity, "copy_move", selectedMode);
                FileUtils.startCopyMove(copyMoveDialog.source, copyMoveDialog.items, copyMoveDialog.destination, 0, copyMoveDialog.listener);
                return;
            }
            case 3: {
                DialogInterface dialog = (DialogInterface) first;
                DialogButtonListener buttonListener = (DialogButtonListener) second;
                FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) buttonListener.argument;
                // When this path is null, the dialog closes with an error alert and nothing is
                // deleted.
                String currentPath = folderActivity.getExistingPath();
                boolean canDelete = false;
                Uri persistedUri = null;
                if (currentPath != null) {
                    // On Android 11+, a restricted path shows the system-restriction dialog and
                    // deletes nothing; any other path needs a document URI from resolveUri. Before
                    // Android 11, a directly writable path deletes with no URI, and any other path
                    // needs a persisted tree URI grant.
                    if (AppUtils2.isAndroid11Plus()) {
                        final FileqwertFolderActivityQw deleteActivity = (FileqwertFolderActivityQw) buttonListener.argument;
                        final androidx.appcompat.app.AlertDialog targetDialog = (androidx.appcompat.app.AlertDialog) buttonListener.target;
                        // Android 11+ path - check if path is prohibited
                        if (DocumentUriResolver.isRestricted(currentPath, StorageAccessHelper.storageRoots)) {
                            DocumentUriResolver.showRestrictionDialog(deleteActivity, "Delete", "Deleting" + " contents to this directory is prohibited by the system unless you use Google Files app to do so.\n\nClick \"PROCEED\" to open Google Files app.", StorageAccessHelper.storageRoots, currentPath, null, targetDialog);
                        } else {
                            Uri resolvedUri = DocumentUriResolver.resolveUri(deleteActivity, currentPath, false, false);
                            if (resolvedUri != null) {
                                canDelete = true;
                                persistedUri = resolvedUri;
                            } else {
                                persistedUri = resolvedUri;
                            }
                        }
                    } else {
                        if (StorageAccessHelper.canWriteToPath(currentPath)) {
                            canDelete = true;
                        } else {
                            Uri grantedUri = StorageAccessHelper.getPersistedUri(folderActivity, currentPath, false, false);
                            if (grantedUri != null) {
                                canDelete = true;
                            }
                            persistedUri = grantedUri;
                        }
                    }
                } else {
                    dialog.dismiss();
                    com.bumptech.glide.f.showAlert(folderActivity, "Error", "Error : Can't delete files on this directory");
                }
                // Deletion runs on a new Thread so the UI thread is not blocked; the task always
                // gets useSaf true, and targetTreeUri stays null when the path was writable
                // directly before Android 11.
                if (canDelete) {
                    dialog.dismiss();
                    FolderAdapter folderAdapter = (FolderAdapter) buttonListener.owner;
                    CopyState copyState = new CopyState(4, (byte) 0);
                    OperationListener operationListener = new OperationListener(folderAdapter.activity, null, "delete", copyState);
                    FileTransferTask fileTransferTask = new FileTransferTask(folderAdapter, operationListener, copyState);
                    fileTransferTask.useSaf = true;
                    fileTransferTask.targetTreeUri = persistedUri;
                    new Thread(fileTransferTask).start();
                    return;
                }
                return;
            }
            case 4: {
                FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) first;
                String currentPath = folderActivity.getCurrentPath();
                // The tapped TextView carries a directory path in its tag.
                String tag = (String) ((TextView) second).getTag();
                // A tag other than the root path is loaded only when currentPath lies under a
                // listed storage root and the tag is at least as long as that root, which blocks
                // jumps above the root. For example, with root "/storage/emulated/0" and current
                // path "/storage/emulated/0/DCIM", a tag of "/storage" (8 chars against 19) is
                // ignored, while "/storage/emulated/0" loads.
                if (!FileqwertFolderActivityQw.rootPath.equals(tag)) {
                    String matchingRoot = null;
                    for (String possibleRoot : StorageAccessHelper.storageRoots) {
                        if (currentPath.startsWith(possibleRoot)) {
                            matchingRoot = possibleRoot;
                            break;
                        }
                    }
                    if (matchingRoot != null && tag.length() >= matchingRoot.length()) {
                        HttpExchange.loadStatusFolder(folderActivity.folderAdapter, tag, currentPath);
                    }
                    return;
                }
                // The root path itself is loaded without the storage-root check.
                HttpExchange.loadStatusFolder(folderActivity.folderAdapter, tag, currentPath);
                return;
            }
            case 5: {
                final DialogShowListener showListener = (DialogShowListener) second; // DialogShowListener
                Context pickerContext = showListener.context;
                String[] files = (String[]) showListener.input;
                String destDir = showListener.label;
                DocumentUriResolver.persistFolderAccess(pickerContext, files, destDir);
                ((DialogInterface) first).dismiss(); // picker dismiss
                if (pickerContext instanceof FileqwertFolderActivityQw) {
                    FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) pickerContext;
                    // reloadPending is flagged only when the picker belongs to the folder
                    // activity; any other context only gets the dialogs closed.
                    folderActivity.reloadPending = true;
                    String fromCp = (String) showListener.extra;
                    // A picker opened with "_from_cp" also hides the paste bar.
                    if (fromCp != null && fromCp.equals("_from_cp")) {
                        folderActivity.pasteBar.setVisibility(View.GONE);
                    }
                }
                if (showListener.holder instanceof DialogInterface) { // DialogInterface possibly an AlertDialog
                    ((DialogInterface) showListener.holder).dismiss();
                }
                return;
            }
            case 6: {
                DialogInterface dialog = (DialogInterface) first;
                DialogButtonListener buttonListener = (DialogButtonListener) second;
                // argument holds the operation name, "copy" or "move", and owner holds the
                // SaveRequest, whose StorageAdapter tracks the chosen folder.
                String operationType = (String) buttonListener.argument;
                SaveRequest saveRequest = (SaveRequest) buttonListener.owner;
                // With no selection, the dialog simply closes without an alert.
                if (saveRequest.getSelected() == null) {
                    dialog.dismiss();
                    return;
                }
                // errorMessage starts as a generic error, and each successful path sets it to
                // null; at the end, null closes the dialog and anything else is shown in an alert.
                // An out-of-range index keeps the generic text, which becomes the "No Folder
                // selected" text when selected is -1.
                String errorMessage = "Error - Opps! Some errors occured...";
                StorageAdapter storageAdapter = (StorageAdapter) saveRequest.storageAdapter;
                int saveIndex = storageAdapter.selected;
                // saveIndex must name a real entry: it cannot be -1 and must be below count.
                if (saveIndex != -1 && saveIndex < storageAdapter.count) {
                    File selectedFile = (File) storageAdapter.items.get(saveIndex);
                    if (selectedFile.exists()) {
                        Activity targetActivity = (Activity) saveRequest.host;
                        // Copy/move applies only to a folder activity that is not picking a save
                        // location; any other operationType leaves the generic error in place.
                        if ((targetActivity instanceof FileqwertFolderActivityQw) && !saveRequest.isSaveLocation) {
                            FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) targetActivity;
                            boolean isCopy = false;
                            boolean isMove = false;
                            if (operationType.equals("copy")) {
                                isCopy = true;
                            } else if (operationType.equals("move")) {
                                isMove = true;
                            }
                            if (isCopy || isMove) {
                                // Both transfer calls put their result straight into errorMessage,
                                // so a null return closes the dialog, and "error_perm" or
                                // "err_suppress_alert" keeps it open without an alert.
                                if (AppUtils2.isAndroid11Plus()) {
                                    errorMessage = DocumentUriResolver.transferTo(folderActivity, selectedFile.getAbsolutePath(), dialog, isCopy);
                                } else {
                                    errorMessage = com.bumptech.glide.d_2.copyOrMoveTo(folderActivity, selectedFile, FileqwertFolderActivityQw.clipboardItems, isCopy, isMove);
                                }
                            }
                        } else if (saveRequest.isSaveLocation) {
                            String downloadDirPath = selectedFile.getAbsolutePath();
                            // On Android 11+, a folder is accepted only if it equals a storage
                            // root, which is redirected below, or lies under some root's Download
                            // directory.
                            if (AppUtils2.isAndroid11Plus()) {
                                boolean isValidPath = false;
                                // A storage root itself is redirected to its Download subfolder
                                int rootIdx = 0;
                                while (true) {
                                    if (rootIdx >= StorageAccessHelper.storageRoots.length) {
                                        break;
                                    }
                                    if (!StorageAccessHelper.storageRoots[rootIdx].equals(downloadDirPath)) {
                                        rootIdx++;
                                    } else {
                                        File downloadDir = new File(StorageAccessHelper.storageRoots[rootIdx], Environment.DIRECTORY_DOWNLOADS);
                                        HashMap map = MainActivity.dataMap;
                                        // For example, root "/storage/emulated/0" becomes
                                        // "/storage/emulated/0/Download/HD FB Downloader". If that
                                        // folder neither exists nor can be created, isValidPath
                                        // stays false and the prefix check below rejects the
                                        // unchanged root path.
                                        File targetDir = new File(downloadDir, "/HD FB Downloader");
                                        isValidPath = targetDir.exists() || targetDir.mkdirs();
                                        if (isValidPath) {
                                            downloadDirPath = targetDir.getAbsolutePath();
                                        }
                                        break;
                                    }
                                }
                                if (!isValidPath) {
                                    int checkRootIdx = 0;
                                    while (true) {
                                        if (checkRootIdx >= StorageAccessHelper.storageRoots.length) {
                                            break;
                                        }
                                        // This is a plain prefix match against each root's
                                        // Download path, so a folder such as
                                        // "/storage/emulated/0/Download/Videos" passes.
                                        if (!downloadDirPath.startsWith(new File(StorageAccessHelper.storageRoots[checkRootIdx], Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                                            checkRootIdx++;
                                        } else {
                                            isValidPath = true;
                                            break;
                                        }
                                    }
                                }
                                if (isValidPath) {
                                    errorMessage = null;
                                } else {
                                    errorMessage = "Error: [Android 11+] You cannot save to this directory. Select another folder";
                                }
                            } else {
                                // Before Android 11, a directly writable folder is accepted as is.
                                // An unwritable folder under the first storage root is refused,
                                // while one under another listed root is redirected by the branch
                                // below.
                                if (!StorageAccessHelper.canWriteToPath(downloadDirPath)) {
                                    if (downloadDirPath.startsWith(StorageAccessHelper.storageRoots[0])) {
                                        errorMessage = "Error: [Internal Directory] You cannot save to save to this folder. Select another folder";
                                    } else {
                                        String matchingRoot = null;
                                        for (String possibleRoot : StorageAccessHelper.storageRoots) {
                                            if (downloadDirPath.startsWith(possibleRoot)) {
                                                matchingRoot = possibleRoot;
                                                break;
                                            }
                                        }
                                        if (matchingRoot == null) {
                                            errorMessage = "Error: [External Directory] External root storage not listed";
                                        } else {
                                            // On other roots, an unwritable choice is redirected
                                            // to the app's own data folder. For example,
                                            // "/storage/1234-5678" becomes
                                            // "/storage/1234-5678/Android/data/brivelin.app.lee/HD
                                            // FB Downloader", created if missing.
                                            File externalAppDir = new File(matchingRoot, "/Android/data/brivelin.app.lee");
                                            HashMap map = MainActivity.dataMap;
                                            File appDownloadDir = new File(externalAppDir, "/HD FB Downloader");
                                            boolean dirCreated = appDownloadDir.exists() || appDownloadDir.mkdirs();
                                            if (dirCreated) {
                                                downloadDirPath = appDownloadDir.getAbsolutePath();
                                                errorMessage = null;
                                            } else {
                                                errorMessage = "Error: [External Directory]You cannot save to this folder. Select another folder";
                                            }
                                        }
                                    }
                                } else {
                                    errorMessage = null;
                                }
                            }
                            // On success, the final path, after any redirect, is stored as the
                            // "sp_save_loc" preference; a settings host also gets the cached path
                            // and its save-location row updated.
                            if (errorMessage == null) {
                                AppUtils2.pref((Activity) saveRequest.host, "sp_save_loc", downloadDirPath);
                                Activity hostActivity = (Activity) saveRequest.host;
                                if (hostActivity instanceof InstafbAppSettingsActivityQw) {
                                    MainActivity.saveDirCache = downloadDirPath;
                                    InstafbAppSettingsActivityQw appSettingsActivity = (InstafbAppSettingsActivityQw) hostActivity;
                                    AppSettingsAdapter settingsAdapter = appSettingsActivity.adapter;
                                    com.google.android.gms.internal.ads.SettingsRow[] buttons = settingsAdapter.buttons;
                                    // Settings row with id 2 shows the save location
                                    int saveLocIndex = -1;
                                    for (int buttonIdx = 0; buttonIdx < buttons.length; buttonIdx++) {
                                        if (buttons[buttonIdx].action == 2) {
                                            saveLocIndex = buttonIdx;
                                            break;
                                        }
                                    }
                                    // If no row has action 2, a message is shown instead of a
                                    // refresh; the preference has already been saved at this
                                    // point.
                                    if (saveLocIndex >= 0) {
                                        buttons[saveLocIndex].summary = downloadDirPath;
                                        settingsAdapter.notifyItemChanged(saveLocIndex);
                                    } else {
                                        AppUtils2.showMessage(settingsAdapter.context, "Error", "Invalid item position");
                                    }
                                }
                            }
                        } else {
                            errorMessage = "Not from FolderActivity (For debugging purpose only)";
                        }
                    } else {
                        errorMessage = "Error - Selected directory does not exists.\n\nPlease dismiss the dialog and reopen again.";
                    }
                }
                if (errorMessage != null) {
                    // The two marker values end here without an alert and leave the dialog open.
                    if (!errorMessage.equals("error_perm") && !errorMessage.equals("err_suppress_alert")) {
                        if (((StorageAdapter) saveRequest.storageAdapter).selected == -1) {
                            errorMessage = "No Folder selected. Please select one to proceed further.";
                        }
                        com.bumptech.glide.f.showAlert((Activity) saveRequest.host, "ERROR", errorMessage);
                    }
                } else {
                    dialog.dismiss();
                }
                return;
            }
            case 7: {
                // first is the input method manager and second the dialog; the clicked view's
                // window token tells the manager whose keyboard to hide.
                InputMethodManager inputMethodManager = (InputMethodManager) first;
                DialogInterface dialog = (DialogInterface) second;
                // The keyboard is hidden before cancelling. cancel() rather than dismiss() also
                // fires any cancel listener.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.cancel();
                return;
            }
            case 8: {
                CountdownBanner countdownBanner = (CountdownBanner) second; // CountdownBanner
                Activity host = (Activity) first; // NewExoAct or FabEditActivity
                // Clear activity's local ref banner:
                if (host instanceof NewExoAct) {
                    ((NewExoAct) host).countdownBanner = null;
                } else if (host instanceof FabEditActivity) {
                    ((FabEditActivity) host).countdownBanner = null;
                }
                // Destroy native ad if attached:
                if (countdownBanner.adsHolder != null && InterstitialAds.instance != null) {
                    // The ad is destroyed only while the InterstitialAds singleton exists;
                    // otherwise adsHolder keeps its value.
                    InterstitialAds.destroyAd(countdownBanner.adsHolder);
                    countdownBanner.adsHolder = null;
                }
                // Dismiss dialog if still showing:
                if (countdownBanner.dialog != null) {
                    countdownBanner.dialog.dismiss();
                    countdownBanner.dialog = null;
                }
                // Hide banner:
                if (countdownBanner.root != null) {
                    countdownBanner.root.setVisibility(View.GONE);
                    // Pending ticks are removed here, before tickTask is nulled below, because
                    // removeCallbacks needs the same Runnable to find them.
                    countdownBanner.root.removeCallbacks(countdownBanner.tickTask);
                }
                // Clear all UI refs:
                countdownBanner.root = null;
                countdownBanner.titleView = null;
                countdownBanner.batteryView = null;
                countdownBanner.timerView = null;
                countdownBanner.actionButton = null;
                countdownBanner.timerContainer = null;
                countdownBanner.secondsLeft = -1;
                countdownBanner.tickTask = null;
                return;
            }
            default: {
                // Shared OK handler for the trim start/end time dialogs
                TrimDialogShowListener fragment = (TrimDialogShowListener) second;
                // Here first is the dialog, dismissed only once the entered time is accepted;
                // second carries the time fields, the clip and the editor.
                long maxDurationMs = fragment.duration;
                String label = fragment.label;
                Context dialogContext = fragment.context;
                boolean isStartDialog = fragment.isStart;
                FileInfo clip = fragment.clip;
                ConvertFragment activity = fragment.editor;

                // Parse H:MM:SS.mmm fields from the dialog
                String hoursStr = fragment.hourField.getText().toString();
                int hours;
                // A field that is not a valid int, an empty one included, becomes -1, so it fails
                // the same check as a typed negative value.
                try { hours = Integer.parseInt(hoursStr); } catch (NumberFormatException e) { e.printStackTrace(); hours = -1; }
                String minutesStr = fragment.minuteField.getText().toString();
                int minutes;
                try { minutes = Integer.parseInt(minutesStr); } catch (NumberFormatException e) { e.printStackTrace(); minutes = -1; }
                String secondsStr = fragment.secondField.getText().toString();
                int seconds;
                try { seconds = Integer.parseInt(secondsStr); } catch (NumberFormatException e) { e.printStackTrace(); seconds = -1; }
                String msStr = fragment.msField.getText().toString();
                int milliseconds;
                try { milliseconds = Integer.parseInt(msStr); } catch (NumberFormatException e) { e.printStackTrace(); milliseconds = -1; }

                // Every rejection returns before the dismiss at the end, leaving the dialog open
                // for correction.
                if (hours < 0 || minutes < 0 || seconds < 0 || milliseconds < 0) {
                    MediaActions.showMessageDialog(dialogContext, "Message", "Fill in all the fields with valid integers");
                    return;
                }
                // timeBuilder is emptied before formatting so that text from an earlier format
                // call does not stay in the result. For example, fields 1, 2, 3 and 45 format as
                // "1:02:03.045".
                activity.timeBuilder.setLength(0);
                String hmsStr = activity.timeFormatter.format("%d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds).toString();
                long timeMs = MediaActions.parseTimeToMillis(hmsStr);
                if (isStartDialog) {
                    // A start time must lie in [0, end), where end is the clip's end or its full
                    // duration; an end time must lie in (start, duration]. For example, with
                    // duration 60000 and start 10000, an end of 10000 is rejected and 60000 is
                    // accepted.
                    if (timeMs >= clip.getEndOrDuration() || timeMs < 0) {
                        MediaActions.showMessageDialog(dialogContext, "Message", label + " must be less than End time");
                        return;
                    }
                } else {
                    if (timeMs > maxDurationMs || timeMs <= clip.getStartOrZero()) {
                        MediaActions.showMessageDialog(dialogContext, "Message", label + " must be less than video duration but greater than Start Time");
                        return;
                    }
                }
                // When the time equals the current one, nothing moves, but the dialog still
                // closes.
                if (isStartDialog && timeMs != clip.getStartOrZero() || !isStartDialog && timeMs != clip.getEndOrDuration()) {
                    // The handle is selected just long enough to take a DragSnapshot of the
                    // track's span and start, and then the selection is cleared.
                    activity.touchListener.selectHandle(isStartDialog ? activity.startHandle : activity.endHandle);
                    DragSnapshot dragSnapshot = new DragSnapshot(activity.touchListener);
                    activity.touchListener.selectHandle(null);
                    // Maps the time linearly onto the track; with duration 60000, time 15000, span
                    // 800 and startX 20, newX = 0.25 * 800 + 20 = 220. The 1.0f factor forces
                    // float division.
                    float newX = (timeMs / (1.0f * maxDurationMs)) * dragSnapshot.span + dragSnapshot.startX;
                    if (isStartDialog) {
                        activity.startHandle.setX(newX);
                        HandleTouchListener.updateHandleWidth(activity, activity.touchListener, true);
                        activity.playback.showTimeLabels(true, timeMs);
                        clip.startMs = timeMs;
                    } else {
                        activity.endHandle.setX(newX);
                        HandleTouchListener.updateHandleWidth(activity, activity.touchListener, false);
                        activity.playback.showTimeLabels(false, timeMs);
                        clip.endMs = timeMs;
                    }
                    // Called after the clip field is updated, so end minus start reflects the new
                    // time.
                    activity.seekTo(clip.getEndOrDuration() - clip.getStartOrZero());
                    // Pending seek tasks are cancelled before the new seek is scheduled.
                    HandleTouchListener.cancelSeekTasks(activity.playback, isStartDialog, false);
                    HandleTouchListener.scheduleSeek(activity.playback, dragSnapshot, timeMs, isStartDialog, !isStartDialog);
                }
                ((DialogInterface) this.first).dismiss();
                return;
            }
        }
    }

    /**
     * The boolean only selects this overload; first and second are stored as given.
     */
    public DialogClickHandler2(int kind, Object first, Object second, boolean ignored) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes second before first, the reverse of the other constructor, so callers must pass the
     * pair in this order.
     */
    public DialogClickHandler2(int kind, Object second, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
