/*
 * Downloads one inclusive byte range of a URL into its own chunk file and, when the task's last
 * chunk ends, produces the task's output part file. run opens the chunk file at its current end,
 * so a rerun resumes, and hands it to downloadChunks. downloadChunks calls requestChunk until the
 * file holds the whole range. requestChunk fetches one sub-range with up to ten retries. Every
 * outcome then goes through finishDownload, which reports to the shared DownloadTask through
 * updateChunkSet. Only the call that gets 0 back ends the task: it renames a single chunk, or
 * checks the sizes of all chunks and concatenates them in sorted order.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.internal.ads.NotificationParts;
import com.google.android.gms.internal.ads.FetchResult;

import brivelin.app.core.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public final class DownloadChunk implements Runnable {

    public String fileName;
    /**
     * Both bounds are inclusive, so the range 1000..1999 needs 1000 bytes in the chunk file.
     */
    public long rangeStart, rangeEnd;
    public String url;

    public DownloadTask session;
    /**
     * Shared by consecutive requestChunk calls and incremented before each retry. downloadChunks
     * sets it to -1 after every successful request, which gives the next request ten retries (the
     * values 0 to 9). The first request starts from 0 and gets nine.
     */
    public int retries;


    @Override
    public final void run() {

        DownloadTask task = session;

        RandomAccessFile file = null;
        try {
            File chunkFile = new File(task.chunkPath(fileName));
            file = new RandomAccessFile(chunkFile, "rw");

            // Seeking to the current length makes new bytes append after the bytes a previous run
            // left in the file.
            long fileSize = chunkFile.length();
            if (fileSize > 0) {
                file.seek(fileSize);
            }

            // Returns null on completion or cancellation, otherwise an error message.
            String result = downloadChunks(file);

            // Cancellation is checked before the result, so a cancelled chunk finishes without an
            // error message even if its last fetch failed.
            if (task.cancelled) {
                finishDownload( null,false);
                return;
            }

            if (result != null) {
                finishDownload( result,false);
                return;
            }

            finishDownload( null, true);

        } catch (FileNotFoundException e) {
            finishDownload( "FileNotFoundException on DlChunks[@run]", false);

        } catch (IOException e) {
            finishDownload( "IOException on DlChunks[@run]", false);

        } finally {

            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }

        }
    }


    public final String downloadChunks(RandomAccessFile file) {

        DownloadTask task = session;

        long total = rangeEnd - rangeStart;

        try {
            // The file length counts resumed bytes too. For rangeStart 1000 and rangeEnd 1999,
            // total is 999, and the loop runs until the file holds 1000 bytes; each pass requests
            // from 1000 plus the current length.
            while (file.length() < total + 1) {
                if (task.cancelled) {
                    break;
                }
                long offset = rangeStart + file.length();

                String result = requestChunk(offset, file).error;
                if (result != null) {
                    return result;
                }

                // Reached only when requestChunk returned no error.
                retries = -1;
            }
        } catch (IOException e) {
            return "IOException on DlChunks[@download_start]";
        }

        return null;
    }


    public final FetchResult requestChunk(long start, RandomAccessFile outFile) {

        DownloadTask task = session;

        long end = rangeEnd;

        int chunkSize = task.download.chunkSize;

        // Only a chunk size above 51200 bytes splits the range into requests. With start 0,
        // chunkSize 102400 and rangeEnd 1000000, end becomes 102400; otherwise one request runs to
        // rangeEnd.
        if (chunkSize > 50 * 1024) {
            end = Math.min(start + chunkSize, rangeEnd);
        }

        FetchResult res = com.bumptech.glide.h_2.fetch(new UrlRange(start, end, url), task, outFile);

        while (true) {

            // The loop stops on success, on cancellation, or once the shared retry counter reaches
            // 10.
            if (res.error == null || task.cancelled || ++retries >= 10) {
                break;
            }

            try {
                // Waits two seconds between attempts.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                res.error += ", Retries thread interrupted on DlChunks[@downloading]";
                break;
            }

            try {

                // On this error the last rewindBytes bytes are dropped, with the length floored at
                // 0, so the retry writes them again.
                if (res.error.equals("MISMATCHED_ERROR")) {
                    long newLength = outFile.length() - config.DownloadConfig.rewindBytes;
                    if (newLength <= 0) {
                        newLength = 0;
                    }
                    outFile.setLength(newLength);
                    outFile.seek(newLength);
                } else if (storage.DocumentUriResolver.isLowOnSpace(task.context, task.download.destinationPath)) {
                    res.error = "OUT OF MEMORY";
                    break;
                }

                // The start is recomputed from the file length, so bytes written by the failed
                // attempt are kept and the retry continues after them.
                start = rangeStart + outFile.length();
                end = chunkSize > 50 * 1024 ? Math.min(chunkSize + start, rangeEnd) : rangeEnd;

                // Retries use the finalUrl of the previous result, not the url field.
                res = com.bumptech.glide.h_2.fetch(new UrlRange(start, end, res.finalUrl), task, outFile);

            } catch (IOException e) {
                // Appends to an existing message so the fetch error is not lost.
                if (res.error != null) {
                    res.error += ", IOException on DlChunks[@downloading]";
                } else {
                    res.error = "IOException on DlChunks[@downloading]";
                }
                break;
            }

        }

        return res;
    }


    public final void finishDownload( final String error, boolean success) {

        DownloadTask task = session;

        DownloadInfo info = task.download;

        Context context = task.context;

        String currentChunkName = fileName;

        // Called for every outcome, before any branch, so each chunk is reported exactly once.
        int alive = task.updateChunkSet(currentChunkName, false);

        // A failed chunk, or any chunk while the returned count is nonzero, only records its
        // error. The call that gets 0 after a failure ends the task with an error.
        if (!success || alive != 0) {

            if (error != null) {
                task.setError( context, error );
            }

            if (alive == 0) {
                task.finishWithError();
            }

            return;
        }

        // With one connection the single chunk already is the whole file, so it is renamed instead
        // of copied.
        if (info.connections == 1) {

            String output = DownloadTask.partFilePath(info, task.phase);

            String currentChunk = task.chunkPath(currentChunkName);

            boolean renamed = new File(currentChunk).renameTo(new File(output));
            if (!renamed) {
                task.setError( context, "File rename failed on DlChunks[@thread_exit]" );
                task.finishWithError();
                return;
            }

            task.finishDownload( output );
            return;
        }

        info.state = 3;
        info.status = "Building...";

        long total = info.totalBytes;

        String chunkError = null;

        // Rebuilds each connection's expected range. For total 1003 and 4 connections, divide is
        // 250 and the ranges are 0-249, 250-499, 500-749 and 750-1002; the last range takes the
        // remainder.
        long divide = total / info.connections;

        for (int i = 0; i < info.connections; ) {

            long end = 0;

            long start = ++i * divide - divide;

            if (i != info.connections ) {
                end = i * divide - 1;
            } else {
                end = total - 1;
            }

            long rangeSize = (end - start) + 1;

            // Chunk files are named "start-end", so a chunk of any other length, missing or
            // partial, stops the merge.
            File chunk = new File(task.chunkPath(start + "-" + end));

            if (rangeSize != chunk.length()) {
                chunkError = "Incomplete file size detected";
                break;
            }
        }

        // Makes sure all chunks are exactly in the same file size as it should be...
        // After that we can start merging it to build in to one file...
        if (chunkError != null) {
            task.setError( context, chunkError );
            task.finishWithError();
            return;
        }

        NotificationParts notification = DownloadNotifier.createNotification(task.notifier, info);
        ((RemoteViews) notification.bigViews).setViewVisibility(R.id.fxdl_dl_close, View.GONE);
        DownloadNotifier.showNotification(notification, 12);

        FileOutputStream output = null;

        FileInputStream input = null;

        try {

            output = new FileOutputStream( DownloadTask.partFilePath(info, task.phase) );

            FileChannel out = output.getChannel();

            File dir = new File( DownloadTask.chunkDirPath(info) );

            if (dir.exists()) {

                // The two-argument filter with prefix "" passes each name to
                // DownloadJob.isFxdlFile with an empty prefix.
                File[] files = dir.listFiles( new FileNameFilter(null, "") );

                if (files != null && files.length > 0) {

                    // Chunks are concatenated in this order, so the comparator must sort them by
                    // byte position.
                    Arrays.sort(files, new DownloadFileComparator(0, info));

                    // A task error already recorded cancels the merge and becomes the reported
                    // error.
                    if (info.error == null) {

                        for (File f : files) {

                            input = new FileInputStream(f);

                            FileChannel in = input.getChannel();

                            // transferTo may move fewer bytes than asked, so it runs until the
                            // whole chunk is copied.
                            for (long done = 0, size = in.size(); done < size; ) {
                                done += in.transferTo(done, size - done, out);
                            }

                            in.force(true);

                            input.close();

                            // Each chunk is deleted as soon as it is copied. A failure partway
                            // therefore leaves the earlier chunks removed and a partial output
                            // file.
                            f.delete();
                        }
                    } else {
                        chunkError = info.error;
                    }
                }
            }

        } catch (IOException err) {
            chunkError = "IOException on DlChunks[@join_files]";
        } finally {

            // Both streams are closed here too, so a failure inside the copy loop does not leave
            // them open.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {}

            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {}

        }

        if (chunkError != null) {
            task.setError( context, chunkError );
            task.finishWithError();
            return;
        }

        // Reached only when every chunk was copied, or the chunk folder or its listing was absent
        // or empty.
        task.finishDownload(DownloadTask.partFilePath(info, task.phase));
    }
}
