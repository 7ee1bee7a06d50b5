/*
 * Keeps three tables in one SQLite database: contexts searched, likes as context and word pairs,
 * and looked-up words. Each add method inserts one row through the writable database, and each
 * read method turns query rows back into WordContext objects, so callers only deal with
 * WordContext. Repeated values are stored as separate rows; getAllContexts folds them into one
 * entry, getAllLikes does not.
 */
package com.rentelio.scooel.contextionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: searched contexts, likes (context and word) and looked-up words.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper builds the schema in onCreate for this version and calls onUpgrade only
     * when a higher number is passed here.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contextionary";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so a table added here reaches an
        // existing install only through a higher version and onUpgrade.
        db.execSQL("CREATE TABLE contexts (id INTEGER PRIMARY KEY AUTOINCREMENT, context TEXT)");
        db.execSQL("CREATE TABLE likes (id INTEGER PRIMARY KEY AUTOINCREMENT, context TEXT, word TEXT)");
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContext(WordContext wordContext) {
        ContentValues values = new ContentValues();
        values.put("context", wordContext.getContext());
        getWritableDatabase().insert("contexts", null, values);
    }

    /**
     * Each context once, the most recently searched first.
     */
    public List<WordContext> getAllContexts() {
        List<WordContext> contexts = new ArrayList<>();
        // Grouping keeps one row per distinct context and sorts the groups by their newest id:
        // inserting a, b, c, d, b gives b (id 5), d (4), c (3), a (1).
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT context FROM contexts GROUP BY context ORDER BY MAX(id) DESC", null);
        while (cursor.moveToNext()) {
            contexts.add(new WordContext(cursor.getString(0)));
        }
        cursor.close();
        return contexts;
    }

    public void addLike(WordContext wordContext) {
        ContentValues values = new ContentValues();
        values.put("context", wordContext.getContext());
        values.put("word", wordContext.getWord());
        getWritableDatabase().insert("likes", null, values);
    }

    public List<WordContext> getAllLikes() {
        List<WordContext> likes = new ArrayList<>();
        // Oldest like first, by insertion id; a pair saved twice is returned twice.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT context, word FROM likes ORDER BY id", null);
        while (cursor.moveToNext()) {
            likes.add(new WordContext(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return likes;
    }

    /**
     * Saves a looked-up word, which Home hands over as the context.
     */
    public void addWord(WordContext wordContext) {
        ContentValues values = new ContentValues();
        values.put("word", wordContext.getContext());
        getWritableDatabase().insert("words", null, values);
    }
}
