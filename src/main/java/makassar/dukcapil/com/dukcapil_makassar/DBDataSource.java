/*
 * Wraps the SQLite "login" table that DBHelper opens, turning rows into Login objects and back.
 * Callers build it with a Context and must call open() before any other method, because database
 * stays null until then; they call close() when done. Every read queries the five columns in
 * allColumns, and cursorToLogin reads them back by position.
 */
package makassar.dukcapil.com.dukcapil_makassar;

import makassar.dukcapil.id.kucataki.DBHelper;
import makassar.dukcapil.id.kucataki.Login;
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
   * The order here is what cursorToLogin depends on: index 0 is _id, 1 user, 2 password, 3 nama
   * and 4 idsurveyor.
   */
  private String[] allColumns = {"_id","user","password","nama","idsurveyor" };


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

    database.insert("login", null,values);
  }

  /**
   * Reads only the cursor's current row; the caller positions the cursor and remains responsible
   * for closing it.
   */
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

    Cursor cursor = database.query("login",
            allColumns, null, null, null, null, null);

    // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is skipped
    // and an empty list is returned.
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

  public int  getJumlah() {
    Cursor cursor = database.query("login",
            allColumns, null, null, null, null, null);
    int jumlah = cursor.getCount();
    cursor.close();
    return jumlah;

  }

  /**
   * The user value is bound through the ? placeholder rather than concatenated, so a result of 0
   * means no row has exactly that user.
   */
  public int getJumlahLogin(String user) {
    Cursor cursor = database.query("login",allColumns, "user=?" , new String[] { user },null, null, null);
    int jumlah = cursor.getCount();
    cursor.close();
    return jumlah;

  }

  public Login getLogin(String user) {
    Cursor cursor = database.query("login",
            allColumns, null, null, null, null, null);
    cursor.moveToFirst();
    Login login = cursorToLogin(cursor);
    cursor.close();
    return login;
  }

  public void updateLogin(Login login) {
    // The long id is concatenated straight into the WHERE clause, and every row with that _id gets
    // all four text columns overwritten.
    String strFilter = "_id=" + login.getId();
    ContentValues args = new ContentValues();
    args.put("user",login.getUser());
    args.put("password",login.getPassword());
    args.put("nama",login.getNama());
    args.put("idsurveyor",login.getIdSurveyor());
    database.update("login", args, strFilter, null);
  }

  public void deleteLogin() {
    // With a null where clause every row in the table is removed, not only one login.
    database.delete("login", null, null);
  }


}
