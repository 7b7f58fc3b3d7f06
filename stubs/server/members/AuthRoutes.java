/*
 * Members-server replacement (see MembersServer): the sign-up, sign-in and password endpoints.
 * Sign-in asks otplogin for its OTP and the login screen verifies numbers through sms (both in
 * MembersServer); here a new member is created by signup, texted an OTP, and verified by
 * userotpsubmit. The replacement sends no mail, so a signed-up member's email counts as verified.
 */
package members;

import java.util.Map;

class AuthRoutes implements MembersServer.Area {

    private MembersServer server;

    @Override
    public void register(MembersServer server) {
        this.server = server;
        server.routes.put("signup", this::signUp);
        server.routes.put("userotpsubmit", this::submitOtp);
    }

    /** signup (email, phone, password, location, referral_code, hash, token): a new member, texted an OTP. */
    private String signUp(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim(), email = p.getOrDefault("email", "").trim();
        String referral = p.getOrDefault("referral_code", "").trim(), referredBy = "";
        if (server.byPhone(phone) != null) {
            return MembersServer.json("error", true, "message", "This mobile number is already registered");
        }
        int lastId = 0;
        for (MembersServer.User u : server.usersById.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return MembersServer.json("error", true, "message", "This email id is already registered");
            }
            lastId = Math.max(lastId, Integer.parseInt(u.id));
            if (!referral.isEmpty() && u.referralCode.equalsIgnoreCase(referral)) referredBy = u.referralCode;
        }
        MembersServer.User u = new MembersServer.User();
        u.id = String.valueOf(lastId + 1);
        u.phone = phone;
        u.email = email;
        u.firstName = u.lastName = "";
        u.referralCode = "PI" + u.id;
        u.emailVerified = true;
        u.password = p.get("password");
        u.location = p.get("location");
        u.referredBy = referredBy;
        server.usersById.put(u.id, u);
        server.sessions.put(u.id, p.getOrDefault("token", ""));
        String otp = server.textOtp(phone, p.get("hash"));
        return MembersServer.json("error", false, "message", "OTP sent to " + phone, "userid", u.id,
                "email_status", "1", "otp", otp);
    }

    /** userotpsubmit (user_id, otp): checks the OTP texted at sign-up; verifies the member's number. */
    private String submitOtp(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("user_id"));
        String sent = u == null ? null : server.otps.get(u.phone);
        if (sent == null) return MembersServer.json("error", true, "message", "No OTP was sent to this member");
        if (!sent.equals(p.get("otp"))) return MembersServer.json("error", true, "message", "Invalid OTP");
        server.otps.remove(u.phone);
        u.phoneVerified = true;
        return MembersServer.json("error", false, "message", "Your mobile number is verified", "userid", u.id,
                "email_status", u.emailVerified ? "1" : "0");
    }
}
