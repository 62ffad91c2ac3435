/*
 * Builds the extras Bundle that goes with ad requests. Each call returns a new Bundle, so a caller
 * can add to it without affecting other requests.
 */
package com.rallarix.technobladeskin.data;

import android.app.Activity;
import android.os.Bundle;

public class GDPR {

    /**
     * Extras for an ad request. No consent is collected, so ads are asked for as non-personalised.
     */
    public static Bundle getBundleAd(Activity activity) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
