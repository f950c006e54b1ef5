package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// shows the texts as they are; the list is read again on notifyDataSetChanged()
public class LazyAdapterNotiList extends ArrayAdapter<String> {

    public LazyAdapterNotiList(Activity a, ArrayList<String> text) {
        super(a, R.layout.noti_list_item, R.id.noti_text, text);
    }
}
