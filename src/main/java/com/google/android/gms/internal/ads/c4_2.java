// Stand-in (compile only, no behaviour) for a minified two-field holder that CallbackHandler's
// ValueSource role reads (c, d); no counterpart is served.
package com.google.android.gms.internal.ads;

/**
 * Two mutable fields with no behaviour; readers cast them from Object.
 */
public final class c4_2 {
    public Object c;
    public Object d;
}
