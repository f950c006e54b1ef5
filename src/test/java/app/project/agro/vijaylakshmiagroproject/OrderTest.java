/*
 * Covers cart editing and totals, placing orders (logged out, successfully, and with failing
 * requests), cancelling, order history, tracking and notification paging. All of it runs under
 * Robolectric against the seeded shop server. Helpers open a home-grid product, add it to the cart
 * at quantity 1 and return the cart screen, and totals are read from CartActivity's static text
 * views. Server state is checked through its own answers, so the tests see stock, orders and order
 * lines as the app would.
 */
package app.project.agro.vijaylakshmiagroproject;

import static app.project.agro.vijaylakshmiagroproject.AccountTest.params;
import static app.project.agro.vijaylakshmiagroproject.Shop.next;
import static app.project.agro.vijaylakshmiagroproject.Shop.toast;
import static app.project.agro.vijaylakshmiagroproject.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        Shop.reset();
    }

    @Test
    public void cartRowsChangeAndTheTotalsFollow() {
        MainActivity main = Shop.start("0");
        // Shears at 350 and the kit at 3500 give 3850.0, with 170.0 courier for the pair.
        add(main, 0);
        CartActivity cart = add(main, 1);
        assertEquals(2, cart.recyclerView.getChildCount());
        assertTotals(2, "3850.0", "170.0", "4020.0");

        // Both row views are taken before any change; after the kit row is removed, the shears row
        // is looked up again at position 0.
        View shears = cart.recyclerView.getChildAt(0), kit = cart.recyclerView.getChildAt(1);
        shears.findViewById(R.id.plus).performClick();
        shears.findViewById(R.id.plus).performClick();
        assertEquals("3", text(shears, R.id.show_qty));
        assertEquals("Rs. 1050.0 /-", text(shears, R.id.total_price));
        // Two more shears add 700 to the amount and 40.0 to the courier charge.
        assertTotals(4, "4550.0", "210.0", "4760.0");
        shears.findViewById(R.id.plus).performClick();
        // A fourth unit passes the shears' stock of 3, as on the details screen.
        assertEquals("Quantity not available", toast());

        // Minus at quantity 1 removes the kit's row instead of showing 0, so 3500 and 150.0
        // courier leave the totals.
        kit.findViewById(R.id.minus).performClick();
        assertEquals(1, cart.recyclerView.getChildCount());
        assertEquals("Pruning Shears", text(cart.recyclerView.getChildAt(0), R.id.pro_name));
        assertTotals(3, "1050.0", "60.0", "1110.0");

        // Removing the last row also deletes it from UserCart and zeroes every total.
        cart.recyclerView.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        assertEquals(0, cart.recyclerView.getChildCount());
        assertEquals(0, cart.db.rawQuery("SELECT * FROM UserCart", null).getCount());
        assertTotals(0, "0.0", "0.0", "0.0");
    }

    @Test
    public void placingAnOrderLoggedOutAsksToRegister() {
        CartActivity cart = add(Shop.start("0"), 0);
        // Without a logged-in user the order is not sent: registration opens and the cart row
        // stays.
        cart.place_order.performClick();
        next(cart, RegisterActivity.class);
        assertEquals("Please Login To Account", toast());
        assertEquals(1, cart.db.rawQuery("SELECT * FROM UserCart", null).getCount());
    }

    @Test
    public void placingAnOrderUploadsItAndShowsTheBankDetails() throws JSONException {
        MainActivity main = Shop.start("1");
        ProductDetails shears = open(main, 0);
        // Shears at 2 and the kit at 1 make 700 + 3500 = 4200.0, and 4390.0 once courier is added.
        shears.add.performClick();
        shears.btn_add_to_cart.performClick();
        next(shears, CartActivity.class);
        CartActivity cart = add(main, 1);
        cart.place_order.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // both lines are sent before either answer is handled
        BankInfoActivity bank = next(cart, BankInfoActivity.class);
        assertTrue(text(bank.getWindow().getDecorView(), R.id.bank_info).contains("Mention your Order Id"));
        // A placed order empties the local cart.
        assertEquals(0, cart.db.rawQuery("SELECT * FROM UserCart", null).getCount());

        // Waits until user 1's orders on the server include cart.final_order_id.
        Shop.waitFor(() -> orders().contains(cart.final_order_id));
        assertTrue(orders().contains("\"total_pay_price\":\"4390.0\""));
        String lines = Shop.server.answer("getmyorderitem.php", params("order_id", cart.final_order_id), "");
        assertTrue(lines.contains("\"product_name\":\"Pruning Shears\",\"product_qty\":\"2.0\""));
        assertTrue(lines.contains("\"product_name\":\"Drip Irrigation Kit\",\"product_qty\":\"1.0\""));
        // Stock falls by what was ordered: product 12, the shears, drops to 1, and product 11, the
        // kit, drops to 7.
        assertEquals("1", stock("12"));
        assertEquals("7", stock("11"));
        // A fresh home screen tracks the new order, which starts at Order Placed.
        assertEquals("Status : Order Placed", track(Shop.start("1"), cart.final_order_id));
        // The id appears once, so the order was recorded a single time.
        assertEquals(orders().indexOf(cart.final_order_id), orders().lastIndexOf(cart.final_order_id));
    }

    @Test
    public void anOrderThatCannotGoThroughKeepsTheCart() {
        MainActivity main = Shop.start("1");
        CartActivity empty = Shop.menu(main, R.id.cart, CartActivity.class);
        empty.place_order.performClick();
        // An empty cart leaves the progress dialog hidden.
        assertFalse(empty.progressDialog.isShowing());

        add(main, 0);
        CartActivity cart = add(main, 1);
        // Each pass cuts off one endpoint. cutOff replaces the previous route, so the second pass
        // fails only at uploadorder.php. Either failure must show an Error: toast, hide the
        // dialog, keep both rows and record no order.
        for (String endpoint : new String[]{"uploadcart.php", "uploadorder.php"}) {
            Shop.cutOff(endpoint);
            // Counting toasts first tells this attempt's toast from the previous pass's, which
            // also starts with Error:.
            int shown = ShadowToast.shownToastCount();
            cart.place_order.performClick();
            Shop.waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertTrue(toast().startsWith("Error:"));
            assertFalse(cart.progressDialog.isShowing());
            assertEquals(2, cart.db.rawQuery("SELECT * FROM UserCart", null).getCount());
            assertFalse(orders().contains(cart.final_order_id));
        }
    }

    @Test
    public void cancellingAnOrderEmptiesTheCart() {
        MainActivity main = Shop.start("0");
        add(main, 0);
        CartActivity cart = Shop.menu(main, R.id.cart, CartActivity.class);
        assertEquals(1, cart.recyclerView.getChildCount());
        // Cancelling empties UserCart and returns to the splash.
        cart.cancel_order.performClick();
        next(cart, Splash.class);
        assertEquals(0, cart.db.rawQuery("SELECT * FROM UserCart", null).getCount());
    }

    @Test
    public void myOrdersListTheUsersOrdersAndTheirLines() {
        OrderHisActivity orders = Shop.menu(Shop.start("1"), R.id.my_orders, OrderHisActivity.class);
        // User 1 has one seeded order, and that order has two lines.
        View row = firstRow(orders.list_orders, 1);
        assertEquals("01 Jan 2026 09:30:00", text(row, R.id.date));
        assertEquals("Order Id : 010120260930001", text(row, R.id.order_id));
        assertEquals("Total Amount : 1090.0", text(row, R.id.amount));

        orders.list_orders.performItemClick(null, 0, 0);
        OrderHisDetailActivity detail = next(orders, OrderHisDetailActivity.class);
        View line = firstRow(detail.list_item, 2);
        assertEquals("Hybrid Tomato Seeds", text(line, R.id.product_name));
        assertEquals("Quantity : 2", text(line, R.id.product_qty));
        assertEquals("Total Amount : 900.0 /-", text(line, R.id.product_total_rate));
        assertEquals("Order Id : 010120260930001", detail.order_id.getText().toString());
        // The order's amount of 1050.0 and payable of 1090.0 differ by 40.0 courier; its first
        // line is two units for 900.0.
        assertEquals("Total Amount : Rs. 1050.0 /-", detail.total_amt.getText().toString());
        assertEquals("Total Payable Amount : Rs. 1090.0 /-", detail.total_pay_amt.getText().toString());

        Intent none = new Intent().putExtra("order_id", "999");
        // With an unknown order id, loading ends with the progress hidden and an empty list.
        OrderHisDetailActivity empty = Robolectric.buildActivity(OrderHisDetailActivity.class, none).setup().get();
        Shop.waitFor(() -> empty.progress.getVisibility() == View.GONE);
        assertEquals(0, empty.list_item.getAdapter().getCount());
    }

    @Test
    public void trackingChecksTheIdAndShowsTheStatus() {
        OrderTrackActivity track = Shop.menu(Shop.start("1"), R.id.track_order, OrderTrackActivity.class);
        // An empty id gets a field error before any request.
        track.track.performClick();
        assertEquals("Please Enter Order No.", String.valueOf(track.order.getError()));
        type(track.order, "999");
        track.track.performClick();
        Shop.waitFor(() -> "Invalid Id you Enter".equals(toast()));
        // An invalid id keeps the status hidden.
        assertEquals(View.GONE, track.status.getVisibility());
        type(track.order, "010120260930001");
        track.track.performClick();
        Shop.waitFor(() -> track.status.getVisibility() == View.VISIBLE);
        assertEquals("Status : Dispatched", track.status.getText().toString());
    }

    @Test
    public void notificationsArriveTenAPageUntilNoneAreLeft() {
        NotiActivity noti = Shop.menu(Shop.start("1"), R.id.notifications, NotiActivity.class);
        sleep(4500); // the refresh ticks twice while its answers wait to be shown
        // The first page holds ten. Once a page brings no more, the footer is removed, leaving 12
        // in all.
        Shop.waitFor(() -> noti.adapter != null && noti.adapter.getCount() == 10);
        Shop.waitFor(() -> noti.list_noti.getFooterViewsCount() == 0);
        assertEquals(12, noti.adapter.getCount());
        // The 12th and last notification is at position 11.
        assertEquals("Thank you for shopping with us", text(noti.adapter.getView(11, null, noti.list_noti), R.id.noti_text));
    }

    @Test
    public void leavingNotificationsStopsTheirRefresh() {
        Shop.start("1");
        // Built directly instead of through the menu, so the controller can pause, stop and
        // destroy it.
        ActivityController<NotiActivity> screen = Robolectric.buildActivity(NotiActivity.class).setup();
        Shop.waitFor(() -> screen.get().adapter != null && screen.get().adapter.getCount() == 10);
        screen.pause().stop().destroy();
        // More real time than a refresh tick passes after destroy; once the queue is run, the
        // count must still be 10.
        sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, screen.get().adapter.getCount());
    }

    /**
     * Sleeps in real time, leaving the looper's clock where it is.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * User 1's orders, as the server's raw answer.
     */
    private static String orders() {
        return Shop.server.answer("getmyorders.php", params("user_id", "1"), "");
    }

    /**
     * Finds the product among the ten new arrivals; an absent id throws JSONException once i
     * passes the last index.
     */
    private static String stock(String productId) throws JSONException {
        JSONArray products = new JSONObject(Shop.server.answer("getnewarrivals_10.php", params(), "")).getJSONArray("product");
        for (int i = 0; ; i++) {
            if (products.getJSONObject(i).getString("id").equals(productId)) {
                return products.getJSONObject(i).getString("available_qty");
            }
        }
    }

    /**
     * Tracks an order from a fresh home screen and returns the shown status once it is visible.
     */
    private static String track(MainActivity main, String orderId) {
        OrderTrackActivity track = Shop.menu(main, R.id.track_order, OrderTrackActivity.class);
        type(track.order, orderId);
        track.track.performClick();
        Shop.waitFor(() -> track.status.getVisibility() == View.VISIBLE);
        return track.status.getText().toString();
    }

    private static ProductDetails open(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.trending_grid);
        CatalogueTest.names(grid);
        grid.performItemClick(null, position, position);
        return next(main, ProductDetails.class);
    }

    // the cart, after the home screen's product at position is added with quantity 1
    private static CartActivity add(MainActivity main, int position) {
        ProductDetails details = open(main, position);
        details.btn_add_to_cart.performClick();
        return next(details, CartActivity.class);
    }

    /**
     * The totals are read through static fields of CartActivity rather than from a given screen.
     */
    private static void assertTotals(int quantity, String amount, String courier, String payable) {
        assertEquals("Total Quantity : " + quantity + " Items", CartActivity.total_qty.getText().toString());
        assertEquals("Total Amount : Rs. " + amount + " /-", CartActivity.total_amt.getText().toString());
        assertEquals("Courier Charges : Rs. " + courier + " /-", CartActivity.total_courier.getText().toString());
        assertEquals("Payable Amount : Rs. " + payable + " /-", CartActivity.total_pay_amt.getText().toString());
    }

    // the first row of a list, once its rows have arrived
    private static View firstRow(ListView list, int rows) {
        // Waits only for an adapter, then demands exactly rows entries; the first row's view is
        // built fresh.
        Shop.waitFor(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * The view at id must be a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
