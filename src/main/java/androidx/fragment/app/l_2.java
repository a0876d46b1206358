/*
 * run sends each call to one job chosen by kind, casting target to that job's type first. Kinds 25
 * and 26 share one helper and differ only by a flag. Kinds 28 and 29 share HttpTask.deliver.
 * Unknown kinds return without doing anything.
 */
package androidx.fragment.app;

import httpimpl.ServerState;

/**
 * One Runnable for many small jobs; kind selects the job and target is the object it works on.
 * Kind 13 is the embedded HTTP server's dispatcher loop. Browser kinds: 21 redraws the download
 * options, 23 lets the download button be used again, 24 redraws the video list, 25 loads a page
 * and 26 runs a script in the helper web view, 28 and 29 hand an HttpTask's result to the page.
 */
public final class l_2 implements Runnable {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // Each case casts target, so a target of another type throws ClassCastException when
            // the runnable runs.
            case 13:
                ((ServerState) target).dispatch();
                return;
            case 21:
                ((brivelin.app.core.DownloadOptionsAdapter) target).notifyDataSetChanged();
                return;
            case 23:
                brivelin.app.core.DownloadClickListener.release((brivelin.app.core.DownloadClickListener) target);
                return;
            case 24:
                // Kind 24 wraps target in an ObserverTask of kind 3 and fires its onChanged with a
                // null value.
                new observers.ObserverTask(3, target).onChanged(null);
                return;
            case 25:
            case 26:
                // The flag is true for kind 25 and false for kind 26, so one helper serves both.
                brivelin.app.core.JsInterfaceTask.runOnHelper((brivelin.app.core.JsInterfaceTask) target, kind == 25);
                return;
            case 28:
            case 29:
                brivelin.app.core.HttpTask.deliver((brivelin.app.core.HttpTask) target);
                return;
            default:
                return;
        }
    }
}
