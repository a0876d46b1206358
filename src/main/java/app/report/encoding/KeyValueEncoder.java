/*
 * Writes a KeyValueData into an ObjectEncoderContext as two named fields, key followed by value;
 * with no state of its own, the shared INSTANCE serves every call.
 */
package app.report.encoding;

import java.io.IOException;

import encoders.FieldName;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

/** Encoder for {@link KeyValueData}. */
public final class KeyValueEncoder implements ObjectEncoder {
    public static final KeyValueEncoder INSTANCE = new KeyValueEncoder();

    public static final FieldName KEY_KEY = FieldName.of("key");
    public static final FieldName VALUE_KEY = FieldName.of("value");

    @Override
    public void encode(Object entry, Object context) throws IOException {
        KeyValueData input = (KeyValueData) entry;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        // If this first add throws IOException, the value field is never written.
        objectEncoderContext.add(KEY_KEY, input.key);
        objectEncoderContext.add(VALUE_KEY, input.value);
    }
}
