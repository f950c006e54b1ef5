/*
 * Stand-in for appcompat-v7's AppCompatActivity, which Maven Central does not serve: the
 * support-v4 FragmentActivity, with the support action bar taken from the platform's action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
