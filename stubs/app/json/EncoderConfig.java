// Stand-in (compile only, no behaviour) for Firebase's JSON data encoder settings; only code that no job reaches calls it.
package app.json;

public final class EncoderConfig {
    public Object encoders;
    public Object valueEncoders;
    public Object fallback;
    public boolean ignoreNulls;
}
