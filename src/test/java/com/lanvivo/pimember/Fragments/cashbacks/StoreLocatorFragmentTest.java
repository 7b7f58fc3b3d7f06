/*
 * Checks the store-locator tab's map markers under Robolectric. open reuses
 * CashbackFragmentTest.openHome with the find item, takes the fragment by its tag and waits for
 * its map to hold markers. markers waits for an exact count and renders each marker as title and
 * snippet. chooseDivision lays the divisions list out and clicks one row. One test also builds a
 * second home screen and destroys it before its stores arrive.
 */
package com.lanvivo.pimember.Fragments.cashbacks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import members.MembersServer;

/** The store locator of the home screen's bottom bar: stores of the chosen division as map markers. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorFragmentTest {

    /**
     * MembersServer.shared() runs once before the first test of this class, its result dropped.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    private static StoreLocatorFragment open(String phone) throws InterruptedException {
        HomeActivity home = CashbackFragmentTest.openHome(phone, R.id.find);
        StoreLocatorFragment locator = (StoreLocatorFragment) home.getSupportFragmentManager().findFragmentByTag("tag_frag_find");
        // The null check comes first because the same condition then calls getMarkers on the map.
        Member.waitUntil(() -> locator.map != null && !locator.map.getMarkers().isEmpty());
        return locator;
    }

    /** Each marker as "title / snippet", once the map holds count markers. */
    private static List<String> markers(StoreLocatorFragment locator, int count) throws InterruptedException {
        // Each call waits for exactly count markers: a count the map already holds returns at
        // once, and a count of 0 waits until the map is emptied.
        Member.waitUntil(() -> locator.map.getMarkers().size() == count);
        List<String> shown = new ArrayList<>();
        for (Marker marker : locator.map.getMarkers()) {
            shown.add(marker.getTitle() + " / " + marker.getSnippet());
        }
        return shown;
    }

    private static void chooseDivision(StoreLocatorFragment locator, int position) {
        RecyclerView divisions = locator.getView().findViewById(R.id.divisions_recycler);
        // rows is called only for its layout pass; without it the list has no child at position to
        // click.
        CashbackFragmentTest.rows(divisions, R.id.division_name);
        divisions.getChildAt(position).performClick();
    }

    @Test
    public void memberSeesTheStoresOfTheChosenDivisionOnTheMap() throws Exception {
        StoreLocatorFragment locator = open("9000009000");
        assertEquals(6, markers(locator, 6).size());
        Marker first = locator.map.getMarkers().get(0);
        // Both coordinates must match within 1e-9 degrees.
        assertEquals(12.9560, first.getPosition().latitude, 1e-9);
        assertEquals(77.5990, first.getPosition().longitude, 1e-9);

        chooseDivision(locator, 1);                 // Food
        assertEquals(Arrays.asList("Green Grocers / 14 Shanthinagar Main Road, Bengaluru",
                "Spice Route Kitchen / 22 MG Road, Bengaluru"), markers(locator, 2));

        locator.getView().findViewById(R.id.knowninmore).performClick();
        assertEquals(Arrays.asList("Spice Route Kitchen / 22 MG Road, Bengaluru"), markers(locator, 1));

        // the member opens the store map again and leaves the home screen before its stores come
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, locator.getActivity().getIntent()).setup();
        ((BottomNavigationView) again.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.find);
        // executePendingTransactions commits the bottom-bar switch at once, so the fragment can be
        // found by its tag before the activity is torn down.
        again.get().getSupportFragmentManager().executePendingTransactions();     // open, its stores on their way
        StoreLocatorFragment left = (StoreLocatorFragment) again.get().getSupportFragmentManager().findFragmentByTag("tag_frag_find");
        // After pause, stop and destroy, the one-second real sleep gives the stores' answer time
        // to arrive, and idling the main looper runs what it posted. Zero markers then shows that
        // the late answer added none to the map of the fragment that was left.
        again.pause().stop().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, left.map.getMarkers().size());
    }

    @Test
    public void aDivisionOrAPlaceWithNoStoresClearsTheMap() throws Exception {
        StoreLocatorFragment locator = open("9000009000");
        markers(locator, 6);

        chooseDivision(locator, 4);                 // Health: no stores
        assertEquals(0, markers(locator, 0).size());
        assertEquals("No Stores Available", ShadowToast.getTextOfLatestToast());

        chooseDivision(locator, 2);                 // Fashion
        assertEquals(3, markers(locator, 3).size());
        // near-by sends the fused location, which stays 0,0 without Play services: no store is near
        locator.getView().findViewById(R.id.closeinmore).performClick();
        assertEquals(0, markers(locator, 0).size());
        assertEquals("No Stores Available", ShadowToast.getTextOfLatestToast());

        // All stores keeps Fashion chosen, so three markers return before Food is picked.
        locator.getView().findViewById(R.id.all_stores).performClick();
        markers(locator, 3);
        chooseDivision(locator, 1);                 // Food, all stores
        assertEquals(2, markers(locator, 2).size());
    }
}
