// Stand-in (compile only) for a library piece that ImageDecodeTask's mode 3 was merged with: a
// registry entry with its use count.
package counting;

/**
 * Tracks how many users an entry has in count, which starts at 0.
 */
public class CountedEntry {
    public int count;
}
