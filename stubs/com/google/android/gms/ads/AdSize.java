/*
 * Stand-in for the ad SDK (not served by any registry here): banner sizes.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
}
