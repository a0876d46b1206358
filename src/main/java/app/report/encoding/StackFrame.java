/*
 * Immutable value holding one stack frame's program counter, symbol, optional file, offset and
 * importance. equals and hashCode use the same five fields, with a null file matching only another
 * null file, so equal frames hash alike.
 */
package app.report.encoding;

import v4.FilterBuilder;

/** A single frame in the stacktrace of a thread. */
public final class StackFrame extends StackFrameBase {
    public final long pc;

    public final String symbol;

    /** May be null. */
    public final String file;

    public final long offset;

    public final int importance;

    public StackFrame(long pc, String symbol, String file, long offset, int importance) {
        this.pc = pc;
        this.symbol = symbol;
        this.file = file;
        this.offset = offset;
        this.importance = importance;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof StackFrameBase) {
            StackFrame that = (StackFrame) o;
            // symbol is dereferenced without a null check, so a frame with a null symbol throws
            // NullPointerException here.
            return this.pc == that.pc
                    && this.symbol.equals(that.symbol)
                    && (this.file == null ? that.file == null : this.file.equals(that.file))
                    && this.offset == that.offset
                    && this.importance == that.importance;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Each long is folded by xoring its high half into its low half, and the compound
        // assignment keeps only the low 32 bits; for example pc 0x100000002 gives 1 ^ 0x100000002
        // = 0x100000003, which contributes 3.
        h ^= (this.pc >>> 32) ^ this.pc;
        h *= 1000003;
        h ^= this.symbol.hashCode();
        h *= 1000003;
        h ^= (file == null) ? 0 : this.file.hashCode();
        h *= 1000003;
        h ^= (this.offset >>> 32) ^ this.offset;
        h *= 1000003;
        h ^= this.importance;
        return h;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Frame{pc=").append(pc).append(", symbol=").append(symbol)
                .append(", file=").append(file).append(", offset=").append(offset).append(", importance=");
        return FilterBuilder.concatInt(importance, "}", builder);
    }
}
