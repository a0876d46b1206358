// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzbmj
package com.google.android.gms.internal.ads;

import android.util.JsonWriter;

import java.io.IOException;

public interface zzbmj {
    void writeParams(JsonWriter jsonWriter) throws IOException;
}
