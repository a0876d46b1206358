// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package imagetype;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageUtils {
    public static ImageHeaderParser.ImageType getTypeFromBuffer(List parsers, ByteBuffer buffer) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getTypeFromStream(List parsers, InputStream stream, app.core.BufferPool pool) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
