/*
 * Shows the signed-in user's notifications as a list that is filled page by page from the server.
 * A Timer calls getNoti every two seconds, and the volatile loading flag stops a new request from
 * starting while one is still pending. Each response appends up to ten rows to the parallel lists,
 * and the adapter shows the text list. Polling stops when the server reports no more results, or
 * when the activity is destroyed, which also stops the request queue.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************** Notification List Activity **********************/
/*
*
* Its showing user's notification list.
*
* */
public class NotiActivity extends AppCompatActivity {


    // ui variables
    ListView list_noti;
    ProgressBar progressBar;
    LazyAdapterNotiList adapter;

    // data validate variables
    String id;
    /**
     * Three parallel lists, one entry per notification at the same index; only the text list is
     * handed to the adapter.
     */
    ArrayList<String> ArrayNotiIdList = new ArrayList<>();
    ArrayList<String> ArrayNotiTextList = new ArrayList<>();
    ArrayList<String> ArrayNotiUserIdList = new ArrayList<>();

    Timer t;
    /**
     * pageCount counts parsed responses and decides when the adapter is first created. count is
     * the number of rows received so far and is sent as the start offset.
     */
    int pageCount = 0, count;
    /**
     * Loader row at the bottom of the list, removed once the server has no more results.
     */
    View footer;
    RequestQueue requestQueue;
    /**
     * Written by the timer thread and by Volley callbacks on the main thread, so it is volatile
     * and each thread sees the latest value.
     */
    volatile boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        // initialization of ui
        list_noti = findViewById(R.id.list_noti);
        progressBar = findViewById(R.id.progressBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");

        // list view footer for showing loader
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = inflater.inflate(R.layout.next, null, false);
        list_noti.addFooterView(footer);

        // User id taken from the static field on Splash; it is sent as user_id with every page
        // request.
        id = Splash.id;
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // thread for automatic refresh every 2 seconds
        t = new Timer();
        // Starts immediately (delay 0) and repeats every 2000 ms on the Timer's own thread; a tick
        // that arrives while loading is true does nothing.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!loading) {
                    getNoti();
                }
            }
        },0,2000);
    }

    void getNoti(){
        // Set before the request is queued so the next timer tick skips; both callbacks clear it.
        loading = true;

        // data get from server with limit 10
        StringRequest sr = new StringRequest(Request.Method.POST, Urls.GetNotification, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loading = false;

                // The plain text "0 results" ends paging: the timer is cancelled and the loader
                // footer removed. That text is not JSON, so the parse below throws and the catch
                // hides the progress bar.
                if (s.equals("0 results")){
                    t.cancel();
                    list_noti.removeFooterView(footer);
                }

                try {

                    JSONObject obj = new JSONObject(s);
                    JSONArray arr = obj.getJSONArray("getnoti");

                    for (int i = 0; i<arr.length(); i++){

                        JSONObject o = arr.getJSONObject(i);

                        ArrayNotiIdList.add(o.getString("id"));
                        ArrayNotiTextList.add(o.getString("text"));
                        ArrayNotiUserIdList.add(o.getString("user_id"));
                    }

                    // The next request starts after the rows held now. For example, after two
                    // pages of 10, count is 20, so the next request sends start=20.
                    count = ArrayNotiIdList.size();

                    // The adapter is built only for the first parsed response and keeps a
                    // reference to ArrayNotiTextList, so later pages just append to that list and
                    // notify.
                    if (pageCount == 0){
                        adapter = new LazyAdapterNotiList(NotiActivity.this,ArrayNotiTextList);
                        list_noti.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }

                    if (ArrayNotiIdList.size() != 0){
                        progressBar.setVisibility(View.GONE);
                        list_noti.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    pageCount = pageCount + 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap <String,String> hm = new HashMap<>();
                hm.put("user_id",id);
                // count is read when Volley builds the body, so it includes every row received
                // before this request.
                hm.put("start",""+count);
                hm.put("limit","10");
                return hm;
            }
        };

        // 20 s first timeout, then one retry that waits 40 s (20 + 20×1).
        sr.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1f));
        requestQueue.add(sr);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further calls to getNoti, and stopping the queue halts
        // pending requests before the activity is torn down.
        t.cancel();
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
