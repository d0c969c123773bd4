/*
 * Keeps API answers as JSON text in one SQLite table. Each row is keyed by its request key and
 * stamped with the time it was stored. A read takes a maximum age and ignores older rows. Stale
 * rows stay until the same key is stored again.
 */
package kz.jalbetor.catalog.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stored API answers by request key, with the time each was stored
 */
public class DatabaseCache extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cache.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseCache(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cache_key is the primary key, so each request has at most one stored answer.
        db.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, json TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema change simply discards every stored answer.
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }

    public void setCache(String key, String json) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("json", json);
        values.put("time", System.currentTimeMillis());
        // Replace overwrites the key's row and stamps it with the current time, so a stored
        // answer's age restarts.
        getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The answer stored under the key, or null when there is none younger than maxAge ms
     */
    public String getCache(String key, long maxAge) {
        // The comparison is strict, e.g. maxAge 86400000 keeps an answer stored 23 hours ago and
        // skips one 25 hours old.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT json FROM cache WHERE cache_key = ? AND time > ?",
                new String[]{key, String.valueOf(System.currentTimeMillis() - maxAge)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed on every path, including when a read throws.
            cursor.close();
        }
    }
}
