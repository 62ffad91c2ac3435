/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the app calls. Loads
 * answer later on the main thread, shows call their callbacks in order, and nothing is drawn.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
