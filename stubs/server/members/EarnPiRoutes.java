/*
 * Members-server replacement (see MembersServer): the earn-PI endpoints (campaigns, products, stores, cart, bookings, scan).
 * Campaigns, products, stores, their stock, and the carts and bookings members start with come from the seed's
 * earn-PI section. A campaign gives at most its credit in PI points: the points of its live bookings
 * are taken off it, and a store's stock goes down by the quantities booked there. The earn-PI cart
 * holds what members add (addtocart); a paid booking (booknow) waits for its payment, and the order
 * sent back with the payment's outcome (cancelorder) is kept when paid and cancelled when not. The
 * cart's rows checked out (picheckout's pidata) become bookings paid by the checkout.
 */
package members;

import static members.MembersServer.answer;
import static members.MembersServer.ids;
import static members.MembersServer.map;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class EarnPiRoutes implements MembersServer.Area {

    /** How many products an earnpiproducts page holds. */
    static final int PAGE_SIZE = 4;

    static class Campaign {
        String id, name, code, image;
        int credit;
    }

    static class Product {
        String id, campaign, name, description, image, video;
        int price, earnPi, percentage;
    }

    static class Store {
        String id, name, category, owner, address, phone, seatType;
    }

    static class CartLine {
        String oid, userId, productId, storeId;
        int qty;
    }

    static class Booking {
        String oid, userId, productId, storeId, status, date, transactionId = "";
        int qty, points, amount;
        boolean paid;
    }

    private MembersServer server;
    private final Map<String, Campaign> campaigns = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Store> stores = new LinkedHashMap<>();
    /** "productId.storeId" -> stock the store started with. */
    private final Map<String, Integer> stock = new LinkedHashMap<>();
    private final List<CartLine> cart = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    /** Scans sent by scanlocations: {user id, qr code, location}. */
    final List<String[]> scans = new ArrayList<>();
    private int nextId = 1;

    @Override
    public void register(MembersServer server) {
        this.server = server;
        load(server.seed);
        server.routes.put("earnpi", this::earnPi);
        server.routes.put("earnpiproducts", this::earnPiProducts);
        server.routes.put("storeslist", this::storesList);
        server.routes.put("campaigncredit", this::campaignCredit);
        server.routes.put("campaignproducts", this::campaignProducts);
        server.routes.put("scanlocations", this::scanLocations);
        server.routes.put("gstcharges", p -> MembersServer.json("status", "Success",
                "cst", server.seed.getProperty("earnpi.cst"), "gst", server.seed.getProperty("earnpi.gst")));
        server.routes.put("addtocart", this::addToCart);
        server.routes.put("getcartitems", this::cartItems);
        server.routes.put("updatecart", this::updateCart);
        server.routes.put("deletecart", this::deleteCart);
        server.routes.put("booknow", this::bookNow);
        server.routes.put("cancelorder", this::orderPaymentOutcome);
        server.routes.put("mybookings", this::myBookings);
        server.routes.put("picheckout", this::checkout);
        server.routes.put("telrcartid", p -> MembersServer.json("status", "Success", "cartid", "PIC" + (nextId++),
                "key", server.seed.getProperty("earnpi.gateway.key"), "store", server.seed.getProperty("earnpi.gateway.store")));
    }

    @Override
    public int cartCount(String userId) {
        int n = 0;
        for (CartLine line : cart) {
            if (line.userId.equals(userId)) n++;
        }
        return n;
    }

    // ---- campaigns, products, stores -------------------------------------------------------

    /** earnpi (userid): the campaigns, each with the PI credit it has left. */
    private String earnPi(Map<String, String> p) {
        if (!server.usersById.containsKey(p.get("userid"))) return MembersServer.json("error", true, "message", "Unknown user");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campaign c : campaigns.values()) {
            list.add(map("cid", c.id, "campaign_name", c.name, "campaign_unique_code", c.code, "image", c.image,
                    "campaign_credit", String.valueOf(creditLeft(c))));
        }
        return answer("error", false, "earnpi", list);
    }

    /** earnpiproducts (cid, start): a page of the campaign's products from item number start (1 = first). */
    private String earnPiProducts(Map<String, String> p) {
        Campaign c = campaigns.get(p.get("cid"));
        int start = number(p.get("start"));
        if (c == null || start < 1) return MembersServer.json("error", true, "message", "No such campaign");
        List<Map<String, Object>> page = new ArrayList<>();
        int index = 0;
        for (Product product : products.values()) {
            if (!product.campaign.equals(c.id)) continue;
            index++;
            if (index >= start && index < start + PAGE_SIZE) {
                page.add(map("prod_id", product.id, "product_name", product.name, "product_description", product.description,
                        "product_price", String.valueOf(product.price), "product_image", product.image,
                        "prodvideo", product.video, "earn_pi", product.earnPi, "earnpi_percentage", String.valueOf(product.percentage)));
            }
        }
        return answer("error", false, "products", page);
    }

    /** storeslist (prodid, campaigncode): the stores that carry the product, with the stock they have left. */
    private String storesList(Map<String, String> p) {
        Product product = products.get(p.get("prodid"));
        if (product == null) return MembersServer.json("error", true, "message", "No such product");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store s : stores.values()) {
            if (!stock.containsKey(product.id + "." + s.id)) continue;
            list.add(map("storeid", s.id, "storename", s.name, "store_category", s.category,
                    "stock", String.valueOf(stockLeft(product.id, s.id)), "seat_type", s.seatType));
        }
        return answer("error", false, "stores", list);
    }

    /** campaigncredit (header qrcode): the PI credit left in the campaign with that code. */
    private String campaignCredit(Map<String, String> p) {
        Campaign c = byCode(p.get("qrcode"));
        if (c == null) return MembersServer.json("error", true, "message", "This QR code belongs to no campaign");
        return answer("camp_credit", Collections.singletonList(map("credit_score", String.valueOf(creditLeft(c)))));
    }

    /** campaignproducts (header qrcode): the products of the campaign with that code. */
    private String campaignProducts(Map<String, String> p) {
        Campaign c = byCode(p.get("qrcode"));
        if (c == null) return MembersServer.json("error", true, "message", "This QR code belongs to no campaign");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product product : products.values()) {
            if (!product.campaign.equals(c.id)) continue;
            list.add(map("pid", product.id, "name", product.name, "desp", product.description, "price", String.valueOf(product.price),
                    "cashback", String.valueOf(product.earnPi), "earnpi_percentage", String.valueOf(product.percentage),
                    "prodimage", product.image, "prodvideo", product.video));
        }
        return answer("error", false, "campproducts", list);
    }

    /** scanlocations (user_id, qrcode, location): records where the member scanned the code. */
    private String scanLocations(Map<String, String> p) {
        if (!server.usersById.containsKey(p.get("user_id"))) return MembersServer.json("error", true, "message", "Unknown user");
        scans.add(new String[]{p.get("user_id"), p.get("qrcode"), p.get("location")});
        return MembersServer.json("error", false, "message", "Scan of " + p.get("qrcode") + " recorded");
    }

    // ---- the earn-PI cart ------------------------------------------------------------------

    /** addtocart (userid, prodid, storeid, qty, req_qty): puts the product from that store in the member's cart. */
    private String addToCart(Map<String, String> p) {
        String refused = refusal(p);
        if (refused != null) return MembersServer.json("error", true, "message", refused);
        for (CartLine line : cart) {
            if (line.userId.equals(p.get("userid")) && line.productId.equals(p.get("prodid")) && line.storeId.equals(p.get("storeid"))) {
                return orderReview(true, line.oid, "Product already added to Cart");
            }
        }
        CartLine line = new CartLine();
        line.oid = "C" + (nextId++);
        line.userId = p.get("userid");
        line.productId = p.get("prodid");
        line.storeId = p.get("storeid");
        line.qty = number(p.get("qty"));
        cart.add(line);
        return orderReview(false, line.oid, line.oid + " , Product added to cart");
    }

    /** getcartitems (userid): the member's earn-PI cart. */
    private String cartItems(Map<String, String> p) {
        if (!server.usersById.containsKey(p.get("userid"))) return MembersServer.json("error", true, "message", "Unknown user");
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartLine line : cart) {
            if (!line.userId.equals(p.get("userid"))) continue;
            Product product = products.get(line.productId);
            list.add(map("oid", line.oid, "product_name", product.name, "product_price", String.valueOf(product.price),
                    "product_image", product.image, "qty", String.valueOf(line.qty), "earnpi", String.valueOf(product.earnPi * line.qty),
                    "available_stock", String.valueOf(stockLeft(line.productId, line.storeId))));
        }
        return answer("error", false, "cartitems", list);
    }

    /** updatecart (userid, oid, qty): sets the quantity of a line, within the store's stock. */
    private String updateCart(Map<String, String> p) {
        CartLine line = line(p);
        if (line == null) return MembersServer.json("error", true, "message", "This item is not in your cart");
        int qty = number(p.get("qty"));
        int left = stockLeft(line.productId, line.storeId);
        if (qty < 1 || qty > left) return MembersServer.json("error", true, "message", "Only " + left + " left in stock");
        line.qty = qty;
        return MembersServer.json("error", false, "message", "Cart updated");
    }

    /** deletecart (userid, oid): takes the line out of the cart. */
    private String deleteCart(Map<String, String> p) {
        CartLine line = line(p);
        if (line == null) return MembersServer.json("error", true, "message", "This item is not in your cart");
        cart.remove(line);
        return MembersServer.json("error", false, "message", products.get(line.productId).name + " removed from cart");
    }

    // ---- bookings --------------------------------------------------------------------------

    /**
     * booknow (userid, prodid, storeid, qty, credits, seat_type, product_price, req_qty): books the
     * product. A booking with seats to pay for (seat_type other than "0") waits for its payment: the
     * answer's error flag asks the app for it.
     */
    private String bookNow(Map<String, String> p) {
        String refused = refusal(p);
        if (refused != null) return orderReview(false, "Your order can't be placed", refused);
        for (Booking b : bookings) {
            if (b.userId.equals(p.get("userid")) && b.productId.equals(p.get("prodid")) && b.storeId.equals(p.get("storeid")) && !b.paid) {
                return orderReview(false, "Your order is already booked. Please try again later", "Booking " + b.oid + " is waiting for its payment");
            }
        }
        Booking b = book(p.get("userid"), p.get("prodid"), p.get("storeid"), number(p.get("qty")));
        b.points = number(p.get("credits"));
        b.amount = "0".equals(p.get("seat_type")) ? 0 : b.qty * number(p.get("product_price"));
        b.paid = b.amount == 0;
        if (!b.paid) return orderReview(true, b.oid, b.oid + " , Pay " + b.amount + " to confirm your booking");
        return orderReview(false, b.oid, b.oid + " , Your order is in waiting status.");
    }

    /**
     * cancelorder (userid, prodid, storeid, transaction_id, transaction_status): the outcome of the
     * payment of the member's booking waiting for it: status "1" keeps it as paid, any other cancels it.
     */
    private String orderPaymentOutcome(Map<String, String> p) {
        Booking waiting = null;
        for (Booking b : bookings) {
            if (b.userId.equals(p.get("userid")) && b.productId.equals(p.get("prodid")) && b.storeId.equals(p.get("storeid")) && !b.paid) {
                waiting = b;
            }
        }
        if (waiting == null) return orderReview(false, "Your order can't be placed", "No booking is waiting for a payment");
        if (!"1".equals(p.get("transaction_status"))) {
            bookings.remove(waiting);
            return orderReview(false, "Your order can't be placed", "Payment not completed: booking " + waiting.oid + " cancelled");
        }
        waiting.paid = true;
        waiting.transactionId = p.get("transaction_id");
        return orderReview(false, waiting.oid, waiting.oid + " , Your order is in waiting status.");
    }

    /**
     * picheckout, earn-PI items (userid, pidata [{"oid": earn-PI cart row, "address_id": ...}],
     * payment_type, transid): the member's cart rows named become bookings, paid by the checkout.
     */
    private String checkout(Map<String, String> p) {
        List<CartLine> lines = new ArrayList<>();
        for (JsonElement e : MembersServer.jsonList(p.get("pidata"))) {
            CartLine found = null;
            for (CartLine line : cart) {
                if (line.oid.equals(e.getAsJsonObject().get("oid").getAsString()) && line.userId.equals(p.get("userid"))) found = line;
            }
            if (found == null) return MembersServer.json("status", "failure", "message", "Cart item not found");
            lines.add(found);
        }
        if (lines.isEmpty()) return MembersServer.json("status", "failure", "message", "No items to check out");
        for (CartLine line : lines) {
            Booking b = book(line.userId, line.productId, line.storeId, line.qty);
            b.points = products.get(line.productId).earnPi * line.qty;
            b.amount = b.qty * products.get(line.productId).price;
            b.paid = true;
            b.transactionId = String.valueOf(p.get("transid"));
            cart.remove(line);
        }
        return MembersServer.json("status", "success", "message", "Bookings placed successfully");
    }

    /** mybookings (userid): the member's bookings, newest first. */
    private String myBookings(Map<String, String> p) {
        if (!server.usersById.containsKey(p.get("userid"))) return MembersServer.json("error", true, "message", "Unknown user");
        List<Booking> mine = new ArrayList<>();
        for (Booking b : bookings) {
            if (b.userId.equals(p.get("userid"))) mine.add(b);
        }
        mine.sort((a, b) -> b.date.compareTo(a.date));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Booking b : mine) {
            Product product = products.get(b.productId);
            Store s = stores.get(b.storeId);
            list.add(map("order_id", b.oid, "order_date_time", b.date, "campaign_name", campaigns.get(product.campaign).name,
                    "order_status", b.status, "product_name", product.name, "product_description", product.description,
                    "product_image", product.image, "qty", String.valueOf(b.qty), "transaction_amount", String.valueOf(b.amount),
                    "store_name", s.name, "store_owner_name", s.owner, "store_address", s.address, "store_phoneid", s.phone,
                    "earnpi", String.valueOf(b.points)));
        }
        return answer("bookings", list);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** A new live booking ("I", dated now) of qty of the product from the store, kept with the others. */
    private Booking book(String userId, String productId, String storeId, int qty) {
        Booking b = new Booking();
        b.oid = "PI" + (nextId++);
        b.userId = userId;
        b.productId = productId;
        b.storeId = storeId;
        b.qty = qty;
        b.status = "I";
        b.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        bookings.add(b);
        return b;
    }

    /** Why an order of prodid from storeid (qty, credits) can't be taken, or null when it can. */
    private String refusal(Map<String, String> p) {
        Product product = products.get(p.get("prodid"));
        if (!server.usersById.containsKey(p.get("userid"))) return "Unknown user";
        if (product == null || !stock.containsKey(product.id + "." + p.get("storeid"))) return "This store does not offer this product";
        int qty = number(p.get("qty"));
        int left = stockLeft(product.id, p.get("storeid"));
        if (qty < 1 || (qty > left && !"1".equals(p.get("req_qty")))) return "Only " + left + " left in stock";
        if (number(p.get("credits")) > creditLeft(campaigns.get(product.campaign))) return "This campaign has no PI credit left for this order";
        return null;
    }

    private CartLine line(Map<String, String> p) {
        for (CartLine line : cart) {
            if (line.userId.equals(p.get("userid")) && line.oid.equals(p.get("oid"))) return line;
        }
        return null;
    }

    private Campaign byCode(String code) {
        for (Campaign c : campaigns.values()) {
            if (c.code.equals(code)) return c;
        }
        return null;
    }

    private int creditLeft(Campaign c) {
        int left = c.credit;
        for (Booking b : bookings) {
            if (products.get(b.productId).campaign.equals(c.id)) left -= b.points;
        }
        return left;
    }

    private int stockLeft(String productId, String storeId) {
        Integer left = stock.get(productId + "." + storeId);
        if (left == null) return 0;
        for (Booking b : bookings) {
            if (b.productId.equals(productId) && b.storeId.equals(storeId)) left -= b.qty;
        }
        return Math.max(left, 0);
    }

    private static String orderReview(boolean error, String orderId, String status) {
        return answer("orderreview", Collections.singletonList(map("error", error, "order_id", orderId, "order_status", status)));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void load(Properties seed) {
        for (String id : ids(seed, "campaign.")) {
            Campaign c = new Campaign();
            c.id = id;
            c.name = seed.getProperty("campaign." + id + ".name");
            c.code = seed.getProperty("campaign." + id + ".code");
            c.image = seed.getProperty("campaign." + id + ".image", "");
            c.credit = Integer.parseInt(seed.getProperty("campaign." + id + ".credit"));
            campaigns.put(id, c);
        }
        for (String id : ids(seed, "product.")) {
            String k = "product." + id + ".";
            Product product = new Product();
            product.id = id;
            product.campaign = seed.getProperty(k + "campaign");
            product.name = seed.getProperty(k + "name");
            product.description = seed.getProperty(k + "description");
            product.image = seed.getProperty(k + "image", "");
            product.video = seed.getProperty(k + "video", "");
            product.price = Integer.parseInt(seed.getProperty(k + "price"));
            product.earnPi = Integer.parseInt(seed.getProperty(k + "earnpi"));
            product.percentage = Integer.parseInt(seed.getProperty(k + "percentage"));
            products.put(id, product);
        }
        for (String id : ids(seed, "earnpi.store.")) {
            String k = "earnpi.store." + id + ".";
            Store s = new Store();
            s.id = id;
            s.name = seed.getProperty(k + "name");
            s.category = seed.getProperty(k + "category");
            s.owner = seed.getProperty(k + "owner");
            s.address = seed.getProperty(k + "address");
            s.phone = seed.getProperty(k + "phone");
            s.seatType = seed.getProperty(k + "seat_type");
            stores.put(id, s);
        }
        for (String key : seed.stringPropertyNames()) {
            if (key.startsWith("stock.")) stock.put(key.substring("stock.".length()), Integer.parseInt(seed.getProperty(key)));
        }
        for (String id : ids(seed, "cart.")) {
            CartLine line = new CartLine();
            line.oid = id;
            line.userId = seed.getProperty("cart." + id + ".user");
            line.productId = seed.getProperty("cart." + id + ".product");
            line.storeId = seed.getProperty("cart." + id + ".store");
            line.qty = Integer.parseInt(seed.getProperty("cart." + id + ".qty"));
            cart.add(line);
        }
        for (String id : ids(seed, "booking.")) {
            String k = "booking." + id + ".";
            Booking b = new Booking();
            b.oid = id;
            b.userId = seed.getProperty(k + "user");
            b.productId = seed.getProperty(k + "product");
            b.storeId = seed.getProperty(k + "store");
            b.qty = Integer.parseInt(seed.getProperty(k + "qty"));
            b.status = seed.getProperty(k + "status");
            b.date = seed.getProperty(k + "date");
            b.amount = Integer.parseInt(seed.getProperty(k + "amount", "0"));
            b.points = products.get(b.productId).earnPi * b.qty;
            b.paid = true;
            bookings.add(b);
        }
    }
}
