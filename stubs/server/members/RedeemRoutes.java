/*
 * Members-server replacement (see MembersServer): the redeem endpoints (products, variants, cart, addresses, checkout, orders).
 * Products, variants, addresses and ND wallets come from the seed's redeem.* keys; the cart, the
 * addresses and the orders change as the members use them. Answers take the shapes the app parses:
 * the nd* calls and addresses {"error", "message", list}, picheckout {"status", "message"}.
 */
package members;

import static members.MembersServer.answer;
import static members.MembersServer.map;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class RedeemRoutes implements MembersServer.Area {

    static class Product {
        String id, name, description, category;
        final List<Variant> variants = new ArrayList<>();
    }

    static class Variant {
        String mpId, weight, weightType;
        Product product;
        int price, stock;
    }

    /** A row of a member's redeem cart (its oid is the "orid" that checkout sends back). */
    static class CartLine {
        String oid, userId;
        Variant variant;
        int quantity, points;
    }

    static class Order {
        String id, fullId, userId, date, delivery, status;
        int paid;
        final List<CartLine> lines = new ArrayList<>();
    }

    private MembersServer server;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Variant> variants = new HashMap<>();
    private final Map<String, CartLine> cart = new LinkedHashMap<>();
    /** address id -> fields as the app names them (id, user, fname, lname, doorno, landmark, city, state, pincode, mobile, alternateph). */
    private final Map<String, Map<String, String>> addresses = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> wallets = new HashMap<>();
    private int redeemPercentage, pageSize, nextId = 5001;

    @Override
    public void register(MembersServer server) {
        this.server = server;
        redeemPercentage = Integer.parseInt(server.seed.getProperty("redeem.redeem_percentage", "0"));
        pageSize = Integer.parseInt(server.seed.getProperty("redeem.page_size", "10"));
        for (Map.Entry<String, Map<String, String>> e : section("redeem.product.").entrySet()) {
            Product p = new Product();
            p.id = e.getKey();
            p.name = e.getValue().get("name");
            p.description = e.getValue().get("description");
            p.category = e.getValue().get("category");
            products.put(p.id, p);
        }
        for (Map.Entry<String, Map<String, String>> e : section("redeem.variant.").entrySet()) {
            Variant v = new Variant();
            v.mpId = e.getKey();
            v.product = products.get(e.getValue().get("product"));
            v.weight = e.getValue().get("weight");
            v.weightType = e.getValue().get("weight_type");
            v.price = Integer.parseInt(e.getValue().get("price"));
            v.stock = Integer.parseInt(e.getValue().get("stock"));
            v.product.variants.add(v);
            variants.put(v.mpId, v);
        }
        for (Map.Entry<String, Map<String, String>> e : section("redeem.address.").entrySet()) {
            e.getValue().put("id", e.getKey());
            addresses.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Map<String, String>> e : section("redeem.wallet.").entrySet()) {
            wallets.put(e.getKey(), Integer.parseInt(e.getValue().get("amount")));
        }
        for (Map.Entry<String, Map<String, String>> e : section("redeem.cart.").entrySet()) {
            CartLine line = seededLine(e.getKey(), e.getValue());
            cart.put(line.oid, line);
        }
        for (Map.Entry<String, Map<String, String>> e : section("redeem.order.").entrySet()) {
            Order order = new Order();
            CartLine line = seededLine(e.getKey(), e.getValue());
            line.points = Integer.parseInt(e.getValue().get("points"));
            order.lines.add(line);
            order.id = e.getKey();
            order.userId = line.userId;
            order.date = e.getValue().get("date");
            order.fullId = "ND" + order.date.replaceAll("[^0-9]", "").substring(0, 8) + order.id;
            order.delivery = e.getValue().get("delivery");
            order.status = e.getValue().get("status");
            order.paid = line.variant.price * line.quantity - line.points;
            orders.add(0, order);
        }
        server.routes.put("ndproducts", p -> productList(new ArrayList<>(products.values()), 0, products.size()));
        server.routes.put("ndproductscat", this::productsByCategory);
        server.routes.put("ndproductvariants", this::productVariants);
        server.routes.put("ndinsertcart", this::insertCart);
        server.routes.put("ndgetcartitems", this::cartItems);
        server.routes.put("ndupdatecartitems", this::updateCart);
        server.routes.put("nddeletecart", this::deleteCart);
        server.routes.put("getredeempointsper", this::redeemPoints);
        server.routes.put("getaddresses", this::addressList);
        server.routes.put("addaddress", this::addAddress);
        server.routes.put("updateaddress", this::updateAddress);
        server.routes.put("deleteaddress", this::deleteAddress);
        server.routes.put("ndgetorders", this::orderList);
        server.routes.put("ndgetorderdetail", this::orderDetail);
        // picheckout carries both carts: this handles the redeem items (nddata), the earn-PI ones
        // (pidata) go to the handler registered before this one, if any, once the redeem ones are ordered.
        MembersServer.Handler earnPiCheckout = server.routes.get("picheckout");
        server.routes.put("picheckout", p -> {
            if (ndItems(p).isEmpty() && earnPiCheckout != null) return earnPiCheckout.handle(p);
            String ordered = checkout(p);
            if (earnPiCheckout != null && ordered.contains("\"success\"")) earnPiCheckout.handle(p);
            return ordered;
        });
    }

    @Override
    public int cartCount(String userId) {
        return linesOf(userId).size();
    }

    // ---- products and cart ------------------------------------------------------------------

    /** ndproductscat (category_name, start): one page of a category's products from the offset start. */
    private String productsByCategory(Map<String, String> p) {
        List<Product> inCategory = new ArrayList<>();
        for (Product product : products.values()) {
            if (product.category.equalsIgnoreCase(String.valueOf(p.get("category_name")))) inCategory.add(product);
        }
        if (inCategory.isEmpty()) return MembersServer.json("error", true, "message", "No products in " + p.get("category_name"));
        return productList(inCategory, Math.max(0, number(p.get("start"))), pageSize);
    }

    private String productList(List<Product> list, int start, int size) {
        List<Object> rows = new ArrayList<>();
        for (Product product : list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()))) {
            if (product.variants.isEmpty()) continue;     // nothing of it to redeem
            rows.add(map("prdid", product.id, "product_name", product.name, "product_description", product.description,
                    "product_price", String.valueOf(product.variants.get(0).price)));
        }
        return answer("error", false, "products", rows);
    }

    /** ndproductvariants (product_id): the product's variants with price and stock. */
    private String productVariants(Map<String, String> p) {
        Product product = products.get(p.get("product_id"));
        if (product == null) return MembersServer.json("error", true, "message", "Product not found");
        List<Object> rows = new ArrayList<>();
        for (Variant v : product.variants) {
            rows.add(map("mpid", v.mpId, "weight", v.weight, "weight_type", v.weightType,
                    "product_price", String.valueOf(v.price), "qty", String.valueOf(v.stock)));
        }
        return answer("error", false, "productvariants", rows);
    }

    /** ndinsertcart (userid, prdid, mpid, amount, weight, qty): puts qty of the variant in the cart, priced by the variant. */
    private String insertCart(Map<String, String> p) {
        String userId = p.get("userid");
        Variant v = variants.get(p.get("mpid"));
        if (!server.usersById.containsKey(userId)) return MembersServer.json("error", true, "message", "Please log in to add to the cart");
        if (v == null || !v.product.id.equals(p.get("prdid"))) return MembersServer.json("error", true, "message", "This product is not available");
        int quantity = number(p.get("qty"));
        if (quantity < 1 || quantity > v.stock) return MembersServer.json("error", true, "message", "Only " + v.stock + " in stock");
        for (CartLine line : linesOf(userId)) {
            if (line.variant == v) {
                line.quantity = quantity;
                return MembersServer.json("error", false, "message", "Cart updated");
            }
        }
        CartLine line = new CartLine();
        line.oid = String.valueOf(nextId++);
        line.userId = userId;
        line.variant = v;
        line.quantity = quantity;
        cart.put(line.oid, line);
        return MembersServer.json("error", false, "message", "Product added to cart");
    }

    /** ndgetcartitems (userid): the member's cart, each row with its unit price, stock and the points it may redeem. */
    private String cartItems(Map<String, String> p) {
        if (!server.usersById.containsKey(p.get("userid"))) return MembersServer.json("error", true, "message", "Unknown user");
        List<Object> rows = new ArrayList<>();
        for (CartLine line : linesOf(p.get("userid"))) {
            Variant v = line.variant;
            rows.add(map("oid", line.oid, "mpid", v.mpId, "prdid", v.product.id, "product_name", v.product.name,
                    "product_description", v.product.description,
                    "redemption", String.valueOf(v.price * line.quantity * redeemPercentage / 100),
                    "price", String.valueOf(v.price), "available_qty", String.valueOf(v.stock),
                    "quantity", String.valueOf(line.quantity),
                    "variant", Collections.singletonList(map("weight", v.weight, "weight_type", v.weightType))));
        }
        return answer("error", false, "cartitems", rows);
    }

    /** ndupdatecartitems (oid, qty, mpid): sets the quantity of a cart row. */
    private String updateCart(Map<String, String> p) {
        CartLine line = cart.get(p.get("oid"));
        if (line == null || !line.variant.mpId.equals(p.get("mpid"))) return MembersServer.json("error", true, "message", "Cart item not found");
        int quantity = number(p.get("qty"));
        if (quantity < 1 || quantity > line.variant.stock) return MembersServer.json("error", true, "message", "Only " + line.variant.stock + " in stock");
        line.quantity = quantity;
        return MembersServer.json("error", false, "message", "Cart updated");
    }

    /** nddeletecart (oid): takes the row out of the cart. */
    private String deleteCart(Map<String, String> p) {
        if (cart.remove(String.valueOf(p.get("oid"))) == null) return MembersServer.json("error", true, "message", "Cart item not found");
        return MembersServer.json("error", false, "message", "Item removed from cart");
    }

    private List<CartLine> linesOf(String userId) {
        List<CartLine> lines = new ArrayList<>();
        for (CartLine line : cart.values()) {
            if (line.userId.equals(userId)) lines.add(line);
        }
        return lines;
    }

    // ---- addresses ---------------------------------------------------------------------------

    /** getaddresses (userkey): the member's addresses; none is an error with a message and an empty list. */
    private String addressList(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> a : addresses.values()) {
            if (!a.get("user").equals(p.get("userkey"))) continue;
            Map<String, String> row = new LinkedHashMap<>(a);
            row.remove("user");
            rows.add(row);
        }
        if (rows.isEmpty()) return answer("error", true, "message", "No address found", "user_address", rows);
        return answer("error", false, "user_address", rows);
    }

    /** addaddress (userkey, fname, lname, houseno, landmark, city, state, pincode, phone, alternateph). */
    private String addAddress(Map<String, String> p) {
        if (!server.usersById.containsKey(p.get("userkey"))) return MembersServer.json("error", true, "status", "Failure", "message", "Unknown user");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("id", String.valueOf(nextId++));
        a.put("user", p.get("userkey"));
        a.put("lname", "");
        String missing = fill(a, p);
        if (missing != null) return MembersServer.json("error", true, "status", "Failure", "message", "Please enter the " + missing);
        addresses.put(a.get("id"), a);
        return MembersServer.json("error", false, "status", "Success", "message", "Address added successfully");
    }

    /** updateaddress (userkey, address_id and the fields of addaddress): changes the fields sent. */
    private String updateAddress(Map<String, String> p) {
        Map<String, String> a = addresses.get(p.get("address_id"));
        if (a == null || !a.get("user").equals(p.get("userkey"))) return MembersServer.json("error", true, "status", "Failure", "message", "Address not found");
        Map<String, String> changed = new LinkedHashMap<>(a);
        String missing = fill(changed, p);
        if (missing != null) return MembersServer.json("error", true, "status", "Failure", "message", "Please enter the " + missing);
        a.putAll(changed);
        return MembersServer.json("error", false, "status", "Success", "message", "Address updated successfully");
    }

    /** Copies the request's address fields into a; returns the first required one left empty, or null. */
    private static String fill(Map<String, String> a, Map<String, String> p) {
        String[][] fields = {{"fname", "fname"}, {"lname", "lname"}, {"houseno", "doorno"}, {"landmark", "landmark"},
                {"city", "city"}, {"state", "state"}, {"pincode", "pincode"}, {"phone", "mobile"}, {"alternateph", "alternateph"}};
        for (String[] f : fields) {
            if (p.containsKey(f[0])) a.put(f[1], p.get(f[0]).trim());
        }
        for (String required : new String[]{"doorno", "city", "state", "pincode", "mobile"}) {
            if (a.get(required) == null || a.get(required).isEmpty()) return required;
        }
        return null;
    }

    /** deleteaddress (id, userkey). */
    private String deleteAddress(Map<String, String> p) {
        Map<String, String> a = addresses.get(p.get("id"));
        if (a == null || !a.get("user").equals(p.get("userkey"))) return MembersServer.json("error", true, "message", "Address not found");
        addresses.remove(a.get("id"));
        return MembersServer.json("error", false, "message", "Address deleted successfully");
    }

    // ---- checkout and orders -----------------------------------------------------------------

    /** getredeempointsper (userid): the member's points, ND wallet and the share of an order points may pay. */
    private String redeemPoints(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("userid"));
        return MembersServer.json("credits", u == null ? 0 : u.points,
                "wallet_amount", String.valueOf(wallets.getOrDefault(p.get("userid"), 0)), "redeem_percentage", redeemPercentage);
    }

    /** nddata of picheckout: [{"orid": cart row oid, "address_id": ...}, ...]. */
    private static List<JsonElement> ndItems(Map<String, String> p) {
        return MembersServer.jsonList(p.get("nddata"));
    }

    /**
     * picheckout, redeem items (userid, redem_points, wallet_nd_amount, nd_wallet_used, total_paid_amt,
     * pidata, nddata, payment_type cod / wallet / payu, location, transid): the cart rows named become one
     * order, paid with the points and the ND wallet used, the rest (total_paid_amt, kept as the order's
     * amount paid) on delivery (cod) or by the PayUmoney payment transid (payu).
     */
    private String checkout(Map<String, String> p) {
        MembersServer.User u = server.usersById.get(p.get("userid"));
        if (u == null) return MembersServer.json("status", "failure", "message", "Unknown user");
        Order order = new Order();
        int amount = 0;
        for (JsonElement item : ndItems(p)) {
            CartLine line = cart.get(item.getAsJsonObject().get("orid").getAsString());
            Map<String, String> address = addresses.get(item.getAsJsonObject().get("address_id").getAsString());
            if (line == null || !line.userId.equals(u.id)) return MembersServer.json("status", "failure", "message", "Cart item not found");
            if (address == null || !address.get("user").equals(u.id)) return MembersServer.json("status", "failure", "message", "Please select a delivery address");
            order.lines.add(line);
            amount += line.variant.price * line.quantity;
        }
        if (order.lines.isEmpty()) return MembersServer.json("status", "failure", "message", "No items to check out");
        int points = number(p.get("redem_points")), walletUsed = number(p.get("nd_wallet_used"));
        String type = String.valueOf(p.get("payment_type")).toLowerCase();
        if (!type.equals("cod") && !type.equals("wallet") && !type.equals("payu")) return MembersServer.json("status", "failure", "message", "Please select a payment type");
        if (points < 0 || points > u.points || points > amount * redeemPercentage / 100) return MembersServer.json("status", "failure", "message", "You can not redeem " + p.get("redem_points") + " points on this order");
        if (walletUsed < 0 || walletUsed > wallets.getOrDefault(u.id, 0)) return MembersServer.json("status", "failure", "message", "Your ND wallet does not have " + p.get("nd_wallet_used"));
        order.paid = number(p.get("total_paid_amt"));
        if (type.equals("wallet") && amount - points - walletUsed > 0) return MembersServer.json("status", "failure", "message", "Your wallet does not cover this order");
        if (type.equals("payu") && String.valueOf(p.get("transid")).trim().isEmpty()) return MembersServer.json("status", "failure", "message", "Payment not received");
        u.points -= points;
        wallets.put(u.id, wallets.getOrDefault(u.id, 0) - walletUsed);
        int left = points;
        for (Iterator<CartLine> it = order.lines.iterator(); it.hasNext(); ) {
            CartLine line = it.next();
            line.points = it.hasNext() ? points * line.variant.price * line.quantity / amount : left;
            left -= line.points;
            cart.remove(line.oid);
        }
        Date now = new Date();
        order.id = String.valueOf(nextId++);
        order.fullId = "ND" + new SimpleDateFormat("yyyyMMdd").format(now) + order.id;
        order.userId = u.id;
        order.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        order.delivery = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now.getTime() + 7 * 24 * 3600 * 1000L));
        order.status = "Order Placed";
        orders.add(0, order);
        return MembersServer.json("status", "success", "message", "Order " + order.fullId + " placed successfully");
    }

    /** ndgetorders (userid): the member's redeem orders, newest first. */
    private String orderList(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(p.get("userid"))) {
                rows.add(map("orid", o.id, "fullorderid", o.fullId, "order_date_time", o.date, "order_status", o.status,
                        "delivery_date", o.delivery, "total_amount_paid", String.valueOf(o.paid)));
            }
        }
        return answer("error", false, "orders", rows);
    }

    /** ndgetorderdetail (userid, orderid): the lines of one of the member's orders. */
    private String orderDetail(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Order o : orders) {
            if (o.id.equals(p.get("orderid")) && o.userId.equals(p.get("userid"))) {
                for (CartLine line : o.lines) {
                    Variant v = line.variant;
                    rows.add(map("orderid", o.fullId, "order_date_time", o.date, "points_redeemed", String.valueOf(line.points),
                            "order_status", o.status, "product_name", v.product.name, "weight", v.weight + " " + v.weightType,
                            "quantity", String.valueOf(line.quantity), "amount", String.valueOf(v.price * line.quantity)));
                }
                return answer("error", false, "orderdetail", rows);
            }
        }
        return MembersServer.json("error", true, "message", "Order not found");
    }

    // ---- plumbing ----------------------------------------------------------------------------

    /** The seed's prefix.<id>.<field> keys as id -> {field -> value}, ids in number order. */
    private Map<String, Map<String, String>> section(String prefix) {
        Map<String, Map<String, String>> byId = new TreeMap<>(Comparator.comparing(String::length).thenComparing(s -> s));
        for (String key : server.seed.stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            String[] idField = key.substring(prefix.length()).split("\\.", 2);
            byId.computeIfAbsent(idField[0], id -> new LinkedHashMap<>())
                    .put(idField.length > 1 ? idField[1] : "amount", server.seed.getProperty(key));
        }
        return byId;
    }

    private CartLine seededLine(String id, Map<String, String> fields) {
        CartLine line = new CartLine();
        line.oid = id;
        line.userId = fields.get("user");
        line.variant = variants.get(fields.get("variant"));
        line.quantity = Integer.parseInt(fields.get("quantity"));
        return line;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException notANumber) {
            return -1;
        }
    }
}
