/*
 * Robolectric tests of MainActivity, ProfileActivity, DaftarActivity and the login form that run
 * without any server. Helpers build an activity and idle it, write or count rows through
 * DBDataSource, and tap drawer or toolbar items. Each test then checks titles, menu items, toasts
 * and the intents that get started. Every test starts with an empty app database, so a test has no
 * login unless it calls storeLogin before launch.
 */
package makassar.dukcapil.id.kucataki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the main screen that need no server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static MainActivity launch() {
        // setup drives the activity through create, start and resume; the idle then runs anything
        // those steps posted to the main looper before the test reads the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void storeLogin(String user, String level, String nama, String idsurveyor) {
        DBDataSource dataSource = new DBDataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        // This must run before launch, because the tests expect MainActivity to pick up the stored
        // login when it is built.
        dataSource.createLogin(user, level, nama, idsurveyor);
        dataSource.close();
    }

    static int storedLogins() {
        DBDataSource dataSource = new DBDataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        // The tests use this after logout or a refused login to check that the table ends with 0
        // rows.
        return dataSource.getJumlah();
    }

    static Menu optionsMenu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks a drawer item and returns the activity it started, or null. */
    static Intent drawer(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's handler as a tap would, and
        // getNextStartedActivity takes the queued intent off the queue, so each call sees only
        // what that one item started.
        nav.getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsStatusAndLoginMenu() {
        MainActivity activity = launch();
        assertEquals("KUCATA'KI", activity.getTitle().toString());
        assertEquals("Connected", ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
        // getCreatedFromResId tells which drawable resource the status image was built from.
        assertEquals(R.drawable.onlinex,
                shadowOf(((ImageView) activity.findViewById(R.id.imageStatus)).getDrawable()).getCreatedFromResId());
        Menu menu = optionsMenu(activity);
        assertNotNull(menu.findItem(R.id.action_login));
        assertNull(menu.findItem(R.id.action_logout));
    }

    @Test
    public void storedLoginShowsLogoutMenuAndLogoutDeletesIt() {
        storeLogin("admin@dukcapil.example", "4", "Citra", "104");
        MainActivity activity = launch();
        Menu menu = optionsMenu(activity);
        assertNull(menu.findItem(R.id.action_login));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog's positive button performs the logout, and the idle lets
        // whatever it posted run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, storedLogins());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the logged-in screens below it go, so back can't reach them
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("Berhasil Logout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsStoredLogin() {
        storeLogin("admin@dukcapil.example", "4", "Citra", "104");
        MainActivity activity = launch();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.action_pengguna));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("admin@dukcapil.example", ((TextView) profile.findViewById(R.id.txtMail)).getText().toString());
        assertEquals("104", ((TextView) profile.findViewById(R.id.txtId)).getText().toString());
        assertEquals("Citra", ((TextView) profile.findViewById(R.id.txtNama)).getText().toString());
    }

    @Test
    public void versionToastNamesManifestVersion() {
        drawer(launch(), R.id.nav_versi);
        assertEquals("Versi Aplikasi : 1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRefusesWithoutLoginOrLevel() {
        // With no login, nothing is started and the login toast appears (its double space must
        // match exactly). A level 2 login then gets the no-access toast for each of the three
        // items.
        assertNull(drawer(launch(), R.id.nav_lahir));
        assertEquals("Silakan  Login Terlebih Dahulu !!", ShadowToast.getTextOfLatestToast());
        storeLogin("warga@dukcapil.example", "2", "Dewi", "102");
        MainActivity activity = launch();
        for (int item : new int[] {R.id.nav_lahir, R.id.nav_mati, R.id.nav_mati_lapor}) {
            assertNull(drawer(activity, item));
            assertEquals("Anda Tidak Memiliki Akses pada menu ini !!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void levelOneOpensBirthsButNotDeaths() {
        storeLogin("petugas1@dukcapil.example", "1", "Andi", "101");
        MainActivity activity = launch();
        // Level 1 is refused deaths but may open births, and the births intent carries the login's
        // idsurveyor as id.
        assertNull(drawer(activity, R.id.nav_mati));
        Intent births = drawer(activity, R.id.nav_lahir);
        assertEquals(LahirActivity.class.getName(), births.getComponent().getClassName());
        assertEquals("101", births.getStringExtra("id"));
    }

    @Test
    public void sptjmAndSearchOpenTheirWebForms() {
        MainActivity activity = launch();
        // The ids are stored as strings only so that both values fit in one array; each pair is a
        // drawer item and the jenis it should produce.
        String[][] cases = {{"" + R.id.nav_sptjm, "5"}, {"" + R.id.nav_search, "6"}};
        for (String[] c : cases) {
            Intent intent = drawer(activity, Integer.parseInt(c[0]));
            DaftarActivity daftar = Robolectric.buildActivity(DaftarActivity.class, intent).setup().get();
            WebView web = daftar.findViewById(R.id.webview);
            // Without a login the id extra is "-" and no idcari is added, for example giving
            // daftar.php?jenis=5&id=- after the base.
            assertEquals(new Servername().getServernameDaftar() + "daftar.php?jenis=" + c[1] + "&id=-",
                    shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void loginWithEmptyFieldShowsErrorAndStoresNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("admin@dukcapil.example");
        // Only the user was filled, so attemptLogin stops at the empty password: no progress
        // dialog appears, no task runs and nothing is stored.
        login.findViewById(R.id.email_sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harus diisi", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, storedLogins());
    }
}
