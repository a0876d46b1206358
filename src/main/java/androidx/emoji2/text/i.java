package androidx.emoji2.text;

import brivelin.app.lee.dlqwert.DownloadListAdapter;
import brivelin.app.lee.dlqwert.ShowViewClickListener;
import brivelin.app.lee.dlqwert.Task2;

/**
 * A Runnable about one list position: a is the kind, b the position, c the object it works on.
 * Kind 12 removes row b from the received-files list whose delete task (a Task2 around a
 * ShowViewClickListener) posted it.
 */
public final class i implements Runnable {
    public final int a;
    public final int b;
    public final Object c;

    public i(int position, int kind, Object target) {
        this.b = position;
        this.a = kind;
        this.c = target;
    }

    @Override
    public void run() {
        switch (a) {
            case 12: {
                ShowViewClickListener listener = (ShowViewClickListener) ((Task2) c).payload;
                DownloadListAdapter adapter = listener.adapter;
                if (b >= 0 && b < adapter.items.size()) {
                    adapter.items.remove(b);
                    adapter.notifyItemRemoved(b);
                }
                return;
            }
            default:
                return;
        }
    }
}
