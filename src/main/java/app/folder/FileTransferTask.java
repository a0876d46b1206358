/*
 * Runs on a worker thread to copy, move or delete a list of FileItem entries with respect to
 * targetFolder, then reports the outcome and updates the media index. run first settles the item
 * list from the adapter's cached pending items, from FileListLoader, or as empty when moving into
 * the same folder. It then records per-volume write access in the shared CopyState and sizes the
 * job so a one-second timer can report progress. Each item goes through a document-tree branch
 * when targetTreeUri is set and through CopyOperations otherwise, and CopyState.cancelled or two
 * fatal statuses can stop the loop. Results reach the UI thread via runOnUiThread, and the
 * affected files are finally handed to the media scanner.
 */
package app.folder;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import com.google.android.gms.internal.ads.dh;
import com.google.android.gms.internal.ads.o10;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.dlqwert.DownloadTask;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import brivelin.app.lee.dlqwert.FileNameComparator;
import copy.CopyOperations;
import app.dialog.DispatchRunnable;
import documentfile.DocumentFileHelper;
import storage.DocumentUriResolver;
import files.FileUtils;
import listener.OperationListener;
import loader.FileListLoader;
import mediascan.FileTypeScanner;
import cache.PathResolver;
import tasks.ResultRunnable;
import state.CopyState;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

public final class FileTransferTask implements Runnable {
    /**
     * Adapter that owns the pending-item cache and the shown list compared in run. It is also
     * where activity comes from.
     */
    public final FolderAdapter host;
    /**
     * Passed through unchanged to reportProgress and to the copy, move and transfer calls.
     */
    public final OperationListener listener;
    /**
     * Shared with the copy routines. run writes directAccess, sameVolume, volumeAccess and
     * progress into it, and polls cancelled before each item and each child.
     */
    public final CopyState copyState;
    /**
     * When true, items already in the target folder are skipped, source folders are probed for
     * access, and the move branches are used.
     */
    public boolean moveMode;
    /**
     * May be preset by the caller; otherwise run fills it from host.pendingItems or
     * FileListLoader.
     */
    public ArrayList items;
    public File targetFolder;
    public final FileqwertFolderActivityQw activity;

    /**
     * -1 matches none of the values run tests (0, 1, 2). By default a clashing destination keeps
     * its name and no cached duplicates are filtered out.
     */
    public int operationMode = -1;
    /**
     * Enables access probing and source tracking. In the tree branch, unless skipChecks is set, it
     * selects deleting the sources.
     */
    public boolean useSaf;
    /**
     * Takes priority over useSaf and moveMode in the tree branch, where it selects a plain copy.
     */
    public boolean skipChecks;
    /**
     * When non-null, every item goes through the document-tree branch of run. When null, items go
     * to CopyOperations.
     */
    public Uri targetTreeUri;
    /**
     * A null tracking list means that result is not recorded; run allocates only the lists the
     * mode needs. This one holds destinations that exist after their item and later feeds the
     * media scanner.
     */
    public ArrayList affectedFiles;
    /**
     * Source files that disappeared; their mime types decide which media-change notices are sent.
     */
    public ArrayList mediaCandidates;
    /**
     * Destinations that did not exist before their item was processed.
     */
    public ArrayList createdFiles;
    /**
     * Items whose source file is gone afterwards; their cached thumbnails are deleted.
     */
    public ArrayList itemsToDelete;
    /**
     * Take the items from host.pendingItems instead of loading them.
     */
    public boolean reloadFromCache;

    /**
     * Only wires the collaborators. Callers set targetFolder, the mode flags and optionally items
     * before run, and every copy or move path dereferences targetFolder.
     */
    public FileTransferTask(FolderAdapter folderAdapter, OperationListener operationListener, CopyState copyState) {
        this.activity = folderAdapter.activity;
        this.host = folderAdapter;
        this.listener = operationListener;
        this.copyState = copyState;
    }

    @Override
    public final void run() {
        // A reused pool thread starts from the default priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        FileqwertFolderActivityQw hostActivity = activity;
        String currentDirPath = hostActivity.getCurrentPath();
        File targetFolder = this.targetFolder;
        // Cached path. When moving, host.pendingItems must hold at least one entry, because the
        // parent of its first item is read.
        if (reloadFromCache) {
            ArrayList duplicateItems = new ArrayList();
            // Moving into the folder the items already live in does nothing, so every pending item
            // becomes a duplicate and the item list is empty.
            if (moveMode && ((FileItem) host.pendingItems.get(0)).file.getParent().equals(targetFolder.getAbsolutePath())) {
                duplicateItems.addAll(host.pendingItems);
                items = new ArrayList();
            }
            // items is null here unless the caller set it or the same-folder case above did.
            if (items == null) {
                ArrayList cachedItems = host.pendingItems;
                File targetDir = targetFolder;
                // In operationMode 2, an item whose name already exists in the target is removed
                // and reported instead. The loop runs backwards so a removal never shifts an index
                // not yet visited: pending [a, b, c] with b present checks c, then b (removed),
                // then a, leaving [a, c] and duplicates [b].
                if (operationMode == 2) {
                    for (int index = cachedItems.size() - 1; index > -1; index--) {
                        FileItem item = (FileItem) cachedItems.get(index);
                        File itemFile = item.file;
                        if (new File(targetDir, itemFile.getName()).exists()) {
                            cachedItems.remove(index);
                            duplicateItems.add(item);
                        }
                    }
                }
                items = cachedItems;
            }
            // Clear the cache so it is consumed only once; items may still refer to this same list
            // object.
            host.pendingItems = null;
            if (AppUtils2.isActivityGone(hostActivity)) {
                return;
            }
            // Duplicates are shown only for a move, and only when shownList is the very same list
            // object as items.
            if (moveMode && duplicateItems.size() > 0 && host.shownList == host.items) {
                hostActivity.runOnUiThread(new o10(26, this, duplicateItems, false));
            }
        } else if (moveMode && currentDirPath != null && currentDirPath.equals(targetFolder.getAbsolutePath())) {
            items = new ArrayList();
        } else {
            items = FileListLoader.load(host, targetFolder, operationMode);
        }
        if (AppUtils2.isActivityGone(hostActivity)) {
            return;
        }
        // An empty list ends the task after one UI callback, so items.get(0) below is always
        // valid.
        if (items.size() < 1) {
            hostActivity.runOnUiThread(new DispatchRunnable(9, this));
            return;
        }
        // The per-item loop records only into lists that are non-null.
        if (useSaf) {
            itemsToDelete = new ArrayList();
        }
        if (skipChecks || moveMode) {
            affectedFiles = new ArrayList();
            if (!reloadFromCache) {
                // Outside the cached path, new entries are tracked only when the target is the
                // folder on screen and the screen is not the search activity. The cached path
                // always tracks them.
                if (targetFolder.getAbsolutePath().equals(hostActivity.getCurrentPath()) && !(hostActivity instanceof FileqwertFolderActivitySearchQw)) {
                    createdFiles = new ArrayList();
                }
                if (moveMode) {
                    itemsToDelete = new ArrayList();
                }
            } else {
                createdFiles = new ArrayList();
            }
        }
        boolean isSAFEnabled = useSaf;
        CopyState clipboardState = copyState;
        // Access probing happens only for useSaf or moveMode, and its results stay in
        // clipboardState for the copy routines.
        if (isSAFEnabled || moveMode) {
            mediaCandidates = new ArrayList();
            boolean hasSingleValidStorage = StorageAccessHelper.storageRoots.length == 1;
            // When document access is required, direct access is ruled out. Each relevant folder's
            // storage root is mapped to a resolved document URI string, or to "no_write" when none
            // resolves.
            if (AppUtils2.needsDocumentAccess()) {
                clipboardState.directAccess = false;
                clipboardState.sameVolume = "no";
                String sourceParent = ((FileItem) items.get(0)).file.getParent();
                ArrayList paths = new ArrayList();
                if (currentDirPath != null) {
                    paths.add(currentDirPath);
                    // The source folder is probed as well only for a move from a folder other than
                    // the shown one, compared case-insensitively.
                    if (moveMode && !currentDirPath.equalsIgnoreCase(sourceParent)) {
                        paths.add(sourceParent);
                    }
                }
                if (((HashMap) clipboardState.volumeAccess) == null) {
                    clipboardState.volumeAccess = new HashMap();
                }
                int pathListSize = paths.size();
                int pathIdx = 0;
                while (pathIdx < pathListSize) {
                    String currentPath = (String) paths.get(pathIdx);
                    pathIdx++;
                    File pathFile = new File(currentPath);
                    String[] validStorageRoots = StorageAccessHelper.storageRoots;
                    int rootCount = validStorageRoots.length;
                    int rootIdx = 0;
                    String matchingRoot = null;
                    // Use the first storage root that prefixes the path. If none does,
                    // matchingRoot stays null and becomes the map key, which HashMap accepts.
                    while (true) {
                        if (rootIdx >= rootCount) {
                            break;
                        }
                        String validStorageRoot = validStorageRoots[rootIdx];
                        boolean isMatch = StorageAccessHelper.startsWithPath(pathFile.getAbsolutePath(), validStorageRoot);
                        rootIdx++;
                        if (isMatch) {
                            matchingRoot = validStorageRoot;
                            break;
                        }
                    }
                    Uri resolvedUri = DocumentUriResolver.resolveUri(hostActivity, currentPath, true, false);
                    String rootAccessResult = resolvedUri != null ? resolvedUri.toString() : "no_write";
                    ((HashMap) clipboardState.volumeAccess).put(matchingRoot, rootAccessResult);
                }
            } else {
                // With a single storage root, direct access is assumed and a move is marked as
                // same-volume.
                if (hasSingleValidStorage) {
                    clipboardState.directAccess = true;
                    if (moveMode) {
                        clipboardState.sameVolume = "yes";
                    }
                } else {
                    if (currentDirPath != null) {
                        // For useSaf, only the shown folder must be writable; otherwise both the
                        // source folder and the shown folder must be.
                        if (useSaf) {
                            clipboardState.directAccess = StorageAccessHelper.canWriteToPath(currentDirPath);
                        } else {
                            String sourcePathStr = ((FileItem) items.get(0)).file.getParent();
                            clipboardState.directAccess = StorageAccessHelper.canWriteToPath(sourcePathStr) && StorageAccessHelper.canWriteToPath(currentDirPath);
                            if (moveMode) {
                                clipboardState.sameVolume = CopyOperations.isSameVolume(sourcePathStr, targetFolder.getAbsolutePath()) ? "yes" : "no";
                            }
                        }
                    } else if (moveMode) {
                        // With no shown folder to compare, "check" defers the same-volume decision
                        // to each item in the tree branch.
                        clipboardState.sameVolume = "check";
                    }
                    // Without direct access, each storage root is recorded as "normal" when
                    // writable, as its persisted tree URI string when one exists, or as
                    // "no_write".
                    if (!clipboardState.directAccess) {
                        if (((HashMap) clipboardState.volumeAccess) == null) {
                            clipboardState.volumeAccess = new HashMap();
                        }
                        for (String mainStorage : StorageAccessHelper.storageRoots) {
                            String writeGrantResult;
                            if (StorageAccessHelper.canWriteToPath(mainStorage)) {
                                writeGrantResult = "normal";
                            } else {
                                Uri uri = StorageAccessHelper.getPersistedUri(hostActivity, mainStorage, true, false);
                                writeGrantResult = uri != null ? uri.toString() : "no_write";
                            }
                            ((HashMap) clipboardState.volumeAccess).put(mainStorage, writeGrantResult);
                        }
                    }
                }
            }
        }
        // First pass sizes the job. Plain files are counted, summed and added to
        // sourceScanResult.files here, and folders are handed to d_2.walk with the same result
        // object.
        ScanResult sourceScanResult = new ScanResult(false, true, true, true);
        int sourceItemsSize = items.size();
        String sourceParent = null;
        int sourceIdx = 0;
        while (true) {
            ArrayList paths = sourceScanResult.files;
            if (sourceIdx < sourceItemsSize) {
                FileItem item = (FileItem) items.get(sourceIdx);
                File fileToScan = item.file;
                if (sourceParent == null) {
                    sourceParent = fileToScan.getParent();
                }
                if (fileToScan.isDirectory()) {
                    com.bumptech.glide.d_2.walk(fileToScan, null, sourceScanResult);
                } else {
                    sourceScanResult.fileCount++;
                    sourceScanResult.totalSize += fileToScan.length();
                    paths.add(fileToScan);
                }
                sourceIdx++;
            } else {
                // reportProgress later receives this object from clipboardState.progress, and the
                // timer task gets the same instance.
                clipboardState.progress = sourceScanResult;
                long totalScanSize = sourceScanResult.totalSize;
                // A total of 0 bytes, for example from only empty files, is raised to 1, so the
                // progress total is never zero and the formatted size shows 1 byte.
                if (totalScanSize < 1) {
                    sourceScanResult.totalSize = 1L;
                }
                String sizeFormatted = android.text.format.Formatter.formatFileSize(hostActivity, sourceScanResult.totalSize);
                Timer progressTimer = new Timer();
                // Fires every 1000 ms after a first delay of 1000 ms, until it is cancelled after
                // the item loop.
                progressTimer.schedule(new dh(5, this, sourceScanResult, sizeFormatted), 1000L, 1000L);
                ArrayList failedTransfers = new ArrayList();
                int itemCount = items.size();
                int itemIdx = 0;
                // Holds the latest status, where null means success. The value left after the loop
                // is what the UI receives.
                String operationStatus = null;
                while (itemIdx < itemCount) {
                    FileItem item = (FileItem) items.get(itemIdx);
                    // Cancellation is checked before each item, and the inner loops check it again
                    // per child.
                    if (clipboardState.cancelled) {
                        break;
                    }
                    File sourceFile = item.file;
                    File destFile;
                    if (targetFolder != null) {
                        destFile = new File(targetFolder, sourceFile.getName());
                    } else {
                        destFile = null;
                    }
                    boolean destFileExistsAlready = false;
                    // Name clash handling: operationMode 1 always switches to a unique name.
                    // operationMode 0 keeps the clashing name on API 26 and later when there is no
                    // tree URI, and flags it so it is not counted as created; otherwise it also
                    // picks a unique name. Any other mode keeps the clashing destination.
                    if (destFile != null && destFile.exists()) {
                        int transferMode = this.operationMode;
                        if (transferMode == 1) {
                            destFile = FileUtils.uniqueFile(targetFolder, sourceFile.getName());
                        } else if (transferMode == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetTreeUri == null) {
                                destFileExistsAlready = true;
                            } else {
                                destFile = FileUtils.uniqueFile(targetFolder, sourceFile.getName());
                            }
                        }
                    }
                    // Document-tree branch: writes go through targetTreeUri, with skipChecks
                    // (copy), useSaf (delete) and moveMode (move) checked in that order.
                    if (targetTreeUri != null) {
                        File currentTargetFolder = targetFolder;
                        boolean overwriteMode = this.skipChecks;
                        boolean isMove = moveMode;
                        boolean isSAF = useSaf;
                        Uri itemUri = item.uri;
                        boolean makeCopyIfExists = false;
                        String operationName = "Copy";
                        if (isMove) {
                            operationName = "Move";
                            // A probed sameVolume of "yes" or "no" is used directly. Any other
                            // value, such as "check", is computed now from the source and target
                            // paths.
                            makeCopyIfExists = ((String) clipboardState.sameVolume).equals("yes") ? true : ((String) clipboardState.sameVolume).equals("no") ? false : CopyOperations.isSameVolume(sourceFile.getAbsolutePath(), currentTargetFolder.getAbsolutePath());
                        }
                        if (sourceFile.isDirectory()) {
                            ArrayList sourceChildFiles = new ArrayList();
                            com.bumptech.glide.d_2.walk(sourceFile, sourceChildFiles, null);
                            if (overwriteMode || isMove) {
                                String newChildName = destFile.getName();
                                // A move processes the collected children in reverse order.
                                if (isMove) {
                                    Collections.reverse(sourceChildFiles);
                                }
                                int childCount = sourceChildFiles.size();
                                int childIdx = 0;
                                operationStatus = null;
                                while (true) {
                                    if (childIdx < childCount) {
                                        File sourceChildFile = (File) sourceChildFiles.get(childIdx);
                                        if (clipboardState.cancelled) {
                                            break;
                                        }
                                        // Map each child onto the destination by replacing the
                                        // source-folder prefix, matched case-insensitively and
                                        // literally. For example, source /s/Photos with child
                                        // /s/Photos/a/b.jpg and newChildName "Photos (1)" gives
                                        // "Photos (1)/a/b.jpg" under currentTargetFolder.
                                        String baseSourceName = "(?i)^" + java.util.regex.Pattern.quote(sourceFile.getAbsolutePath());
                                        String subPathWithOverride = sourceChildFile.getAbsolutePath().replaceFirst(baseSourceName, java.util.regex.Matcher.quoteReplacement(newChildName));
                                        File childDestFile = new File(currentTargetFolder, subPathWithOverride);
                                        Uri childTargetDocumentFile;
                                        // A missing destination is created together with its
                                        // missing ancestors, collected bottom-up and reversed so
                                        // each parent exists before its child.
                                        // childTargetDocumentFile ends as the URI of the last
                                        // created entry, or null if a parent URI is not found or
                                        // creation fails.
                                        if (!childDestFile.exists()) {
                                            ArrayList mkdirFoldersList = new ArrayList();
                                            mkdirFoldersList.add(childDestFile);
                                            for (File parentFolder = childDestFile.getParentFile(); parentFolder != null && !parentFolder.exists(); parentFolder = parentFolder.getParentFile()) {
                                                mkdirFoldersList.add(parentFolder);
                                            }
                                            if (mkdirFoldersList.size() > 1) {
                                                Collections.reverse(mkdirFoldersList);
                                            }
                                            int mkdirListSize = mkdirFoldersList.size();
                                            int mkdirIdx = 0;
                                            childTargetDocumentFile = null;
                                            // Create the missing folders top-down, stopping at the first one that fails
                                            while (mkdirIdx < mkdirListSize) {
                                                File mkdirFile = (File) mkdirFoldersList.get(mkdirIdx);
                                                File mkdirFileParent = mkdirFile.getParentFile();
                                                String mkdirFileName = mkdirFile.getName();
                                                Uri baseTargetDocumentFile = DocumentFileHelper.findUri(targetTreeUri, mkdirFileParent);

                                                if (baseTargetDocumentFile == null) {
                                                    childTargetDocumentFile = null;
                                                } else {
                                                    try {
                                                        childTargetDocumentFile = DocumentsContract.createDocument(
                                                                activity.getContentResolver(),
                                                                baseTargetDocumentFile,
                                                                DocumentsContract.Document.MIME_TYPE_DIR,
                                                                mkdirFileName
                                                        );
                                                    } catch (FileNotFoundException e) {
                                                        childTargetDocumentFile = null;
                                                    }
                                                }
                                                if (childTargetDocumentFile == null) {
                                                    break;
                                                }
                                                mkdirIdx++;
                                            }
                                        } else {
                                            childTargetDocumentFile = DocumentFileHelper.findUri(targetTreeUri, childDestFile);
                                        }
                                        // A copy leaves the source child in place. A move deletes
                                        // it only when copyChild returned null.
                                        if (childTargetDocumentFile != null) {
                                            if (overwriteMode) {
                                                operationStatus = CopyOperations.copyChild(hostActivity, sourceChildFile, currentTargetFolder, childDestFile, targetTreeUri, childTargetDocumentFile, failedTransfers, listener, clipboardState, false, false, itemUri);
                                                if (clipboardState.cancelled) {
                                                    break;
                                                }
                                            } else {
                                                operationStatus = CopyOperations.copyChild(hostActivity, sourceChildFile, currentTargetFolder, childDestFile, targetTreeUri, childTargetDocumentFile, failedTransfers, listener, clipboardState, true, makeCopyIfExists, itemUri);
                                                if (clipboardState.cancelled) {
                                                    break;
                                                }
                                                if (operationStatus == null) {
                                                    CopyOperations.delete(hostActivity, sourceChildFile, (HashMap) clipboardState.volumeAccess);
                                                }
                                            }
                                            // These two statuses end this folder's loop, and the
                                            // same statuses also end the outer item loop below.
                                            if (operationStatus != null && (operationStatus.equals("Target Folder Not Found") || operationStatus.equals("Insufficient Storage"))) {
                                                break;
                                            }
                                        } else {
                                            // A child whose destination URI could not be made is
                                            // recorded as failed, and the loop continues with the
                                            // next child.
                                            operationStatus = "Error: [SAF CM]" + operationName + " child folder uri creation failure";
                                            failedTransfers.add(sourceChildFile);
                                        }
                                        childIdx++;
                                    } else {
                                        break;
                                    }
                                }
                            } else if (isSAF) {
                                // Delete the files of each folder before the folder itself
                                Collections.sort(sourceChildFiles, new FileNameComparator(11));
                                int textIdx = sourceChildFiles.size();
                                int folderIdx = 0;
                                operationStatus = null;
                                deleteLoop:
                                while (true) {
                                    if (folderIdx < textIdx) {
                                        File childFolder = (File) sourceChildFiles.get(folderIdx);
                                        if (clipboardState.cancelled) {
                                            break;
                                        }
                                        // The first failed file deletion stops that listing. The
                                        // check below then records the folder as failed and ends
                                        // the whole deletion.
                                        File[] localList = childFolder.listFiles();
                                        if (localList != null) {
                                            for (File scannedFile : localList) {
                                                if (clipboardState.cancelled) {
                                                    // Leaves both the listing and the folder loop at
                                                    // once on cancellation.
                                                    break deleteLoop;
                                                } else if (!scannedFile.isDirectory()) {
                                                    CopyOperations.reportProgress(hostActivity, listener, scannedFile, destFile, (ScanResult) clipboardState.progress);
                                                    operationStatus = DocumentFileHelper.delete(hostActivity, scannedFile, targetTreeUri);
                                                    if (operationStatus != null) {
                                                        failedTransfers.add(scannedFile);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (operationStatus != null) {
                                            failedTransfers.add(childFolder);
                                            break;
                                        }
                                        operationStatus = DocumentFileHelper.delete(hostActivity, childFolder, targetTreeUri);
                                        if (operationStatus != null) {
                                            failedTransfers.add(childFolder);
                                            break;
                                        }
                                        folderIdx++;
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                operationStatus = null;
                            }
                        } else {
                            // A single file is reported once, then copied under the destination
                            // name, deleted, or moved with the same-volume flag.
                            CopyOperations.reportProgress(hostActivity, listener, sourceFile, destFile, (ScanResult) clipboardState.progress);
                            if (overwriteMode) {
                                operationStatus = DocumentFileHelper.copy(hostActivity, sourceFile, currentTargetFolder, targetTreeUri, null, destFile.getName(), itemUri);
                            } else if (isSAF) {
                                operationStatus = DocumentFileHelper.delete(hostActivity, sourceFile, targetTreeUri);
                            } else if (isMove) {
                                boolean overrideExisting = makeCopyIfExists;
                                operationStatus = CopyOperations.move(hostActivity, sourceFile, targetFolder, overrideExisting, targetTreeUri, null, destFile.getName(), copyState, itemUri);
                            } else {
                                operationStatus = null;
                            }
                            if (operationStatus != null) {
                                failedTransfers.add(sourceFile);
                                // For a copy or move, a failure is refined: a vanished target
                                // folder becomes "Target Folder Not Found", otherwise
                                // FileUtils.lacksSpace can turn it into "Insufficient Storage".
                                // Any other status is kept as returned.
                                if (overwriteMode || isMove) {
                                    if (!currentTargetFolder.exists()) {
                                        operationStatus = "Target Folder Not Found";
                                    }
                                    if (operationStatus.equals("Target Folder Not Found") || !FileUtils.lacksSpace(sourceFile, currentTargetFolder.getAbsolutePath())) {
                                    } else {
                                        operationStatus = "Insufficient Storage";
                                    }
                                }
                            }
                        }
                    } else if (useSaf) {
                        // Without a tree URI, useSaf transfers when direct access was granted, and
                        // otherwise deletes through the volume-access map.
                        if (clipboardState.directAccess) {
                            operationStatus = CopyOperations.transfer(sourceFile, destFile, targetFolder, failedTransfers, skipChecks, moveMode, useSaf, activity, listener, clipboardState, item.uri);
                        } else {
                            CopyOperations.delete(hostActivity, sourceFile, (HashMap) clipboardState.volumeAccess);
                        }
                    } else {
                        // Plain path: CopyOperations.transfer receives every mode flag and the
                        // shared state.
                        operationStatus = CopyOperations.transfer(sourceFile, destFile, targetFolder, failedTransfers, skipChecks, moveMode, useSaf, activity, listener, clipboardState, item.uri);
                    }
                    // After each item, a vanished source goes to itemsToDelete. An existing
                    // destination goes to affectedFiles, and also to createdFiles unless it
                    // existed before.
                    if (itemsToDelete != null && !sourceFile.exists()) {
                        itemsToDelete.add(item);
                    }
                    if (affectedFiles != null && destFile != null && destFile.exists()) {
                        affectedFiles.add(destFile);
                        if (createdFiles != null && !destFileExistsAlready) {
                            createdFiles.add(destFile);
                        }
                    }
                    // Only copy or move runs stop the whole batch on these two statuses; other
                    // failures go on to the next item.
                    if (operationStatus != null && (skipChecks || moveMode)) {
                        if (operationStatus.equals("Target Folder Not Found") || operationStatus.equals("Insufficient Storage")) {
                            break;
                        }
                    }
                    itemIdx++;
                }
                // The timer is stopped after every exit from the loop, including cancellation and
                // fatal breaks.
                DownloadTask.cancelTimer(progressTimer);
                ArrayList deleteChunkList = itemsToDelete;
                // Each removed item loses its cached thumbnail, located by PathResolver from
                // cacheKey; items without a key are skipped.
                if (deleteChunkList != null) {
                    int deleteListSize = deleteChunkList.size();
                    for (int deleteIdx = 0; deleteIdx < deleteListSize; deleteIdx++) {
                        FileItem deleteChunkItem = (FileItem) itemsToDelete.get(deleteIdx);
                        String deleteChunkPath = deleteChunkItem.cacheKey;
                        if (deleteChunkPath != null) {
                            File thumbnail = PathResolver.getThumbnailFile(activity, deleteChunkPath);
                            thumbnail.delete();
                        }
                    }
                }
                // If the activity is gone, the task ends here, with no result callback and no
                // media updates.
                if (AppUtils2.isActivityGone(hostActivity)) {
                    return;
                }
                // One UI callback carries every failed file and the last status.
                hostActivity.runOnUiThread(new ResultRunnable(this, failedTransfers, operationStatus, 18, false));

                // Files from the sizing scan that no longer exist become media candidates. This
                // happens only when mediaCandidates was allocated, that is, for useSaf or
                // moveMode.
                if (mediaCandidates != null && paths != null) {
                    int pathsListSize = paths.size();
                    for (int pathsIdx = 0; pathsIdx < pathsListSize; pathsIdx++) {
                        File sourcePathRef = (File) paths.get(pathsIdx);
                        if (!sourcePathRef.exists()) {
                            mediaCandidates.add(sourcePathRef);
                        }
                    }
                }
                // Affected folders are expanded by appending their scan results. affectedSize is
                // read once, so the appended entries are not expanded again by this loop.
                if (affectedFiles != null) {
                    int affectedSize = affectedFiles.size();
                    for (int affectedIdx = 0; affectedIdx < affectedSize; affectedIdx++) {
                        File affectedFile = (File) affectedFiles.get(affectedIdx);
                        if (affectedFile.isDirectory()) {
                            ScanResult mediaScanResult = new ScanResult(false, false, false, true);
                            com.bumptech.glide.d_2.walk(affectedFile, null, mediaScanResult);
                            ArrayList affectedFilesList = affectedFiles;
                            ArrayList scannedMediaPaths = mediaScanResult.files;
                            affectedFilesList.addAll(scannedMediaPaths);
                        }
                    }
                }
                ArrayList arrayList = affectedFiles;
                ArrayList candidates = mediaCandidates;
                ArrayList folderPaths = new ArrayList();
                ArrayList mimetypes = new ArrayList();
                int separatorIndex = 0;
                // Each affected file, or each file found in an affected folder, goes to
                // FileTypeScanner.collect with folderPaths and mimetypes, the two lists later
                // given to MediaScannerConnection.scanFile.
                if (arrayList != null) {
                    int fileIdx = 0;
                    int listSize = arrayList.size();
                    while (fileIdx < listSize) {
                        File affectedFile = (File) arrayList.get(fileIdx);
                        if (affectedFile.isDirectory()) {
                            ScanResult mediaScanResult = new ScanResult(false, false, false, true);
                            com.bumptech.glide.d_2.walk(affectedFile, null, mediaScanResult);
                            ArrayList scannedMediaFiles = mediaScanResult.files;
                            int scannedFilesListSize = scannedMediaFiles.size();
                            for (int scannedFilesIdx = separatorIndex; scannedFilesIdx < scannedFilesListSize; scannedFilesIdx++) {
                                File singularScannedMediaFile = (File) scannedMediaFiles.get(scannedFilesIdx);
                                FileTypeScanner.collect(singularScannedMediaFile, folderPaths, mimetypes);
                            }
                        } else {
                            FileTypeScanner.collect(affectedFile, folderPaths, mimetypes);
                        }
                        fileIdx++;
                        separatorIndex = 0;
                    }
                }
                // Sends one mediaChanged call per media kind seen among the removed sources,
                // however many files share that kind.
                if (candidates != null) {
                    boolean videoDetected = false;
                    boolean audioDetected = false;
                    boolean imageDetected = false;
                    int candidateIdx = 0;
                    for (int candidateSize = candidates.size(); candidateIdx < candidateSize; candidateSize = candidateSize) {
                        File singularCandidateFile = (File) candidates.get(candidateIdx);
                        String mimeType = FileUtils.getMimeType(singularCandidateFile.getName());
                        if (mimeType != null) {
                            // The type must contain "/" here. The part before it, for example
                            // "video" from "video/mp4", selects the flag.
                            String mimeTypePrefix = mimeType.substring(0, mimeType.indexOf("/"));
                            switch (mimeTypePrefix) {
                                case "video":
                                    videoDetected = true;
                                    break;
                                case "audio":
                                    audioDetected = true;
                                    break;
                                case "image":
                                    imageDetected = true;
                                    break;
                            }
                        }
                        candidateIdx++;
                    }
                    if (videoDetected) {
                        com.bumptech.glide.DownloadHelpers.mediaChanged(hostActivity, 1);
                    }
                    if (audioDetected) {
                        com.bumptech.glide.DownloadHelpers.mediaChanged(hostActivity, 2);
                    }
                    if (imageDetected) {
                        com.bumptech.glide.DownloadHelpers.mediaChanged(hostActivity, 3);
                    }
                }
                // The scan runs only when something was collected, and paths and types are paired
                // by index.
                if (folderPaths.size() > 0) {
                    MediaScannerConnection.scanFile(hostActivity, (String[]) folderPaths.toArray(new String[0]), (String[]) mimetypes.toArray(new String[0]), new MediaScanCallback());
                }
                return;
            }
        }
    }
}
