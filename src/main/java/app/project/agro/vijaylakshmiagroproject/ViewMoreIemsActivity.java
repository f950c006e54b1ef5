/*
 * Lists products from one of two endpoints. With no cat_id extra it shows new arrivals from
 * getProducts_10. Otherwise it shows that category's products from getCatWiseProducts, titled with
 * the category name. getProducts posts the request and parses the "product" array into thirteen
 * parallel string lists indexed by position. It then binds names, prices and images to a
 * CustomProductListItem adapter and hides the progress bar. Tapping a row forwards every value at
 * that index to ProductDetails and finishes this screen. The lists are created in onCreate before
 * getProducts runs, because the response only appends to them.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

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

public class ViewMoreIemsActivity extends AppCompatActivity {

    ProgressBar progressBar;
    ListView list_product;

    /**
     * Parallel lists: index i in each list belongs to the same product and row i of the list view,
     * so every list must get exactly one add per product.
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

    CustomProductListItem adapter;
    /**
     * null means new-arrivals mode. Otherwise it selects the endpoint and the category_id form
     * parameter.
     */
    String cat_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_iems);

        progressBar=findViewById(R.id.progress);
        list_product=findViewById(R.id.list_product);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("New Arrivals");

        // given a category, list its products instead
        cat_id = getIntent().getStringExtra("cat_id");
        // A category title replaces the default "New Arrivals" title only when a cat_id extra was
        // passed.
        if (cat_id != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("cat_name"));
        }

        // These must exist before getProducts, because onResponse only calls add on them. A null
        // list there would throw NullPointerException.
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

        // The request is asynchronous, so onCreate continues and the list stays empty until the
        // response arrives.
        getProducts();

        // Until the response sets an adapter the list has no rows, so clicks can only reach
        // indexes the lists already hold.
        list_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
                // Finishing keeps this screen off the back stack once a product is opened.
                finish();
            }
        });

    }

    void getProducts(){

        // Endpoint choice: no extra posts to getProducts_10 with an empty body. A cat_id of "5"
        // posts to getCatWiseProducts with category_id=5.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, cat_id == null ? Urls.getProducts_10 : Urls.getCatWiseProducts,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // For a bare "0" body the bar is hidden here. new JSONObject("0") below
                        // then throws, the catch hides it again, and no adapter is set.
                        if (response.equals("0")) {
                            progressBar.setVisibility(View.GONE);
                        }

                        try{
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);

                            JSONArray jsonArray = obj.getJSONArray("product");

                            // Rows are appended in the server's array order, which is the order
                            // they appear on screen.
                            for(int i=0 ; i<jsonArray.length();i++)
                            {
                                JSONObject productObject = jsonArray.getJSONObject(i);
                                String id = productObject.getString("id");
                                ArrayIdList.add(id);
                                String name = productObject.getString("name");
                                ArrayNameList.add(name);
                                // This local cat_id shadows the field inside the loop, so the
                                // field keeps the category that chose the endpoint.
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

                            // The adapter receives only the name, price and image lists. The rest
                            // are read in the click listener.
                            adapter=new CustomProductListItem(ViewMoreIemsActivity.this,ArrayNameList,ArrayPriceList,ArrayImageList);
                            list_product.setAdapter(adapter);

                            // The bar is hidden on every exit path: success here, a parse failure
                            // in the catch, and a network error in the error listener.
                            progressBar.setVisibility(View.GONE);

                        }catch(JSONException e){
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                }){
            @Override
            protected Map<String, String> getParams(){
                //creating parameters
                Map<String, String> params = new HashMap<>();
                // In new-arrivals mode no parameter is added, so the POST body is empty.
                if (cat_id != null) {
                    params.put("category_id", cat_id);
                }

                //returning parameter
                return params;
            }
        };

        //adding the string request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        // A new queue is created per call. The policy set above gives a 20000 ms timeout and one
        // retry with multiplier 1, so the retry waits 20000 + 20000 = 40000 ms.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

}
