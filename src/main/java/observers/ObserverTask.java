/*
 * Every change is handled the same way whatever kind holds: target is cast to VideoListFragment
 * and its list's adapter is redrawn in full. The changed value itself is never read.
 */
package observers;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.VideoListFragment;

/**
 * Live-data observer whose kind picks the target. Kind 3: a found video's details arrived, so the
 * VideoListFragment's list is shown again.
 */
public final class ObserverTask implements Observer {
    public final int kind;
    public final Object target;

    public ObserverTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        VideoListFragment fragment = (VideoListFragment) target;
        RecyclerView list = fragment.videoList;
        // Nothing happens when the list view is gone or has no adapter yet.
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
