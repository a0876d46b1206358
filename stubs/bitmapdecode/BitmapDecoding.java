// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package bitmapdecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.io.InputStream;

public final class BitmapDecoding {
    public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options, Object reader) {
        return null;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options, Object reader) {
        return null;
    }
}
