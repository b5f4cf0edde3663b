/*
 * Wraps one interstitial ad as a process-wide instance that keeps an ad loading and shows it at a
 * fixed interval. init must run before show, because show reaches the instance directly. The
 * object is also its own ad listener, so a failed load or a closed ad starts the next load.
 */
package com.game.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAds extends AdListener {

    private static InterstitialAds instance;
    private InterstitialAd interstitial;
    private Activity activity;
    private int requestCount;
    private int showInterval;

    private InterstitialAds(final Activity activity, final String interstitialId) {
        this.activity = activity;
        this.interstitial = new InterstitialAd(this.activity);
        this.interstitial.setAdUnitId(interstitialId);
        this.interstitial.setAdListener(this);

        // The interval is read once, here, and must be positive for the modulo in tryShow. With
        // the counter starting one below it and an interval of 3, the first ready call is skipped
        // and the second one shows an ad.
        this.showInterval = AdConfig.interstitialInterval;
        this.requestCount = this.showInterval - 1;

        this.loadAd();

    }

    public static void init(final Activity activity, final String interstitialId) {
        instance = new InterstitialAds(activity, interstitialId);
    }

    public static void show() {
        instance.tryShow();
    }

    private void loadAd() {
        this.interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called when an ad request failed.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        this.loadAd();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        this.loadAd();

    }

    // Shows a loaded ad only on every showInterval-th call; reloads when none is ready.
    public void tryShow() {
        // The check and the show run on the UI thread, so requestCount is only read and changed
        // there.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    if (requestCount % showInterval == 0) {
                        interstitial.show();
                    }
                    // The counter advances only when an ad was ready, so calls made while an ad is
                    // still loading do not count toward the interval.
                    ++requestCount;
                } else {
                    loadAd();
                }
            }
        });
    }
}
