/*
 * Runs the detail screen against a local server for each requested skin and records what it shows.
 * The server's free-port URL goes into AppConfig.WEB_URL before any screen starts, so every
 * request the screen makes reaches that server. Each id goes through the same steps: start the
 * screen, answer the first-run chooser, wait for an image or the failure layout, let the main
 * looper run on, print the values and draw the window into a PNG.
 */
package com.rallarix.technobladeskin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rallarix.technobladeskin.data.AppConfig;
import com.rallarix.technobladeskin.stubs.SkinServer;
import com.rallarix.technobladeskin.stubs.StorageDocumentsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not a test: starts the server stand-in on this machine, opens the
 * detail screen for each id of -Dskin.id as another screen of the app would, prints what it shows
 * and saves a screenshot to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SkinServer server = new SkinServer(ActivityWallpaperDetailsTest.DATA);
        AppConfig.WEB_URL = server.url();
        StorageDocumentsProvider.register();
        // Ids are comma-separated and default to 1. For example, "-Dskin.id=1, 3" gives 1 and 3
        // after trim, though the heading line prints the untrimmed " 3". A non-numeric id throws
        // and ends the run.
        for (String id : System.getProperty("skin.id", "1").split(",")) {
            ActivityWallpaperDetails a = ActivityWallpaperDetailsTest.start(Long.parseLong(id.trim())).get();
            // The latest dialog may belong to an earlier id's screen, which is why isShowing is
            // checked before clicking.
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            if (chooser != null && chooser.isShowing()) {
                // the first-run chooser: 2D, so that the screenshot shows the skin's image
                chooser.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
            View failed = a.findViewById(R.id.lyt_failed);
            ImageView image = a.findViewById(R.id.main_image);
            ActivityWallpaperDetailsTest.waitFor(() -> failed.getVisibility() == View.VISIBLE || image.getDrawable() != null);
            // Advances the main looper's clock by two seconds and runs every task that falls due,
            // so that work posted later settles before the values are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("skin " + id + ":");
            if (failed.getVisibility() == View.VISIBLE) {
                System.out.println("  failed: " + ActivityWallpaperDetailsTest.text(a, R.id.failed_message));
            } else {
                System.out.println("  rating " + ActivityWallpaperDetailsTest.text(a, R.id.avg_rating)
                        + ", views " + ActivityWallpaperDetailsTest.text(a, R.id.total_view)
                        + ", downloads " + ActivityWallpaperDetailsTest.text(a, R.id.total_download));
                // Takes the last preview path asked for, since this reduce keeps the later
                // element; get throws if no preview was requested.
                String preview = server.requests.stream().filter(p -> p.startsWith("/uploads/preview/")).reduce((x, y) -> y).get();
                // The path starts with a slash and url() ends with one, so substring(1) keeps only
                // one of them.
                System.out.println("  2D image: " + server.url() + preview.substring(1) + " ("
                        + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + ")");
                System.out.println("  3D page: " + shadowOf((WebView) a.findViewById(R.id.modelWebView)).getLastLoadedUrl());
                ImageView favorite = a.findViewById(R.id.img_favorite);
                System.out.println("  favourite: " + (shadowOf(favorite.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite));
            }
            View root = a.getWindow().getDecorView();
            // The decor view must already be laid out: a zero width or height makes createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/skin-" + id.trim() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // Quality 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("  screenshot: " + out.getPath());
        }
        server.stop();
    }
}
