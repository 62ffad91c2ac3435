/*
 * Room database with a single table of favourite skin ids, opened lazily as one shared instance
 * through getDb.
 */
package com.rallarix.technobladeskin.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rallarix.technobladeskin.room.table.WallpaperEntity;

@Database(entities = {WallpaperEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DAO getDAO();

    private static AppDatabase INSTANCE;

    /**
     * The screens query on the main thread, so the database allows it.
     */
    public static synchronized AppDatabase getDb(Context context) {
        // Because the method is synchronized, the null check and the build happen as one step, so
        // two threads cannot build two instances. Using the application context keeps the database
        // from holding on to an activity.
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
