// Stand-in (compile only, no behaviour) for Firebase's JSON value encoder context; only code that no job reaches calls it.
package app.json;

import java.io.IOException;
import java.io.Writer;

public final class ValueWriter {
    public final Writer out;

    public ValueWriter(Writer out, Object encoders, Object valueEncoders, Object fallback, boolean ignoreNulls) {
        this.out = out;
    }

    public void write(Object value) throws IOException {
        // Always throws, unlike Firebase's JSON encoder context, which writes the value to out as
        // JSON.
        throw new UnsupportedOperationException("stand-in");
    }

    public void finish() throws IOException {
    }
}
