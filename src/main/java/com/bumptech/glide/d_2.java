/*
 * Marks and unmarks file rows as cut, starts copy or move transfers into a folder once write
 * access is settled, and walks folder trees to list folders and to count, size and gather files.
 * copyOrMoveTo returns a message string for the caller to show, or null once
 * folder.CopyMoveDialog.transfer has taken over.
 */
package com.bumptech.glide;

import android.net.Uri;

import app.folder.FileItem;
import app.folder.FolderAdapter;
import app.folder.ScanResult;
import app.folder.StorageAccessHelper;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;


import java.io.File;
import java.util.ArrayList;

/** File-manager helpers: the cut marks on rows, Copy to / Move to, and folder walks. */
public class d_2 {

    /** Marks the rows of a cut, so they show dimmed until the paste or cancel. */
    public static void markCut(FolderAdapter adapter, ArrayList selection) {
        // A null selection is ignored; every element must be a FileItem.
        if (selection == null) return;
        for (Object o : selection) {
            ((FileItem) o).cut = true;
        }
    }

    /** Clears the cut marks again. */
    public static void clearCut(FolderAdapter adapter, ArrayList selection) {
        if (selection == null) return;
        for (Object o : selection) {
            ((FileItem) o).cut = false;
        }
    }

    /**
     * Copy to / Move to before Android 11: needs write access to target, directly or through the
     * persisted tree uri of its root (asked for, giving "error_perm", when missing), then runs
     * the transfer of items into target. null when it started.
     */
    public static String copyOrMoveTo(FileqwertFolderActivityQw activity, File target, ArrayList items, boolean isCopy, boolean isMove) {
        if (items == null || items.isEmpty()) {
            // Empty or null items return "Nothing to move" or "Nothing to copy" without touching
            // target.
            return "Nothing to " + (isMove ? "move" : "copy");
        }
        String path = target.getAbsolutePath();
        Uri treeUri = null;
        // When the path is not directly writable, the persisted tree uri of its root is looked up,
        // and only its absence stops the transfer.
        if (!StorageAccessHelper.canWriteToPath(path)) {
            treeUri = StorageAccessHelper.getPersistedUri(activity, path, false, false);
            if (treeUri == null) {
                return "error_perm";
            }
        }
        // treeUri stays null when direct writes work, and isMove selects the transfer mode.
        folder.CopyMoveDialog.transfer(target, activity.folderAdapter, isMove ? "cp_move" : "cp_copy", FileqwertFolderActivityQw.copyMoveAsk, treeUri, items, false);
        return null;
    }

    /**
     * Walks the folder dir: every folder (dir included, parents first) goes into dirs when given;
     * the plain files are counted and collected into result when given.
     */
    public static void walk(File dir, ArrayList dirs, ScanResult result) {
        if (dirs != null) {
            // dir is added before its children, so parents always come before their subfolders in
            // dirs.
            dirs.add(dir);
        }
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder; that folder is still listed but adds no
        // files.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, dirs, result);
            } else if (result != null) {
                // E.g. folder A holding f (10 bytes) and subfolder B holding g (5 bytes) gives
                // dirs [A, B], fileCount 2 and totalSize 15.
                result.fileCount++;
                result.totalSize += child.length();
                if (result.collectFiles) {
                    result.files.add(child);
                }
            }
        }
    }
}
