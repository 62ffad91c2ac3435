/*
 * Gson target for the skin details reply, holding the skin together with its tags, categories and
 * the asking device's rating.
 */
package com.rallarix.technobladeskin.connection.response;

import com.rallarix.technobladeskin.model.Category;
import com.rallarix.technobladeskin.model.Rating;
import com.rallarix.technobladeskin.model.Tag;
import com.rallarix.technobladeskin.model.Wallpaper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * rating is the asking device's own rating of the skin, or null when it has none.
 */
public class ResponseWallpaperDetails implements Serializable {
    /**
     * Gson builds this through its no-argument constructor, so these initial values remain
     * whenever the JSON leaves a key out.
     */
    public String status = "";
    public Wallpaper wallpaper;
    public List<Tag> tags = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public Rating rating;
}
