/*
 * Checks the list MainActivity shows in rvList: one row with an icon for each of the nine entries
 * of Services.getServices, and that a tap toggles a row's selection, its background and text
 * colours, and what ServicesAdapter.getSelectedServices returns. Rows are found by their text
 * among the RecyclerView's laid-out children, so all checks depend on the rows fitting the screen
 * set by the Config qualifiers; row is also used by OrderTest.
 */
package com.weltatra.techsol.epstechnicalengineeringservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.techsol.epstechnicalengineeringservices.activities.MainActivity;
import com.weltatra.techsol.epstechnicalengineeringservices.adapters.ServicesAdapter;
import com.weltatra.techsol.epstechnicalengineeringservices.globals.Services;
import com.weltatra.techsol.epstechnicalengineeringservices.models.ServiceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp")
public class ServiceListTest {
    private MainActivity activity;
    private RecyclerView rvList;
    private ServicesAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rvList = (RecyclerView) activity.findViewById(R.id.rvList);
        adapter = (ServicesAdapter) rvList.getAdapter();
    }

    /**
     * Scans only the children currently laid out and matches tvService text exactly; a row
     * scrolled out of view is not found and the AssertionError names the service asked for.
     */
    static View row(RecyclerView rvList, String name) {
        for (int i = 0; i < rvList.getChildCount(); i++) {
            View row = rvList.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvService)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the background as a ColorDrawable, so a row background of any other drawable type
     * fails with ClassCastException.
     */
    private void assertRowColours(View row, int background, int text) {
        assertEquals(ContextCompat.getColor(activity, background), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, text), ((TextView) row.findViewById(R.id.tvService)).getCurrentTextColor());
    }

    @Test
    public void listsTheNineServicesWithIconsAndTogglesSelection() {
        List<ServiceModel> services = Services.getServices();
        assertEquals(9, rvList.getChildCount());
        for (ServiceModel service : services) {
            assertNotNull(((ImageView) row(rvList, service.getService()).findViewById(R.id.ivService)).getDrawable());
        }
        View solar = row(rvList, "Solar");
        assertRowColours(solar, R.color.colorServiceNotSelected, R.color.colorServiceTextNotSelected);
        solar.performClick();
        assertRowColours(solar, R.color.colorServiceSelected, R.color.colorServiceTextSelected);
        // Solar is the only selection here, so it must be at index 0.
        assertEquals("Solar", adapter.getSelectedServices().get(0).getService());
        solar.performClick();
        assertRowColours(solar, R.color.colorServiceNotSelected, R.color.colorServiceTextNotSelected);
        assertEquals(0, adapter.getSelectedServices().size());
    }

    @Test
    public void aTapAfterAddItemAndDropItemSelectsTheTappedRow() {
        adapter.addItem(new ServiceModel("Painter", R.drawable.ac));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Painter", ((TextView) rvList.getChildAt(0).findViewById(R.id.tvService)).getText().toString());
        row(rvList, "AC").performClick();
        assertEquals("AC", adapter.getSelectedServices().get(0).getService());

        adapter.dropItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(9, adapter.getItemCount());
        row(rvList, "Solar").performClick();
        assertEquals("Solar", adapter.getSelectedServices().get(1).getService());
    }
}
