/*
 * Shows the items of one past order along with its totals. onCreate reads the order id, date and
 * time extras sent by the order history list, fills the id and date labels and calls
 * getMyOrderItem. That method posts the order id and turns the "order" array of the response into
 * parallel lists. Names, quantities and rates feed LazyAdapterOrderItem, while the total and
 * payable amounts are taken from the first item.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/***************** Order History Detail Activity **********************/
/*
*
* Its showing Order History items list which is purchased by user
*
* */
public class OrderHisDetailActivity extends AppCompatActivity {

    /**
     * Labels filled from the intent extras (order_id, date) and from the response (the two
     * totals).
     */
    TextView order_id,date,total_amt,total_pay_amt;
    ListView list_item;
    ProgressBar progress;
    /**
     * Order id, date and time as received from the intent; o_id is also the POST parameter.
     */
    String o_id,o_d,o_t;


    /**
     * Parallel lists, one entry per purchased item at the same index, replaced by new lists on
     * each response.
     */
    ArrayList<String> ArrayIdList, ArrayUserIdList, ArrayOrderIdList,ArrayProIdList,ArrayProNameList,ArrayProQtyList,ArrayProRateList,
            ArrayTotalPriceList, ArrayTotalPayPriceList, ArrayDateList, ArrayTimeList;
    LazyAdapterOrderItem adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_his_detail);

        order_id = findViewById(R.id.order_id);
        date = findViewById(R.id.date);
        total_amt = findViewById(R.id.total_amt);
        total_pay_amt = findViewById(R.id.total_pay_amt);
        list_item = findViewById(R.id.list_item);
        progress = findViewById(R.id.progress);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Details");

        Intent intent = getIntent();
        // Reads the three extras put by the history screen; getExtras is called without a check,
        // so the screen must be started with them.
        if (intent!=null){
            o_id = intent.getExtras().getString("order_id");
            o_d = intent.getExtras().getString("date");
            o_t = intent.getExtras().getString("time");
        }

        // The labels are set before the request, so the id and date show while the items load.
        order_id.setText("Order Id : "+o_id);
        date.setText("Date : "+o_d);

        getMyOrderItem();
    }

    void getMyOrderItem(){
        StringRequest sr = new StringRequest(Request.Method.POST, Urls.getMyOrderItem , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    JSONObject obj = new JSONObject(s);
                    JSONArray arr = obj.getJSONArray("order");

                    ArrayIdList = new ArrayList<>();
                    ArrayUserIdList = new ArrayList<>();
                    ArrayOrderIdList = new ArrayList<>();
                    ArrayProIdList = new ArrayList<>();
                    ArrayProNameList = new ArrayList<>();
                    ArrayProQtyList = new ArrayList<>();
                    ArrayProRateList = new ArrayList<>();
                    ArrayTotalPriceList = new ArrayList<>();
                    ArrayTotalPayPriceList = new ArrayList<>();
                    ArrayDateList = new ArrayList<>();
                    ArrayTimeList = new ArrayList<>();

                    // Every item row must carry all eleven keys. One missing key throws, skipping
                    // the adapter and totals, and the catch only hides the progress bar.
                    for (int i = 0; i<arr.length(); i++){

                        JSONObject o = arr.getJSONObject(i);

                        ArrayIdList.add(o.getString("id"));
                        ArrayUserIdList.add(o.getString("user_id"));
                        ArrayOrderIdList.add(o.getString("order_id"));
                        ArrayProIdList.add(o.getString("product_id"));
                        ArrayProNameList.add(o.getString("product_name"));
                        ArrayProQtyList.add(o.getString("product_qty"));
                        ArrayProRateList.add(o.getString("product_rate"));
                        ArrayTotalPriceList.add(o.getString("total_price"));
                        ArrayTotalPayPriceList.add(o.getString("total_pay_price"));
                        ArrayDateList.add(o.getString("date"));
                        ArrayTimeList.add(o.getString("time"));

                    }

                    // Only names, quantities and rates go to the adapter; the totals below are
                    // read from the two price lists.
                    adapter = new LazyAdapterOrderItem(OrderHisDetailActivity.this, ArrayProNameList,ArrayProQtyList,ArrayProRateList);
                    list_item.setAdapter(adapter);

                    // The totals come from the first item row; when the array is empty the labels
                    // keep the text the layout gave them.
                    if (!ArrayTotalPriceList.isEmpty()) {
                        // For example, a total_price of "500" is shown as "Total Amount : Rs. 500
                        // /-".
                        total_amt.setText("Total Amount : Rs. "+ArrayTotalPriceList.get(0)+" /-");
                        total_pay_amt.setText("Total Payable Amount : Rs. "+ArrayTotalPayPriceList.get(0)+" /-");
                    }
                    progress.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request leaves the list and totals empty and just hides the spinner.
                progress.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap <String,String> hm = new HashMap<>();
                // The order id from the intent selects which order's items the server returns.
                hm.put("order_id",o_id);
                return hm;
            }
        };

        // 20 s first timeout, then one retry that waits 40 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1f));
        Volley.newRequestQueue(this).add(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow finishes this screen and returns to the order history list.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
