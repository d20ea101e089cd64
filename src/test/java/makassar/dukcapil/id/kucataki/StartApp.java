/*
 * Prints a snapshot of the launcher screen instead of checking it. It holds no assertions, so it
 * fails only when a step throws, for example a launcher without txtStatus, toolbar or nav_view, or
 * one of those views having another type than the cast.
 */
package makassar.dukcapil.id.kucataki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import registry.RegistryServer;

/**
 * Starts the app under Robolectric, its host here: starts the office's stand-in server
 * (stubs/registry) on a free port with a copy of its data file, points kucataki.server at it,
 * launches the manifest's launcher activity and prints what the main screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Path data = Files.createTempFile("registry", ".txt");
        Files.copy(Paths.get("stubs/registry/data.txt"), data, StandardCopyOption.REPLACE_EXISTING);
        RegistryServer server = new RegistryServer(0, data);
        System.setProperty("kucataki.server", "http://127.0.0.1:" + server.port() + "/");
        // Prints the base address Servername gives for web forms, so the output shows which server
        // the app will call.
        System.out.println("server: " + new Servername().getServernameDaftar());
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher is looked up rather than named, so the run follows whichever activity the
        // manifest marks as launcher; a manifest without one gives a null intent and the next line
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The idle lets posted work such as menu setup finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("title:  " + activity.getTitle());
        System.out.println("status: " + ((TextView) activity.findViewById(R.id.txtStatus)).getText());
        print("options menu", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu());
        print("drawer", ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu());
        server.stop();
    }

    private static void print(String name, Menu menu) {
        StringBuilder items = new StringBuilder();
        // Joins the top-level item titles with ", ", so three items named A, B and C print as "A,
        // B, C".
        for (int i = 0; i < menu.size(); i++) items.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
        System.out.println(name + ": " + items);
    }
}
