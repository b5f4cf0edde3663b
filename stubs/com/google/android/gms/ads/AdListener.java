/*
 * Stand-in for the ad SDK (not served by any registry here): listener of ad events. The
 * stand-in ads never load, so no event is sent.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
