/*
 * Wraps the SQLite table login, reached through DBHelper, to store and read rows of user,
 * password, nama and idsurveyor. open must be called before any other data method, because
 * database stays null until then. close releases the helper's connection. Every read maps cursor
 * rows to Login objects through cursorToLogin.
 */
package makassar.dukcapil.id.kucataki;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBDataSource {
    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * The column order here fixes the indexes cursorToLogin reads, 0 for _id through 4 for
     * idsurveyor, so the two must change together.
     */
    private String[] allColumns = {
            "_id",
            "user",
            "password",
            "nama",
            "idsurveyor",
    };

    public DBDataSource(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void createLogin(String user,String password,String nama,String idsurveyor) {
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("password", password);
        values.put("nama", nama);
        values.put("idsurveyor", idsurveyor);
        database.insert("login", null, values);
    }

    private Login cursorToLogin(Cursor cursor) {
        Login login = new Login();
        login.setId(cursor.getLong(0));
        login.setUser(cursor.getString(1));
        login.setPassword(cursor.getString(2));
        login.setNama(cursor.getString(3));
        login.setIdSurveyor(cursor.getString(4));
        return login;
    }
    public ArrayList<Login> getAllLogin() {
        ArrayList<Login> daftarLogin = new ArrayList<Login>();
        // moveToFirst followed by the isAfterLast check means an empty table yields an empty list
        // without reading any row.
        Cursor cursor = database.query("login", allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Login login = cursorToLogin(cursor);
            daftarLogin.add(login);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return daftarLogin;
    }
    public int getJumlah(){
        Cursor cursor = database.query("login", allColumns, null, null, null, null, null);
        int jumlah = cursor.getCount();
        cursor.close();
        return jumlah;
    }
    public int getJumlahLogin(String user){
        // Counts rows whose user equals the argument, passed as a bound parameter. String.valueOf
        // turns a null user into the text "null".
        Cursor cursor = database.query("login", allColumns, "user=?", new String[]{String.valueOf(user)}, null, null, null);
        int jumlah = cursor.getCount();
        cursor.close();
        return jumlah;
    }
    public Login getLogin(String user) {
        // Reads the first row of the whole table. On an empty table the cursor has no row and
        // reading it throws, so a non-zero getJumlah is needed first.
        Cursor cursor = database.query("login", allColumns,null, null, null, null, null);
        cursor.moveToFirst();
        Login login = cursorToLogin(cursor);
        cursor.close();
        return login;
    }

    public void updateLogin(Login login) {
        // The id is a long, so concatenating it needs no quoting, and only the row with that _id
        // is changed.
        String strFilter = "_id=" + login.getId();
        ContentValues args = new ContentValues();
        args.put("user", login.getUser());
        args.put("password", login.getPassword());
        args.put("nama", login.getNama());
        args.put("idsurveyor", login.getIdSurveyor());
        database.update("login", args, strFilter, null);
    }

    public void deleteLogin() {
        // A null where clause removes every row in the table.
        database.delete("login", null, null);
    }
}
