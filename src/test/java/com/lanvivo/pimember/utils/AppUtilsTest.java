/*
 * These Robolectric tests cover the AppUtils and AppUrls helpers: capitalising text, rewriting
 * dates, the format of generated OTPs, and what postData and callService return when nothing
 * answers. The network cases never reach a real server. One aims at a port that has just been
 * freed, and the other at a socket that accepts connections but never reads or replies.
 */
package com.lanvivo.pimember.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void formatTextCapitalizesEachRunOfLettersAndKeepsTheRest() {
        // Each run of letters starts upper-case and goes on lower-case; the apostrophe, hyphen and
        // digit end a run, so "o'neil-x2" becomes "O'Neil-X2".
        assertEquals("Hello O'Neil-X2", AppUtils.formatText("hELLO o'neil-x2"));
    }

    @Test
    public void convertDateFormatRewritesADateAndGivesEmptyTextForAnUnparseableOne() {
        assertEquals("05 Mar 2019", AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", "2019-03-05 14:20:00"));
        // Text that does not match the input pattern gives an empty string, not null or an
        // exception.
        assertEquals("", AppUtils.convertDateFormat("yyyy-MM-dd", "dd MMM yyyy", "not a date"));
    }

    @Test
    public void generatedOtpsAreSixDigitsWithoutALeadingZero() {
        // Two hundred draws make a leading zero or a wrong length likely to show; the pattern
        // allows only 100000 to 999999.
        for (int i = 0; i < 200; i++) {
            String otp = AppUrls.generateOtp();
            assertTrue(otp, otp.matches("[1-9][0-9]{5}"));
        }
    }

    @Test
    public void aPostToAServerThatIsNotThereGivesNull() throws Exception {
        int port;
        // Port 0 picks a free port, and the socket is closed at the end of the try, so nothing
        // listens there when the calls are made.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/services/userstatus";
        assertNull(AppUtils.postData(url, new String[]{"phone"}, new String[]{"9876543210"}));
        assertNull(AppUtils.callService(url, new String[]{"phone"}, new String[]{"9876543210"}));
    }

    @Test
    public void aServerThatTakesTheRequestButNeverRepliesGivesNullAfterTheTimeout() throws Exception {
        // A backlog of 10 lets connections complete although accept is never called, so each
        // request goes out and no reply ever comes.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/services/userstatus";
            ExecutorService calls = Executors.newFixedThreadPool(2);
            Future<String> post = calls.submit(() -> AppUtils.postData(url, new String[]{"phone"}, new String[]{"9876543210"}));
            Future<String> get = calls.submit(() -> AppUtils.callService(url, new String[]{"phone"}, new String[]{"9876543210"}));
            // The 60-second bound on each wait means the helpers must give up sooner; otherwise
            // get throws TimeoutException and the test fails.
            assertNull(post.get(60, TimeUnit.SECONDS));
            assertNull(get.get(60, TimeUnit.SECONDS));
            calls.shutdown();
        }
    }
}
