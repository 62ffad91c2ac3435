/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the app calls. Loads
 * answer later on the main thread, shows call their callbacks in order, and nothing is drawn.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
