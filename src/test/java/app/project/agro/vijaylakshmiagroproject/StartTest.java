package app.project.agro.vijaylakshmiagroproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Shop.reset();
    }

    @Test
    public void noSavedUserOpensHomeWithTheFourNewestProducts() {
        MainActivity main = Shop.start("0");
        assertEquals("0", Splash.id);
        final GridView grid = (GridView) main.findViewById(R.id.trending_grid);
        assertNotNull(main.findViewById(R.id.simpleViewFlipper1));
        Shop.waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        String[] newest = {"Pruning Shears", "Drip Irrigation Kit", "Garden Hoe", "Hand Sprayer"};
        for (int i = 0; i < 4; i++) {
            TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.product_name);
            assertEquals(newest[i], name.getText().toString());
        }
    }
}
