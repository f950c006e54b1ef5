/*
 * Builds the home screen from three remote slider images, four offer cards and a grid of products,
 * all fetched over HTTP. onCreateView binds the views, fills the first ViewFlipper with
 * Glide-loaded images, sets both flippers to auto-advance and creates empty lists. Only then does
 * it start getProducts and getOffers. Each sends a Volley POST whose JSON response is appended to
 * those lists on the main thread. The thirteen product lists are parallel, one entry per product
 * in response order, so a grid tap at position p sends the p-th entry of each list to
 * ProductDetails.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the home tab; its only constructor takes no arguments, so it keeps no data passed
 * in from outside and builds everything in onCreateView.
 */
public class HomeFragment extends Fragment {

    /**
     * Parallel lists filled by getOffers, one entry per offer in response order; only the first
     * four entries reach the offer cards.
     */
    ArrayList<String> ArrayOfferIdList, ArrayOfferTitleList, ArrayOfferDescList,
            ArrayOfferImgList;


    private ViewFlipper simpleViewFlipper,simpleViewFlipper1;
    /**
     * Three slider URLs built by appending 1.jpg, 2.jpg and 3.jpg to Urls.sliderImages; the loop
     * in onCreateView adds one ImageView per entry, so adding a URL here adds a slide.
     */
    String[] images = new String[]{
            Urls.sliderImages+"1.jpg",
            Urls.sliderImages+"2.jpg",
            Urls.sliderImages+"3.jpg",
    };
    TextView view_items;


    /**
     * Parallel product lists filled by getProducts; index i in every list refers to the same
     * product, and the grid click handler relies on that by reading all of them at the tapped
     * position.
     */
    ArrayList<String> ArrayIdList, ArrayNameList, ArrayCatIdList, ArrayCatNameList,
            ArrayDescList, ArrayPriceList, ArrayCourierList, ArrayGstList,
            ArrayAvlQtyList, ArrayImageList, Arrayyoutube_linkList, Arraywhatsapp_msgList, ArrayNumberCatList;
    /**
     * Created only after the product response is parsed, so it stays null until then.
     */
    CustomGridTrending adapter;

    ImageView offer_img_1,offer_img_2,offer_img_3,offer_img_4;
    TextView offer_title_1,offer_title_2,offer_title_3,offer_title_4;
    TextView offer_desc_1,offer_desc_2,offer_desc_3,offer_desc_4;
    GridView trending_grid;
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_home, container, false);

        simpleViewFlipper = view.findViewById(R.id.simpleViewFlipper);
        simpleViewFlipper1 = view.findViewById(R.id.simpleViewFlipper1);


        trending_grid = view.findViewById(R.id.trending_grid);
        offer_img_1 = view.findViewById(R.id.offer_img_1);
        offer_img_2 = view.findViewById(R.id.offer_img_2);
        offer_img_3 = view.findViewById(R.id.offer_img_3);
        offer_img_4 = view.findViewById(R.id.offer_img_4);
        offer_title_1 = view.findViewById(R.id.offer_title_1);
        offer_title_2 = view.findViewById(R.id.offer_title_2);
        offer_title_3 = view.findViewById(R.id.offer_title_3);
        offer_title_4 = view.findViewById(R.id.offer_title_4);
        offer_desc_1 = view.findViewById(R.id.offer_desc_1);
        offer_desc_2 = view.findViewById(R.id.offer_desc_2);
        offer_desc_3 = view.findViewById(R.id.offer_desc_3);
        offer_desc_4 = view.findViewById(R.id.offer_desc_4);
        view_items = view.findViewById(R.id.view_items);

        // One ImageView per slider URL, added in array order, so the flipper shows 1.jpg first.
        for(int i=0;i<images.length;i++)
        {
            ImageView imageView = new ImageView(getActivity());
            // Both the disk cache and the memory cache are turned off, so every load fetches the
            // image again from the network; a failed load shows the slider_a drawable instead.
            Glide.with(getActivity()).load(images[i])
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.slider_a)
                    .skipMemoryCache( true )
                    .fitCenter()
                    .into(imageView);
            // fitCenter above scales the bitmap Glide delivers, while FIT_XY then stretches that
            // bitmap to fill the whole ImageView.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            simpleViewFlipper.addView(imageView);// add the created ImageView to ViewFlipper
        }

        Animation in = AnimationUtils.loadAnimation(getActivity(),android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        // set the animation type to ViewFlipper
        simpleViewFlipper.setInAnimation(in);
        simpleViewFlipper.setOutAnimation(out);
        // 3000 ms per slide, with autoStart so flipping begins once the flipper is attached to the
        // window, with no explicit startFlipping call.
        simpleViewFlipper.setFlipInterval(3000);
        simpleViewFlipper.setAutoStart(true);


        // The second flipper gets its own animation instances and a slower 5000 ms interval; this
        // fragment adds no views to it.
        Animation in1 = AnimationUtils.loadAnimation(getActivity(),android.R.anim.slide_in_left);
        Animation out1 = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        // set the animation type to ViewFlipper
        simpleViewFlipper1.setInAnimation(in1);
        simpleViewFlipper1.setOutAnimation(out1);
        simpleViewFlipper1.setFlipInterval(5000);
        simpleViewFlipper1.setAutoStart(true);

        // The lists are created before the requests start because the response callbacks append to
        // them; recreating them here also clears entries left from an earlier view.
        ArrayOfferIdList=new ArrayList<>();
        ArrayOfferTitleList=new ArrayList<>();
        ArrayOfferDescList=new ArrayList<>();
        ArrayOfferImgList=new ArrayList<>();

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

        // Both requests run asynchronously, so their responses can arrive in either order; neither
        // depends on the other.
        getProducts();
        getOffers();

        view_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ViewMoreIemsActivity.class);
                startActivity(intent);
            }
        });
        // position comes from the grid, whose adapter is built from these same lists, so each get
        // below reads the same product's field.
        trending_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),ProductDetails.class);
                intent.putExtra("id",ArrayIdList.get(position));
                intent.putExtra("name",ArrayNameList.get(position));
                intent.putExtra("cat_id",ArrayCatIdList.get(position));
                intent.putExtra("cat_name",ArrayCatNameList.get(position));
                intent.putExtra("desc",ArrayDescList.get(position));
                intent.putExtra("price",ArrayPriceList.get(position));
                intent.putExtra("courier",ArrayCourierList.get(position));
                intent.putExtra("gst",ArrayGstList.get(position));
                intent.putExtra("qty",ArrayAvlQtyList.get(position));
                intent.putExtra("img",ArrayImageList.get(position));
                intent.putExtra("youtube",Arrayyoutube_linkList.get(position));
                intent.putExtra("whatsapp",Arraywhatsapp_msgList.get(position));
                intent.putExtra("number_cat",ArrayNumberCatList.get(position));

                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Posts to Urls.getalloffer and expects an object with an "offer" array; every entry is
     * stored, and entries 0 to 3 also fill the four offer cards.
     */
    void getOffers() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.getalloffer,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray and each getString throw JSONException when a key is
                            // missing or the reply is not JSON; the catch then stops parsing,
                            // keeping the cards and list entries already filled.
                            JSONArray array = jsonObject.getJSONArray("offer");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                String id, title, desc,  image;
                                id = object.getString("id");
                                ArrayOfferIdList.add(id);

                                title = object.getString("title");
                                ArrayOfferTitleList.add(title);
                                desc = object.getString("description");
                                ArrayOfferDescList.add(desc);
                                image = object.getString("image");
                                ArrayOfferImgList.add(image);


                                // Card slots are matched by index, so with fewer than four offers
                                // the remaining cards keep their layout defaults, and offers after
                                // the fourth are only kept in the lists.
                                if (i == 0) {
                                    offer_title_1.setText(title);
                                    offer_desc_1.setText(desc);
                                    // Caching is off here as well; ic_cart is shown when the image
                                    // fails to load.
                                    Glide.with(getActivity()).load(image)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache( true )
                                            .fitCenter()
                                            .error(R.drawable.ic_cart)
                                            .into(offer_img_1);
                                } else if (i == 1) {
                                    offer_title_2.setText(title);
                                    offer_desc_2.setText(desc);
                                    Glide.with(getActivity()).load(image)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache( true )
                                            .fitCenter()
                                            .error(R.drawable.ic_cart)
                                            .into(offer_img_2);
                                } else if (i == 2) {
                                    offer_title_3.setText(title);
                                    offer_desc_3.setText(desc);
                                    Glide.with(getActivity()).load(image)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache( true )
                                            .fitCenter()
                                            .error(R.drawable.ic_cart)
                                            .into(offer_img_3);
                                } else if (i == 3) {
                                    offer_title_4.setText(title);
                                    offer_desc_4.setText(desc);
                                    Glide.with(getActivity()).load(image)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache( true )
                                            .fitCenter()
                                            .error(R.drawable.ic_cart)
                                            .into(offer_img_4);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is empty, so the POST carries no form parameters.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 20000 ms,
        // giving two attempts in all.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // A new request queue is created on every call to this method.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);
    }
    /**
     * Posts to Urls.getProducts_4, appends every entry of the "product" array to the thirteen
     * parallel lists, then binds the grid and sets its height.
     */
    void getProducts() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.getProducts_4,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Thirteen fields are read per product with getString, so a product
                            // missing any one key throws. Parsing then stops before the adapter is
                            // set, so the grid shows nothing even though the lists keep the
                            // entries read so far.
                            JSONArray array = jsonObject.getJSONArray("product");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                String id, name, cat_id , cat_name, desc, price, courier, gst, qty,img,youtube,whatsapp,number_cat;
                                id=object.getString("id");
                                ArrayIdList.add(id);
                                name=object.getString("name");
                                ArrayNameList.add(name);
                                cat_id=object.getString("category_id");
                                ArrayCatIdList.add(cat_id);
                                cat_name=object.getString("category_name");
                                ArrayCatNameList.add(cat_name);
                                desc=object.getString("description");
                                ArrayDescList.add(desc);
                                price=object.getString("price");
                                ArrayPriceList.add(price);
                                courier=object.getString("courier");
                                ArrayCourierList.add(courier);
                                gst=object.getString("gst");
                                ArrayGstList.add(gst);
                                qty=object.getString("available_qty");
                                ArrayAvlQtyList.add(qty);
                                img=object.getString("image");
                                ArrayImageList.add(img);
                                youtube=object.getString("youtube_link");
                                Arrayyoutube_linkList.add(youtube);
                                whatsapp=object.getString("whatsapp_message");
                                Arraywhatsapp_msgList.add(whatsapp);
                                number_cat=object.getString("number_cat");
                                ArrayNumberCatList.add(number_cat);

                            }

                                // The adapter is handed only the name, price and image lists; the
                                // other fields are kept solely for the click handler.
                                adapter = new CustomGridTrending(getActivity(), ArrayNameList, ArrayPriceList, ArrayImageList);
                                trending_grid.setAdapter(adapter);

                            // size the grid to fit all rows, assuming two items per row
                            int totalHeight = 0;
                            // The loop runs adapter.getCount()/2 times using integer division: 6
                            // products give 3 rows, so totalHeight is three item heights. With no
                            // products the loop never runs and the height is set to 0.
                            for (int j = 0; j < adapter.getCount()/2; j++) {
                                // Each pass measures a freshly inflated view for position 1 with
                                // unspecified measure specs, so every row is taken to be as tall
                                // as that one item's natural height.
                                View listItem = adapter.getView(1, null, trending_grid);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            // A fixed height lets the grid show every row at once inside the
                            // enclosing layout instead of scrolling within a small area.
                            ViewGroup.LayoutParams params = trending_grid.getLayoutParams();
                            params.height = totalHeight;
                            trending_grid.setLayoutParams(params);
                            // Makes the grid lay out again with the new height.
                            trending_grid.requestLayout();

                        } catch (JSONException e) {
                            // The exception is only printed, so a malformed reply leaves the
                            // screen as it was with no message to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Same policy as getOffers: a 20000 ms timeout and a single retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);
    }


}
