package com.lanvivo.pimember.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void formatTextCapitalizesEachRunOfLettersAndKeepsTheRest() {
        assertEquals("Hello O'Neil-X2", AppUtils.formatText("hELLO o'neil-x2"));
    }

    @Test
    public void convertDateFormatRewritesADateAndGivesEmptyTextForAnUnparseableOne() {
        assertEquals("05 Mar 2019", AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", "2019-03-05 14:20:00"));
        assertEquals("", AppUtils.convertDateFormat("yyyy-MM-dd", "dd MMM yyyy", "not a date"));
    }

    @Test
    public void generatedOtpsAreSixDigitsWithoutALeadingZero() {
        for (int i = 0; i < 200; i++) {
            String otp = AppUrls.generateOtp();
            assertTrue(otp, otp.matches("[1-9][0-9]{5}"));
        }
    }

    @Test
    public void aPostToAServerThatIsNotThereGivesNull() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/services/userstatus";
        assertNull(AppUtils.postData(url, new String[]{"phone"}, new String[]{"9876543210"}));
        assertNull(AppUtils.callService(url, new String[]{"phone"}, new String[]{"9876543210"}));
    }
}
