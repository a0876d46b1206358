// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package bitmapdecode;

import java.io.FilterInputStream;
import java.io.InputStream;

public class RecyclableStream extends FilterInputStream {
    public RecyclableStream(InputStream in, app.core.BufferPool pool) {
        super(in);
    }

    public void release() {
    }
}
