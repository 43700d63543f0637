/*
 * SQLite-backed store of user-mixed colours, kept in a database file named colors.db at schema
 * version 1. saveColor appends one row per call, and getColors reads all rows back in reverse
 * insertion order. MainApp reads them once at start-up.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The custom colours the user mixed, kept in a SQLite table.
 */
public class ColorStore extends SQLiteOpenHelper {

    public ColorStore(Context context) {
        super(context, "colors.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrementing _id records insertion order, which getColors sorts on.
        db.execSQL("CREATE TABLE colors (_id INTEGER PRIMARY KEY AUTOINCREMENT, color INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a row on every call, so saving the same colour twice lists it twice.
     */
    public void saveColor(int color) {
        ContentValues values = new ContentValues();
        values.put("color", color);
        getWritableDatabase().insert("colors", null, values);
    }

    /**
     * The saved colours, newest first.
     */
    public ArrayList<Integer> getColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        // The cursor is closed when the block ends. An empty table yields an empty list.
        try (Cursor cursor = getReadableDatabase().query("colors", new String[]{"color"},
                null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                colors.add(cursor.getInt(0));
            }
        }
        return colors;
    }
}
