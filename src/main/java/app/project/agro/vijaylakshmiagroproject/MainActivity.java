/*
 * The home screen puts a HomeFragment in the frame and sends each options-menu item to its screen.
 * The categories item instead posts to Urls.getCategory and shows the returned categories in a
 * dialog. Picking one opens ViewMoreIemsActivity with that category's id and name.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the most recently created MainActivity, set in onCreate, so other code can reach it
     * without a reference being passed in.
     */
    public static Activity Main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Main = this;

        // replace drops whatever fragment is already in the frame, so the home content is shown
        // again each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case either sets screen and breaks to the shared startActivity below, or returns on
        // its own.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.search:
                screen = SearchActivity.class;
                break;
            case R.id.cart:
                screen = CartActivity.class;
                break;
            case R.id.categories:
                // The dialog only appears once the network response arrives, so the item is
                // reported handled right away.
                getCategories();
                return true;
            case R.id.my_orders:
                screen = OrderHisActivity.class;
                break;
            case R.id.track_order:
                screen = OrderTrackActivity.class;
                break;
            case R.id.notifications:
                screen = NotiActivity.class;
                break;
            case R.id.login:
                screen = LoginActivity.class;
                break;
            default:
                // Items not listed here go to the superclass.
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }

    // lists the categories; choosing one lists its products
    void getCategories() {
        // The reply must be a JSON object whose "category" array holds objects with id, name and
        // image strings.
        StringRequest request = new StringRequest(Request.Method.POST, Urls.getCategory,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray("category");
                            // The three lists run in parallel: index i in each belongs to the same
                            // category. They are final because the click listener below reads ids
                            // and names.
                            final ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>(), images = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                ids.add(object.getString("id"));
                                names.add(object.getString("name"));
                                images.add(object.getString("image"));
                            }
                            // The dialog row position indexes the same lists, so tapping the third
                            // row gives which = 2 and sends ids.get(2) and names.get(2).
                            new AlertDialog.Builder(MainActivity.this).setTitle("Categories")
                                    .setAdapter(new LazyAdapterCategory(MainActivity.this, names, images), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(MainActivity.this, ViewMoreIemsActivity.class);
                                            intent.putExtra("cat_id", ids.get(which));
                                            intent.putExtra("cat_name", names.get(which));
                                            startActivity(intent);
                                        }
                                    }).show();
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key only prints the stack trace, and no
                            // dialog is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and server errors are ignored, so the menu item silently does nothing.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Each call builds a new request queue rather than sharing one.
        Volley.newRequestQueue(this).add(request);
    }
}
