/*
 * Stores the catalog's category tree in SQLite, one row per category with its parent id.
 * insertCatalogs parses a JSON array through Catalog.addItems and swaps the whole table for it in
 * one transaction. getSubcategories returns the children of one parent as an open cursor, sorted
 * by id.
 */
package kz.jalbetor.catalog.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import kz.jalbetor.catalog.models.Catalog;

import org.json.JSONArray;

/**
 * The catalog's categories, as the "info" request gives them
 */
public class DatabaseCatalog extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "catalog.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseCatalog(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, and parent_id links a child to its parent row.
        db.execSQL("CREATE TABLE catalog (id INTEGER PRIMARY KEY, title TEXT, parent_id INTEGER, is_default INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS catalog");
        onCreate(db);
    }

    /**
     * Replaces the stored categories with those of the array. Items that fail to parse are left out.
     */
    public void insertCatalogs(JSONArray catalogArray) {
        ArrayList<Catalog> catalogList = new ArrayList<>();
        Catalog.addItems(catalogList, catalogArray);

        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts share one transaction: if any step throws, endTransaction
        // rolls back and the old categories remain.
        db.beginTransaction();
        try {
            db.delete("catalog", null, null);
            for (Catalog catalog : catalogList) {
                ContentValues values = new ContentValues();
                values.put("id", catalog.id);
                values.put("title", catalog.title);
                values.put("parent_id", catalog.getParentId());
                values.put("is_default", catalog.getDefault());
                // Replace means a repeated id in the array keeps the last one.
                db.insertWithOnConflict("catalog", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction would undo the delete and all inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Columns id, title, parent id, default flag, in the order Catalog(Cursor) reads them; the
     * cursor already sits on its first row
     */
    public Cursor getSubcategories(int parentId) {
        // The caller owns the returned cursor and must close it.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, title, parent_id, is_default FROM catalog WHERE parent_id = ? ORDER BY id",
                new String[]{String.valueOf(parentId)});
        // With no matching rows the cursor is empty and the false result is dropped, so callers
        // should check getCount before reading.
        cursor.moveToFirst();
        return cursor;
    }
}
