// Stand-in (compile only, no behaviour) for emoji2's EmojiEditableFactory; only code that no job reaches calls it.
package app.bridge;

import android.text.Editable;

/**
 * With no newEditable override it gives Android's plain SpannableStringBuilder, unlike emoji2's
 * factory, which wraps text for the span watcher.
 */
public final class WatcherEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile WatcherEditableFactory instance;
    public static Class watcherClass;
}
