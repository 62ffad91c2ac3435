/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the app calls. Loads
 * answer later on the main thread, shows call their callbacks in order, and nothing is drawn.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        private final AdRequest request = new AdRequest();

        /**
         * The extras are ignored here; the SDK's builder keeps them in the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }

    /**
     * Set by a test to make every load fail.
     */
    public static boolean failLoads = false;

    public static void answer(final Runnable onLoaded, final Runnable onFailed) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(failLoads ? onFailed : onLoaded);
    }
}
