package com.lanvivo.pimember.Fragments.cashbacks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.dashboard.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import members.MembersServer;

/** The cashbacks of the home screen's bottom bar: all, near-by and known-by, by division. */
@RunWith(RobolectricTestRunner.class)
public class CashbackFragmentTest {

    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** The member logs in at MG Road, Bengaluru, and opens the cashbacks from the bottom bar. */
    static HomeActivity openHome(String phone) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9750);
        here.setLongitude(77.6060);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        LoginActivity login = Member.logIn(phone);
        Member.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void memberSeesAllNearByAndKnownByCashbacks() throws Exception {
        long t0 = System.currentTimeMillis();
        HomeActivity home = openHome("9000009000");
        System.out.println("T home " + (System.currentTimeMillis() - t0));
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.cashbacks);
        Member.waitUntil(() -> home.findViewById(R.id.lv_divisions_list2) != null);
        RecyclerView grid = home.findViewById(R.id.lv_divisions_list2);
        Member.waitUntil(() -> grid.getAdapter() != null);
        System.out.println("T all " + (System.currentTimeMillis() - t0));
        System.out.println("ALL " + texts(grid, R.id.tv_news_article));
        home.findViewById(R.id.closetou).performClick();
        Member.waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        System.out.println("NEAR " + texts(grid, R.id.tv_news_article));
        home.findViewById(R.id.knowntou).performClick();
        Member.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        System.out.println("KNOWN " + texts(grid, R.id.tv_news_article));
        RecyclerView divisions = home.findViewById(R.id.divisions_recycler);
        System.out.println("DIV " + texts(divisions, R.id.division_name));
    }
}
