/*
 * Fetches a skin texture over HTTP and hands the bytes to a save target: startDownload writes the
 * picture into the pictures folder, and startDownloadMC overwrites the game's custom.png. Both go
 * through start, which runs fetch and then Target.save on a new thread, logs any exception, and
 * then posts onFinish to the UI thread. The listener is read only when the worker finishes, not
 * when it starts. ResultObj carries no data, so a listener cannot tell success from failure.
 */
package com.rallarix.technobladeskin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.rallarix.technobladeskin.R;
import com.rallarix.technobladeskin.data.Constant;
import com.rallarix.technobladeskin.model.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a skin's texture off the main thread and saves it, then calls the listener on the main
 * thread, after a failed fetch too.
 */
public class Downloader {

    /**
     * DocumentFile can write into this tree only while the app holds a granted permission on it.
     */
    private static final String GAME_TREE = "content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe";
    /**
     * One shared client for every fetch, so its connection pool and threads are reused, including
     * by the image loading in Tools.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Activity activity;
    private DownloadListener listener;

    public Downloader(Activity activity) {
        this.activity = activity;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onFinish(ResultObj obj);
    }

    public static class ResultObj {
    }

    /**
     * The only step that differs between the two downloads; start supplies the fetched bytes.
     */
    private interface Target {
        void save(byte[] bytes) throws IOException;
    }

    /**
     * The skin's PNG, named by its id, in the app's folder of the public pictures folder.
     */
    private static File getFile(Context context, Long id) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // For id 1 the path is Pictures, then the app name, then 1.png, under external storage.
        // isFileExist checks the same path, so both methods always agree on the name.
        return new File(new File(dir, context.getString(R.string.app_name)), id + ".png");
    }

    public static boolean isFileExist(Context context, Long id) {
        return getFile(context, id).exists();
    }

    public void startDownload(final Wallpaper wallpaper) {
        start(wallpaper, new Target() {
            @Override
            public void save(byte[] bytes) throws IOException {
                File file = getFile(activity, wallpaper.id);
                // mkdirs creates the app folder on the first download. Its result is not checked:
                // a folder that is still missing shows up as an IOException from the stream, and
                // start logs it.
                file.getParentFile().mkdirs();
                write(new FileOutputStream(file), bytes);
            }
        });
    }

    /**
     * Writes the skin as custom.png into the game's folder: through its document tree from Android 11
     * on, as a plain file before that.
     */
    public void startDownloadMC(final Wallpaper wallpaper) {
        start(wallpaper, new Target() {
            @Override
            public void save(byte[] bytes) throws IOException {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    DocumentFile dir = DocumentFile.fromTreeUri(activity, Uri.parse(GAME_TREE));
                    // findFile reuses an existing custom.png and createFile runs only when there
                    // is none, so the texture replaces the old file instead of adding a second
                    // one.
                    DocumentFile file = dir.findFile("custom.png");
                    if (file == null) file = dir.createFile("image/png", "custom.png");
                    // Mode wt opens the file for writing and truncates it, so a shorter texture
                    // leaves none of the old file's bytes behind.
                    write(activity.getContentResolver().openOutputStream(file.getUri(), "wt"), bytes);
                    return;
                }
                // Before Android 11 the same folder is written as a plain path under external
                // storage, which needs the storage permission.
                File file = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png");
                file.getParentFile().mkdirs();
                write(new FileOutputStream(file), bytes);
            }
        });
    }

    private void start(final Wallpaper wallpaper, final Target target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetch throws on a reply that is not a success, so save only ever receives a
                    // real body.
                    target.save(fetch(Constant.getURLimgWallpaper(wallpaper.image)));
                } catch (Exception e) {
                    // Catching Exception also covers storage failures, not only network ones, so
                    // the thread always reaches the listener post below.
                    Log.e("Downloader", "skin " + wallpaper.id + ": " + e);
                }
                // Posted whatever the outcome, so the caller can close its progress UI after both
                // success and failure; the listener field is read here, on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onFinish(new ResultObj());
                    }
                });
            }
        }).start();
    }

    private static void write(OutputStream out, byte[] bytes) throws IOException {
        // try-with-resources closes the stream even when write throws.
        try (OutputStream o = out) {
            o.write(bytes);
        }
    }

    /**
     * Package-private so that Tools can reuse it. execute blocks until the reply arrives, so this
     * must be called off the main thread.
     */
    static byte[] fetch(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            // The whole body is read into memory, and the try block closes the Response
            // afterwards.
            return response.body().bytes();
        }
    }
}
