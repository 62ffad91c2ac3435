/*
 * Gson target for the rating reply: a status string, empty until set, and the stored rating.
 */
package com.rallarix.technobladeskin.connection.response;

import com.rallarix.technobladeskin.model.Rating;

import java.io.Serializable;

public class ResponseRating implements Serializable {
    public String status = "";
    public Rating rating;
}
