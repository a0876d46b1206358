/*
 * Bundles several small factories in one class, with kind choosing what some methods build.
 * createExtractorConstructor finds an extractor constructor by reflection, e returns a new empty
 * collection, apply encodes its argument as UTF-8 bytes, and b returns a one-element array. Static
 * helpers read one side of an Insets or throw standard exceptions with a built message.
 */
package brivelin.app.core;

import android.graphics.Insets;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class MultiFactory implements m2.o_2, t6.d_2, nc.m_2 {
    public final int kind;

    public MultiFactory(int kind) {
        this.kind = kind;
    }

    public static int getLeftInset(Insets insets) {
        return insets.left;
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwIndexOutOfBounds(int position, int limit) {
        // Example: position 5 with limit 3 gives the message "position=5, limit=3".
        String message = "position=" + position + ", limit=" + limit;
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwWrapped(String str, Throwable th) {
        throw new RuntimeException(str, th);
    }

    public Constructor createExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Constructor constructor = null;
        switch (this.kind) {
            case 15:
                // Kind 15 loads the FLAC extractor only when FlacLibrary.isAvailable() returns
                // true through reflection, and otherwise returns null, so callers must handle a
                // null constructor. A missing class throws ClassNotFoundException.
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", null).invoke(null, null))) {
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(m2.l_2.class).getConstructor(Integer.TYPE);
                }
                return constructor;
            default:
                // Every other kind loads the MIDI extractor's no-argument constructor, with no
                // availability check.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(m2.l_2.class).getConstructor(null);
        }
    }

    public static int getRightInset(Insets insets) {
        return insets.right;
    }

    public static int getTopInset(Insets insets) {
        return insets.top;
    }

    public static int getBottomInset(Insets insets) {
        return insets.bottom;
    }

    @Override
    public Object apply(Object obj) {
        jb.u2_2 value = (jb.u2_2) obj;
        nb.a_2.b.getClass();
        String text = kb.a_2.a.m(value);
        Charset utf8 = Charset.forName("UTF-8");
        return text.getBytes(utf8);
    }

    @Override
    public m2.l_2[] b() {
        return new m2.l_2[]{new n2.a_2()};
    }

    @Override
    public Object e() {
        // Kinds 21 through 28 map to fixed collection types; any other kind, such as 0, gets a new
        // TreeMap.
        switch (this.kind) {
            case 21:
                return new ArrayList();
            case 22:
                return new ConcurrentHashMap();
            case 23:
                return new ConcurrentSkipListMap();
            case 24:
                return new LinkedHashSet();
            case 25:
                return new TreeSet();
            case 26:
                return new ArrayDeque();
            case 27:
                return new nc.l_2(true);
            case 28:
                return new LinkedHashMap();
            default:
                return new TreeMap();
        }
    }
}
