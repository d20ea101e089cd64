/*
 * Robolectric tests of the screens that talk to the server. Before each test a RegistryServer
 * starts on a free port over a temp copy of stubs/registry/data.txt and kucataki.server is set to
 * its address; after each test the server stops and the property is cleared. Tests log in or store
 * a login, open screens from the drawer and let their AsyncTasks end with finishTasks. They then
 * compare list rows, toasts, started intents, loaded addresses and the data file.
 */
package makassar.dukcapil.id.kucataki;

import static makassar.dukcapil.id.kucataki.MainScreenTest.drawer;
import static makassar.dukcapil.id.kucataki.MainScreenTest.launch;
import static makassar.dukcapil.id.kucataki.MainScreenTest.optionsMenu;
import static makassar.dukcapil.id.kucataki.MainScreenTest.storeLogin;
import static makassar.dukcapil.id.kucataki.MainScreenTest.storedLogins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import registry.RegistryServer;

/** The jobs that talk to the office's server, here its stand-in in stubs/registry. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    RegistryServer server;
    Path data;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempFile("registry", ".txt");
        // Working on a copy keeps a test's deletions out of the shared data file and out of the
        // tests that follow.
        Files.copy(Paths.get("stubs/registry/data.txt"), data, StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system pick a free port, and port() reads back the one chosen.
        server = new RegistryServer(0, data);
        System.setProperty("kucataki.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("kucataki.server");
    }

    /** Runs what the UI thread has queued, waits for the AsyncTasks started so far, then runs what they posted. */
    static void finishTasks() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The empty FutureTask is queued behind every task already on AsyncTask's serial executor,
        // so when get returns, those tasks' doInBackground calls have finished. The 30-second
        // limit fails the test instead of hanging it. The first idle lets queued executes start
        // and the last runs their onPostExecute.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // Fails early when the intent names a different screen than the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        finishTasks();
        return activity;
    }

    /** Each row of a list screen as "txtDesa | txtID | txtResponden". */
    static List<String> rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list_user)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Asking with null views makes the adapter build a fresh row for each position.
            View row = adapter.getView(i, null, null);
            rows.add(text(row, R.id.txtDesa) + " | " + text(row, R.id.txtID) + " | " + text(row, R.id.txtResponden));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    LoginActivity logIn(String email, String password) throws Exception {
        MainActivity main = launch();
        // Reaches the login screen through MainActivity's login menu item, as a user would, and
        // builds it from the intent that item started.
        main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.action_login));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Waits for UserLoginTask and then runs its onPostExecute, which either stores the login
        // or shows the toast.
        finishTasks();
        return login;
    }

    @Test
    public void logInStoresTheLoginAndShowsLogoutMenu() throws Exception {
        LoginActivity login = logIn("admin@dukcapil.example", "rahasia4");
        // A successful login finishes the login screen and starts MainActivity; a fresh launch
        // afterwards reads the stored login.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        MainActivity main = launch();
        assertNotNull(optionsMenu(main).findItem(R.id.action_logout));
        // idrelawan, level and nama are MainActivity fields filled from the stored login, and the
        // expected values are those of this account's user record in the data file.
        assertEquals("104", main.idrelawan);
        assertEquals("4", main.level);
        assertEquals("Citra Lestari", main.nama);
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        LoginActivity login = logIn("admin@dukcapil.example", "salah");
        assertEquals(0, storedLogins());
        assertEquals("Login Gagal", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the login screen open for another try.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void birthListShowsOwnersRowsAndOpensItsForm() throws Exception {
        storeLogin("petugas1@dukcapil.example", "1", "Andi Saputra", "101");
        LahirActivity births = open(LahirActivity.class, drawer(launch(), R.id.nav_lahir));
        // Each row reads "id [status text] | id | BAYI name", and only records whose owner column
        // equals the login's idsurveyor 101 appear.
        assertEquals(Arrays.asList("L001 [Verifikasi Dokumen] | L001 | BAYI Ahmad",
                "L002 [Pencetakan] | L002 | BAYI Siti",
                "L003 [Ditolak] | L003 | BAYI Rudi"), rows(births));
        shadowOf(births).clickMenuItem(R.id.action_lahir);
        Intent form = shadowOf(births).getNextStartedActivity();
        // The new-form menu item passes jenis 1 and the login's idsurveyor as id to
        // DaftarActivity.
        assertEquals("1", form.getStringExtra("jenis"));
        assertEquals("101", form.getStringExtra("id"));
    }

    @Test
    public void birthRowSendOpensItsDetailPage() throws Exception {
        storeLogin("admin@dukcapil.example", "4", "Citra Lestari", "104");
        LahirActivity births = open(LahirActivity.class, drawer(launch(), R.id.nav_lahir));
        // Position 1 of this account's list is the row for L005; its send button opens
        // DaftarActivity with jenis 4 and that id.
        View row = ((ListView) births.findViewById(R.id.list_user)).getAdapter().getView(1, null, null);
        row.findViewById(R.id.btnSend).performClick();
        DaftarActivity daftar = open(DaftarActivity.class, shadowOf(births).getNextStartedActivity());
        String url = shadowOf((WebView) daftar.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(new Servername().getServernameDaftar() + "daftar.php?jenis=4&id=L005", url);
        // Fetching the same address from the server checks that jenis 4 with that id answers with
        // the detail page for that registration.
        String page = fetch(url);
        assertTrue(page, page.contains("Detail Pendaftaran Kelahiran") && page.contains("Fajar"));
    }

    @Test
    public void birthRowDeleteRemovesARowStillBeingChecked() throws Exception {
        storeLogin("admin@dukcapil.example", "4", "Citra Lestari", "104");
        LahirActivity births = open(LahirActivity.class, drawer(launch(), R.id.nav_lahir));
        ListAdapter adapter = ((ListView) births.findViewById(R.id.list_user)).getAdapter();
        // The delete button is hidden at position 1 and shown at position 0, which must hold L004,
        // a record still open to removal.
        assertEquals(View.INVISIBLE, adapter.getView(1, null, null).findViewById(R.id.btnDel).getVisibility());
        adapter.getView(0, null, null).findViewById(R.id.btnDel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishTasks();
        // After the confirmed delete the screen reports the removed id and returns to
        // MainActivity; the data file no longer holds L004 and the reopened list keeps one row.
        assertEquals("Berhasil Menghapus Pendaftaran Kelahoran Dengan No. Pendaftaran : L004",
                ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(births).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!new String(Files.readAllBytes(data), "UTF-8").contains("L004"));
        assertEquals(1, rows(open(LahirActivity.class, drawer(launch(), R.id.nav_lahir))).size());
    }

    @Test
    public void deathCertificateListShowsOwnersRows() throws Exception {
        storeLogin("petugas3@dukcapil.example", "3", "Budi Santoso", "103");
        MatiActivity deaths = open(MatiActivity.class, drawer(launch(), R.id.nav_mati));
        assertEquals(Arrays.asList("M001 [Proses Verifikasi] | M001 | NAMA : Hasan",
                "M002 [Pencetakan] | M002 | NAMA : Rahmah"), rows(deaths));
        shadowOf(deaths).clickMenuItem(R.id.action_mati);
        // Here the new-form item gives jenis 2, while the same action_mati id gives 8 on the
        // report screen and 7 on the complaint screen.
        assertEquals("2", shadowOf(deaths).getNextStartedActivity().getStringExtra("jenis"));
    }

    @Test
    public void deathReportListShowsOwnersRows() throws Exception {
        storeLogin("admin@dukcapil.example", "4", "Citra Lestari", "104");
        MatilaporActivity reports = open(MatilaporActivity.class, drawer(launch(), R.id.nav_mati_lapor));
        assertEquals(Arrays.asList("P002 [Telah Terlapor] | P002 | NAMA : Aminah"), rows(reports));
        shadowOf(reports).clickMenuItem(R.id.action_mati);
        assertEquals("8", shadowOf(reports).getNextStartedActivity().getStringExtra("jenis"));
    }

    @Test
    public void kkListShowsOwnersRows() throws Exception {
        storeLogin("admin@dukcapil.example", "4", "Citra Lestari", "104");
        KkActivity kk = open(KkActivity.class, drawer(launch(), R.id.nav_kk));
        assertEquals(Arrays.asList("K002 [Pencetakan] | K002 | PEMOHON : Citra Lestari",
                "K003 [Ditolak] | K003 | PEMOHON : Rina Wati"), rows(kk));
        shadowOf(kk).clickMenuItem(R.id.action_kk);
        assertEquals("3", shadowOf(kk).getNextStartedActivity().getStringExtra("jenis"));
    }

    @Test
    public void complaintListShowsOwnersRowsWithoutALevelCheck() throws Exception {
        // A level 1 login, which MainScreenTest shows is refused deaths, still opens complaints.
        storeLogin("petugas1@dukcapil.example", "1", "Andi Saputra", "101");
        PengaduanActivity complaints = open(PengaduanActivity.class, drawer(launch(), R.id.nav_pengaduan));
        assertEquals(Arrays.asList("A001 [Proses Verifikasi] | A001 | Keluhan : KTP belum jadi"), rows(complaints));
        shadowOf(complaints).clickMenuItem(R.id.action_mati);
        assertEquals("7", shadowOf(complaints).getNextStartedActivity().getStringExtra("jenis"));
    }

    @Test
    public void serverDownGivesEmptyListsAndAToast() throws Exception {
        storeLogin("admin@dukcapil.example", "4", "Citra Lestari", "104");
        // Stopping the server before launch makes every request fail, yet each screen must still
        // open with no rows and toast "Server Disconnect " including its trailing space.
        server.stop();
        MainActivity main = launch();
        int[] items = {R.id.nav_lahir, R.id.nav_mati, R.id.nav_mati_lapor, R.id.nav_kk, R.id.nav_pengaduan};
        for (int item : items) {
            // The reset makes the toast checked belong to this screen and not to the one before.
            ShadowToast.reset();
            Intent intent = drawer(main, item);
            // The screen class is taken from the intent, so one loop covers all five list screens.
            Activity screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            assertEquals(intent.getComponent().getClassName(), 0, rows(screen).size());
            assertEquals(intent.getComponent().getClassName(), "Server Disconnect ", ShadowToast.getTextOfLatestToast());
        }
    }
}
