/*
 * Adapter that renders each LahirActivity registration as a row with a title, id, applicant line,
 * icon, edit button and delete button. All arrays are read by position and must be at least as
 * long as content, which sets the row count. Edit opens DaftarActivity with the row id and jenis
 * "4". Delete appears only for raw status "0": it asks for confirmation, then runs
 * HapusPendaftaranTask, which posts the id to lahirmobilehapus.php, shows the answer and reopens
 * MainActivity on reply "1".
 */
package makassar.dukcapil.id.kucataki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ListLahir extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] content;
    private final Integer[] img;
    private final String[] responden;
    private final String[] idx;
    private final String[] status;

    /**
     * The parameter order differs from the fields: idv is stored as idx and shown in txtID, while
     * content becomes the titles and gives ArrayAdapter its count.
     */
    public ListLahir(Activity context, String[] content, String[] idv,String[] responden, Integer[] img,String[] status)
    {
        super(context, R.layout.list_user, content);
        this.context = context;
        this.content = content;
        this.idx = idv;
        this.responden = responden;
        this.img = img;
        this.status = status;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated on every call, so each row's listeners capture that row's own
        // txtID and status.
        View rowView = context.getLayoutInflater().inflate(R.layout.list_lahir, null, true);
        TextView txtDesa = rowView.findViewById(R.id.txtDesa);
        ImageView imageView = rowView.findViewById(R.id.img);
        // Declared final so the click listeners can read the row id from it when clicked.
        final TextView txtID = rowView.findViewById(R.id.txtID);
        TextView txtResponden = rowView.findViewById(R.id.txtResponden);
        txtDesa.setText(content[position]);
        imageView.setImageResource(img[position]);
        txtID.setText(idx[position]);
        txtResponden.setText(responden[position]);
        final String statusx =status[position];
        Button viewBtn = rowView.findViewById(R.id.btnSend);
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DaftarActivity.class);
                //Passing data if necessary with intent.extras
                i.putExtra("id", txtID.getText().toString());
                i.putExtra("jenis", "4");
                context.startActivity(i);
            }
        });
        Button viewDel = rowView.findViewById(R.id.btnDel);
        // Only a trimmed status of "0" keeps deletion; any other value disables the button and
        // hides it. INVISIBLE still reserves its space in the row.
        if (!statusx .trim().equals("0"))
        {
            viewDel.setEnabled(false);
            viewDel.setVisibility(View.INVISIBLE);
        }
        viewDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage("Anda Akan Menghapus data ini  ?");
                builder1.setCancelable(true);
                builder1.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The id shown in the row is trimmed before being sent, so
                                // surrounding whitespace never reaches the server.
                                HapusPendaftaranTask task2 = new HapusPendaftaranTask(txtID.getText().toString().trim());
                                task2.execute();
                            }
                        });
                builder1.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
        return rowView;
    }

    /**
     * Deletes one registration on a background thread while a blocking progress dialog is shown,
     * then reports the server's answer as a toast.
     */
    public class HapusPendaftaranTask extends AsyncTask<Void, Void, Boolean> {
        private final String mID;
        String result ;
        String hasil;
        ProgressDialog pDialog;
        /**
         * Inside this task, status means this Boolean, shadowing the adapter's status array. It
         * starts false and only the reply "1" sets it true.
         */
        Boolean status =false;

        HapusPendaftaranTask(String ID) {
            mID = ID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute or onCancelled dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Waits two seconds before the request; an interrupt during the wait ends the task
            // before the server is contacted.
            try {Thread.sleep(2000);}
            catch (InterruptedException e) {return false;}

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            // The registration id goes out as the single form field "id", URL-encoded by
            // UrlEncodedFormEntity.
            nameValuePairs.add(new BasicNameValuePair("id", mID));

            try{
                HttpClient httpclient = new DefaultHttpClient();
                Servername link = new Servername();
                String linkakses = link.getServername();
                HttpPost httppost = new HttpPost(linkakses+"api/lahirmobilehapus.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                try {
                    InputStream in = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder str = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        str.append(line + "\n");
                    }
                    in.close();
                    result = str.toString();
                    // Trimmed reply "1" sets status true and leads to the restart of MainActivity.
                    // "2" and "3" set their own messages but leave status false, and any other
                    // body is shown as-is.
                    if(result.trim().equals("1"))
                    {
                        hasil = "Berhasil Menghapus Pendaftaran Kelahoran Dengan No. Pendaftaran : "+mID;
                        status = true;
                    }
                    else if(result.trim().equals("2"))
                    {
                        hasil = "Berhasil Menghapus Pendaftaran Kelahoran Dengan No. Pendaftaran: "+mID;
                        status = false;
                    }
                    else if(result.trim().equals("3"))
                    {
                        hasil = " No. Pendaftaran : "+mID+" Tidak Dapat Dihapus";
                        status = false;
                    }
                    else
                    {
                        hasil=result;
                    }

                }catch(Exception ex){
                    // A failure while reading the body becomes the toast text.
                    hasil = ex.toString();
                }
            }catch(Exception e){
                // A failure building or sending the request is logged and its text is shown to the
                // user.
                Log.e("log_tag", "Error in http connection "+e.toString());
                hasil = e.toString();
            }

            // Always true; onPostExecute acts on the status and hasil fields, not on this value.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            pDialog.dismiss();
            Toast.makeText(context, hasil, Toast.LENGTH_SHORT).show();

            // On success MainActivity is started from the adapter's Activity, rather than the list
            // being refreshed in place.
            if (status){
                Intent i = new Intent(context, MainActivity.class);
                context.startActivity(i);

            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run after cancellation, so the dialog must be dismissed here.
            pDialog.dismiss();

        }

    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. Each
     * getNetworkInfo result is null-checked before getState, because a device may have no network
     * of that type.
     */
    public static boolean isNetworkAvaliable(Context ctx)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }

}
