package com.lanvivo.pimember.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void freshInstallIsFirstLaunchAndMissingKeysReadAsZero() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        assertTrue(session.isFirstTimeLaunch());
        assertEquals("0", session.getString("wallet"));

        session.setFirstTimeLaunch(false);
        session.saveString("wallet", "120");
        SessionManager reopened = new SessionManager(app);
        assertFalse(reopened.isFirstTimeLaunch());
        assertEquals("120", reopened.getString("wallet"));
    }
}
