/*
 * Static helpers shared by the screens: a package check that asks the package manager, a store
 * launcher with a web fallback, and one static screen flag.
 */
package com.rallarix.technobladeskin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ActivityMain {

    /**
     * Whether the main screen is showing. No main screen is part of this app, so it stays false.
     */
    public static boolean active = false;

    /**
     * Only the package's existence matters, so the flags are 0; a NameNotFoundException is the
     * only way this returns false.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the game's store page, or its web page when no store app answers.
     */
    public static void openGameStore(Activity activity) {
        String id = "com.mojang.minecraftpe";
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles the market scheme; the https form of the same
            // listing can open in a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
