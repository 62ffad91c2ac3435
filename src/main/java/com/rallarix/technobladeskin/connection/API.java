/*
 * Retrofit service interface whose implementation RestAdapter builds. Each method returns a Call
 * that the caller must execute or enqueue, and Gson maps each JSON reply onto the response
 * classes.
 */
package com.rallarix.technobladeskin.connection;

import com.rallarix.technobladeskin.connection.response.ResponseRating;
import com.rallarix.technobladeskin.connection.response.ResponseWallpaperDetails;
import com.rallarix.technobladeskin.model.Rating;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API {

    /**
     * eligible is 1 when this app run has not viewed the skin yet, so the server counts the view.
     */
    @GET("api/wallpaper_details")
    Call<ResponseWallpaperDetails> getWallpaperDetails(@Query("id") Long id, @Query("device_id") String device_id, @Query("eligible") int eligible);

    /**
     * The Rating is serialized by Gson as the JSON request body, and the reply maps onto
     * ResponseRating.
     */
    @POST("api/submit_rating")
    Call<ResponseRating> submitRating(@Body Rating rating);
}
