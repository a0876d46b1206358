/*
 * Writes a BinaryImageData into an ObjectEncoderContext as the named fields arch, libraryName and
 * buildId, added in that order; the encoder keeps no state, so the shared INSTANCE serves every
 * call.
 */
package app.report.encoding;

import java.io.IOException;

import encoders.FieldName;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

/** Encoder for {@link BinaryImageData}. */
public final class BinaryImageEncoder implements ObjectEncoder {
    public static final BinaryImageEncoder INSTANCE = new BinaryImageEncoder();

    public static final FieldName ARCH_KEY = FieldName.of("arch");
    public static final FieldName LIBRARY_NAME_KEY = FieldName.of("libraryName");
    public static final FieldName BUILD_ID_KEY = FieldName.of("buildId");

    @Override
    public void encode(Object image, Object context) throws IOException {
        // Both casts throw ClassCastException when given another type; the encoder handles only
        // BinaryImageData values.
        BinaryImageData input =
                (BinaryImageData) image;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        objectEncoderContext.add(ARCH_KEY, input.arch);
        objectEncoderContext.add(LIBRARY_NAME_KEY, input.libraryName);
        objectEncoderContext.add(BUILD_ID_KEY, input.buildId);
    }
}
