/*
 * Binds CartContent rows to cart_item views and keeps the local UserCart table in step as
 * quantities change or items are removed. Each change is written to the database first. final_item
 * then re-sums the whole table and writes the totals into CartActivity's static TextViews and into
 * two static fields that CartActivity sends with an order. This relies on CartActivity having
 * assigned those views before the adapter is attached, and on db being opened in
 * onCreateViewHolder before any click can run final_item.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

@SuppressWarnings({"Convert2Lambda"})
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    View view;
    Context context;
    ViewHolder viewHolder;
    SQLiteDatabase db;
    // These sums are rebuilt from zero on every final_item call.
    float total_item_qty = 0, total_price_qty = 0, courier_charges = 0;
    // These hold the items total and the items-plus-courier total from the last final_item.
    // CartActivity uploads them and zeroes them after an order or a cancel.
    public static float final_upload_total_price, final_upload_total_pay_amt;

    List<CartContent> cartContent;

    public CartAdapter(Context context, List<CartContent> list) {
        cartContent = list;
        this.context = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view field keeps only the last inflated row. Glide and the Toast use its context.
        view = LayoutInflater.from(context).inflate(R.layout.cart_item, parent, false);
        viewHolder = new ViewHolder(view);

        // Opening the database and running final_item here means the totals appear as soon as the
        // first row view is created. With an empty cart no view holder is created, so the summary
        // views keep their layout text.
        db = view.getContext().openOrCreateDatabase("cart", Context.MODE_PRIVATE, null);
        final_item();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final CartContent cartCont = cartContent.get(position);


        Glide.with(view.getContext())
                .load(cartCont.get_product_Img())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .into(holder.pro_img);

        holder.pro_name.setText(cartCont.get_product_Name());
        holder.pro_cat.setText(cartCont.get_product_Cat());
        holder.unit_price.setText("Rs. " + cartCont.get_product_Rate() + " / Unit");
        // Example: qty "2.0" and rate "150" display "Rs. 300.0 /-".
        holder.total_price.setText("Rs. " +
                (Float.parseFloat(cartCont.get_product_Qty()) * Float.parseFloat(cartCont.get_product_Rate()))
                + " /-");
        // The cast truncates, so "2.0" shows as "2".
        holder.show_qty.setText((int) Float.parseFloat(cartCont.get_product_Qty()) + "");
        holder.avl_qty.setText("Avl. Qty. : " + (int) Float.parseFloat(cartCont.get_product_Ava_Qty()));
        // A one-element array lets the click listeners change this binding's quantity from inside
        // anonymous classes.
        final Float[] curr_qty = {Float.parseFloat(cartCont.get_product_Qty())};
        final Float ava_qty = Float.parseFloat(cartCont.get_product_Ava_Qty());

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This caps the quantity at the available stock. For example, with ava 5, a
                // current quantity of 4 becomes 5, and the next click shows the toast.
                if (curr_qty[0] < ava_qty) {
                    curr_qty[0] = curr_qty[0] + 1;
                    holder.show_qty.setText(String.valueOf(Math.round(curr_qty[0])));
                    holder.total_price.setText("Rs. " +
                            (curr_qty[0] * Float.parseFloat(cartCont.get_product_Rate()))
                            + " /-");
                    // The quantity is stored as String.valueOf(float), for example "5.0", which
                    // CartActivity later parses back to a float.
                    db.execSQL("UPDATE UserCart SET product_qty = ? WHERE product_id = ?", new Object[]{String.valueOf(curr_qty[0]), cartCont.get_product_Id()});
                    final_item();
                } else {
                    Toast.makeText(view.getContext(), "Quantity not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at zero. Reaching zero deletes the row both from the table and from
                // the list.
                if (curr_qty[0] != 0) {
                    curr_qty[0] = curr_qty[0] - 1;
                    holder.show_qty.setText(String.valueOf(Math.round(curr_qty[0])));
                    holder.total_price.setText("Rs. " +
                            (curr_qty[0] * Float.parseFloat(cartCont.get_product_Rate()))
                            + " /-");
                    db.execSQL("UPDATE UserCart SET product_qty = ? WHERE product_id = ?", new Object[]{String.valueOf(curr_qty[0]), cartCont.get_product_Id()});
                    if (curr_qty[0] == 0.0f) {
                        db.execSQL("DELETE FROM UserCart WHERE product_id = ?", new Object[]{cartCont.get_product_Id()});
                        // position was captured at bind time. notifyItemRangeChanged rebinds the
                        // rows that follow, so their listeners capture their new positions.
                        cartContent.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, cartContent.size());
                    }
                    final_item();
                }
            }
        });

        holder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.execSQL("DELETE FROM UserCart WHERE product_id = ?", new Object[]{cartCont.get_product_Id()});
                cartContent.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, cartContent.size());
                final_item();

            }
        });



    }

    @Override
    public int getItemCount() {
        return cartContent.size();
    }

    // Looks up each row's views once per holder, so binding only sets their content.
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView pro_img;
        public TextView pro_name, pro_cat, total_price, show_qty, unit_price, avl_qty;
        public Button btn_remove;
        public ImageView plus, minus;
        public LinearLayout parent_layout;

        public ViewHolder(View v) {

            super(v);

            pro_img = v.findViewById(R.id.pro_img);
            pro_name = v.findViewById(R.id.pro_name);
            pro_cat = v.findViewById(R.id.pro_cat);
            unit_price = v.findViewById(R.id.unit_price);
            total_price = v.findViewById(R.id.total_price);
            avl_qty = v.findViewById(R.id.avl_qty);
            btn_remove = v.findViewById(R.id.btn_remove);
            plus = v.findViewById(R.id.plus);
            minus = v.findViewById(R.id.minus);
            show_qty = v.findViewById(R.id.show_qty);
            parent_layout = v.findViewById(R.id.parent_layout);

        }
    }

    // Recomputes cart totals from the database and refreshes the summary views
    void final_item() {
        total_item_qty = 0;
        total_price_qty = 0;
        courier_charges = 0;
        // The courier column is a per-unit charge multiplied by the quantity. For example, qty 2,
        // rate 100 and courier 15 give a price of 200, courier charges of 30 and a payable amount
        // of 230.
        Cursor cursor = db.rawQuery("SELECT * FROM UserCart", null);
        while (cursor.moveToNext()) {
            total_price_qty  = total_price_qty + (cursor.getFloat(cursor.getColumnIndex("product_qty"))*cursor.getFloat(cursor.getColumnIndex("product_rate")));
            courier_charges = courier_charges + (cursor.getFloat(cursor.getColumnIndex("product_qty"))*cursor.getFloat(cursor.getColumnIndex("courier")));
            total_item_qty = total_item_qty + cursor.getFloat(cursor.getColumnIndex("product_qty"));
        }
        // The total quantity is truncated to an int for display, while the amount fields show the
        // raw float text.
        CartActivity.total_qty.setText("Total Quantity : " + (int) total_item_qty + " Items");
        CartActivity.total_amt.setText("Total Amount : Rs. " + total_price_qty + " /-");
        CartActivity.total_courier.setText("Courier Charges : Rs. " + courier_charges + " /-");
        CartActivity.total_pay_amt.setText("Payable Amount : Rs. "+ (total_price_qty + courier_charges) + " /-");
        final_upload_total_price = total_price_qty;
        final_upload_total_pay_amt = total_price_qty + courier_charges;
    }
}
