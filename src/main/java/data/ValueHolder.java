// Stand-in (compile only) for a library holder of three values (kind 15: androidx.core's
// InputContentInfoCompat base implementation before API 25: content Uri, description, link Uri).
package data;

/**
 * Stores a kind tag and three values, all final and set once in the constructor; readers cast a, b
 * and c as the kind requires.
 */
public class ValueHolder {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;

    public ValueHolder(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
