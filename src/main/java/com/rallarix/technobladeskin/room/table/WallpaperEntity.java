/*
 * Room row keyed by skin id. entity() builds one from a Wallpaper by copying only its id.
 */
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

    public static WallpaperEntity entity(Wallpaper wallpaper) {
        WallpaperEntity entity = new WallpaperEntity();
        entity.id = wallpaper.id;
        return entity;
    }
}
