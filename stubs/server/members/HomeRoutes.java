/*
 * Members-server replacement (see MembersServer): the home screen's and the account's endpoints (profile, cart count, password).
 */
package members;

import java.util.Map;

class HomeRoutes implements MembersServer.Area {

    private MembersServer server;

    @Override
    public void register(MembersServer server) {
        this.server = server;
        server.routes.put("myprofile", this::myProfile);
        server.routes.put("gettotalcartcount", this::totalCartCount);
        server.routes.put("changepassword", this::changePassword);
    }

    /**
     * myprofile (userid): the member's details and points, as {"error", "userdetails": [{"user_details": {...}}]}.
     * The points to redeem are the member's points now; the others come from the seed (profile.id.*).
     */
    private String myProfile(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("userid"));
        if (u == null) return MembersServer.json("error", true, "message", "Unknown user");
        String k = "profile." + u.id + ".";
        String details = MembersServer.json("first_name", u.firstName, "last_name", u.lastName, "email", u.email,
                "phone_num", u.phone, "points_gained", server.seed.getProperty(k + "points_gained", String.valueOf(u.points)),
                "points_expiry", server.seed.getProperty(k + "points_expiry", "0"),
                "redemption_points", String.valueOf(u.points),
                "points_redeemed", server.seed.getProperty(k + "points_redeemed", "0"),
                "referral_code", u.referralCode, "profile_pic", server.seed.getProperty(k + "profile_pic", ""));
        return "{\"error\":false,\"userdetails\":[{\"user_details\":" + details + "}]}";
    }

    /** gettotalcartcount (userid): the items in the member's carts, over every area that keeps one. */
    private String totalCartCount(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("userid"));
        if (u == null) return MembersServer.json("error", true, "message", "Unknown user");
        int count = 0;
        for (MembersServer.Area area : server.areas) count += area.cartCount(u.id);
        return MembersServer.json("error", false, "message", "Cart count", "total_cart_count", count);
    }

    /**
     * changepassword: the user id comes as the form's userid (ChangePasswordActivity) or as the
     * Authorization header (ChangePasswordTask); the answer carries both callers' fields.
     */
    private String changePassword(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.containsKey("userid") ? p.get("userid") : p.get("authorization"));
        if (u == null) return MembersServer.json("status", "Failure", "error", true, "message", "Unknown user");
        if (!u.password.equals(p.get("oldpassword"))) {
            return MembersServer.json("status", "Failure", "error", true, "message", "Old password is incorrect");
        }
        u.password = p.get("newpassword");
        return MembersServer.json("status", "Success", "error", false, "message", "Password changed successfully");
    }
}
