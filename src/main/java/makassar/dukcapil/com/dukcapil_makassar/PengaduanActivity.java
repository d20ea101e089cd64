/*
 * Lists the complaints tied to the id from the launching intent and offers a menu action that
 * opens the form for a new complaint. onCreate keeps the id, seeds four empty parallel arrays and
 * starts ambilData. That task fetches and parses JSON off the UI thread and refills the arrays so
 * that index i in each describes one complaint. It then binds them to a ListUser adapter on the UI
 * thread. requestJSON turns an HTTP response into text, and getRequestJSON wraps the blocking GET
 * around it.
 */
package makassar.dukcapil.com.dukcapil_makassar;

import makassar.dukcapil.id.kucataki.DaftarActivity;
import makassar.dukcapil.id.kucataki.ListUser;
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

public class PengaduanActivity extends AppCompatActivity {

    String[] desa;
    private String nama,email;
    String[] responden;
    /**
     * Id taken from the intent extra "id". It is used as the r query parameter and passed to
     * DaftarActivity, and it remains empty when no extras arrive.
     */
    String idrelawan="";
    private String idsurveyor;
    private ListView listUser;
    String[] idsurvei;
    Integer[] imageId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan);
        setTitle("DAFTAR PENGADUAN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idrelawan = extras.getString("id");
        }
        // Non-null empty arrays let onPostExecute build an adapter even when the request or
        // parsing fails before the arrays are replaced, leaving the list empty.
        imageId=new Integer[0];
        desa=new String[0];
        responden=new String[0];
        idsurvei=new String[0];
        listUser = findViewById(R.id.list_user);
        new ambilData().execute();
    }
    /**
     * Collects the response body into one string, appending a newline after each line read. Any
     * exception, for instance a response without an entity, makes it return "Error", which the
     * later JSON parse rejects.
     */
    public static String requestJSON(HttpResponse response)
    {
        String result = "Error";
        try
        {
	    /* Reading response body */
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line ;

            while ((line = reader.readLine()) != null)
            {
                builder.append(line + "\n");
            }
            in.close();
            result = builder.toString();
        }
        catch (Exception e)
        {
        }

        return result;
    }
    /**
     * Runs a synchronous GET with a newly created client, so it is only usable from a background
     * thread. A failed execute leaves the result as an empty string, and parsing it in
     * doInBackground throws and is logged.
     */
    public String getRequestJSON(String Url)
    {
        String sret="";
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(Url);

        try
        {
            HttpResponse response = client.execute(request);
            sret=requestJSON(response);
        }
        catch(Exception ex)
        {
            // called from a background thread, so the toast is posted to the UI thread
            final String message = "Server Disconnect " + sret;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PengaduanActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        }
        return sret;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmati, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        if (item.getItemId() == android.R.id.home) {
            // Closes this screen and returns to whatever started it. Without a return, the
            // action_mati test and super.onOptionsItemSelected are still evaluated for this item.
            this.finish();
        }
        if (item.getItemId() == R.id.action_mati) {
            Intent i=new Intent(getApplicationContext(),DaftarActivity.class);
            i.putExtra("id",idrelawan);
            // This screen sends jenis "7" to DaftarActivity, while the death and KK screens send
            // "8" and "3".
            i.putExtra("jenis","7");
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Background Async Task to load the complaints by making HTTP Request
     * */
    class ambilData extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        String result="";
        int jml=0;
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PengaduanActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        protected String doInBackground(String... args) {
            try{

                Servername link = new Servername();
                String linkakses= link.getServername();
                // The response must be an object with a data array whose entries carry nokeluhan,
                // statussolusi and aduan. Any missing key or non-JSON text throws into the catch
                // below.
                String xResult = getRequestJSON(linkakses + "api/pengaduanmobile.php?r="+idrelawan);
                JSONObject json = new JSONObject(xResult);
                JSONArray menuitemArray = json.getJSONArray("data");
                jml=menuitemArray.length();
                desa=new String[jml];
                imageId=new Integer[jml];
                responden=new String[jml];
                idsurvei=new String[jml];
                for (int i = 0; i < menuitemArray.length(); i++) {
                    String Status="";
                    // statussolusi is trimmed before comparison, so padded values still match. Any
                    // value other than 0 or 1 leaves the label empty and the row shows just the
                    // number. For example, nokeluhan "17" with statussolusi " 1" gives "17 [Telah
                    // Ditindaklanjuti]", and with "5" it gives "17".
                    String stt=menuitemArray.getJSONObject(i).getString("statussolusi").toString();
                    if(stt.trim().equals("0"))
                    {
                        Status=" [Proses Verifikasi]";
                    }
                    else if(stt.trim().equals("1"))
                    {
                        Status=" [Telah Ditindaklanjuti]";
                    }
                    desa[i] = menuitemArray.getJSONObject(i).getString("nokeluhan").toString()+Status;
                    imageId[i] = R.drawable.logo;
                    idsurvei[i] = menuitemArray.getJSONObject(i).getString("nokeluhan").toString();
                    // The complaint text gets the prefix "Keluhan : ", while idsurvei keeps the
                    // bare complaint number without a status label.
                    responden[i] = "Keluhan : "+menuitemArray.getJSONObject(i).getString("aduan").toString();
                }
            }
            catch(Exception ex)
            {
                Log.e("log_tag", "Error in http connection "+ex.toString());
                result=ex.toString();
            }
            // Nothing is returned; the parsed rows reach onPostExecute through the shared array
            // fields.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog and show the loaded list
            pDialog.dismiss();
            // Executed on the UI thread once loading ends, whether or not it succeeded, so the
            // list always receives an adapter.
            ListUser adapter = new ListUser(PengaduanActivity.this, desa,idsurvei,responden, imageId);
            listUser.setAdapter(adapter);
        }
    }
}
