package com.rallarix.technobladeskin.room.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.rallarix.technobladeskin.model.Wallpaper;

/**
 * A favourite skin, keyed by its id.
 */
@Entity(tableName = "wallpaper")
public class WallpaperEntity {

    @PrimaryKey
    @NonNull
    public Long id = -1L;
    public String image;
    public String source;
    public double avg_rate;
    public long total_view;
    public long total_download;

    public static WallpaperEntity entity(Wallpaper wallpaper) {
        WallpaperEntity entity = new WallpaperEntity();
        entity.id = wallpaper.id;
        entity.image = wallpaper.image;
        entity.source = wallpaper.source;
        entity.avg_rate = wallpaper.avg_rate;
        entity.total_view = wallpaper.total_view;
        entity.total_download = wallpaper.total_download;
        return entity;
    }
}
