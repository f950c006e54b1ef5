/*
 * Builds a CustomGridTrending over the given names, prices and image lists, drawing each item with
 * the product_list_item layout.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;

import java.util.ArrayList;

public class CustomProductListItem extends CustomGridTrending {

    public CustomProductListItem(Activity a, ArrayList<String> name, ArrayList<String> price, ArrayList<String> img) {
        super(a, name, price, img, R.layout.product_list_item);
    }
}
