/*
 * Shows the KK registrations for the id taken from the "id" intent extra. onCreate fills the row
 * arrays with empty arrays and starts ambilData. On a background thread, ambilData calls
 * getRequestJSON for kkmobile.php, parses its "data" array and replaces the arrays; onPostExecute
 * then hands them to a ListUser adapter. The activity fields are written in doInBackground and
 * read in onPostExecute. The options menu opens DaftarActivity with the same id and jenis "3", and
 * the home button starts MainActivity.
 */
package makassar.dukcapil.com.dukcapil_makassar;

import makassar.dukcapil.id.kucataki.DaftarActivity;
import makassar.dukcapil.id.kucataki.ListUser;
import makassar.dukcapil.id.kucataki.MainActivity;
import makassar.dukcapil.id.kucataki.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class KkActivity  extends AppCompatActivity {
    private ListView listUser;
    /**
     * Stays empty when the activity starts without extras, and is then sent as an empty r
     * parameter.
     */
    String idrelawan = "";
    String[] desa ;
    Integer[] imageId ;
    String[] responden;
    String[] idsurvei;
    private String idsurveyor,email,nama;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kk);
        setTitle("DAFTAR KK");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idrelawan = extras.getString("id");
        }

        // With these empty arrays, a fetch or parse that fails before doInBackground replaces them
        // still leaves onPostExecute with zero-length arrays instead of nulls, so the list shows
        // no rows.
        imageId = new Integer[] {

        };
        desa= new String[] {
        };
        responden= new String[] {
        };
        idsurvei= new String[] {
        };
        listUser = findViewById(R.id.list_user);
        new ambilData().execute();
    }

    /**
     * Reads the whole body line by line, adding a newline after each line. A read failure is
     * swallowed and the literal "Error" is returned, which then fails JSON parsing in the caller.
     */
    public static String requestJSON(HttpResponse response){
        String result = "Error";
        try {
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                str.append(line + "\n");
            }
            in.close();
            result = str.toString();
        }catch(Exception e){

        }
        return result;
    }
    /**
     * Blocks on the network, so it must run off the UI thread. On a request failure it posts a
     * toast and returns the empty string.
     */
    public String getRequestJSON(String Url) {
        String sret = "";
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(Url);
        try{
            HttpResponse response = client.execute(request);
            sret  = requestJSON(response);
        }catch(Exception e){
            // called from a background thread, so the toast is posted to the UI thread
            final String message = "Server Disconnect " + sret;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(KkActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        }

        return sret;
    }

    /**
     * An AsyncTask instance can run only once, so each load needs a new ambilData; onCreate starts
     * exactly one.
     */
    class ambilData extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        String result ="";
        int jml = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(KkActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            try{
                Servername link = new Servername();
                String linkakses = link.getServername();
                String xResult = getRequestJSON(linkakses+"api/kkmobile.php?r="+idrelawan);
                JSONObject jsonMainNode = new JSONObject(xResult);
                JSONArray menuitemArray = jsonMainNode.getJSONArray("data");
                // jml sizes all four arrays, so index i refers to the same server row in each of
                // them.
                jml=menuitemArray.length();

                desa= new String[jml];
                imageId = new Integer[jml];
                responden= new String[jml];
                idsurvei= new String[jml];
                for (int i=0; i < menuitemArray.length(); i++)
                {
                    String Status ="";
                    String stt =menuitemArray.getJSONObject(i).getString("status").toString();
                    // Example: a row with id_registrasi 17 and status "1" gets the title "17
                    // [Pencetakan]". Any status other than 0, 1 or 2 adds no suffix, and trimming
                    // tolerates whitespace around the value.
                    if(stt.trim().equals("0"))
                    { Status=" [Proses Verifikasi]";}
                    else if(stt.trim().equals("1"))
                    { Status=" [Pencetakan]";}
                    else if(stt.trim().equals("2"))
                    { Status=" [Ditolak]";}
                    desa[i] = menuitemArray.getJSONObject(i).getString("id_registrasi").toString()+Status;
                    imageId[i] = R.drawable.logo;
                    idsurvei[i]=menuitemArray.getJSONObject(i).getString("id_registrasi").toString();
                    responden[i]="PEMOHON : "+menuitemArray.getJSONObject(i).getString("nama_pemohon").toString();
                }

            }catch(Exception ex){
                // A network error, unparsable reply or missing key lands here and is logged.
                // Arrays already replaced before the failure keep whatever rows were filled.
                Log.e("log_tag", "Error in http connection "+ex.toString());
                result = ex.toString();

            }
            return null;
        }
        /**
         * Runs on the UI thread after doInBackground, so it sees the replaced arrays. The adapter
         * takes desa as titles, idsurvei as ids and responden as the second line.
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after loading the data
            pDialog.dismiss();
            ListUser adapter = new ListUser(KkActivity.this, desa,idsurvei,responden,imageId);
            listUser.setAdapter(adapter);

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainkk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home branch does not return, so after starting MainActivity it still falls through
        // to the super call at the end.
        if(item.getItemId()== android.R.id.home)
        {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
        }

        if (id == R.id.action_kk) {

            Intent i = new Intent(getApplicationContext(), DaftarActivity.class);
            i.putExtra("id", idrelawan);
            i.putExtra("jenis", "3");
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
