/*
 * Lets a user look up an order by its number: the button handler checks the input, checkTrack
 * posts it to the tracking endpoint with Volley, and the response listener parses the first order
 * entry and shows its status in the status view. The entered number is kept in str_order so the
 * request's getParams can read it when Volley builds the body. The progress dialog opened before
 * sending is dismissed by the response and error listeners.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.ProgressDialog;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    EditText order;
    TextView status;
    Button track;

    String str_order, str_id, str_status, str_success;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track);

        order = findViewById(R.id.order_id);
        status = findViewById(R.id.status);
        track = findViewById(R.id.track);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Track Order");

        track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input only marks the field with an error, and no
                // request is sent.
                if (order.getText().toString().trim().isEmpty()){
                    order.setError("Please Enter Order No.");
                }
                else {
                    checkTrack();
                }
            }
        });

    }

    void checkTrack() {

        // Stored in a field rather than a local because getParams runs later, when Volley builds
        // the POST body.
        str_order = order.getText().toString().trim();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Finding Order");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.trackOrder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A bare "0" body is the server's reply for an order number it does not
                        // know.
                        if (response.equals("0")){
                            Toast.makeText(getApplicationContext(), "Invalid Id you Enter", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();

                        }

                        JSONObject jsonObject = null;
                        try {

                            // Expects a body shaped like
                            // {"order":[{"id":..,"status":..,"success":..}]}; only the first array
                            // element is read, and a missing key or a non-JSON body goes to the
                            // catch below.
                            jsonObject = new JSONObject(response);
                            JSONArray orders = jsonObject.getJSONArray("order");
                            JSONObject result = orders.getJSONObject(0);
                            str_id = result.getString("id");
                            str_status = result.getString("status");
                            str_success = result.getString("success");

                            // Status is shown only when success is "1"; otherwise the view keeps
                            // its earlier visibility and text.
                            if (str_success.equals("1")){
                                status.setVisibility(View.VISIBLE);

                                // The server value "Recieved" is shown as "Order Placed"; any
                                // other status is printed as sent, e.g. "Shipped" becomes "Status
                                // : Shipped".
                                if (str_status.equals("Recieved")){
                                    status.setText("Status : Order Placed");
                                }
                                else {
                                    status.setText("Status : "+ str_status);
                                }

                            }
                            progressDialog.dismiss();

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                     // Network failures and timeouts only close the dialog, with no message to the
                     // user.
                     progressDialog.dismiss();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams()
            {

                Map<String,String> params = new HashMap<String,String>();
                params.put("order_id", str_order);


                return params;
            }

        };

        // 20 s first timeout, up to 2 retries and a backoff multiplier of 2: Volley adds timeout ×
        // 2 on each retry, so the attempts wait 20 s, 60 s, then 180 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                2,
                2.0F));
        // A new request queue is created on every lookup.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
