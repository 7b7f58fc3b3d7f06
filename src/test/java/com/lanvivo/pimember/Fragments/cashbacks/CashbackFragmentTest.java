/*
 * Drives the home screen's cashback tab under Robolectric and compares what its lists show.
 * openHome grants location, feeds the location manager one GPS fix, logs in through Member and
 * selects a bottom-bar item. rows lays a RecyclerView out on a 1080 by 5000 area and reads one
 * TextView from each row; grid waits until the store grid's adapter holds an expected count. The
 * tests switch filters and divisions and check the rows, the details screen started, the not-found
 * text and the all-stores button's colour. StoreLocatorFragmentTest and LedgerActivityTest reuse
 * openHome and rows.
 */
package com.lanvivo.pimember.Fragments.cashbacks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.CompanyBean;
import com.lanvivo.pimember.dashboard.DivisionDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import members.MembersServer;

/** The cashbacks of the home screen's bottom bar: all, near-by and known-by, by division. */
@RunWith(RobolectricTestRunner.class)
public class CashbackFragmentTest {

    /**
     * Calls MembersServer.shared() once, before the first test of the class; the result is not
     * kept, so only the call's effect matters here.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** The member, on MG Road in Bengaluru with location on, logs in and opens the bottom bar's item. */
    public static HomeActivity openHome(String phone, int item) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the GPS provider are set before the home screen opens, so the fix
        // simulated below is already in place when the screen first asks for a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9750);
        here.setLongitude(77.6060);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        HomeActivity home = Member.openHome(phone);
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(item);
        // The divisions list exists only once the selected item's fragment has its view on screen,
        // so its presence marks the tab as open.
        Member.waitUntil(() -> home.findViewById(R.id.divisions_recycler) != null);
        return home;
    }

    /** The text of view id in each row of the list, laid out on a tall screen. */
    public static List<String> rows(RecyclerView list, int id) {
        // A RecyclerView makes children only for rows that fit its laid-out area. At 5000 pixels
        // high every row of these lists fits, so getChildCount equals the item count and
        // getChildAt(i) is row i. Callers also depend on this layout when they click a row by its
        // index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The wait reads the grid's current adapter on each check, so it holds whether the adapter is
     * replaced or updated, and it ends as soon as getItemCount equals count, zero included.
     */
    private static RecyclerView grid(HomeActivity home, int count) throws InterruptedException {
        RecyclerView grid = home.findViewById(R.id.lv_divisions_list2);
        Member.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return grid;
    }

    @Test
    public void memberSeesAllNearByAndKnownByCashbacksAndOpensOne() throws Exception {
        HomeActivity home = openHome("9000009000", R.id.cashbacks);

        assertEquals(Arrays.asList("Circuit House", "Thread and Loom", "Green Grocers", "Mysore Silks Emporium",
                "Spice Route Kitchen", "Urban Closet"), rows(grid(home, 6), R.id.tv_news_article));
        assertEquals(Arrays.asList("200", "150", "120", "90", "80", "60"), rows(grid(home, 6), R.id.tv_companypoints));
        assertEquals(Arrays.asList("All", "Food(5%)", "Fashion(8%)", "Electronics(3%)", "Health(6%)"),
                rows(home.findViewById(R.id.divisions_recycler), R.id.division_name));

        home.findViewById(R.id.closetou).performClick();
        assertEquals(Arrays.asList("Thread and Loom", "Green Grocers", "Spice Route Kitchen"),
                rows(grid(home, 3), R.id.tv_news_article));

        home.findViewById(R.id.knowntou).performClick();
        RecyclerView known = grid(home, 2);
        assertEquals(Arrays.asList("Circuit House", "Spice Route Kitchen"), rows(known, R.id.tv_news_article));

        // The second known-by row, laid out by the rows call above, starts the details screen;
        // getNextStartedActivity returns that intent, which carries the store as a serializable
        // extra.
        known.getChildAt(1).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DivisionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Spice Route Kitchen", ((CompanyBean) details.getSerializableExtra("divisionDetails2")).companyName);
    }

    @Test
    public void aDivisionReRunsTheChosenFilterAndAnEmptyAnswerShowsNotFound() throws Exception {
        HomeActivity home = openHome("9000009000", R.id.cashbacks);
        RecyclerView divisions = home.findViewById(R.id.divisions_recycler);
        grid(home, 6);
        home.findViewById(R.id.knowntou).performClick();
        grid(home, 2);

        // The call is made only for its layout pass: without it the divisions list has no child at
        // index 1 to click.
        rows(divisions, R.id.division_name);
        divisions.getChildAt(1).performClick();     // Food
        assertEquals(Arrays.asList("Spice Route Kitchen"), rows(grid(home, 1), R.id.tv_news_article));
        assertEquals(View.GONE, home.findViewById(R.id.tvnotfound).getVisibility());

        divisions.getChildAt(4).performClick();     // Health: no stores
        grid(home, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvnotfound).getVisibility());
        assertEquals("No cashbacks found", ((TextView) home.findViewById(R.id.tvnotfound)).getText().toString());

        // All stores keeps Health chosen, so the grid stays at zero until Fashion is picked. Then
        // three stores show, the button takes the primary colour and the not-found text hides
        // again.
        home.findViewById(R.id.all_stores).performClick();
        grid(home, 0);
        divisions.getChildAt(2).performClick();     // Fashion, all stores
        assertEquals(3, grid(home, 3).getAdapter().getItemCount());
        assertEquals(home.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) home.findViewById(R.id.all_stores).getBackground()).getColor());
        assertEquals(View.GONE, home.findViewById(R.id.tvnotfound).getVisibility());
    }
}
