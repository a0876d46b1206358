// Stand-in (compile only, no behaviour) for a library internal that app/folder/ImageDecodeTask
// carries beside its app role (the folder-access request); nothing in the app calls that part.
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

public class g_2 {
    public Object b;

    public g_2(imagesupport.WrappedInputStream stream, app.core.BufferPool pool) {
    }

    public g_2(ParcelFileDescriptor descriptor) {
    }

    public ParcelFileDescriptor e() {
        return null;
    }
}
