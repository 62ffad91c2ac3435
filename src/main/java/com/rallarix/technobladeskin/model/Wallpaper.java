/*
 * Gson fills the fields by exact key name. avg_rate is a double, so a rating such as 4.5 keeps its
 * fraction and shows as 4.5.
 */
package com.rallarix.technobladeskin.model;

import java.io.Serializable;

/**
 * One skin as the server describes it. image is the file name that Constant turns into the 2D image
 * and texture URLs.
 */
public class Wallpaper implements Serializable {
    public Long id;
    public String image;
    public String source;
    public double avg_rate;
    public long total_view;
    public long total_download;
}
