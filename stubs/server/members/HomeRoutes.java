/*
 * Members-server replacement (see MembersServer): the home screen's and the account's endpoints (profile, cart count, password,
 * profile form).
 */
package members;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeRoutes implements MembersServer.Area {

    private MembersServer server;
    /** The profile fields that updateprofile sets and myprofile answers, besides the member's name and phone. */
    private static final String[] PROFILE = {"gender", "address", "alternate_email", "languages_known", "profession", "dob",
            "age", "work_address", "income_group", "family_type", "pincode", "qualification", "house_no"};
    /** user id -> profile field -> value, seeded from profile.id.field. */
    private final Map<String, Map<String, String>> profiles = new HashMap<>();

    @Override
    public void register(MembersServer server) {
        this.server = server;
        server.routes.put("myprofile", this::myProfile);
        server.routes.put("gettotalcartcount", this::totalCartCount);
        server.routes.put("changepassword", this::changePassword);
        server.routes.put("updateprofile", this::updateProfile);
        server.routes.put("professionslist", p -> MembersServer.answer("professions_list", list("professions")));
        server.routes.put("qualificationlist", this::qualifications);
    }

    /**
     * myprofile (userid): the member's details, profile form and points, as {"error", "userdetails": [{"user_details": {...}}]}.
     * The points to redeem are the member's points now; the others come from the seed (profile.id.*).
     */
    private String myProfile(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("userid"));
        if (u == null) return MembersServer.json("error", true, "message", "Unknown user");
        String k = "profile." + u.id + ".";
        Map<String, Object> details = MembersServer.map("first_name", u.firstName, "last_name", u.lastName, "email", u.email,
                "phone_num", u.phone, "points_gained", server.seed.getProperty(k + "points_gained", String.valueOf(u.points)),
                "points_expiry", server.seed.getProperty(k + "points_expiry", "0"),
                "redemption_points", String.valueOf(u.points),
                "points_redeemed", server.seed.getProperty(k + "points_redeemed", "0"),
                "referral_code", u.referralCode, "profile_pic", server.seed.getProperty(k + "profile_pic", ""));
        details.putAll(profile(u.id));
        return MembersServer.answer("error", false, "userdetails", Collections.singletonList(MembersServer.map("user_details", details)));
    }

    private Map<String, String> profile(String userId) {
        return profiles.computeIfAbsent(userId, id -> {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String f : PROFILE) fields.put(f, server.seed.getProperty("profile." + id + "." + f, ""));
            return fields;
        });
    }

    /** updateprofile (multipart): the member's name, phone and profile fields; the picture part is not kept. */
    private String updateProfile(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("userid"));
        if (u == null) return MembersServer.json("error", true, "message", "Unknown user");
        if (p.getOrDefault("first_name", "").trim().isEmpty()) {
            return MembersServer.json("error", true, "message", "First name is required");
        }
        u.firstName = p.get("first_name").trim();
        u.lastName = p.getOrDefault("last_name", u.lastName);
        u.phone = p.getOrDefault("phone_num", u.phone);
        Map<String, String> fields = profile(u.id);
        for (String f : PROFILE) fields.put(f, p.getOrDefault(f, fields.get(f)));
        return MembersServer.json("error", false, "message", "Profile updated successfully");
    }

    /** The seed's names under key, separated by "|". */
    private List<String> list(String key) {
        return Arrays.asList(server.seed.getProperty(key, "").split("\\|"));
    }

    /** qualificationlist: {"qualification_list": [{"name"}]}. */
    private String qualifications(Map<String, String> p) {
        List<Map<String, Object>> names = new ArrayList<>();
        for (String name : list("qualifications")) names.add(MembersServer.map("name", name));
        return MembersServer.answer("qualification_list", names);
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
