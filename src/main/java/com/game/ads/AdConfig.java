package com.game.ads;

/**
 * Ad settings.
 */
public class AdConfig {
    /**
     * An interstitial shows on every interstitialInterval-th chance.
     */
    public static int interstitialInterval = 3;
}
