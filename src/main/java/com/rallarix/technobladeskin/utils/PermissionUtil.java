/*
 * Storage permission helpers: a check that both storage permissions are granted, and a dialog that
 * sends the user to the app's system settings page once asking again is no longer possible.
 */
package com.rallarix.technobladeskin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtil {

    /**
     * The two permissions are checked together, so isStorageGranted returns false if either one is
     * missing.
     */
    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean isStorageGranted(Activity activity) {
        for (String permission : PERMISSION_STORAGE) {
            // Returns at the first permission that is not granted; for example, write granted with
            // read denied still gives false.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Shown once the user has chosen "never ask again": only the app's settings page can grant it.
     */
    public static void showDialog(final Activity activity) {
        // The negative button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Storage permission")
                .setMessage("Allow storage access in the app's settings to download skins.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // fromParts builds a package URI naming this app, so the settings action
                        // opens this app's own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
