/*
 * Adapter for a list whose rows each show one caption and one remote image, taken from two
 * parallel lists at the same index; the image list must have at least as many entries as the text
 * list.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class LazyAdapterCategory extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> text;
    private ArrayList<String> img;
    /**
     * Static, so each new adapter replaces the inflater every other instance uses.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapterCategory(Activity a, ArrayList<String> text, ArrayList<String> img) {
        activity = a;

        this.text = text;
        this.img = img;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        // The row count comes from the text list alone.
        return text.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the data, so callers read the lists directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // A recycled row already has the cat_listitem layout, so it is only rebound below; both
        // the text and the image are set on every call, so no old values remain.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.cat_listitem, null);
        }
        TextView tvtxt;
        ImageView imgview;

        tvtxt = vi.findViewById(R.id.text);
        imgview = vi.findViewById(R.id.image);

        tvtxt.setText(text.get(position));

        // Caching is disabled, so each bind fetches the image again from the network, and ic_cart
        // is shown when the load fails.
        Glide.with(vi.getContext()).load(img.get( position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache( true )
                .fitCenter()
                .error(R.drawable.ic_cart)
                .into(imgview);


        return vi;
    }
}
