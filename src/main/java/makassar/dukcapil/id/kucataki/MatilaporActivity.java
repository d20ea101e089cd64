/*
 * Lists death reports already filed for the id passed in the "id" extra. onCreate starts
 * ambilData, which fetches the report list from the server on a worker thread, fills four parallel
 * arrays, and shows them in a ListView through ListUser once done. The options menu opens
 * DaftarActivity to file a new report or returns to MainActivity.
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

public class MatilaporActivity extends AppCompatActivity {
    /**
     * Parallel arrays: position i in each describes one report, and ListUser receives all four
     * together.
     */
    String[] desa;
    String[] responden;
    String[] idsurvei;
    Integer[] imageId;
    private ListView listUser;
    private String email, nama, idsurveyor;
    /**
     * Sent to the server as the "r" query parameter. It stays "" if the intent carries no extras.
     */
    String idrelawan="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matilapor);
        setTitle("PELAPORAN KEMATIAN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idrelawan = extras.getString("id");
        }

        // The empty defaults let onPostExecute build a zero-row adapter when fetching or parsing
        // fails before new arrays are assigned.
        imageId= new Integer[0];
        desa= new String[0];
        responden= new String[0];
        idsurvei= new String[0];

        listUser = findViewById(R.id.list_user);
        new ambilData().execute();
    }

    /**
     * Joins the response body lines with "\n". If reading throws, it returns "Error", and the
     * later JSON parse then fails into the task's catch block.
     */
    public static String requestJSON(HttpResponse response) {
        String result = "Error";
        try {
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null){
                str.append(line + "\n");
            }
            in.close();
            result = str.toString();


        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Called from doInBackground. It gives back "" when the HTTP call itself throws, and reports
     * that failure with a toast.
     */
    public String getRequestJSON(String Url ){
        String sret="";
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(Url);
        try {
            HttpResponse response = client.execute(request);
            sret=requestJSON(response);
        } catch(Exception ex){
            // called from a background thread, so the toast is posted to the UI thread
            final String message = "Server Disconnect " + sret;
            // The toast is posted to the UI thread because this code runs on the task's worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MatilaporActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        }

        return sret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the death-certificate menu, so its add item has the same id, action_mati, handled
        // below.
        getMenuInflater().inflate(R.menu.mainmati, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens a new MainActivity, which reloads the login state in onCreate. The branch does not
        // return, so control continues to the checks below.
        if (item.getItemId()==android.R.id.home){
            Intent i = new Intent(this.getApplicationContext(), MainActivity.class);
            startActivity(i);
        }
        if (item.getItemId() == R.id.action_mati) {
            // PELAPORAN KEMATIAN
            Intent i = new Intent(this.getApplicationContext(), DaftarActivity.class);
            i.putExtra("id", idrelawan);
            // jenis "8" makes DaftarActivity open the death-report form, not the certificate list
            // used by jenis "2".
            i.putExtra("jenis", "8");
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    class ambilData extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        String result="";
        int jml=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MatilaporActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            // Cancelling only closes the dialog. The task is not stopped and still fills the list.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try{

                Servername link= new Servername();
                String linkakses=link.getServername();

                String xResult;

                // Unlike MatiActivity, this reads the reporting endpoint, and its items carry no
                // status field.
                xResult=getRequestJSON(linkakses+"api/matimobilelapor.php?r="+idrelawan);

                // Each item in "data" needs "id_registrasi" and "nama_mati". If a key is missing,
                // the loop stops and the catch logs the error.
                JSONArray menuitemArray = new JSONObject(xResult).getJSONArray("data");
                jml      = menuitemArray.length();
                desa = new String[jml];
                imageId= new Integer[jml];
                responden= new String[jml];
                idsurvei= new String[jml];

                for (int i = 0; i < menuitemArray.length(); i++) {
                    // Every row gets the same fixed label, so an id "R1" shows as "R1 [Telah
                    // Terlapor]".
                    String Status=" [Telah Terlapor]";
                    desa[i]     =menuitemArray.getJSONObject(i).getString("id_registrasi").toString() + Status;
                    imageId[i]  =R.drawable.logo;
                    idsurvei[i] =menuitemArray.getJSONObject(i).getString("id_registrasi").toString();
                    responden[i]="NAMA : "+menuitemArray.getJSONObject(i).getString("nama_mati").toString();
                }

            }
            catch (Exception ex) {
                Log.e("log_tag", "Error in http connection "+ex.toString());
                result=ex.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after the background step, so it can dismiss the dialog and
            // attach the arrays it assigned.
            pDialog.dismiss();
            ListUser adapter = new ListUser(MatilaporActivity.this, desa, idsurvei,responden,imageId);
            listUser.setAdapter(adapter);
        }
    }




}
