/*
 * Keeps a single Room database named my_db for the process and hands out its two DAOs. A schema
 * version change or downgrade with no migration drops and rebuilds every table.
 */
package com.garreza.st.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    private static final String DT_NAME = "my_db";
    private static volatile AppDatabase INSTANCE;

    public abstract EffectsDao beautyDao();

    public abstract ConversationDao conversationDao();

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an Activity. The
                    // second null check stops two racing threads from each building an instance.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DT_NAME)
                            .fallbackToDestructiveMigration()
                            .fallbackToDestructiveMigrationOnDowngrade()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
