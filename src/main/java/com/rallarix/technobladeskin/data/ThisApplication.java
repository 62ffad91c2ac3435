/*
 * Application subclass that records itself in a static field when it is created and keeps an
 * in-memory set of the skin ids whose view has already been counted in this process.
 */
package com.rallarix.technobladeskin.data;

import android.app.Application;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ThisApplication extends Application {

    private static ThisApplication mInstance;
    /**
     * Held only in memory, so the set is empty again after the process restarts, and the next run
     * counts one more view per skin.
     */
    private final Set<Long> viewed = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    /**
     * True only the first time an id is asked for in this app run, so the server counts one view.
     */
    public boolean isEligibleViewed(Long id) {
        return viewed.add(id);
    }

    public void saveCustomLogEvent(String event) {
        Log.i("ThisApplication", "event: " + event);
    }
}
