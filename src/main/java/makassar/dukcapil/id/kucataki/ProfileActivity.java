/*
 * Sets the title, turns on the Up arrow and copies the mail, id and nama extras into three
 * TextViews; the Up arrow finishes the screen.
 */
package makassar.dukcapil.id.kucataki;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the stored login that MainActivity passes in the "mail", "id" and "nama" extras.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("PROFIL PENGGUNA");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Without extras the three fields keep the layout's text; an absent key gives null, which
        // TextView shows as empty.
        if (extras != null) {
            ((TextView) findViewById(R.id.txtMail)).setText(extras.getString("mail"));
            ((TextView) findViewById(R.id.txtId)).setText(extras.getString("id"));
            ((TextView) findViewById(R.id.txtNama)).setText(extras.getString("nama"));
        }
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
