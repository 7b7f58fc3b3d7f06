/*
 * Members-server replacement (see MembersServer): the cashback, division, store and ledger endpoints.
 * Divisions, stores (the companies that give cashback, one outlet each) and the members' ledgers come
 * from the seed; a store is in division 1 ("all") and in its own. A member is known by the stores
 * where the member has a bill. Turning a bill's PI points on and confirming a score transaction
 * change their status and credit the PI points to the member; messages to stores are kept.
 */
package members;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CashbackRoutes implements MembersServer.Area {

    private MembersServer server;
    /** did -> {name, percent, marker colour, icon}. */
    final Map<String, String[]> divisions = new LinkedHashMap<>();
    /** store id -> {name, division, owner, address, "lat,long", category, points, picture}. */
    final Map<String, String[]> stores = new LinkedHashMap<>();
    /** bill number -> {user, store, date and time, bill amount, PI points, status, expiry date, redemption date}. */
    final Map<String, String[]> bills = new LinkedHashMap<>();
    /** transaction id -> {user, date and time, bill amount, order id, PI points, status}. */
    final Map<String, String[]> transactions = new LinkedHashMap<>();
    /** Messages members sent to stores, in order: {userid, storeid, subject, looking_for}. */
    final List<String[]> storeMessages = new ArrayList<>();
    private double nearbyKm;

    @Override
    public void register(MembersServer server) {
        this.server = server;
        load("division.", divisions);
        load("store.", stores);
        load("bill.", bills);
        load("transaction.", transactions);
        nearbyKm = Double.parseDouble(server.seed.getProperty("nearby.km"));
        server.routes.put("divisions", this::divisions);
        server.routes.put("cashbacks", p -> cashbacks(p, null));
        server.routes.put("getnearbycashbacks", p -> cashbacks(p, "near"));
        server.routes.put("getuserstores", p -> cashbacks(p, "known"));
        server.routes.put("filterstore", this::filterStore);
        server.routes.put("storeshareinfo", this::storeShareInfo);
        server.routes.put("contactstore", this::contactStore);
        server.routes.put("ledger", this::ledger);
        server.routes.put("turnon", this::turnOn);
        server.routes.put("ledgerconfirmation", this::ledgerConfirmation);
        server.routes.put("user_referrals", this::userReferrals);
    }

    private void load(String prefix, Map<String, String[]> into) {
        for (String key : new java.util.TreeSet<>(server.seed.stringPropertyNames())) {
            if (key.startsWith(prefix)) into.put(key.substring(prefix.length()), server.seed.getProperty(key).split("\\|", -1));
        }
    }

    /** divisions: every division, by id. */
    private String divisions(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> d : divisions.entrySet()) {
            list.add(object("did", d.getKey(), "division_name", d.getValue()[0], "division_percent", d.getValue()[1]));
        }
        return answer("divisionsArr", list).toString();
    }

    /** The ids of the stores in division did (all stores for division 1). */
    private List<String> inDivision(String did) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String[]> s : stores.entrySet()) {
            if ("1".equals(did) || s.getValue()[1].equals(did)) ids.add(s.getKey());
        }
        return ids;
    }

    /**
     * cashbacks (did), getnearbycashbacks (did, store_lat, store_long: the stores within nearby.km,
     * nearest first), getuserstores (did, userid: the stores where the member has a bill).
     */
    private String cashbacks(Map<String, String> p, String which) {
        List<String> ids = inDivision(p.get("did"));
        if ("near".equals(which)) {
            double lat = Double.parseDouble(p.get("store_lat")), lng = Double.parseDouble(p.get("store_long"));
            ids.removeIf(id -> distanceKm(lat, lng, stores.get(id)[4]) > nearbyKm);
            ids.sort((a, b) -> Double.compare(distanceKm(lat, lng, stores.get(a)[4]), distanceKm(lat, lng, stores.get(b)[4])));
        } else if ("known".equals(which)) {
            List<String> known = new ArrayList<>();
            for (String[] bill : bills.values()) {
                if (bill[0].equals(p.get("userid"))) known.add(bill[1]);
            }
            ids.retainAll(known);
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            String[] s = stores.get(id), d = divisions.get(s[1]);
            list.add(object("cmp_id", id, "company_name", s[0], "ceo_name", s[2].isEmpty() ? null : s[2],
                    "address", s[3], "location", s[4], "category", s[5], "company_points", s[6], "commercial_pic", s[7],
                    "division_percent", d[1], "division_color", d[2], "division_icon", d[3]));
        }
        return answer("cashbacks", list).toString();
    }

    /** Great-circle distance in km from (lat, lng) to a "lat,long" location. */
    private static double distanceKm(double lat, double lng, String location) {
        String[] at = location.split(",");
        double lat2 = Math.toRadians(Double.parseDouble(at[0])), lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(at[1]) - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** filterstore (did): the division's stores for the map. */
    private String filterStore(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String id : inDivision(p.get("did"))) {
            String[] s = stores.get(id), d = divisions.get(s[1]);
            list.add(object("company_name", s[0], "company_address", s[3], "location", s[4], "divColor", d[2], "division_icon", d[3]));
        }
        return answer("stores", list).toString();
    }

    /** storeshareinfo (storeid): the line a member shares about the store. */
    private String storeShareInfo(Map<String, String> p) {
        String[] s = stores.get(p.get("storeid"));
        if (s == null) return MembersServer.json("error", true, "message", "Unknown store");
        return MembersServer.json("error", false, "message", "Get " + s[6] + " PI cashback at " + s[0] + " with PI Member");
    }

    /** contactstore (userid, storeid, subject, looking_for: request headers): keeps the member's message. */
    private String contactStore(Map<String, String> p) {
        String[] s = stores.get(p.get("storeid"));
        if (server.usersById.get(p.get("userid")) == null || s == null) {
            return MembersServer.json("error", true, "message", "Unknown member or store");
        }
        if (p.get("subject") == null || p.get("subject").isEmpty() || p.get("looking_for") == null || p.get("looking_for").isEmpty()) {
            return MembersServer.json("error", true, "message", "Please give a subject and your requirement");
        }
        storeMessages.add(new String[]{p.get("userid"), p.get("storeid"), p.get("subject"), p.get("looking_for")});
        return MembersServer.json("error", false, "message", "Your message has been sent to " + s[0]);
    }

    /** ledger (userid): the member's store bills and score transactions. */
    private String ledger(Map<String, String> p) {
        String userId = p.get("userid");
        if (server.usersById.get(userId) == null) return MembersServer.json("error", true, "message", "Unknown user");
        JsonArray storeList = new JsonArray(), companyList = new JsonArray();
        for (Map.Entry<String, String[]> e : bills.entrySet()) {
            String[] b = e.getValue();
            if (!b[0].equals(userId)) continue;
            storeList.add(object("billno", e.getKey(), "csname", stores.get(b[1])[0], "datentime", b[2], "billamount", b[3],
                    "pi", b[4], "status", b[5], "expirydate", b[6], "redemptiondate", b[7]));
        }
        for (Map.Entry<String, String[]> e : transactions.entrySet()) {
            String[] t = e.getValue();
            if (!t[0].equals(userId)) continue;
            companyList.add(object("transaction_id", e.getKey(), "datentime", t[1], "billamount", t[2], "orderid", t[3],
                    "pi", t[4], "status", t[5]));
        }
        JsonObject answer = answer("storetransactions", storeList);
        answer.addProperty("error", false);
        answer.add("companytransactions", companyList);
        return answer.toString();
    }

    /** turnon (userid, billno): turns on the PI points of the member's bill, crediting them. */
    private String turnOn(Map<String, String> p) {
        String[] b = bills.get(p.get("billno"));
        if (b == null || !b[0].equals(p.get("userid")) || !"Turn On".equals(b[5])) {
            return MembersServer.json("error", true, "message", "This bill has no PI points to turn on");
        }
        b[5] = "Active";
        server.usersById.get(b[0]).points += Integer.parseInt(b[4]);
        return MembersServer.json("error", false, "message", b[4] + " PI points of bill " + p.get("billno") + " are turned on");
    }

    /** ledgerconfirmation (trns_id, a request header): confirms a transaction, crediting its PI points. */
    private String ledgerConfirmation(Map<String, String> p) {
        String[] t = transactions.get(p.get("trns_id"));
        if (t == null || !"Confirm".equals(t[5])) {
            return MembersServer.json("error", true, "message", "This transaction cannot be confirmed");
        }
        t[5] = "Confirmed";
        server.usersById.get(t[0]).points += Integer.parseInt(t[4]);
        return MembersServer.json("error", false, "message", "Transaction " + p.get("trns_id") + " is confirmed");
    }

    /**
     * user_referrals (user_id): who referred the member (user_id is the member) and whom the
     * member referred (user_id is the new member); phone_num is the other member's number.
     */
    private String userReferrals(Map<String, String> p) {
        MembersServer.User me = server.usersById.get(p.get("user_id"));
        JsonArray list = new JsonArray();
        for (MembersServer.User u : me == null ? new ArrayList<MembersServer.User>() : server.usersById.values()) {
            boolean referredMe = !me.referredBy.isEmpty() && me.referredBy.equals(u.referralCode);
            boolean iReferred = !u.referredBy.isEmpty() && u.referredBy.equals(me.referralCode);
            if (!referredMe && !iReferred) continue;
            list.add(object("user_id", iReferred ? u.id : me.id, "gained_points", server.seed.getProperty("referral.gained_points"),
                    "referral_gained_points", server.seed.getProperty("referral.referrer_points"),
                    "referral_image", server.seed.getProperty("referral.image"), "phone_num", u.phone));
        }
        return answer("referrals", list).toString();
    }

    /** A JSON object from key, value pairs (a null value stays null). */
    private static JsonObject object(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** The answer {key: list}. */
    private static JsonObject answer(String key, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add(key, list);
        return answer;
    }
}
