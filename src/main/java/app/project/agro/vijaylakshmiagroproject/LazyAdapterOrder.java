/*
 * Adapter that lists orders, one row per entry, drawing the date, order id and amount from three
 * parallel lists at the same index.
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

public class LazyAdapterOrder extends BaseAdapter {


    private Activity activity;
    private ArrayList<String> order_id, amount, datetime;
    private static LayoutInflater inflater = null;

    /**
     * The arguments come in the order datetime, order_id, amount, which differs from the order of
     * the field declaration.
     */
    public LazyAdapterOrder(Activity a, ArrayList<String> datetime,
            ArrayList<String> order_id, ArrayList<String> amount) {
        activity = a;
        this.datetime = datetime;
        this.order_id = order_id;
        this.amount = amount;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        // The row count comes from the datetime list, so order_id and amount need at least as many
        // entries.
        return datetime.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Rows are recycled; all three texts are set on every bind, so a reused row shows only the
        // current order.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_order_item, null);
        }
        TextView tvorder_id;
        TextView tvamount;
        TextView date;

        tvorder_id = vi.findViewById(R.id.order_id);
        tvamount = vi.findViewById(R.id.amount);
        date = vi.findViewById(R.id.date);


        // The id and amount get label prefixes, while the date is shown exactly as received.
        tvorder_id.setText("Order Id : " + order_id.get(position));
        tvamount.setText("Total Amount : " + amount.get(position));
        date.setText(datetime.get(position));
        return vi;
    }
}
