/*
 * Creates the SQLite database kucataki.db at version 1 with a single login table of user,
 * password, nama and idsurveyor under an autoincrement _id. Raising DATABASE_VERSION makes
 * onUpgrade drop that table and call onCreate again, so any stored login is lost.
 */
package makassar.dukcapil.id.kucataki;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the phone's database that keeps the stored login in the table login.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kucataki.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table login (_id integer primary key autoincrement, "
                + "user text, password text, nama text, idsurveyor text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists login");
        onCreate(db);
    }
}
