/*
 * Collects a new user's details, checks them field by field, and posts them with the device's
 * Firebase token to the registration endpoint. The click handler copies the trimmed inputs into
 * fields and opens the progress dialog before calling registerUser, whose getParams reads those
 * fields when Volley sends the request. Any reply other than the two error codes is taken as the
 * new user id and saved in the local Users table of the "cart" database, after which the app
 * restarts at Splash. Back and the up arrow also return to Splash.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    TextView go_to_login;
    Button register;
    EditText u_name, u_mobile, u_address, u_pass, u_co_pass, u_pin;

    /**
     * Filled from the form only after every check passes; getParams reads them, so they must be
     * set before registerUser is called.
     */
    String name, mobile, address, pin, pass, token;

    SQLiteDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        u_name = findViewById(R.id.input_name);
        u_mobile = findViewById(R.id.input_mobile);
        u_address = findViewById(R.id.input_add);
        u_pass = findViewById(R.id.input_pass);
        u_co_pass = findViewById(R.id.input_co_pass);
        u_pin = findViewById(R.id.input_pin);
        go_to_login = findViewById(R.id.go_to_login);
        register = findViewById(R.id.reg_btn);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Register");

        go_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Shares the "cart" database file with the product screen and keeps the registered user in
        // its own Users table.
        db = openOrCreateDatabase("cart", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Users(user_id VARCHAR, name VARCHAR, mobile VARCHAR, address VARCHAR, password VARCHAR);");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first failing field gets an error, so fixing
                // one field can bring up the next message.
                if (u_name.getText().toString().trim().isEmpty()) {
                    u_name.setError("Please Enter Name");
                } else if (u_mobile.getText().toString().trim().isEmpty() || u_mobile.getText().toString().trim().length()!=10) {
                    u_mobile.setError("Please Enter Valid Mobile No.");
                } else if (u_address.getText().toString().trim().isEmpty()) {
                    u_address.setError("Please Enter Address");
                } else if (u_pin.getText().toString().trim().isEmpty()) {
                    u_pin.setError("Please Enter Pincode");
                } else if (u_pass.getText().toString().trim().isEmpty()) {
                    u_pass.setError("Please Enter Password");
                } else if (u_co_pass.getText().toString().trim().isEmpty() || !u_pass.getText().toString().trim().equals(u_co_pass.getText().toString().trim())){
                    u_co_pass.setError("Please Enter Valid Password");
                }
                else {
                    name = u_name.getText().toString().trim();
                    mobile = u_mobile.getText().toString().trim();
                    address = u_address.getText().toString().trim();
                    pin = u_pin.getText().toString().trim();
                    pass = u_pass.getText().toString().trim();
                    // A null token is sent as an empty string by getParams.
                    token = FirebaseInstanceId.getInstance().getToken();

                    // The dialog is created here rather than in registerUser, and each response
                    // and error branch dismisses it.
                    progressDialog = new ProgressDialog(RegisterActivity.this);
                    progressDialog.setTitle("Register");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    registerUser();
                }
            }
        });
    }

    void registerUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.RegisterUser,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // "0" is treated as an already registered mobile number and "2" as a
                        // general error.
                        if (response.equals("0")){
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Mobile No. Already Exist", Toast.LENGTH_SHORT).show();
                        }
                        else if (response.equals("2"))
                        {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_SHORT).show();
                        }
                        else {

                            // Any other body is the new user id, possibly wrapped in JSON quotes;
                            // they are stripped, so a body of \"57\" is stored as 57.
                            String id = response.replace("\"", "");
                            // Id, name, mobile and address are saved locally, and the password
                            // column is written as an empty string.
                            db.execSQL("INSERT INTO Users VALUES(?,?,?,?,?);", new Object[]{id, name, mobile, address, ""});
                            progressDialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), Splash.class);
                            startActivity(intent);
                            // Finishes the activity held in MainActivity.Main as well as this one,
                            // so Splash is the screen left open.
                            MainActivity.Main.finish();
                            finish();

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures, timeouts included, are shown with the error's text
                        // before the dialog closes.
                        Toast.makeText(RegisterActivity.this, "Error:" + error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams()
            {

                // Volley calls this when it builds the POST body, so it reads whatever the fields
                // hold at send time.
                Map<String,String> params = new HashMap<String,String>();

                params.put("name", name);
                params.put("mobile", mobile);
                params.put("address", address);
                params.put("pin", pin);
                params.put("password", pass);
                params.put("token", token == null ? "" : token);

                return params;
            }

        };

            // 20 s timeout with one retry at the default backoff multiplier of 1, so the retry
            // waits 20 + 20 × 1 = 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // Back opens Splash before this screen closes instead of just returning to the screen
        // below.
        Intent i = new Intent(getApplicationContext(), Splash.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // The up arrow takes the same route to Splash as the back button.
                Intent i = new Intent(getApplicationContext(), Splash.class);
                startActivity(i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
