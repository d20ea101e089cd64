/*
 * Fetches and lists the complaints tied to the id passed in the launching intent. onCreate reads
 * the "id" extra, seeds four empty parallel arrays and starts ambilData, which issues an HTTP GET
 * on a background thread through getRequestJSON and requestJSON, fills the arrays from the
 * response's "data" array, and then binds them to the list through ListUser. The arrays are
 * activity fields shared by the task and the adapter, and index i in each describes the same
 * complaint. The menu action opens DaftarActivity with the same id and jenis "7".
 */
package makassar.dukcapil.id.kucataki;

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

    private String nama;
    private String email;
    private String idsurveyor;
    String idrelawan = "";
    String[] desa;
    Integer[] imageId;
    String[] responden;
    String[] idsurvei;
    private ListView listUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan);
        setTitle("DAFTAR PENGADUAN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // Without extras idrelawan stays "", so the request ends with an empty r= parameter.
            idrelawan = extras.getString("id");
        }
        // Zero-length arrays mean that if the fetch fails before the arrays are replaced,
        // onPostExecute still gives the adapter arrays, which show an empty list.
        imageId =  new Integer[0];
        desa =  new String[0];
        responden =  new String[0];
        idsurvei =  new String[0];

        listUser = findViewById(R.id.list_user);
        new ambilData().execute();
    }

    /**
     * Rejoins the body line by line, adding "\n" after each line. On any exception it returns the
     * literal "Error", which the caller's JSON parse then rejects.
     */
    public static String requestJSON(HttpResponse response){
        String result = "Error";
        try{
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null){
                str.append(line + "\n");
            }
            in.close();
            result = str.toString();
        }catch(Exception ex){

        }
        return result;
    }


    /**
     * Runs on the worker thread. If execute throws, it queues a toast and returns "".
     */
    public String getRequestJSON(String url)
    {
        String sret="";
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        try{
            HttpResponse response = client.execute(request);
            sret = requestJSON(response);
        }
        catch(Exception ex){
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
        // Home does not return here, so control falls through to the next check and then to super.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        if (item.getItemId() == R.id.action_mati)
        {
            // DaftarActivity receives the same id plus the fixed jenis value "7".
            Intent i = new Intent(getApplicationContext(), DaftarActivity.class);
            i.putExtra("id",idrelawan);
            i.putExtra("jenis","7");
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground replaces and fills the arrays
     * off it, and onPostExecute dismisses the dialog and binds the adapter.
     */
    class ambilData extends AsyncTask<String,String,String> {
        ProgressDialog pDialog;
        String result = "";
        int jml = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PengaduanActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Servername link = new Servername();
                String linkakses = link.getServername();
                String xResult = getRequestJSON(linkakses+"api/pengaduanmobile.php?r="+idrelawan);
                // Expects a top-level object holding a "data" array. A parse failure jumps to the
                // catch, and the arrays keep whatever they held at that point.
                JSONArray menuitemArray = new JSONObject(xResult).getJSONArray("data");
                jml = menuitemArray.length();
                // All four arrays are resized to jml together so the adapter can index them in
                // step.
                desa = new String[jml];
                imageId = new Integer[jml];
                responden = new String[jml];
                idsurvei = new String[jml];
                for (int i = 0; i < menuitemArray.length(); i++) {
                    String Status = "";
                    String stt = menuitemArray.getJSONObject(i).getString("statussolusi").toString();
                    // A statussolusi of "0" adds " [Proses Verifikasi]", "1" adds " [Telah
                    // Ditindaklanjuti]", and any other value adds nothing. For example, nokeluhan
                    // "A12" with status "1" gives "A12 [Telah Ditindaklanjuti]".
                    if(stt.trim().equals("0")){
                        Status = " [Proses Verifikasi]";
                    }else if(stt.trim().equals("1")){
                        Status = " [Telah Ditindaklanjuti]";
                    }

                    desa[i]=menuitemArray.getJSONObject(i).getString("nokeluhan").toString()+Status;
                    imageId[i] = R.drawable.logo;
                    // idsurvei keeps the bare complaint number without the status suffix.
                    idsurvei[i]=menuitemArray.getJSONObject(i).getString("nokeluhan").toString();
                    responden[i]="Keluhan : "+menuitemArray.getJSONObject(i).getString("aduan").toString();
                }

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                // The error text is only stored, since the method returns null and onPostExecute
                // ignores its argument.
                result = e.toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            // The adapter takes the arrays as they stand, so after a failure it may show an empty
            // or partly filled list.
            ListUser adapter = new ListUser(PengaduanActivity.this,desa,idsurvei,responden,imageId);
            listUser.setAdapter(adapter);
        }
    }

}
