package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import members.MembersServer;

/** The home screen after a login: the member's profile and points, the drawer, the cart icon, logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** Logs the member in and opens the home screen the login starts. */
    static HomeActivity openHome(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent started = shadowOf(Member.logIn(phone)).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, started).setup().get();
    }

    @Test
    public void homeShowsTheMembersProfileAndPoints() throws Exception {
        new CartPreferences(RuntimeEnvironment.getApplication()).setProductCount(3);
        HomeActivity home = openHome("9000008080");
        TextView gained = home.findViewById(R.id.tvpointsgained);
        Member.waitUntil(() -> "300".equals(gained.getText().toString()));

        assertEquals("300", gained.getText().toString());
        assertEquals("30", ((TextView) home.findViewById(R.id.tvpointsexpired)).getText().toString());
        assertEquals("120", ((TextView) home.findViewById(R.id.tvpointsforredeption)).getText().toString());
        assertEquals("150", ((TextView) home.findViewById(R.id.tvpointsredeemed)).getText().toString());
        assertEquals("Meera\tIyer", HomeActivity.usernameView.getText().toString());
        assertEquals("MEER180", AppUtils.getPreference(home, "referral_code"));
        // the cart badge's count is the server's: the carts of this member are empty
        assertEquals(0, new CartPreferences(home).getProductCount());
    }
}
