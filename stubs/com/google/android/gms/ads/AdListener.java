// Stand-in for AdMob's AdListener: ad events; every callback does nothing unless overridden.
// Not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
