/*
 * Drives the browsing screens under Robolectric: home offers and the trending grid, the
 * new-arrivals list, search, the categories dialog, the details screen's quantity limits and cart
 * button, and its video and chat links. Product lists fill from the network, so names waits until
 * a list's adapter has rows before reading them. item clicks a row and opens whatever screen that
 * click starts. Each test begins from the server's seed data.
 */
package app.project.agro.vijaylakshmiagroproject;

import static app.project.agro.vijaylakshmiagroproject.Shop.next;
import static app.project.agro.vijaylakshmiagroproject.Shop.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        Shop.reset();
    }

    @Test
    public void homeShowsOffersAndOpensProductsAndNewArrivals() {
        MainActivity main = Shop.start("0");
        // Offers arrive from the network; the test waits for the fourth title to have text before
        // reading the rest.
        final TextView lastOffer = (TextView) main.findViewById(R.id.offer_title_4);
        Shop.waitFor(() -> lastOffer.getText().length() > 0);
        assertEquals("Monsoon Sale", text(main.findViewById(R.id.offer_title_1)));
        assertEquals("Tool Week", lastOffer.getText().toString());
        assertEquals("Sprayers and hoes at special prices", text(main.findViewById(R.id.offer_desc_4)));

        // Grid position 1 is the kit, whose details repeat the grid's Rs. ... /- price form.
        ProductDetails details = item(main, grid(main), 1, ProductDetails.class);
        assertEquals("Drip Irrigation Kit", details.pro_name.getText().toString());
        assertEquals("Rs. 3500 /-", details.pro_price.getText().toString());
        assertEquals("Tools", details.pro_cat.getText().toString());

        main.findViewById(R.id.view_items).performClick();
        next(main, ViewMoreIemsActivity.class);
    }

    @Test
    public void newArrivalsListsTheTenNewestAndOpensOne() {
        MainActivity main = Shop.start("0");
        main.findViewById(R.id.view_items).performClick();
        ViewMoreIemsActivity arrivals = next(main, ViewMoreIemsActivity.class);
        assertEquals(10, names(arrivals.list_product).length);
        assertEquals("Pruning Shears", names(arrivals.list_product)[0]);
        assertEquals("Chilli Seeds", names(arrivals.list_product)[9]);
        assertEquals("Chilli Seeds", item(arrivals, arrivals.list_product, 9, ProductDetails.class).pro_name.getText().toString());
    }

    @Test
    public void searchListsMatchingProductsAndOpensOne() {
        SearchActivity search = Shop.menu(Shop.start("0"), R.id.search, SearchActivity.class);
        // An empty query sends no search, so the id list stays null.
        search.search_product.setQuery("", false);
        assertNull(search.ArrayIdList);
        // Matching ignores case: SEEDS finds four products, in the order shown.
        search.search_product.setQuery("SEEDS", false);
        String[] found = names(search.search_product_list);
        assertEquals("Hybrid Tomato Seeds,Onion Seeds,Chilli Seeds,Wheat Seeds", String.join(",", found));
        // typed on before the answers arrive: the rows shown still open, and only the last query's answer follows
        search.search_product.setQuery("o", false);
        search.search_product.setQuery("on", false);
        // This click still hits the SEEDS rows, where position 1 is Onion Seeds, because the
        // answers for o and on are not shown yet.
        assertEquals("Onion Seeds", item(search, search.search_product_list, 1, ProductDetails.class).pro_name.getText().toString());
        // Waits until the four SEEDS rows are replaced. on matches Onion Seeds and also Drip
        // Irrigation Kit through Irrigation, and the answer for o must not show after it.
        Shop.waitFor(() -> search.search_product_list.getAdapter().getCount() != 4);
        assertEquals("Onion Seeds,Drip Irrigation Kit", String.join(",", names(search.search_product_list)));
    }

    @Test
    public void categoriesListTheirProductsAndOpenOne() {
        MainActivity main = Shop.start("0");
        shadowOf(main).clickMenuItem(R.id.categories);
        Shop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Category rows carry their label under the text id, not product_name, so the
        // three-argument names is used.
        assertEquals("Seeds,Fertilizers,Tools", String.join(",", names(dialog.getListView().getAdapter(), R.id.text, dialog.getListView())));
        // Position 1 is Fertilizers, which becomes the product list's title.
        shadowOf(dialog).clickOnItem(1);
        ViewMoreIemsActivity products = next(main, ViewMoreIemsActivity.class);
        assertEquals("Fertilizers", String.valueOf(products.getActionBar().getTitle()));
        assertEquals("Urea,DAP Fertilizer,Organic Compost,Potash", String.join(",", names(products.list_product)));
        assertEquals("Potash", item(products, products.list_product, 3, ProductDetails.class).pro_name.getText().toString());
    }

    @Test
    public void detailsQuantityStaysWithinTheStockAndAddsToTheCart() {
        MainActivity main = Shop.start("0");
        // Position 0 is Pruning Shears. Quantity starts at 1 and cannot pass the stock of 3, so
        // three units at 350 each give 1050.0. Four minus clicks from 3 stop at 0 rather than
        // going negative.
        ProductDetails details = item(main, grid(main), 0, ProductDetails.class);
        assertEquals("Pruning Shears", details.pro_name.getText().toString());
        assertEquals("1", details.show_qty.getText().toString());
        details.add.performClick();
        details.add.performClick();
        assertEquals("3", details.show_qty.getText().toString());
        assertEquals("Price : Rs. 1050.0 /-", details.show_price.getText().toString());
        details.add.performClick();
        assertEquals("Quantity not available", toast());
        assertEquals("3", details.show_qty.getText().toString());
        for (int i = 0; i < 4; i++) {
            details.minus.performClick();
        }
        assertEquals("0", details.show_qty.getText().toString());
        // A quantity of 0 is refused with a toast, and nothing is added.
        details.btn_add_to_cart.performClick();
        assertEquals("Set Quantity", toast());

        details.add.performClick();
        details.btn_add_to_cart.performClick();
        CartActivity cart = next(details, CartActivity.class);
        Cursor row = cart.db.rawQuery("SELECT product_id, product_qty FROM UserCart", null);
        row.moveToFirst();
        // The row stores product 12 with a real-valued quantity, hence 1.0.
        assertEquals("12 1.0", row.getString(0) + " " + row.getString(1));

        ProductDetails again = item(main, grid(main), 0, ProductDetails.class);
        // Adding the same product again is refused, leaving one cart row.
        again.btn_add_to_cart.performClick();
        assertEquals("Already added to cart. Please check the cart.", toast());
        assertEquals(1, cart.db.rawQuery("SELECT * FROM UserCart", null).getCount());
    }

    @Test
    public void productOutOfStockStartsAtZero() {
        SearchActivity search = Shop.menu(Shop.start("0"), R.id.search, SearchActivity.class);
        search.search_product.setQuery("wheat", false);
        // Called only for its wait, so the row exists before the click.
        names(search.search_product_list);
        ProductDetails details = item(search, search.search_product_list, 0, ProductDetails.class);
        // Wheat Seeds has no stock, so details start at 0 and the cart button refuses it.
        assertEquals("0", details.show_qty.getText().toString());
        details.btn_add_to_cart.performClick();
        assertEquals("Set Quantity", toast());
    }

    @Test
    public void detailsLinksOpenTheVideoAndWhatsApp() {
        MainActivity main = Shop.start("0");
        main.findViewById(R.id.view_items).performClick();
        ViewMoreIemsActivity arrivals = next(main, ViewMoreIemsActivity.class);
        names(arrivals.list_product);
        // Position 5 of the arrivals is Organic Compost, which has no video: clicking the link
        // gives a toast and starts no activity.
        ProductDetails compost = item(arrivals, arrivals.list_product, 5, ProductDetails.class);
        assertEquals("Organic Compost", compost.pro_name.getText().toString());
        compost.youtube_link.performClick();
        assertEquals("Sorry no video here", toast());
        assertNull(shadowOf(compost).getNextStartedActivity());
        compost.whatsapp_link.performClick();
        // The chat link joins a phone number and the product's name.
        assertEquals("http://api.whatsapp.com/send?phone=910000000002&text=I want Organic Compost",
                shadowOf(compost).getNextStartedActivity().getDataString());

        // The shears have a video, opened as a view intent on its address.
        ProductDetails shears = item(main, grid(main), 0, ProductDetails.class);
        shears.youtube_link.performClick();
        Intent video = shadowOf(shears).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=shears01", video.getDataString());
        shears.whatsapp_link.performClick();
        assertEquals("http://api.whatsapp.com/send?phone=910000000001&text=I want Pruning Shears",
                shadowOf(shears).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the home grid once its rows have arrived.
     */
    private static GridView grid(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.trending_grid);
        names(grid);
        return grid;
    }

    // the names a product list shows, once it has arrived
    static String[] names(final AbsListView list) {
        // An empty list never passes the wait, so the call fails after about 20 seconds rather
        // than returning an empty array.
        Shop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return names(list.getAdapter(), R.id.product_name, list);
    }

    private static String[] names(ListAdapter adapter, int id, AbsListView list) {
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each row is built fresh with no recycled view, so rows off screen are read as well;
            // the view at id must be a TextView.
            names[i] = text(adapter.getView(i, null, list).findViewById(id));
        }
        return names;
    }

    private static <T extends android.app.Activity> T item(android.app.Activity from, AbsListView list, int position, Class<T> type) {
        // Fails early on an empty list, where the click would start nothing and next would time
        // out.
        assertFalse(list.getAdapter().isEmpty());
        // Clicks by position with no row view; the screen's item listener picks what starts, and
        // next checks that it is type.
        list.performItemClick(null, position, position);
        return next(from, type);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
