/*
 * Shows the shopping cart stored in the local SQLite table UserCart and turns it into a server
 * order. onCreate loads every row into CartContent objects for CartAdapter, which fills the static
 * total views and keeps the static upload totals up to date. Placing an order first re-reads the
 * table into parallel lists. It then stamps one date, time and order id, and posts each row to
 * Urls.uploadCart on a one-second schedule. When the number of successful item posts equals the
 * row count, uploadOrder sends the summary, clears the cart and opens BankInfoActivity. Cancelling
 * wipes the table and the shared totals.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("Convert2Lambda")
public class CartActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * These are static so that CartAdapter.final_item can write the summary text straight into
     * them. They point at the views of the CartActivity that ran onCreate most recently.
     */
    public static TextView total_amt, total_qty, total_courier, total_pay_amt;
    public static Activity cart;
    Button place_order, cancel_order;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    RecyclerView.Adapter recycleViewAdapter;
    private List<CartContent> listItem;
    SQLiteDatabase db;
    /**
     * item_count is the number of cart rows when the order is placed. i counts successful item
     * posts and triggers uploadOrder when it reaches item_count.
     */
    int item_count, i;
    ProgressDialog progressDialog;
    /**
     * These lists run in parallel: index k in every list refers to the same UserCart row, in
     * cursor order.
     */
    ArrayList<String> Array_product_id, Array_product_name, Array_product_qty, Array_product_rate, Array_product_ava_qty;
    /**
     * These are set once per order attempt and shared by every item post and by uploadOrder, so
     * all requests for one order carry the same date, time and order id.
     */
    String date, time, final_order_id;
    String product_id, product_name, product_qty, product_rate, product_ava_qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        recyclerView = findViewById(R.id.my_recycler_view);
        total_qty = findViewById(R.id.total_qty);
        total_amt = findViewById(R.id.total_amt);
        total_courier = findViewById(R.id.total_courier);
        total_pay_amt = findViewById(R.id.total_pay_amt);
        cart = this;
        place_order = findViewById(R.id.place_order);
        cancel_order = findViewById(R.id.cancel_order);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Your Cart");

        listItem = new ArrayList<>();

        // CartAdapter opens the same database name. All columns are VARCHAR, so quantities, rates
        // and courier charges are stored as text and parsed to float where they are used.
        db = openOrCreateDatabase("cart", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCart(product_id VARCHAR, product_img VARCHAR, product_name VARCHAR," +
                " product_cat VARCHAR, product_qty VARCHAR, product_rate VARCHAR, ava_qty VARCHAR, courier VARCHAR);");

        // Each row becomes one CartContent in table order, and the adapter binds them by list
        // position.
        Cursor cursor = db.rawQuery("SELECT * FROM UserCart", null);
        while (cursor.moveToNext()) {
            CartContent cartContent = new CartContent();
            cartContent.set_product_Id(cursor.getString(cursor.getColumnIndex("product_id")));
            cartContent.set_product_Img(cursor.getString(cursor.getColumnIndex("product_img")));
            cartContent.set_product_Name(cursor.getString(cursor.getColumnIndex("product_name")));
            cartContent.set_product_Cat(cursor.getString(cursor.getColumnIndex("product_cat")));
            cartContent.set_product_Qty(cursor.getString(cursor.getColumnIndex("product_qty")));
            cartContent.set_product_Rate(cursor.getString(cursor.getColumnIndex("product_rate")));
            cartContent.set_product_Ava_Qty(cursor.getString(cursor.getColumnIndex("ava_qty")));
            cartContent.set_courier(cursor.getString(cursor.getColumnIndex("courier")));
            listItem.add(cartContent);
        }
        recylerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recylerViewLayoutManager);
        // The adapter receives this same listItem instance, so rows it removes also disappear from
        // this list.
        recycleViewAdapter = new CartAdapter(getApplicationContext(), listItem);
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(),DividerItemDecoration.VERTICAL);
        recyclerView.setAdapter(recycleViewAdapter);
        recyclerView.addItemDecoration(itemDecor);

        place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A Splash.id of "0" is treated as not logged in, and the else branch sends the
                // user to registration instead.
                if (!Splash.id.equals("0")) {

                    progressDialog = new ProgressDialog(CartActivity.this);
                    progressDialog.setTitle("Ordering");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    // The cart is read again from the database rather than taken from listItem, so
                    // the uploads use the quantities the adapter last wrote.
                    Cursor cursor = db.rawQuery("SELECT * FROM UserCart", null);
                    // This is compared with i in the success listener.
                    item_count = cursor.getCount();
                    i = 0;
                    Date now = Calendar.getInstance().getTime();
                    // The date uses the device's default time zone, while the time below is fixed
                    // to Asia/Calcutta through its formatter.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

                    date = formatter.format(now);

                    // getTime() returns a zone-independent instant, so the Asia/Calcutta zone only
                    // takes effect through formatterTime.setTimeZone.
                    Date c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta")).getTime();
                    DateFormat formatterTime = new SimpleDateFormat("HH:mm:ss");
                    formatterTime.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

                    time = formatterTime.format(c);

                    SimpleDateFormat order_id_date = new SimpleDateFormat("ddMMyyyy");
                    String final_order_id_date = order_id_date.format(now);

                    DateFormat order_id_time = new SimpleDateFormat("HHmmss");
                    order_id_time.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                    String final_order_id_time = order_id_time.format(c);

                    // The id is ddMMyyyy (8 digits), then HHmmss (6 digits), then the user id. For
                    // example, a user id of "12" gives a 16-character id ending in "12". Two
                    // orders by the same user in the same second would get the same id.
                    final_order_id = final_order_id_date + final_order_id_time + Splash.id;

                    Array_product_id = new ArrayList<>();
                    Array_product_name = new ArrayList<>();
                    Array_product_qty = new ArrayList<>();
                    Array_product_rate = new ArrayList<>();
                    Array_product_ava_qty = new ArrayList<>();

                    while (cursor.moveToNext()) {

                        Array_product_id.add(cursor.getString(cursor.getColumnIndex("product_id")));
                        Array_product_name.add(cursor.getString(cursor.getColumnIndex("product_name")));
                        Array_product_qty.add(cursor.getString(cursor.getColumnIndex("product_qty")));
                        Array_product_rate.add(cursor.getString(cursor.getColumnIndex("product_rate")));
                        Array_product_ava_qty.add(cursor.getString(cursor.getColumnIndex("ava_qty")));
                    }

                    // The Handler is created on the UI thread, so every delayed runnable runs
                    // there. The error listener uses it to cancel the posts still waiting.
                    Handler handler = new Handler();

                    // Items are uploaded one per second; the order itself is sent after the last item succeeds
                    for (int A = 0; A < Array_product_id.size(); A++) {

                        // finalA copies the loop index so that each delayed request reads its own
                        // row from the parallel lists.
                        final int finalA = A;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // This is read when the runnable fires, not when it was scheduled,
                                // so it holds the adapter's payable total at that moment.
                                final String total_pay = CartAdapter.final_upload_total_pay_amt + "";

                                StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.uploadCart, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        // Only responses increment i. A response counts whatever
                                        // its body says. A failed post never increments it, so
                                        // after any error the count cannot reach item_count and
                                        // uploadOrder is not called.
                                        if (++i == item_count) {

                                            uploadOrder(total_pay);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The null token removes every pending runnable on this
                                        // handler, so no later items are posted. Requests already
                                        // in flight are not affected.
                                        handler.removeCallbacksAndMessages(null);
                                        Toast.makeText(CartActivity.this, "Error:" + error.toString(), Toast.LENGTH_LONG).show();
                                        progressDialog.dismiss();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();

                                        params.put("user_id", Splash.id);
                                        params.put("product_id", Array_product_id.get(finalA));
                                        params.put("product_name", Array_product_name.get(finalA));
                                        params.put("product_qty", Array_product_qty.get(finalA));
                                        params.put("product_rate", Array_product_rate.get(finalA));
                                        // Every item row also carries the whole-cart totals from
                                        // CartAdapter's static fields.
                                        params.put("total_price", CartAdapter.final_upload_total_price + "");
                                        params.put("total_pay_price", CartAdapter.final_upload_total_pay_amt + "");
                                        // This is the remaining stock after the order. For
                                        // example, ava_qty "50.0" and qty "3.0" send "47.0".
                                        // Float.parseFloat throws NumberFormatException if either
                                        // text is not numeric.
                                        float v_ava_qty = Float.parseFloat(Array_product_ava_qty.get(finalA)) - Float.parseFloat(Array_product_qty.get(finalA));
                                        params.put("product_ava_qty", v_ava_qty + "");
                                        params.put("date", date);
                                        params.put("time", time);
                                        params.put("order_id", final_order_id);

                                        return params;
                                    }
                                };
                                // The request times out after 20 seconds on the first try and gets
                                // at most one retry, with a backoff multiplier of 1.0.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                                RequestQueue requestQueue = Volley.newRequestQueue(CartActivity.this);
                                requestQueue.add(stringRequest);


                            }
                        }, (A+1)*1000);
                    }
                    // With an empty cart no runnable is posted and uploadOrder is never reached,
                    // so this is the only place the dialog closes.
                    if (item_count == 0) {
                        progressDialog.dismiss();
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                    startActivity(intent);
                    // MainActivity.Main is finished along with this activity before the user
                    // reaches the registration screen.
                    MainActivity.Main.finish();
                    finish();
                    Toast.makeText(getApplicationContext(),"Please Login To Account",Toast.LENGTH_LONG).show();
                }
            }
        });

        cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resetting the static totals keeps a later order from reusing amounts from the
                // cancelled cart.
                db.execSQL("DELETE FROM  UserCart");
                CartAdapter.final_upload_total_pay_amt = 0;
                CartAdapter.final_upload_total_price = 0;
                Intent intent = new Intent(CartActivity.this, Splash.class);
                startActivity(intent);
                MainActivity.Main.finish();
                finish();

            }
        });



    }

    /**
     * Posts the order summary after every item post has succeeded. total_pay is the payable amount
     * read by the item runnable whose response completed the count. On success it empties
     * UserCart, zeroes the shared totals and replaces the cart and main screens with
     * BankInfoActivity. On error it only closes the dialog, so the local cart rows stay in place
     * and the item rows already posted remain sent.
     */
    void uploadOrder(final String total_pay) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.uploadOrder, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Toast.makeText(getApplicationContext(), "Your order is placed. Thank you!", Toast.LENGTH_SHORT).show();
                db.execSQL("DELETE FROM  UserCart");
                CartAdapter.final_upload_total_pay_amt = 0;
                CartAdapter.final_upload_total_price = 0;
                Intent intent = new Intent(CartActivity.this, BankInfoActivity.class);
                startActivity(intent);
                MainActivity.Main.finish();
                finish();
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CartActivity.this, "Error:" + error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", Splash.id);
                params.put("order_id", final_order_id);
                // total_pay is passed in rather than read from CartAdapter here, because the
                // static totals may change while the item posts are running.
                params.put("total_pay_price", total_pay);
                params.put("date", date);
                params.put("time", time);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // A new RequestQueue is built for this single request, using the activity as context.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up returns to MainActivity, and the old MainActivity.Main instance is finished
                // so only the new one remains.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                MainActivity.Main.finish();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as Up.
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        MainActivity.Main.finish();
        finish();
        super.onBackPressed();
    }
}
