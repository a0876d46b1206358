/*
 * Two plain public counters with no logic; callers update them directly.
 */
package com.google.android.gms.internal.ads;

/**
 * Counts a batch of purchase queries (BillingManager.launchPurchase): a the answers still awaited,
 * b the purchases found so far.
 */
public final class v0_2 {
    public int a;
    public int b;
}
