/*
 * Builds a page address from Servername's base for web forms plus daftar.php with the jenis and id
 * extras, and adds idcari only when that extra exists. It loads the page in a WebView with
 * JavaScript on, and the Up arrow finishes the screen.
 */
package makassar.dukcapil.id.kucataki;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the office's web form named by the "jenis" extra for the "id" extra, and "idcari" when
 * one is given.
 */
public class DaftarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);
        setTitle("PENDAFTARAN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // getExtras must not be null here, because a start without extras throws
        // NullPointerException; a missing jenis or id extra is written into the address as the
        // text null.
        String url = new Servername().getServernameDaftar() + "daftar.php?jenis=" + extras.getString("jenis")
                + "&id=" + extras.getString("id");
        if (extras.getString("idcari") != null) url += "&idcari=" + extras.getString("idcari");
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps pages that links lead to inside this WebView rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
