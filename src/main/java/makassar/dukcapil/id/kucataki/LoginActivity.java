/*
 * Refuses an empty field with an inline error and otherwise runs UserLoginTask. onPreExecute shows
 * a modal progress dialog on the UI thread, and doInBackground posts user and password as a form
 * to the server's api/loginmobile.php, taking nama, idsurveyor and level from the first element of
 * the reply's data array. Back on the UI thread, onPostExecute either saves a row through
 * DBDataSource and switches to MainActivity or shows a "Login Gagal" toast. Every failure, whether
 * the network, unreadable JSON or a missing key, ends as the same false result.
 */
package makassar.dukcapil.id.kucataki;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks the user and password with the office's server and stores the login on the phone.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mEmailView;
    private EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("LOGIN");
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        Button mSignInButton = findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        // The user is trimmed but the password is sent as typed, so leading or trailing spaces in
        // a password count.
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        // The checks run in order, so with both fields empty only the user field shows its error
        // and no request is sent.
        if (email.isEmpty()) {
            mEmailView.setError("Harus diisi");
            mEmailView.requestFocus();
        } else if (password.isEmpty()) {
            mPasswordView.setError("Harus diisi");
            mPasswordView.requestFocus();
        } else {
            new UserLoginTask(email, password).execute();
        }
    }

    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        private final String mEmail;
        private final String mPassword;
        /**
         * doInBackground fills these and onPostExecute reads them; AsyncTask runs the two in that
         * order, so the values are set whenever success is true.
         */
        String nama, idsurveyor, level;
        ProgressDialog pDialog;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user", mEmail));
            nameValuePairs.add(new BasicNameValuePair("password", mPassword));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(new Servername().getServername() + "api/loginmobile.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                InputStream in = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder str = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    str.append(line + "\n");
                }
                in.close();
                // The reply must be a JSON object whose data key holds an array; for example
                // {"data":[]} gives length 0 and a false result rather than an exception.
                JSONArray data = new JSONObject(str.toString()).getJSONArray("data");
                if (data.length() == 0) return false;
                JSONObject row = data.getJSONObject(0);
                idsurveyor = row.getString("idsurveyor");
                nama = row.getString("nama");
                level = row.getString("level");
                return true;
            } catch (Exception e) {
                // The exception is only logged, so the user sees nothing beyond the generic
                // failure toast.
                Log.e("log_tag", "Error in http connection " + e.toString());
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            pDialog.dismiss();
            if (success) {
                DBDataSource dataSource = new DBDataSource(getApplicationContext());
                dataSource.open();
                // Only the user is stored, not the typed password; the second argument is the
                // level taken from the reply.
                dataSource.createLogin(mEmail, level, nama, idsurveyor);
                dataSource.close();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish removes the login screen, so Back from MainActivity does not return to
                // it.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, "Login Gagal", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
