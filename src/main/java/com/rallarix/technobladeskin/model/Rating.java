/*
 * Gson matches JSON keys to these field names exactly, so the underscored names must match the
 * server's keys.
 */
package com.rallarix.technobladeskin.model;

import java.io.Serializable;

/**
 * One device's rating of one skin. serial is the device id; the server keeps one record per
 * wallpaper_id and serial.
 */
public class Rating implements Serializable {
    public Long wallpaper_id;
    public String serial;
    public long created_at;
    public long last_update;
    public float rating;
}
