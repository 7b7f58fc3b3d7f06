/*
 * Billing stand-in for the card payment gateway that StartPaymentTask and CompletePaymentTask post
 * their XML to (system property pimember.gateway.url, set by MembersServer.shared()). JDK HTTP server
 * on 127.0.0.1; no card page is served and no money is taken. mobile.xml answers the web view's
 * start, close and abort addresses and a code for the transaction; mobile_complete.xml answers every
 * payment declined (status D). Only a test's own call to payNext makes the next one answer paid (A).
 */
package members;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class CardGateway {

    private final HttpServer http;
    private int transactions;
    private boolean payNext;

    CardGateway() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/gateway/", this::serve);
        http.start();
    }

    /** The gateway's base URL (system property pimember.gateway.url), ending in "/gateway/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/gateway/";
    }

    /** For tests only: the next completed payment answers paid (authorised), once. */
    public synchronized void payNext() {
        payNext = true;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/gateway/".length());
        String body;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
            body = "mobile.xml".equals(path) ? start(request) : "mobile_complete.xml".equals(path) ? complete(request) : null;
        } catch (Exception e) {
            body = null;
        }
        if (body == null) body = "<mobile><error>Bad request to " + path + "</error></mobile>";
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** mobile.xml: a transaction for the cart id and amount, and the web view's addresses for it. */
    private String start(Document request) {
        String cartId = text(request, "cartid"), amount = text(request, "amount");
        if (cartId.isEmpty() || amount.isEmpty()) return null;
        String code = cartId + "-" + (++transactions);
        String page = baseUrl() + "page/" + code;
        return "<mobile><webview><start>" + page + "</start><close>" + page + "/close</close><abort>" + page
                + "/abort</abort><code>" + code + "</code></webview><trace>" + code + "</trace></mobile>";
    }

    /** mobile_complete.xml: the outcome of the transaction named by complete: declined, unless a test paid it. */
    private String complete(Document request) {
        String code = text(request, "complete");
        if (code.isEmpty()) return null;
        boolean paid = payNext;
        payNext = false;
        return "<mobile><auth><status>" + (paid ? "A" : "D") + "</status><code>" + (paid ? "100" : "31") + "</code><message>"
                + (paid ? "Authorised" : "Declined: no payment was made") + "</message><tranref>T" + code
                + "</tranref><cvv>X</cvv><avs>X</avs><cardcode></cardcode><cardlast4></cardlast4></auth></mobile>";
    }

    private static String text(Document doc, String tag) {
        return doc.getElementsByTagName(tag).getLength() == 0 ? "" : doc.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
