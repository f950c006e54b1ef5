/*
 * Adapter listing the lines of one order; each row shows the product name, quantity, unit rate and
 * a line total computed from quantity times rate, all read from parallel lists.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapterOrderItem extends BaseAdapter {


    private Activity activity;
    private ArrayList<String> name,rate, qty,total;
    private static LayoutInflater inflater = null;

    /**
     * The arguments come in the order name, qty, rate; getCount uses name, so qty and rate need at
     * least as many entries.
     */
    public LazyAdapterOrderItem(Activity a, ArrayList<String> name, ArrayList<String> qty, ArrayList<String> rate) {
        activity = a;
        this.name=name;
        this.qty=qty;
        this.rate=rate;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return name.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null) {
            // Recycled rows are rebound in full below, so no values carry over.
            vi = inflater.inflate(R.layout.order_item_list_item, null);
        }
        TextView  tvname,tvqty,tvrate,tvtotal;

        tvname=vi.findViewById(R.id.product_name);
        tvqty=vi.findViewById(R.id.product_qty);
        tvrate=vi.findViewById(R.id.product_rate);
        tvtotal=vi.findViewById(R.id.product_total_rate);


        tvname.setText(name.get(position));
        // The quantity is parsed as a float and cast to int, which drops any fraction: "2.0" shows
        // as 2 and "2.7" as 2. A string that is not a number throws NumberFormatException.
        tvqty.setText("Quantity : " + (int) Float.parseFloat(qty.get(position)));
        tvrate.setText(" Rate : Rs. " + rate.get(position)+" /-");
        // The total is float arithmetic on the unrounded quantity: qty "2" and rate "150" give
        // 300.0, shown as "Total Amount : 300.0 /-".
        tvtotal.setText("Total Amount : "+Float.parseFloat(qty.get(position))* Float.parseFloat(rate.get(position))+" /-");

        return vi;
    }
}
