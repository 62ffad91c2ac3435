/*
 * Wraps the app's private MAIN_PREF preferences. Ad settings are read as strings with defaults,
 * and never-ask-again flags are stored per permission under one key prefix.
 */
package com.rallarix.technobladeskin.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static final String PREF_NAME = "MAIN_PREF";
    private static final String ADS_ENABLE = "key.ADS_ENABLE";
    /**
     * The permission name is appended to this prefix, so each permission has its own key, for
     * example key.NEVER_ASK_AGAIN_ followed by android.permission.WRITE_EXTERNAL_STORAGE.
     */
    private static final String NEVER_ASK_AGAIN = "key.NEVER_ASK_AGAIN_";

    private final SharedPreferences prefs;

    public SharedPref(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "true" unless the ads switch has been stored off. Callers parse it with Boolean.parseBoolean.
     */
    public String getAdsEnable() {
        return prefs.getString(ADS_ENABLE, "true");
    }

    public String getBannerUnitId() {
        return prefs.getString("key.BANNER_UNIT_ID", "");
    }

    public String getInterstitialUnitId() {
        return prefs.getString("key.INTERSTITIAL_UNIT_ID", "");
    }

    public String getRewardUnitId() {
        return prefs.getString("key.REWARD_UNIT_ID", "");
    }

    public void setNeverAskAgain(String permission, boolean value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getNeverAskAgain call right after this already sees the new value.
        prefs.edit().putBoolean(NEVER_ASK_AGAIN + permission, value).apply();
    }

    public boolean getNeverAskAgain(String permission) {
        // Returns false for a permission that was never stored.
        return prefs.getBoolean(NEVER_ASK_AGAIN + permission, false);
    }
}
