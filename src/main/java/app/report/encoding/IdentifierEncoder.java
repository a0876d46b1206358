/*
 * Writes an IdentifierData into an ObjectEncoderContext as a single field named identifier; the
 * encoder keeps no state, so the shared INSTANCE can be reused for every call.
 */
package app.report.encoding;

import java.io.IOException;

import encoders.FieldName;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

/** Encoder for {@link IdentifierData}. */
public final class IdentifierEncoder implements ObjectEncoder {
    public static final IdentifierEncoder INSTANCE = new IdentifierEncoder();

    public static final FieldName IDENTIFIER_KEY = FieldName.of("identifier");

    @Override
    public void encode(Object identifier, Object context) throws IOException {
        // A value of any other type makes this cast throw ClassCastException before anything is
        // written.
        IdentifierData input =
                (IdentifierData) identifier;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        objectEncoderContext.add(IDENTIFIER_KEY, input.identifier);
    }
}
