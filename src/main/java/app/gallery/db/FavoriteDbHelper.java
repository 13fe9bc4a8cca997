/*
 * Opens the local SQLite database gallery_favorite.db at version 1, whose single table
 * favorite_table maps a file path (the primary key) to a time and a duration. getInstance lazily
 * creates one shared helper, and onCreate and onUpgrade build the same schema.
 */
package app.gallery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    public static FavoriteDbHelper instance;
    public FavoriteDbHelper(Context context) {
        super(context, "gallery_favorite.db", null, 1);

    }

    /**
     * Creation is double-checked under the class lock, and the application context is stored so
     * the helper does not keep the caller's activity alive.
     */
    public static FavoriteDbHelper getInstance(final Context c) {
        if (instance == null) {
            synchronized (FavoriteDbHelper.class) {
                if (instance == null) {
                    instance = new FavoriteDbHelper(c.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the 20 in varchar(20), so longer paths are stored whole.
        db.execSQL("CREATE TABLE favorite_table (" +
                "favorite_path varchar(20) primary key," +
                " favorite_time integer," +
                " favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, with all its stored rows, before recreating it.
        db.execSQL("DROP TABLE IF EXISTS favorite_table");
        db.execSQL("CREATE TABLE favorite_table (" +
                "favorite_path varchar(20) primary key," +
                " favorite_time integer," +
                " favorite_duration integer);");
    }

}
