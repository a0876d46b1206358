package app.folder;

import app.core.BufferPool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import bitmapdecode.BitmapDecoding;
import bitmapdecode.RecyclableStream;

import cachekeys.CacheKey;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import counting.CountedEntry;
import counting.EntryRegistry;

import headerparse.HeaderParser;

import imagesupport.ByteBufferInputStream;
import imagesupport.ByteBuffers;
import imagesupport.Checks;
import imagesupport.WrappedInputStream;

import imagetype.ImageUtils;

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

/**
 * One class serves several modes, and parsers, inputs and holder hold different types in each.
 * Mode 5: pool, parser list, fetcher over a stream. Mode 6: parser list, fetcher over a
 * descriptor, pool. Mode 3: key, registry, map. Mode 2: MeasureParams, container, child list.
 * Every method must cast by mode.
 */
public final class ImageDecodeTask {
    public final int mode;

    public Object parsers;
    public Object inputs;
    public Object holder;

    /**
     * In mode 5 the pool sits in parsers and the parser list in inputs, the reverse of mode 6.
     */
    public ImageDecodeTask(WrappedInputStream imageReader, ArrayList parsers, BufferPool arrayPool) {

        this.mode = 5;
        Checks.checkNotNull(arrayPool, "Argument must not be null");
        this.parsers = arrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.inputs = parsers;
        this.holder = new g_2(imageReader, arrayPool);
    }

    public ImageDecodeTask(EntryRegistry downloadKey, ResourceKey key) {
        this.mode = 3;
        inputs = downloadKey;
        holder = new HashMap<>();
        parsers = key;
    }

    /**
     * Mode 4 decodes from the buffer and mode 5 from the stream. Every other mode goes through the
     * descriptor fetcher in inputs, so only mode 6 fits there.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (mode) {
            case 4:
                return BitmapDecoding.decodeStream(new ByteBufferInputStream(ByteBuffers.rewind((ByteBuffer) holder)), options, this);
            case 5:
                g_2 dataFetcher = (g_2) holder;
                RecyclableStream wrapper = (RecyclableStream) dataFetcher.b;
                // Reset before decoding so bytes already read by header checks are not skipped.
                wrapper.reset();
                return BitmapDecoding.decodeStream(wrapper, options, this);
            default:
                return BitmapDecoding.decodeFileDescriptor(((g_2) inputs).e().getFileDescriptor(), options, this);
        }
    }

    /**
     * Parsers are asked in list order, and the first match returns true. A null buffer or an empty
     * list gives false.
     */
    public boolean hasAlphaChannel() throws DefaultImageHeaderParser.Reader.EndOfFileException {
        switch (mode) {
            case 4: {
                List<HeaderParser> parsers = (List<HeaderParser>) this.parsers;
                ByteBuffer buffer = ByteBuffers.rewind((ByteBuffer) this.holder);
                BufferPool arrayPool = (BufferPool) this.inputs;
                if (buffer != null) {
                    int count = parsers.size();
                    for (int i = 0; i < count; i++) {
                        HeaderParser parser = parsers.get(i);
                        boolean found;
                        try {
                            found = parser.checkBuffer(buffer, arrayPool);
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
                List<HeaderParser> parsers = (List<HeaderParser>) this.inputs;
                RecyclableStream streamWrapper = (RecyclableStream) ((g_2) this.holder).b;
                streamWrapper.reset();
                BufferPool arrayPool = (BufferPool) this.parsers;
                // Mark with a 5 MiB limit (5242880 = 5 × 1024 × 1024), so a parser may read that
                // far and still reset to the start.
                streamWrapper.mark(5242880);
                int count = parsers.size();
                boolean result = false;
                for (int i = 0; i < count; i++) {
                    HeaderParser parser = parsers.get(i);
                    boolean found;
                    try {
                        found = parser.checkStream(streamWrapper, arrayPool);
                    } finally {
                        // Reset even when the parser throws, so the next parser starts at the
                        // mark.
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
                List<HeaderParser> parsers = (List<HeaderParser>) this.parsers;
                g_2 fetcher = (g_2) this.inputs;
                BufferPool arrayPool = (BufferPool) this.holder;
                int count = parsers.size();
                for (int i = 0; i < count; i++) {
                    HeaderParser parser = parsers.get(i);
                    RecyclableStream stream = null;
                    try {
                        // A fresh stream is opened on the same descriptor for each parser. The
                        // finally block releases it whether or not the parser throws.
                        FileInputStream fis = new FileInputStream(fetcher.e().getFileDescriptor());
                        stream = new RecyclableStream(fis, arrayPool);
                        result = parser.checkStream(stream, arrayPool);
                    } finally {
                        if (stream != null) {
                            stream.release();
                        }
                        fetcher.e();
                    }
                    if (result) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public ImageHeaderParser.ImageType getImageType() {
        switch (this.mode) {
            case 4:
                return ImageUtils.getTypeFromBuffer((List<HeaderParser>) this.parsers,
                        ByteBuffers.rewind((ByteBuffer) this.holder));
            case 5:
                RecyclableStream streamWrapper = (RecyclableStream) ((g_2) this.holder).b;
                streamWrapper.reset();
                return ImageUtils.getTypeFromStream((List<HeaderParser>) this.inputs,
                        streamWrapper,
                        (BufferPool) this.parsers);
            default:
                // Parsers are tried in order, and the first type other than UNKNOWN wins. An empty
                // list gives UNKNOWN.
                ImageHeaderParser.ImageType result = ImageHeaderParser.ImageType.UNKNOWN;
                List<HeaderParser> parsers = (List<HeaderParser>) this.parsers;
                g_2 fetcher = (g_2) this.inputs;
                BufferPool arrayPool = (BufferPool) this.holder;
                int count = parsers.size();
                for (int i = 0; i < count; i++) {
                    HeaderParser parser = (HeaderParser) parsers.get(i);
                    RecyclableStream stream = null;
                    try {
                        FileInputStream fis = new FileInputStream(fetcher.e().getFileDescriptor());
                        stream = new RecyclableStream(fis, arrayPool);
                        result = parser.getType(stream);
                    } finally {
                        if (stream != null) {
                            stream.release();
                        }
                        fetcher.e();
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

    public ImageDecodeTask(ParcelFileDescriptor parcelDescriptor, ArrayList byteBufferList, BufferPool arrayPool) {
        this.mode = 6;
        Checks.checkNotNull(arrayPool, "Argument must not be null");
        this.holder = arrayPool;
        Checks.checkNotNull(byteBufferList, "Argument must not be null");
        this.parsers = byteBufferList;
        this.inputs = new g_2(parcelDescriptor);
    }


    /**
     * Takes the key out of the map and lowers the matching entry's count. The getClass call throws
     * NullPointerException when the key was not in the map.
     */
    public void removeEntry(CacheKey entryKey) {
        Object removedInfo = ((HashMap) holder).remove(entryKey);
        ((ResourceKey) removedInfo).getClass();
        CountedEntry cache = (CountedEntry)
                ((EntryRegistry) inputs).entries.get(removedInfo);
        // A resource key with no registry entry leaves all counts unchanged.
        if (cache == null) {
            return;
        }
        // The decrement runs under the entry's own lock so concurrent updates to count are not
        // lost.
        synchronized (cache) {
            cache.count--;
            return;
        }
    }

    /**
     * Keeps the container's minimum sizes, zeroes them while the new width and height are set,
     * then restores them clamped at 0 (a saved -5 comes back as 0). It then runs layout on the
     * container in inputs with the given pass.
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
     * Copies the child's behaviours and size into the single shared MeasureParams, measures, and
     * writes size and baseline back. Returns whether the measurer asked for a solver pass. Calls
     * must not overlap, because they share that one MeasureParams.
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
        // Behaviour 3 with a positive dimension ratio and a match-constraint default of 4 is
        // handed to the measurer as behaviour 1.
        boolean matchParentWidth = measureInputSuper.horizontalBehavior == 3;
        boolean matchParentHeight = measureInputSuper.verticalBehavior == 3;
        boolean salvagedWidthFromMargin = matchParentWidth && child.dimensionRatio > 0.0f;
        boolean salvagedHeightFromMargin = matchParentHeight && child.dimensionRatio > 0.0f;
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
     * The list is cleared first, so it holds only the children whose width or height behaviour is
     * 3 on this call. The dependency graph is then flagged for rebuild.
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
     * Fields are taken as given, and this is the only constructor that can make mode 4 or any mode
     * not fixed by the others.
     */
    public ImageDecodeTask(int mode, Object holder, Object parsers, Object inputs) {
        this.mode = mode;
        this.holder = holder;
        this.parsers = parsers;
        this.inputs = inputs;
    }

    public ImageDecodeTask(WidgetContainer container) {
        this.mode = 2;
        holder = new ArrayList<>();
        parsers = new MeasureParams();
        inputs = container;
    }

    /**
     * Mode 0 leaves all three fields null.
     */
    public ImageDecodeTask() {
        this.mode = 0;
    }
}
