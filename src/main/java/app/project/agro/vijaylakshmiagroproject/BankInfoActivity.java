/*
 * Shows a bank information screen. The Up button and the back key both start Splash and finish
 * this activity, so leaving by either route does not return to this screen.
 */
package app.project.agro.vijaylakshmiagroproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class BankInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bank Information");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), Splash.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        // Splash is started before finish(), so the task keeps a running screen after this one
        // closes.
        startActivity(new Intent(getApplicationContext(),Splash.class));
        finish();
        super.onBackPressed();
    }
}
