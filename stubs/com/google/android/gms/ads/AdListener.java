/*
 * Stand-in for the Mobile Ads AdListener (an ad service, not rebuilt here): the events an ad
 * reports. Each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
