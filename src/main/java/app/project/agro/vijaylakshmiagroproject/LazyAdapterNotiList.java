package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapterNotiList extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> text;
    private static LayoutInflater inflater = null;

    public LazyAdapterNotiList(Activity a, ArrayList<String> text) {
        activity = a;
        this.text = text;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return text.size();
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
            vi = inflater.inflate(R.layout.noti_list_item, null);
        }
        TextView tvtext = (TextView) vi.findViewById(R.id.noti_text);
        tvtext.setText(text.get(position));
        return vi;
    }
}
