// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package imagesupport;

import java.nio.ByteBuffer;

public final class ByteBuffers {
    public static ByteBuffer rewind(ByteBuffer buffer) {
        return buffer;
    }
}
