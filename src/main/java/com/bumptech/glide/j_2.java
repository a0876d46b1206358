/*
 * Holds a single HashMap a, created empty with each instance; nothing here reads or fills it.
 */
package com.bumptech.glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Compile-only: the builder of Glide's experiment flags, whose map a DelegateAdapter kind 12
 * copies. The app's Glide setup goes through the served library, which has its own.
 */
public final class j_2 {
    public final Map a = new HashMap();
}
