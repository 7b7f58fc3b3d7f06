package members;

import java.util.List;

/** For the tests: what the shared members server holds. */
public final class ServerState {

    /**
     * Static access only.
     */
    private ServerState() {
    }

    /** The messages members sent to stores: {userid, storeid, subject, looking_for}. */
    public static List<String[]> storeMessages() {
        for (MembersServer.Area area : MembersServer.shared().areas) {
            // Returns the first cashback area's own list.
            if (area instanceof CashbackRoutes) return ((CashbackRoutes) area).storeMessages;
        }
        throw new IllegalStateException("no cashback area");
    }

    /** The PayUmoney hash sequences the server signed, in order. */
    public static List<String> payuSigned() {
        return MembersServer.shared().payuSigned;
    }

    /** The OTP texted to the phone that the server has not yet checked, or null. */
    public static String openOtp(String phone) {
        // Reads while holding the server's lock, so the read is ordered after updates made under
        // that same lock.
        synchronized (MembersServer.shared()) {
            return MembersServer.shared().otps.get(phone);
        }
    }
}
