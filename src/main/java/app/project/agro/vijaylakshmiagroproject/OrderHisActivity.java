/*
 * Lists the orders placed by the signed-in user and opens the detail screen for a tapped order.
 * getMyOrders posts the user id from Splash, rebuilds seven parallel lists from the "order" array
 * in the response, and binds three of them to a LazyAdapterOrder. The click listener reads the
 * same lists by position and passes the order id, date and time to OrderHisDetailActivity.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************** Order History Activity **********************/
/*
*
* View the order list which is placed by logged user
*
* */
public class OrderHisActivity extends AppCompatActivity {

    // ui variables
    ListView list_orders;
    ProgressBar progress;

    // datavalidate variables
    ArrayList<String> ArrayIdList, ArrayUserIdList, ArrayOrderIdList,ArrayTotalList,
                        ArrayDateList, ArrayTimeList;
    /**
     * Built from the combined date-time, order id and total lists once a response has been parsed.
     */
    LazyAdapterOrder adapter;
    /**
     * Holds one "date time" string per order for display; the separate date and time lists are
     * kept for the extras sent to the detail screen.
     */
    ArrayList<String> ArrayDateTimeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_his);

        // initialization
        list_orders = findViewById(R.id.list_orders);
        progress = findViewById(R.id.progress);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order History");

        // Called once per creation; the list shows nothing until the response arrives.
        getMyOrders();      // getting all order history

        // go to Order History Details
        list_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(),OrderHisDetailActivity.class);
                // The position indexes the same lists used to build the adapter, so the extras
                // belong to the tapped row. The lists are filled before the adapter is set, and
                // rows exist only after that.
                intent.putExtra("order_id",ArrayOrderIdList.get(position));
                intent.putExtra("date",ArrayDateList.get(position));
                intent.putExtra("time",ArrayTimeList.get(position));
                startActivity(intent);
            }
        });

    }

    void getMyOrders(){

        // api to get order list
        StringRequest sr = new StringRequest(Request.Method.POST, Urls.getMyOrders, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    JSONObject obj = new JSONObject(s);
                    JSONArray arr = obj.getJSONArray("order");

                    // New lists on every response, so rows are never appended to an earlier
                    // result.
                    ArrayIdList = new ArrayList<>();
                    ArrayUserIdList = new ArrayList<>();
                    ArrayOrderIdList = new ArrayList<>();
                    ArrayTotalList = new ArrayList<>();
                    ArrayDateList = new ArrayList<>();
                    ArrayTimeList = new ArrayList<>();
                    ArrayDateTimeList = new ArrayList<>();

                    // The seven lists grow together, so index i refers to the same order in each.
                    // A missing key throws, and then no adapter is set.
                    for (int i = 0; i<arr.length(); i++){

                        JSONObject o = arr.getJSONObject(i);

                        ArrayIdList.add(o.getString("id"));
                        ArrayUserIdList.add(o.getString("user_id"));
                        ArrayOrderIdList.add(o.getString("order_id"));
                        ArrayTotalList.add(o.getString("total_pay_price"));
                        String date = o.getString("date");
                        ArrayDateList.add(date);
                        String time = o.getString("time");
                        ArrayTimeList.add(time);
                        ArrayDateTimeList.add(date +" "+time);
                    }


                    // An empty "order" array still gets an adapter, giving an empty list, and the
                    // progress bar is hidden.
                    adapter = new LazyAdapterOrder (OrderHisActivity.this,ArrayDateTimeList,ArrayOrderIdList,ArrayTotalList);
                    list_orders.setAdapter(adapter);
                    progress.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only the progress bar is hidden; the list stays without an
                // adapter.
                progress.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap <String,String> hm = new HashMap<>();
                hm.put("user_id",Splash.id);
                return hm;
            }
        };

        // 20 s first timeout, then one retry that waits 40 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1f));
        // A request queue is created for this call from the activity context.
        Volley.newRequestQueue(this).add(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow closes the screen and returns to the one that started it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
