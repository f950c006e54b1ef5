/*
 * Opens the local "cart" SQLite database and makes sure its Users and UserCart tables exist. After
 * 100 ms it reads the stored user row. With no row, it resets the static user fields to "0" and
 * opens MainActivity. With a row, it copies the columns into the public static fields and calls
 * checkUser, which posts the id to the CheckUser endpoint. A reply status of "1" opens
 * MainActivity. A status of "0" deletes the stored user and restarts Splash, which then takes the
 * no-user path. A network error shows a toast and closes the screen.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    SQLiteDatabase db;
    String status;

    /**
     * Public static fields readable across the app. They hold "0" until a stored user row is read,
     * and the no-user branch resets them to "0".
     */
    public static String id="0",name="0",mobile="0",address="0",password="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        // Both CREATE statements use IF NOT EXISTS, so running them on every launch keeps existing
        // users and cart rows.
        db=openOrCreateDatabase("cart", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Users(user_id VARCHAR,name VARCHAR,mobile VARCHAR,address VARCHAR,password VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCart(product_id VARCHAR, product_img VARCHAR, product_name VARCHAR, product_cat VARCHAR, product_qty VARCHAR, product_rate VARCHAR, ava_qty VARCHAR, courier VARCHAR);");

        // The Handler is created on the main thread in onCreate, so the database read and
        // navigation run there after a 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Cursor cur = db.rawQuery("SELECT * FROM Users", null);

                if(cur.getCount() != 0) {
                    // If the table somehow holds several rows, each pass overwrites the fields, so
                    // the last row read wins.
                    while(cur.moveToNext()) {
                        id = cur.getString(0);
                        name = cur.getString(1);
                        mobile = cur.getString(2);
                        address = cur.getString(3);
                        password = cur.getString(4);
                    }

                    // The stored id is checked with the server before continuing. Navigation then
                    // happens inside checkUser's callbacks.
                    checkUser();

                }
                else {
                    id="0";
                    name="0";
                    mobile="0";
                    address="0";
                    password="0";

                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        },100);

    }

    /**
     * Posts the static id to CheckUser and routes on the "status" of the first element of the
     * "getuser" array.
     */
    void checkUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.CheckUser,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);

                            JSONArray jsonArray = obj.getJSONArray("getuser");
                            // Only element 0 is read. An empty array makes this call throw, and
                            // the catch below then starts no screen.
                            JSONObject getObject = jsonArray.getJSONObject(0);

                            status = getObject.getString("status");

                            // Any status other than "1" or "0" falls through both branches and
                            // starts nothing.
                            if (status.equals("1")) {

                                Intent intent = new Intent(Splash.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            } else if (status.equals("0")) {
                                // Removing the user before restarting Splash makes the new
                                // instance find an empty table. It then resets the fields to "0"
                                // and goes on to MainActivity.
                                db.execSQL("DELETE FROM  Users");
                                Intent intent = new Intent(Splash.this, Splash.class);
                                startActivity(intent);
                                finish();
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error text is shown, then this screen closes without opening
                        // another.
                        Toast.makeText(getApplicationContext(), "Error:" + error.toString(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }){
            // Volley reads the static id when it builds the POST body, by which point run() has
            // filled it from the Users row.
            @Override
            protected Map<String, String> getParams(){
                //creating parameters
                Map<String, String> params = new HashMap<>();

                //adding parameters to request
                params.put("id", id);

                //returning parameter
                return params;
            }
        };

        //adding the string request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 2));
        // A new queue from the application context is made on each call. Under the retry policy
        // set above, the 20000 ms timeout grows by itself times 2 on each of the two retries:
        // 20000, then 60000, then 180000 ms.
        RequestQueue requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        requestQueue.add(stringRequest);
    }

}
