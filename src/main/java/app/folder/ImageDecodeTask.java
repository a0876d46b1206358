/*
 * Puts several unrelated jobs behind one mode code. Modes 5, 4 and 6 decode a bitmap and probe
 * image headers from an input stream, a byte buffer or a file descriptor; mode 6, like any other
 * unmatched mode, takes the default branch. Mode 3 releases a counted cache entry, and mode 2
 * measures and lays out constraint widgets. The three Object fields hold a different type in each
 * mode, so the methods cast them and work only on an instance built for their mode. The header
 * loops rewind their source around each parser, so every parser reads from the start.
 */
package app.folder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import cachekeys.CacheKey;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import counting.CountedEntry;
import counting.EntryRegistry;

import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Preconditions;
import java.io.InputStream;

import com.bumptech.glide.load.ImageHeaderParserUtils;

import layoutmeasure.MeasureParams;

import layoutsolver.Widget;
import layoutsolver.WidgetContainer;

import layoutwidget.WidgetMeasurer;

import resourcekeys.ResourceKey;

import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ImageDecodeTask {
    public final int mode;

    public Object parsers;
    public Object inputs;
    public Object holder;

    /**
     * Mode 5. The parser list is stored in inputs and the array pool in parsers, the reverse of
     * what the names suggest. The stream is wrapped in a rewinder that shares the pool, and a null
     * pool or list throws before that field is set.
     */
    public ImageDecodeTask(InputStream stream, ArrayList parsers, ArrayPool arrayPool) {

        this.mode = 5;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.parsers = arrayPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.inputs = parsers;
        this.holder = new InputStreamRewinder(stream, arrayPool);
    }

    /**
     * Mode 3. inputs holds the registry of counted entries, parsers the resource key, and holder a
     * fresh map from cache keys to resource keys that removeEntry consumes.
     */
    public ImageDecodeTask(EntryRegistry registry, ResourceKey key) {
        this.mode = 3;
        inputs = registry;
        holder = new HashMap<>();
        parsers = key;
    }

    /**
     * Rewinds the source before decoding, so repeated calls each decode the whole image: the
     * buffer goes back to position 0, the stream wrapper to its mark, and the descriptor to its
     * start. Options go straight to BitmapFactory, so inJustDecodeBounds returns null with only
     * the sizes filled in.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        switch (mode) {
            case 4:
                return BitmapFactory.decodeStream(ByteBufferUtil.toStream((ByteBuffer) ((Buffer) holder).rewind()), null, options);
            case 5:
                InputStreamRewinder dataFetcher = (InputStreamRewinder) holder;
                RecyclableBufferedInputStream wrapper = (RecyclableBufferedInputStream) dataFetcher.rewindAndGet();
                wrapper.reset();
                return BitmapFactory.decodeStream(wrapper, null, options);
            default:
                return BitmapFactory.decodeFileDescriptor(((ParcelFileDescriptorRewinder) inputs).rewindAndGet().getFileDescriptor(), null, options);
        }
    }

    /**
     * Returns true as soon as one parser reports an orientation other than UNKNOWN_ORIENTATION. It
     * returns false if none does, which includes an empty parser list.
     */
    public boolean hasAlphaChannel() throws java.io.IOException {
        switch (mode) {
            case 4: {
                List<ImageHeaderParser> parsers = (List<ImageHeaderParser>) this.parsers;
                ByteBuffer buffer = (ByteBuffer) ((Buffer) this.holder).rewind();
                ArrayPool arrayPool = (ArrayPool) this.inputs;
                if (buffer != null) {
                    int count = parsers.size();
                    for (int i = 0; i < count; i++) {
                        ImageHeaderParser parser = parsers.get(i);
                        boolean found;
                        try {
                            // The position reset sits in finally, so a parser that throws still
                            // leaves the buffer at 0 for the caller.
                            found = parser.getOrientation(buffer, arrayPool) != ImageHeaderParser.UNKNOWN_ORIENTATION;
                        } finally {
                            // rewind so the next parser starts at the beginning
                            ((Buffer) buffer).position(0);
                        }
                        if (found) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            case 5: {
                List<ImageHeaderParser> parsers = (List<ImageHeaderParser>) this.inputs;
                RecyclableBufferedInputStream streamWrapper = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.holder).rewindAndGet();
                streamWrapper.reset();
                ArrayPool arrayPool = (ArrayPool) this.parsers;
                // Marks the stream with a read limit of 5242880 bytes (5 MiB). Each reset in the
                // loop then returns to the start, as long as no parser reads past that limit.
                streamWrapper.mark(5242880);
                int count = parsers.size();
                boolean result = false;
                for (int i = 0; i < count; i++) {
                    ImageHeaderParser parser = parsers.get(i);
                    boolean found;
                    try {
                        found = parser.getOrientation(streamWrapper, arrayPool) != ImageHeaderParser.UNKNOWN_ORIENTATION;
                    } finally {
                        streamWrapper.reset();
                    }
                    if (found) {
                        result = true;
                        break;
                    }
                }
                return result;
            }
            default: {
                boolean result = false;
                List<ImageHeaderParser> parsers = (List<ImageHeaderParser>) this.parsers;
                ParcelFileDescriptorRewinder fetcher = (ParcelFileDescriptorRewinder) this.inputs;
                ArrayPool arrayPool = (ArrayPool) this.holder;
                int count = parsers.size();
                for (int i = 0; i < count; i++) {
                    ImageHeaderParser parser = parsers.get(i);
                    RecyclableBufferedInputStream stream = null;
                    try {
                        // Each parser gets its own buffered stream opened on the rewound
                        // descriptor. Release in finally returns the pooled buffer, and rewinding
                        // the descriptor afterwards readies it for the next parser or a later
                        // decode.
                        FileInputStream fis = new FileInputStream(fetcher.rewindAndGet().getFileDescriptor());
                        stream = new RecyclableBufferedInputStream(fis, arrayPool);
                        result = parser.getOrientation(stream, arrayPool) != ImageHeaderParser.UNKNOWN_ORIENTATION;
                    } finally {
                        if (stream != null) {
                            stream.release();
                        }
                        fetcher.rewindAndGet();
                    }
                    if (result) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Modes 4 and 5 hand the whole parser list to ImageHeaderParserUtils. Mode 6 tries parsers one
     * at a time on fresh streams and returns the first type that is not UNKNOWN. It returns
     * UNKNOWN when none matches or the list is empty.
     */
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        switch (this.mode) {
            case 4:
                return ImageHeaderParserUtils.getType((List<ImageHeaderParser>) this.parsers,
                        (ByteBuffer) ((Buffer) this.holder).rewind());
            case 5:
                RecyclableBufferedInputStream streamWrapper = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.holder).rewindAndGet();
                streamWrapper.reset();
                return ImageHeaderParserUtils.getType((List<ImageHeaderParser>) this.inputs,
                        streamWrapper,
                        (ArrayPool) this.parsers);
            default:
                ImageHeaderParser.ImageType result = ImageHeaderParser.ImageType.UNKNOWN;
                List<ImageHeaderParser> parsers = (List<ImageHeaderParser>) this.parsers;
                ParcelFileDescriptorRewinder fetcher = (ParcelFileDescriptorRewinder) this.inputs;
                ArrayPool arrayPool = (ArrayPool) this.holder;
                int count = parsers.size();
                for (int i = 0; i < count; i++) {
                    ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
                    RecyclableBufferedInputStream stream = null;
                    try {
                        FileInputStream fis = new FileInputStream(fetcher.rewindAndGet().getFileDescriptor());
                        stream = new RecyclableBufferedInputStream(fis, arrayPool);
                        result = parser.getType(stream);
                    } finally {
                        if (stream != null) {
                            stream.release();
                        }
                        fetcher.rewindAndGet();
                    }
                    if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                        return result;
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    private void clearState() {}

    private void releaseResources() {}

    /**
     * Mode 6. holder is the array pool, parsers the parser list, and inputs a rewinder wrapping
     * the descriptor.
     */
    public ImageDecodeTask(ParcelFileDescriptor parcelDescriptor, ArrayList byteBufferList, ArrayPool arrayPool) {
        this.mode = 6;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.holder = arrayPool;
        Preconditions.checkNotNull(byteBufferList, "Argument must not be null");
        this.parsers = byteBufferList;
        this.inputs = new ParcelFileDescriptorRewinder(parcelDescriptor);
    }


    /**
     * Mode 3 only. The key must be in holder; an absent key yields null, and the getClass call
     * then throws NullPointerException. If the registry has a counted entry for the resource key,
     * its count drops by one while locked on the entry itself, so concurrent decrements on that
     * entry do not interleave.
     */
    public void removeEntry(CacheKey entryKey) {
        Object removedInfo = ((HashMap) holder).remove(entryKey);
        ((ResourceKey) removedInfo).getClass();
        CountedEntry cache = (CountedEntry)
                ((EntryRegistry) inputs).entries.get(removedInfo);
        if (cache == null) {
            return;
        }
        synchronized (cache) {
            cache.count--;
            return;
        }
    }

    /**
     * Mode 2. Zeroes the parent's minimum width and height while the new size is applied, then
     * restores the saved minimums, turning any negative value into 0. For example, a saved
     * minWidth of -5 comes back as 0, while 40 stays 40. The layout pass then runs on the
     * container held in inputs, which may be a different object from parent.
     */
    public void layoutWidget(WidgetContainer parent, int pass, int width, int height) {
        parent.getClass();
        int parentWidth = parent.minWidth;
        int top = parent.minHeight;
        parent.minWidth = 0;
        parent.minHeight = 0;
        parent.setWidth(width);
        parent.setHeight(height);
        if (parentWidth < 0) {
            parent.minWidth = 0;
        } else {
            parent.minWidth = parentWidth;
        }
        if (top < 0) {
            parent.minHeight = 0;
        } else {
            parent.minHeight = top;
        }
        WidgetContainer context = ((WidgetContainer) inputs);
        context.pass = pass;
        context.layout();
    }

    /**
     * Mode 2. Fills the single MeasureParams kept in parsers from the child, lets the measurer
     * write the measured size, baseline and solver flag, and copies those back onto the child.
     * Because one params object is reused, calls must not overlap, and measureStrategy holds
     * widthSpec only for the duration of the call.
     */
    public boolean measureChild(int widthSpec, WidgetMeasurer measurer, Widget child) {
        MeasureParams measureInputSuper = (MeasureParams) parsers;
        int[] baselineDimension = child.dimensionBehaviours;
        int[] marginArray = child.matchConstraintDefaults;
        measureInputSuper.horizontalBehavior = baselineDimension[0];
        measureInputSuper.verticalBehavior = baselineDimension[1];
        measureInputSuper.horizontalDimension = child.getWidth();
        measureInputSuper.verticalDimension = child.getHeight();
        measureInputSuper.measuredNeedsSolverPass = false;
        measureInputSuper.measureStrategy = widthSpec;
        boolean matchParentWidth = measureInputSuper.horizontalBehavior == 3;
        boolean matchParentHeight = measureInputSuper.verticalBehavior == 3;
        boolean salvagedWidthFromMargin = matchParentWidth && child.dimensionRatio > 0.0f;
        boolean salvagedHeightFromMargin = matchParentHeight && child.dimensionRatio > 0.0f;
        // An axis with behaviour 3, a positive dimension ratio and a match-constraint default of 4
        // is measured as behaviour 1. For example, behaviours [3, 0], ratio 1.5 and defaults [4,
        // 0] give horizontal 1 and vertical 0; a ratio of 0 leaves both unchanged.
        if (salvagedWidthFromMargin && marginArray[0] == 4) {
            measureInputSuper.horizontalBehavior = 1;
        }
        if (salvagedHeightFromMargin && marginArray[1] == 4) {
            measureInputSuper.verticalBehavior = 1;
        }
        measurer.measure(child, measureInputSuper);
        child.setWidth(measureInputSuper.measuredWidth);
        child.setHeight(measureInputSuper.measuredHeight);
        child.hasBaseline = measureInputSuper.measuredHasBaseline;
        child.setBaselineDistance(measureInputSuper.measuredBaseline);
        measureInputSuper.measureStrategy = 0;
        return measureInputSuper.measuredNeedsSolverPass;
    }

    /**
     * Mode 2. Rebuilds the list in holder with each child whose horizontal or vertical behaviour
     * is 3, in child order, then flags the container's dependency graph for a rebuild.
     */
    public void collectMatchChildren(WidgetContainer constraintWidgetContainer) {
        ArrayList children = (ArrayList) holder;
        children.clear();
        int childCount = constraintWidgetContainer.children.size();
        for (int i = 0; i < childCount; i++) {
            Widget child = (Widget) constraintWidgetContainer.children.get(i);
            int[] dimensionBehaviours = child.dimensionBehaviours;
            boolean isMatchParentWidth = dimensionBehaviours[0] == 3;
            boolean isMatchParentHeight = dimensionBehaviours[1] == 3;
            if (isMatchParentWidth || isMatchParentHeight) {
                children.add(child);
            }
        }
        constraintWidgetContainer.dependencyGraph.needsRebuild = true;
    }

    /**
     * Assigns the fields as given, with no checks. It is the only constructor that can produce
     * mode 4, which needs holder to be a ByteBuffer, parsers the parser list and inputs the array
     * pool, matching the casts in the decode methods.
     */
    public ImageDecodeTask(int mode, Object holder, Object parsers, Object inputs) {
        this.mode = mode;
        this.holder = holder;
        this.parsers = parsers;
        this.inputs = inputs;
    }

    /**
     * Mode 2. holder is the working list for collectMatchChildren, parsers the reusable
     * MeasureParams, and inputs the container that layoutWidget lays out.
     */
    public ImageDecodeTask(WidgetContainer container) {
        this.mode = 2;
        holder = new ArrayList<>();
        parsers = new MeasureParams();
        inputs = container;
    }

    public ImageDecodeTask() {
        this.mode = 0;
    }
}
