/*
 * Shows one product passed in through Intent extras and lets the user pick a quantity bounded by
 * the stock count. The selection is then written into the UserCart table of the local "cart"
 * SQLite database before CartActivity opens. All extras arrive as strings and are parsed to float
 * where arithmetic is needed, and set_qty is shared by the plus, minus and add-to-cart handlers.
 * The two link icons open a WhatsApp send URL or the product's YouTube link through ACTION_VIEW
 * intents.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProductDetails extends AppCompatActivity
{
    ImageView pro_img, minus, add, whatsapp_link, youtube_link;
    TextView show_qty, show_price, pro_name, pro_cat, pro_desc, pro_price, pro_gst, pro_qty,pro_courier;
    String id, name, cat_id, cat_name, desc, price, courier, gst, qty, img, youtube_link_text, whatsapp_text, number_cat;
    /**
     * set_qty is the chosen quantity, kept as a float and shown cut to an int; ava_qty is stock
     * minus that choice, set by the minus handler.
     */
    float set_qty = 1, ava_qty = 0;
    float total_item_price = 0;
    Button btn_add_to_cart;
    SQLiteDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);


        pro_img = findViewById(R.id.pro_img);
        minus = findViewById(R.id.minus);
        add = findViewById(R.id.add);
        show_qty = findViewById(R.id.show_qty);
        show_price = findViewById(R.id.show_price);
        pro_name = findViewById(R.id.pro_name);
        pro_cat = findViewById(R.id.pro_cat);
        pro_desc = findViewById(R.id.pro_desc);
        pro_price = findViewById(R.id.pro_price);
        pro_gst = findViewById(R.id.pro_gst);
        pro_qty = findViewById(R.id.pro_qty);
        pro_courier = findViewById(R.id.pro_courier);
        whatsapp_link = findViewById(R.id.whatsapp_link);
        youtube_link = findViewById(R.id.youtube_link);
        btn_add_to_cart = findViewById(R.id.btn_add_to_cart);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Product Details");

        /* Get Value From Intent */
        Intent intent = getIntent();
        if (intent != null) {
            // Every extra is read as a String; qty and price must parse as numbers for the display
            // and the quantity handlers below.
            id = intent.getExtras().getString("id");
            name = intent.getExtras().getString("name");
            cat_id = intent.getExtras().getString("cat_id");
            cat_name = intent.getExtras().getString("cat_name");
            desc = intent.getExtras().getString("desc");
            price = intent.getExtras().getString("price");
            courier = intent.getExtras().getString("courier");
            gst = intent.getExtras().getString("gst");
            qty = intent.getExtras().getString("qty");
            img = intent.getExtras().getString("img");
            youtube_link_text = intent.getExtras().getString("youtube");
            whatsapp_text = intent.getExtras().getString("whatsapp");
            number_cat = intent.getExtras().getString("number_cat");

        }

        /* Show Value in Layout */

        pro_name.setText(name);
        pro_cat.setText(cat_name);
        pro_desc.setText(desc);
        pro_price.setText("Rs. "+price+" /-");
        pro_gst.setText("Gst : "+gst);
        // Stock is shown as a whole number by truncating the parsed float, so "12.5" displays as
        // 12.
        pro_qty.setText(""+ (int)Float.parseFloat(qty));
        pro_courier.setText("Rs. "+ courier+" /-");

        // Runs after the courier text is displayed, so a non-numeric value such as "Free" still
        // shows as "Rs. Free /-" while the copy saved to the cart becomes "0".
        try {
            Float.parseFloat(courier);
        } catch (NumberFormatException e) {
            courier = "0";
        }




        // Only the exact string "0" starts the selector at zero; any other stock value starts it
        // at one.
        if (qty.equals("0")){
            set_qty = 0;
        }
        else {
            set_qty = 1;
        }

        show_qty.setText(String.valueOf((int)set_qty));
        // The first price line shows the unit price as received, since the quantity starts at one.
        show_price.setText("Price : Rs. "+ price + " /-");


        // Disk and memory caching are both turned off, so the image loads again each time this
        // screen opens.
        Glide.with(this)
                .load(img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .fitCenter()
                .into(pro_img);

        whatsapp_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value "1" or "0" picks which of two phone numbers goes into the WhatsApp
                // URL, with whatsapp_text appended as the text parameter; any other value does
                // nothing.
                if(number_cat.equals("1"))
                {

                    String url = "http://api.whatsapp.com/send?phone=910000000001&text="+ whatsapp_text;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
                else if(number_cat.equals("0"))
                {
                    String url = "http://api.whatsapp.com/send?phone=910000000002&text="+ whatsapp_text;
                    Intent i1 = new Intent(Intent.ACTION_VIEW);
                    i1.setData(Uri.parse(url));
                    startActivity(i1);
                }
            }
        });



        youtube_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty link shows a toast instead of starting a view intent.
                if (youtube_link_text.equals("")){
                    Toast.makeText(getApplicationContext(), "Sorry no video here", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(youtube_link_text));
                    startActivity(i);
                }

            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity can rise only up to the stock: with qty "3" it goes 1, 2, 3 and the
                // next press shows the toast; the total is quantity times unit price, e.g. 3 × 150
                // = 450.0.
                if (set_qty < Float.parseFloat(qty)) {
                    set_qty += 1;
                    show_qty.setText(String.valueOf((int)set_qty));
                total_item_price = set_qty * Float.parseFloat(price);
                show_price.setText("Price : Rs. " + total_item_price+ " /-");
                }
                else {
                    Toast.makeText(getApplicationContext(), "Quantity not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at zero, which the add-to-cart button then rejects with "Set Quantity".
                if (set_qty != 0) {
                    set_qty -= 1;
                    show_qty.setText(String.valueOf((int)set_qty));
                    total_item_price = set_qty * Float.parseFloat(price);
                    show_price.setText("Price : Rs. " + total_item_price + " /-");
                    ava_qty = Float.parseFloat(qty) - set_qty;

                }
            }
        });



        // RegisterActivity opens the same "cart" database file for its Users table; every UserCart
        // column is VARCHAR, so numbers are stored as text.
        db = openOrCreateDatabase("cart", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCart(product_id VARCHAR, product_img VARCHAR, product_name VARCHAR, product_cat VARCHAR, product_qty VARCHAR, product_rate VARCHAR, ava_qty VARCHAR, courier VARCHAR);");

        btn_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (set_qty != 0){

                    // An empty cart skips the duplicate check and inserts straight away.
                    Cursor resultSet = db.rawQuery("SELECT * FROM UserCart", null);
                    if (resultSet.getCount()==0){

                                // Values follow the column order of the CREATE TABLE above:
                                // product_qty gets the float as text, e.g. "2.0", and the ava_qty
                                // column gets the stock string qty.
                                db.execSQL("INSERT INTO UserCart VALUES(?,?,?,?,?,?,?,?);", new Object[]{String.valueOf(id), img, name, cat_name, String.valueOf(set_qty), price, qty, courier});
                                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                                startActivity(intent);
                                finish();


                    }
                    else {

                        // A product already in the cart is neither inserted again nor updated; the
                        // user is told to check the cart instead.
                        Cursor cursor = db.rawQuery("SELECT * FROM UserCart WHERE product_id = ?", new String[]{String.valueOf(id)});
                        if (cursor.moveToFirst()) {
                            Toast.makeText(getApplicationContext(), "Already added to cart. Please check the cart.", Toast.LENGTH_SHORT).show();
                        } else {


                            // Same insert as the empty-cart branch; once it is saved, CartActivity
                            // opens and this screen finishes.
                            db.execSQL("INSERT INTO UserCart VALUES(?,?,?,?,?,?,?,?);", new Object[]{String.valueOf(id), img, name, cat_name, String.valueOf(set_qty), price, qty, courier});
                            Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Set Quantity", Toast.LENGTH_SHORT).show();
                }

            }
        });






    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
