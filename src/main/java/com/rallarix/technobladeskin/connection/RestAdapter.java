/*
 * Builds a new Retrofit client on every call, using Gson for JSON, and returns its API proxy.
 */
package com.rallarix.technobladeskin.connection;

import android.os.Handler;
import android.os.Looper;

import com.rallarix.technobladeskin.data.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * The base URL is read at each call, so a change of AppConfig.WEB_URL takes effect at once.
     * Callbacks run on the main thread, as the screens that enqueue calls expect.
     */
    public static API createAPI() {
        // Each call builds a new Retrofit, so an API object that a caller keeps stays bound to the
        // base URL it was built with. Retrofit accepts any Executor, and the method reference
        // posts each callback Runnable to a Handler on the main looper.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(API.class);
    }
}
