/*
 * Writes an OsInfoData into an ObjectEncoderContext as four named fields, using a typed add for
 * each: platform through addInt, version and buildVersion through add, and jailbroken through
 * addBoolean. The encoder holds no state, so its shared INSTANCE serves every call.
 */
package app.report.encoding;

import java.io.IOException;

import encoders.FieldName;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

/** Encoder for {@link OsInfoData}. */
public final class OsInfoEncoder implements ObjectEncoder {
    public static final OsInfoEncoder INSTANCE = new OsInfoEncoder();

    public static final FieldName PLATFORM_KEY = FieldName.of("platform");
    public static final FieldName VERSION_KEY = FieldName.of("version");
    public static final FieldName BUILD_VERSION_KEY = FieldName.of("buildVersion");
    public static final FieldName JAILBROKEN_KEY = FieldName.of("jailbroken");

    @Override
    public void encode(Object osInfo, Object context) throws IOException {
        // Any other type makes this cast throw ClassCastException.
        OsInfoData input = (OsInfoData) osInfo;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        objectEncoderContext.addInt(PLATFORM_KEY, input.platform);
        objectEncoderContext.add(VERSION_KEY, input.version);
        objectEncoderContext.add(BUILD_VERSION_KEY, input.buildVersion);
        objectEncoderContext.addBoolean(JAILBROKEN_KEY, input.jailbroken);
    }
}
