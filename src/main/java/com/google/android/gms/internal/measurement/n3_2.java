// Stand-in (compile only, no behaviour) for a minified supplier type (a newer Glide's memoized
// supplier) that CallbackHandler names; no counterpart is served.
package com.google.android.gms.internal.measurement;

/**
 * Has no members or behaviour of its own.
 */
public class n3_2 {
}
