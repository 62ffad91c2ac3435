/*
 * Small UI and device helpers: device id, right-to-left layout, background image loading, centred
 * toasts and dp-to-pixel conversion. Image loading reuses Downloader.fetch, so it shares that
 * class's single HTTP client.
 */
package com.rallarix.technobladeskin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Locale;

public class Tools {

    public static String getDeviceID(Context context) {
        // From Android 8 on, ANDROID_ID is scoped to the app's signing key and the user, so it
        // stays the same across launches of this app; the tests set it to device-1.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void RTLMode(Window window) {
        // Only a right-to-left default locale changes anything; for a left-to-right locale the
        // window keeps its current direction.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Fetches the image off the main thread and sets it on the main thread. A failed fetch leaves the
     * view as it was.
     */
    public static void displayImageWallpaperDetails(final Activity activity, final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = Downloader.fetch(url);
                    // decodeByteArray returns null for bytes that are not an image, and
                    // setImageBitmap(null) then clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // Only an IOException from fetch is caught. The thread then ends without any
                    // callback, so the caller is never told that the load failed.
                    Log.e("Tools", "image " + url + ": " + e);
                }
            }
        }).start();
    }

    public static void showToastCenter(Context context, int stringId) {
        // Resolves the string resource and then shows it the same way as the text overload.
        showToastCenter(context, context.getString(stringId));
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds rather than truncates: 3 dp at density 2.625 is 7.875, which gives 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
