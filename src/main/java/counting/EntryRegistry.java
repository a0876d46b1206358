// Stand-in (compile only) for a library piece that ImageDecodeTask's mode 3 was merged with: the
// registry of counted entries by resource key.
package counting;

import java.util.HashMap;
import java.util.Map;

public class EntryRegistry {
    /**
     * A plain HashMap, created empty with the registry; it holds one entry per key, so a repeated
     * put replaces the earlier entry.
     */
    public final Map<Object, CountedEntry> entries = new HashMap<>();
}
