/*
 * Signs a user in by posting the entered mobile number, password and Firebase messaging token to
 * the login endpoint, then caching the returned profile in a local SQLite table. The login click
 * checks both fields, shows a blocking progress dialog and calls checkLogin, whose Volley
 * callbacks close that dialog. An active account leads to the Splash screen and closes both this
 * screen and the activity held in MainActivity.Main. The back key and the up arrow also return to
 * Splash.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************** Login Activity **********************/
/*
*
* Login to Application
*
* */
public class LoginActivity extends AppCompatActivity {

    // ui variables
    Button login;
    EditText input_mob, input_pass;
    TextView go_to_register;

    // data validate variables
    String mobile,password,success,name,id,mob,address,pass,status,token;
    /**
     * Created on each valid login click and dismissed from the response or error callbacks. It
     * cannot be cancelled by the user, so the screen stays blocked while the request runs.
     */
    ProgressDialog progressDialog;

    /**
     * Handle to the private "cart" database; the Users table opened in onCreate receives the
     * profile row after a successful login.
     */
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // ui implementation
        login = findViewById(R.id.login);
        input_mob = findViewById(R.id.input_mob);
        input_pass = findViewById(R.id.input_pass);
        go_to_register = findViewById(R.id.go_to_register);

        // redirect to  Register Activity to sign up
        go_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // database create/open
        db = openOrCreateDatabase("cart", Context.MODE_PRIVATE, null);
        // Creating the table here, before any click can happen, means the insert in checkLogin
        // finds it; the five columns match the five values bound there.
        db.execSQL("CREATE TABLE IF NOT EXISTS Users(user_id VARCHAR, name VARCHAR, mobile VARCHAR, address VARCHAR, password VARCHAR);");

        /*
        * Login code start because button is clicked
        * */
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // empty and data validate
                if (input_mob.getText().toString().trim().isEmpty()){
                    // Only one error is shown per click: the password is checked only when the
                    // mobile field is not blank, and input of only spaces counts as empty.
                    input_mob.setError("Please Enter Mobile No.");
                }
                else if (input_pass.getText().toString().trim().isEmpty()){
                    input_pass.setError("Please Enter Password");
                }
                else {
                    // show progress dialog
                    token = FirebaseInstanceId.getInstance().getToken();

                    // The token was read just above and may be null; getParams sends an empty
                    // string in that case.
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setTitle("Register");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    checkLogin();   // login
                }

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Login");
    }

    /**
     * The trimmed values are kept in fields so getParams can read them later, when Volley builds
     * the POST body.
     */
    void checkLogin(){
        mobile = input_mob.getText().toString().trim();
        password = input_pass.getText().toString().trim();
        // login api call
        StringRequest sr = new StringRequest(Request.Method.POST, Urls.Login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

               // The server answers with the plain text "0" for a wrong mobile or password. That
               // text is not a JSON object, so the parse below throws and the catch branch runs as
               // well.
               if (response.equals("0")){
                   Toast.makeText(getApplicationContext(),"Invalid Mobile No./Password",Toast.LENGTH_LONG).show();
                   progressDialog.dismiss();
               }
                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray("getuser");

                    // Only the first element of "getuser" is read. Every listed key must be
                    // present, or getString throws and the catch closes the dialog.
                    JSONObject o = arr.getJSONObject(0);
                    id = o.getString("id");
                    name = o.getString("name");
                    mob = o.getString("mobile");
                    address = o.getString("address");
                    pass = o.getString("password");
                    status = o.getString("status");
                    success = o.getString("success");

                    if (success.equals("1")){

                        // Status "1" means an active account and "0" a blocked one; any other
                        // status only closes the dialog.
                        if (status.equals("1")){
                            // The row stores the server's id, name, mobile and address, with an
                            // empty string in the password column. The table has no key, so each
                            // successful login adds another row.
                            db.execSQL("INSERT INTO Users VALUES(?,?,?,?,?);", new Object[]{id,name,mob,address,""});
                            Intent intent = new Intent(LoginActivity.this,Splash.class);
                            startActivity(intent);
                            // Closes the activity referenced by the static MainActivity.Main as
                            // well as this one, so Splash becomes the screen in front.
                            MainActivity.Main.finish();
                            finish();
                        }
                        else if (status.equals("0")){
                            Toast.makeText(getApplicationContext(),"You are blocked by us",Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the POST body; mobile and password hold the values captured when
                // checkLogin started.
                HashMap<String,String> hm = new HashMap<>();
                hm.put("mobile",mobile);
                hm.put("password",password);
                hm.put("token",token == null ? "" : token);
                return hm;
            }
        };
        // Volley grows the timeout by the multiplier on each retry: the attempts wait 20 s, then
        // 60 s (20 + 20×2), then 180 s (60 + 60×2). That is three tries in all before the error
        // callback dismisses the dialog.
        sr.setRetryPolicy(new DefaultRetryPolicy(20*1000, 2, 2f));
        // A new request queue is created from the application context for every login attempt.
        Volley.newRequestQueue(getApplicationContext()).add(sr);
    }

    @Override
    public void onBackPressed() {
        // Back opens Splash before finishing, so leaving the login screen lands on Splash instead
        // of the previous screen in the stack.
        startActivity(new Intent(getApplicationContext(),Splash.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow behaves like back: it opens Splash and closes this screen.
                startActivity(new Intent(getApplicationContext(),Splash.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
