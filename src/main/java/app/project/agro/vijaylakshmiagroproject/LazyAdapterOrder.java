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
    private ArrayList<String> bigtext1, smalltext1, datetime;
    private static LayoutInflater inflater = null;

    public LazyAdapterOrder(Activity a, ArrayList<String> datetime,
            ArrayList<String> bigtext1, ArrayList<String> smalltext1) {
        activity = a;
        this.datetime = datetime;
        this.bigtext1 = bigtext1;
        this.smalltext1 = smalltext1;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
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
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_order_item, null);
        }
        TextView tvbigxt;
        TextView tvsmalltxt;
        TextView date;

        tvbigxt = vi.findViewById(R.id.order_id);
        tvsmalltxt = vi.findViewById(R.id.amount);
        date = vi.findViewById(R.id.date);


        tvbigxt.setText("Order Id : " + bigtext1.get(position));
        tvsmalltxt.setText("Total Amount : " + smalltext1.get(position));
        date.setText(datetime.get(position));
        return vi;
    }
}
