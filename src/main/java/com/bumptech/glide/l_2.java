/*
 * Preloads thumbnails for a folder list as the user scrolls. onScroll finds the direction from the
 * first visible position, and a() picks the next window of up to 15 positions beyond the visible
 * edge, skipping the window requested last time. b() passes items on in scroll order, and c()
 * builds a preload request and points it at the next k_2 from a reused ring. The targets are reset
 * only when the scroll direction reverses.
 */
package com.bumptech.glide;

import android.widget.AbsListView;

import app.folder.FileItem;
import app.folder.FolderAdapter;
import brivelin.app.core.GlideRequestManager;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import keys.VersionKey;
import load.CacheStrategy;
import pool.TargetQueue;
import request.LoadOptions;
import sizing.FixedSize;
import transform.CornerTransform;
import transform.CropTransform;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

public final class l_2 implements AbsListView.OnScrollListener {
    public final GlideRequestManager b;
    public final FolderAdapter c;
    public final FixedSize d;
    /**
     * Ring of reusable k_2 targets: each target is taken from the head and put back at the tail.
     */
    public final TargetQueue a;
    /**
     * Together with e, holds the bounds of the range requested by the last a() call, so the next
     * call can skip it.
     */
    public int f;
    public int e;
    /**
     * Last first-visible position seen; starting at -1 makes the first reported position, 0 or
     * more, count as forward.
     */
    public int g = -1;
    /**
     * Current scroll direction, true for forward; it starts forward.
     */
    public boolean i = true;
    /**
     * Latest total item count; every preload index is capped by it.
     */
    public int h;

    public l_2(GlideRequestManager callback, FolderAdapter adapter, FixedSize sizeProvider) {
        this.b = callback;
        this.c = adapter;
        this.d = sizeProvider;
        this.a = new TargetQueue(16);
    }

    // Preloads up to 15 items ahead in the scroll direction, skipping the range requested last time.
    public final void a(int center, boolean scrollingForward) {
        // On a reversal, every target in the ring is rotated once, sized 0 by 0 and passed to b.k
        // before new requests reuse it.
        if (i != scrollingForward) {
            i = scrollingForward;
            for (int i = 0, n = ((ArrayDeque) a.queue).size(); i < n; i++) {
                k_2 target = (k_2) ((ArrayDeque) a.queue).poll();
                ((ArrayDeque) a.queue).offer(target);
                target.photoWidth = 0;
                target.photoHeight = 0;
                b.k(target);
            }
        }
        // lo is 15 past center in the scroll direction. Forward example with e=0 and h=100: center
        // 15 covers 15 to 29, then sets f=15 and e=30, so the next call at center 16 covers only
        // 30. Backward, the loop runs down from min(h, min(f, center)) - 1 to max(0, center - 15).
        int lo = center+(scrollingForward ? 15 : -15);
        int minIndex = center < lo ? Math.max(e, center) : lo;
        int maxIndex = center < lo ? lo : Math.min(f, center);
        int minIndex2 = Math.min(h, maxIndex);
        int maxIndex2  = Math.min(h, Math.max(0, minIndex));
        if (center < lo) { for (int i = maxIndex2; i < minIndex2; i++) { FileItem item = (FileItem) this.c.items.get(i); b(item.previewable ? Collections.singletonList(item) : Collections.emptyList(), true); } } else { for (int i = minIndex2 - 1; i >= maxIndex2; i--) { FileItem item = (FileItem) this.c.items.get(i); b(item.previewable ? Collections.singletonList(item) : Collections.emptyList(), false); } }
        // Both bounds are saved in either direction, so the next call in the same direction starts
        // where this one ended.
        f = maxIndex2;
        e = minIndex2;
    }

    public final void b(List<? extends FileItem> items, boolean isForward) {
        int start = 0;
        int count = items.size();
        int end = count;
        int step = 1;
        // Backward iterates from the last element down to index 0.
        if (!isForward) {
            start = count - 1;
            end = -1;
            step = -1;
        }
        for (int i = start; i != end; i += step) c(items.get(i));
    }

    public final void c(Object item) {
        if (item == null) return;
        int[] dimens = this.d.dimensions;
        FolderAdapter adapter = this.c;
        FileItem item2 = (FileItem) item;
        p_2 items = null;
        // Items that are not previewable build no request and take no target.
        if (item2.previewable) {
            File videoFile = item2.file;
            VersionKey key = new VersionKey(item2.versionKey);
            // kind 4 loads without transforms; other kinds get a crop, then rounded corners using
            // the adapter's radius. kind 1 loads the file itself, and other kinds load the
            // FileItem.
            LoadOptions items2 = item2.kind == 4 ? ((LoadOptions)(new LoadOptions()).withoutTransform()) : ((LoadOptions) (new LoadOptions().withTransforms(new CropTransform(), new CornerTransform(adapter.cornerRadius))));
            items = adapter.requests.R().x(key).V(FileqwertFolderActivityQw.listItemWidth, FileqwertFolderActivityQw.listItemHeight).S(CacheStrategy.PRELOAD).Q(items2).O(item2.kind == 1 ? videoFile : item);
        }
        if (items != null) {
            int maybeWidth = dimens[0];
            int maybeHeight = dimens[1];
            TargetQueue pool = this.a;
            // The head target is reused for this new load; after a full turn of the ring, the
            // oldest target is taken again.
            k_2 target2 = (k_2) ((ArrayDeque) pool.queue).poll();
            ((ArrayDeque) pool.queue).offer(target2);
            target2.photoWidth = maybeWidth;
            target2.photoHeight = maybeHeight;
            items.K(target2, items);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Calls are ignored until the list has reported items at least once; after that, h tracks
        // totalItemCount.
        if (this.h == 0 && totalItemCount == 0) return;
        this.h = totalItemCount;
        // Forward scrolling passes the position after the last visible item, and backward
        // scrolling passes the first visible one; an unchanged first position requests nothing.
        if (firstVisibleItem > g) { a(firstVisibleItem + visibleItemCount, true); } else if (firstVisibleItem < g)  a(firstVisibleItem, false);
        g = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {}
}
