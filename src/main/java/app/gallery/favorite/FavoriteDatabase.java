/*
 * Keeps a SQLite database of favorite media, one row per path with a time and a duration, opened
 * through one process-wide helper that getInstance creates lazily.
 */
package app.gallery.favorite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDatabase extends SQLiteOpenHelper {
    public static FavoriteDatabase instance;

    public FavoriteDatabase(Context context) {
        super(context, "gallery_favorite.db", null, 1);
    }

    public static FavoriteDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (FavoriteDatabase.class) {
                if (instance == null) {
                    // The application context is kept so the helper does not hold on to the
                    // activity that first asked for it.
                    instance = new FavoriteDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // favorite_path is the primary key, so a second row with the same path is rejected.
        sqLiteDatabase.execSQL("CREATE TABLE favorite_table " +
                "(favorite_path varchar(20) primary key, " +
                "favorite_time integer, " +
                "favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favorite_table");
        sqLiteDatabase.execSQL("CREATE TABLE favorite_table (" +
                "favorite_path varchar(20) primary key, " +
                "favorite_time integer, " +
                "favorite_duration integer);");
    }
}
