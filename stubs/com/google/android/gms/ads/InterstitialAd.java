// Stand-in for AdMob's InterstitialAd: no ad server here, so no ad is ever loaded (isLoaded stays
// false, the listener hears nothing) and show() does nothing. Not the real library.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
