/*
 * Immutable value holding a thread's name, importance and list of stack frames, with equals,
 * hashCode and toString built over those three fields. Frame lists are compared and hashed through
 * List.equals and List.hashCode, which defer to each element, so two threads match only when their
 * frames match in order.
 */
package app.report.encoding;

import java.util.List;

/** Header information for a thread. */
public final class ThreadInfo extends ThreadBase {
    /** A description of the thread. */
    public final String name;

    public final int importance;

    /** The frames in the stacktrace. */
    public final List frames;

    public ThreadInfo(String name, int importance, List frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ThreadBase) {
            ThreadInfo that = (ThreadInfo) o;
            // name and frames are dereferenced without null checks, so a null in either throws
            // NullPointerException.
            return this.name.equals(that.name)
                    && this.importance == that.importance
                    && this.frames.equals(that.frames);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        h ^= this.importance;
        h *= 1000003;
        h ^= this.frames.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Thread{"
                + "name=" + name + ", "
                + "importance=" + importance + ", "
                + "frames=" + frames
                + "}";
    }
}
