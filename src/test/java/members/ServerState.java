package members;

import java.util.List;

/** For the tests: what the shared members server holds in the cashback area, and the OTPs it texted. */
public final class ServerState {

    private ServerState() {
    }

    /** The messages members sent to stores: {userid, storeid, subject, looking_for}. */
    public static List<String[]> storeMessages() {
        for (MembersServer.Area area : MembersServer.shared().areas) {
            if (area instanceof CashbackRoutes) return ((CashbackRoutes) area).storeMessages;
        }
        throw new IllegalStateException("no cashback area");
    }

    /** The OTP texted to the phone that the server has not yet checked, or null. */
    public static String openOtp(String phone) {
        synchronized (MembersServer.shared()) {
            return MembersServer.shared().otps.get(phone);
        }
    }
}
