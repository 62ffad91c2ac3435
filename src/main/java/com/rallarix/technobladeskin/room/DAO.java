/*
 * Room data access for the favourites table: insert with replace, delete by id, and look up by id.
 */
package com.rallarix.technobladeskin.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rallarix.technobladeskin.room.table.WallpaperEntity;

@Dao
public interface DAO {

    /**
     * REPLACE makes a repeated insert of the same id overwrite the row instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWallpaper(WallpaperEntity wallpaper);

    @Query("DELETE FROM wallpaper WHERE id = :id")
    void deleteWallpaper(Long id);

    /**
     * Room returns null when no row matches the id.
     */
    @Query("SELECT * FROM wallpaper WHERE id = :id LIMIT 1")
    WallpaperEntity getWallpaper(Long id);
}
