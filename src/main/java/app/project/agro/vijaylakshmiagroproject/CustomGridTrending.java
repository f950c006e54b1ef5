/*
 * Fills grid cells from three parallel lists, one cell per entry of name: the product name, its
 * price wrapped as a rupee label, and an image loaded by Glide into the cell's image view. The
 * lists are held by reference, and a recycled cell is reused when the grid offers one.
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

public class CustomGridTrending extends BaseAdapter {

    /**
     * price and img are read at the same positions as name, so each needs at least name.size()
     * entries.
     */
    private ArrayList<String> name, price, img;
    private int layout;
    private LayoutInflater inflater;

    public CustomGridTrending(Activity a, ArrayList<String> name, ArrayList<String> price, ArrayList<String> img) {
        this(a, name, price, img, R.layout.grid_item);
    }

    CustomGridTrending(Activity a, ArrayList<String> name, ArrayList<String> price, ArrayList<String> img, int layout) {
        this.name = name;
        this.price = price;
        this.img = img;
        this.layout = layout;

        inflater = (LayoutInflater) a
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
            vi = inflater.inflate(layout, null);
        }
        TextView tvname = vi.findViewById(R.id.product_name);
        TextView tvprice = vi.findViewById(R.id.product_price);
        ImageView imgview = vi.findViewById(R.id.product_img);

        tvname.setText(name.get(position));
        // A price of 3500 shows as Rs. 3500 /-.
        tvprice.setText("Rs. " + price.get(position) + " /-");

        // Glide's disk and memory caches are both skipped, so each bind loads the image afresh; a
        // failed load shows the cart drawable.
        Glide.with(vi.getContext()).load(img.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .error(R.drawable.ic_cart)
                .into(imgview);

        return vi;
    }
}
