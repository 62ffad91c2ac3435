/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the app calls. Loads
 * answer later on the main thread, shows call their callbacks in order, and nothing is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdSize size;
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String unitId) {
    }

    /**
     * Does nothing here, and no listener is ever called; the SDK's AdView fetches and draws an ad.
     */
    public void loadAd(AdRequest request) {
    }

    /** As large as its ad size, in dp, once it has one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(size == null ? 0 : resolveSize(Math.round(size.width * density), widthMeasureSpec),
                size == null ? 0 : Math.round(size.height * density));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
