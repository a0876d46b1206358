/*
 * Holds one playlist link as Gson fills it in. The segment workers read each link's name and url
 * to build the part's file paths and its request.
 */
package brivelin.app.lee.dlqwert;

/**
 * The playlist data that the page hands over for a segmented download.
 */
public final class M3u8 {

    /**
     * One entry of the cached playlist JSON's "links" array, read with Gson. name is the segment's
     * file name ("<job>_<index>"), url its address; suffix and cacheKey describe the joined
     * output.
     */
    public static final class LINKS {
        public String name;
        public String url;
        public String suffix = "";
        public String cacheKey;
    }
}
