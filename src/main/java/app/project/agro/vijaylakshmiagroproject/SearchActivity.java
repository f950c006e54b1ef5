/*
 * Shows a search box where every non-empty text change posts the query to the product search
 * endpoint. The JSON "product" array in the reply is split into thirteen parallel string lists,
 * one entry per product at the same index. Names, prices and images from those lists feed a
 * CustomProductListItem adapter. Tapping a row sends every value at that row's index to
 * ProductDetails and closes this screen. All searches share one request queue and are tagged with
 * this activity, so each keystroke cancels any earlier pending search before queuing a new one,
 * and onDestroy stops the queue.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

/**
 * Each search response rebuilds all of the Array*List fields together and rebinds the list view,
 * so list contents always come from the latest delivered search.
 */
public class SearchActivity extends AppCompatActivity {

    SearchView search_product;
    ListView search_product_list;
    /**
     * Parallel lists: index i in every Array*List describes the same product, so all thirteen must
     * always be filled together. They stay null until the first successful response.
     */
    ArrayList<String> ArrayIdList;
    ArrayList<String> ArrayNameList;
    ArrayList<String> ArrayCatIdList;
    ArrayList<String> ArrayCatNameList;
    ArrayList<String> ArrayDescList;
    ArrayList<String> ArrayPriceList;
    ArrayList<String> ArrayCourierList;
    ArrayList<String> ArrayGstList;
    ArrayList<String> ArrayAvlQtyList;
    ArrayList<String> ArrayImageList;
    ArrayList<String> Arrayyoutube_linkList;
    ArrayList<String> Arraywhatsapp_msgList;
    ArrayList<String> ArrayNumberCatList;

    /**
     * Holds the adapter for the current results, replaced on every successful response.
     */
    CustomProductListItem adapter;
    /**
     * One queue for the activity's lifetime, so cancelAll on the activity tag can reach earlier
     * searches.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        search_product=findViewById(R.id.search_product);
        search_product_list=findViewById(R.id.search_product_list);

        // The Up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search Products");

        search_product.setQueryHint("Search Products...");
        requestQueue = Volley.newRequestQueue(this);

        // The row position indexes the parallel lists directly. This is valid because the adapter
        // is built from ArrayNameList, ArrayPriceList and ArrayImageList of the same response that
        // filled the other lists.
        search_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ProductDetails.class);
                intent.putExtra("id", ArrayIdList.get(position));
                intent.putExtra("name", ArrayNameList.get(position));
                intent.putExtra("cat_id", ArrayCatIdList.get(position));
                intent.putExtra("cat_name", ArrayCatNameList.get(position));
                intent.putExtra("desc", ArrayDescList.get(position));
                intent.putExtra("price", ArrayPriceList.get(position));
                intent.putExtra("courier", ArrayCourierList.get(position));
                intent.putExtra("gst", ArrayGstList.get(position));
                intent.putExtra("qty", ArrayAvlQtyList.get(position));
                intent.putExtra("img", ArrayImageList.get(position));

                intent.putExtra("youtube", Arrayyoutube_linkList.get(position));
                intent.putExtra("whatsapp", Arraywhatsapp_msgList.get(position));
                intent.putExtra("number_cat", ArrayNumberCatList.get(position));

                startActivity(intent);
                // Finishing here keeps the search screen off the back stack once a product is
                // opened.
                finish();
            }
        });

        search_product.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Searching already runs on every text change, so submit does nothing extra, and
                // returning false keeps the SearchView's default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Empty text, for example after clearing the box, sends no request, and the
                // results already shown stay in place.
                if(!query.equals("")){

                    // POST to the search script. The typed text goes in the form body through
                    // getParams below, not in the URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.getSearchProducts_10,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //converting response to json object
                                        JSONObject obj = new JSONObject(response);

                                        // A reply without a "product" array throws JSONException
                                        // here, which is caught below, so the current list stays
                                        // unchanged.
                                        JSONArray jsonArray = obj.getJSONArray("product");
                                        // Fresh lists for each response, so results from an
                                        // earlier query are never mixed with the new ones.
                                        ArrayIdList=new ArrayList<>();
                                        ArrayNameList=new ArrayList<>();
                                        ArrayCatIdList=new ArrayList<>();
                                        ArrayCatNameList=new ArrayList<>();
                                        ArrayDescList=new ArrayList<>();
                                        ArrayPriceList=new ArrayList<>();
                                        ArrayCourierList=new ArrayList<>();
                                        ArrayGstList=new ArrayList<>();
                                        ArrayAvlQtyList=new ArrayList<>();
                                        ArrayImageList=new ArrayList<>();
                                        Arrayyoutube_linkList=new ArrayList<>();
                                        Arraywhatsapp_msgList=new ArrayList<>();
                                        ArrayNumberCatList=new ArrayList<>();

                                        // Example: a reply with two products leaves every list
                                        // with two entries, and index 1 in each list holds the
                                        // second product's fields.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject productObject = jsonArray.getJSONObject(i);
                                            // getString throws JSONException for a missing key,
                                            // which ends the loop and skips the adapter update
                                            // below.
                                            String id = productObject.getString("id");
                                            ArrayIdList.add(id);
                                            String name = productObject.getString("name");
                                            ArrayNameList.add(name);
                                            String cat_id = productObject.getString("category_id");
                                            ArrayCatIdList.add(cat_id);
                                            String cat_name = productObject.getString("category_name");
                                            ArrayCatNameList.add(cat_name);
                                            String desc = productObject.getString("description");
                                            ArrayDescList.add(desc);
                                            String price = productObject.getString("price");
                                            ArrayPriceList.add(price);
                                            String courier = productObject.getString("courier");
                                            ArrayCourierList.add(courier);
                                            String gst = productObject.getString("gst");
                                            ArrayGstList.add(gst);
                                            String available_qty = productObject.getString("available_qty");
                                            ArrayAvlQtyList.add(available_qty);
                                            String image = productObject.getString("image");
                                            ArrayImageList.add(image);

                                            String youtube_link = productObject.getString("youtube_link");
                                            Arrayyoutube_linkList.add(youtube_link);

                                            String whatsapp_message = productObject.getString("whatsapp_message");
                                            Arraywhatsapp_msgList.add(whatsapp_message);

                                            String number_cat = productObject.getString("number_cat");
                                            ArrayNumberCatList.add(number_cat);

                                        }

                                        // The adapter gets only names, prices and image values.
                                        // The other ten lists are used only when a row is clicked.
                                        adapter=new CustomProductListItem(SearchActivity.this,ArrayNameList,ArrayPriceList,ArrayImageList);
                                        search_product_list.setAdapter(adapter);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // Network failures are ignored, so the list keeps showing whatever
                                // was last loaded.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {
                        // Volley calls getParams when it builds the POST body. query is the final
                        // parameter captured from onQueryTextChange, so each request carries the
                        // text typed when that request was created.
                        @Override
                        protected Map<String, String> getParams() {
                            //creating parameters
                            Map<String, String> params = new HashMap<>();

                            //adding parameters to request

                            params.put("query", query);

                            //returning parameter
                            return params;
                        }
                    };
                    //adding the string request to request queue
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The tag lets the next cancelAll find this request. The 20000 ms timeout
                    // above applies with Volley's default retry count and backoff.
                    stringRequest.setTag(SearchActivity.this);
                    // Cancelling before adding means fast typing such as "t", "to", "tom" leaves
                    // only the "tom" request pending. Responses of cancelled requests are not
                    // delivered.
                    requestQueue.cancelAll(SearchActivity.this);
                    requestQueue.add(stringRequest);

                }
                // false leaves the SearchView's default handling of text changes in place.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so no pending search response reaches
        // this activity after it is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here. Every other item goes to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
