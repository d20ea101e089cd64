/*
 * Shows the home screen with a navigation drawer that opens the record, search and complaint
 * screens, and an options menu for login, logout and profile. In onCreate it reads the stored
 * login once through DBDataSource into the idrelawan, nama, mail and level fields. Later menu and
 * drawer handlers only read those fields, so login state is fixed for the life of each instance.
 * Logging out clears the store and starts a fresh MainActivity, which reads the now-empty store
 * again. A connection label is set once from the mobile and Wi-Fi network state.
 */
package makassar.dukcapil.id.kucataki;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * "-" marks "no login loaded". It stays "-" unless the store holds exactly one login, and
     * onCreateOptionsMenu tests for it.
     */
    String idrelawan="-";
    /**
     * Holds the row count from getJumlah(). The drawer handlers treat any non-zero value as logged
     * in.
     */
    int statuslogin=0;
    String mail="";
    String nama="";
    /**
     * Filled from the stored login's getPassword() and compared in onNavigationItemSelected to
     * decide which record screens are allowed.
     */
    String level="";
    private DBDataSource dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("KUCATA'KI");
        dataSource = new DBDataSource(getApplicationContext());
        dataSource.open();
        // Only a count of exactly 1 loads the fields below. A count of 2 leaves them at their
        // defaults, yet still passes the statuslogin==0 checks in the drawer handlers.
        statuslogin=dataSource.getJumlah();
        if (statuslogin==1) {
            Login lg = dataSource.getLogin("a");
            idrelawan = lg.getIdSurveyor();
            nama=lg.getNama();
            mail=lg.getUser();
            level=lg.getPassword();
        }
        // set tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer. syncState() makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // set menu drawer left
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // status connected
        TextView txtStatus=findViewById(R.id.txtStatus);
        ImageView imgStatus=findViewById(R.id.imageStatus);
        // Network state is checked only here. Nothing in this class updates the label after the
        // screen is created.
        if (isNetworkAvaliable(getApplicationContext())) {
            txtStatus.setText("Connected");
            imgStatus.setImageResource(R.drawable.onlinex); // change icon
        } else {
            txtStatus.setText("Disconnected");
            imgStatus.setImageResource(R.drawable.offlinex); // change icon
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the data source opened in onCreate, so it stays open for the whole life of the
        // activity.
        dataSource.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // When the drawer is open, Back only closes it. The activity is left only when the drawer
        // is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (idrelawan.trim().equals("-")) {
            // belum login
            getMenuInflater().inflate(R.menu.mainlogin, menu);
        } else {
            // sudah login
            getMenuInflater().inflate(R.menu.mainlogout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id==R.id.action_login){
            // login
            Intent i = new Intent(this.getApplicationContext(), LoginActivity.class);
            startActivity(i);
            return true;
        }else if (id==R.id.action_logout){
            // logout
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Are you sure logout ?");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The stored login is deleted before the restart, so the new
                            // MainActivity's onCreate counts zero rows and shows the login menu.
                            dataSource.deleteLogin();
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the task first, so Back cannot
                            // return to screens opened under the old login.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            dialog.cancel();
                            startActivity(i);
                            Toast.makeText(getApplicationContext(), "Berhasil Logout", Toast.LENGTH_SHORT).show();
                        }
                    });

            builder1.setNegativeButton(
                    "NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }else if (id==R.id.action_pengguna){
            // profile
            Intent i = new Intent(this.getApplicationContext(), ProfileActivity.class);
            i.putExtra("mail",mail);
            i.putExtra("id",idrelawan);
            i.putExtra("nama",nama);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_lahir) {
            // Birth records need a login first. After that, level must be "1" or "4", or any
            // trimmed value longer than one character. For example "12" is allowed, while "2" or
            // "3" shows the no-access toast.
            if (statuslogin==0) Toast.makeText(getApplicationContext(), "Silakan  Login Terlebih Dahulu !!", Toast.LENGTH_SHORT).show();
            else {
                if  ((level.trim().equals("1")) ||
                        (level.trim().equals("4")) ||
                        (level.trim().length()>1)) {
                    // AKTA LAHIR
                    Intent i = new Intent(this.getApplicationContext(), LahirActivity.class);
                    // When the stored id is "-", the user's mail is sent as the "id" extra
                    // instead. The same fallback is used for each login-gated screen below.
                    if (idrelawan.equals("-")) i.putExtra("id", mail);
                    else i.putExtra("id", idrelawan);
                    startActivity(i);
                } else Toast.makeText(getApplicationContext(), "Anda Tidak Memiliki Akses pada menu ini !!", Toast.LENGTH_SHORT).show();
            }
        } else if (id==R.id.nav_mati) {
            // Both death screens need a login and a level of exactly "3" or "4" after trimming.
            // Unlike birth records, longer level values are refused here.
            if (statuslogin==0) Toast.makeText(getApplicationContext(), "Silakan Login Terlebih Dahulu !!", Toast.LENGTH_SHORT).show();
            else
            if  ((level.trim().equals("3")) || (level.trim().equals("4")) ) {
                // AKTA KEMATIAN
                Intent i = new Intent(this.getApplicationContext(), MatiActivity.class);
                if (idrelawan.equals("-")) i.putExtra("id", mail);
                else i.putExtra("id", idrelawan);
                startActivity(i);
            } else Toast.makeText(getApplicationContext(), "Anda Tidak Memiliki Akses pada menu ini !!", Toast.LENGTH_SHORT).show();
        } else if (id==R.id.nav_mati_lapor) {
            if (statuslogin==0) Toast.makeText(getApplicationContext(), "Silakan Login Terlebih Dahulu !!", Toast.LENGTH_SHORT).show();
            else if  ((level.trim().equals("3")) || (level.trim().equals("4")) ) {
                // PELAPORAN KEMATIAN
                Intent i = new Intent(this.getApplicationContext(), MatilaporActivity.class);
                if (idrelawan.equals("-")) i.putExtra("id", mail);
                else i.putExtra("id", idrelawan);
                startActivity(i);
            } else Toast.makeText(getApplicationContext(), "Anda Tidak Memiliki Akses pada menu ini !!", Toast.LENGTH_SHORT).show();
        } else if (id==R.id.nav_kk) {
            // The family card and complaint screens check only for a login, not the level.
            if (statuslogin==0) Toast.makeText(getApplicationContext(), "Silakan Login Terlebih Dahulu !!", Toast.LENGTH_SHORT).show();
            else {
                // DAFTAR KK
                Intent i = new Intent(this.getApplicationContext(), KkActivity.class);
                if (idrelawan.equals("-")) i.putExtra("id", mail);
                else i.putExtra("id", idrelawan);
                startActivity(i);
            }
        } else if (id==R.id.nav_pengaduan) {
            if (statuslogin==0) Toast.makeText(getApplicationContext(), "Silakan Login Terlebih Dahulu !!", Toast.LENGTH_SHORT).show();
            else {
                // PENGADUAN
                Intent i = new Intent(this.getApplicationContext(), PengaduanActivity.class);
                if (idrelawan.equals("-")) i.putExtra("id", mail);
                else i.putExtra("id", idrelawan);
                startActivity(i);
            }
        } else if (id == R.id.nav_sptjm) {
            // SPTJM
            Intent i = new Intent(this.getApplicationContext(), DaftarActivity.class);
            // Search-type entries skip the login check and always pass idrelawan, which may be
            // "-". The "jenis" value is what tells DaftarActivity which list to show.
            i.putExtra("id", idrelawan);
            i.putExtra("jenis", "5");
            startActivity(i);

        } else if (id == R.id.nav_search) {
            // Cari PENDUDUK
            Intent i = new Intent(this.getApplicationContext(), DaftarActivity.class);
            i.putExtra("id", idrelawan);
            i.putExtra("jenis", "6");
            startActivity(i);

        } else if (id == R.id.nav_versi) {
            // VERSI
            try {
                // Reads versionName from this app's own package. If the lookup throws, only a
                // stack trace is printed and no toast appears.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                Toast.makeText(this, "Versi Aplikasi : " + version, Toast.LENGTH_LONG).show();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The drawer is closed after every item, including refused ones, and true keeps the item
        // shown as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // true if mobile data or wifi is connected
    public static boolean isNetworkAvaliable(Context ctx) {
        // Each network type is looked up with a null check first, because getNetworkInfo returns
        // null for a type the device does not support. Only a CONNECTED state counts, so a
        // connecting network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

}
