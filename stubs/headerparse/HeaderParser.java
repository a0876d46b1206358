// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package headerparse;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface HeaderParser {
    boolean checkBuffer(ByteBuffer buffer, app.core.BufferPool pool) throws IOException;

    boolean checkStream(InputStream stream, app.core.BufferPool pool) throws IOException;

    ImageHeaderParser.ImageType getType(InputStream stream) throws IOException;
}
