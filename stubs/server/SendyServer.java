// Stand-in for a Sendy installation (the self-hosted mailing list app), which these machines cannot
// reach: its subscribe endpoint (POST /subscribe: api_key, name, email, list, boolean=true), its
// unsubscribe endpoint (POST /unsubscribe: email, list, boolean=true) and its
// subscription-status API (POST /api/subscribers/subscription-status.php: api_key, email, list_id),
// answering in Sendy's plain-text words. The lists are kept in memory for as long as the server runs.
// Mail sent to an address at a reserved ".invalid" domain can never be delivered, so such a subscriber
// is recorded as "Bounced", as Sendy records the bounce the mail service reports. No one reads mail at a
// reserved ".test" domain, so such a subscriber never clicks the confirmation link and stays "Unconfirmed",
// as Sendy keeps a double opt-in subscriber until then. Not the real service.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class SendyServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static HttpServer server;
    /** list id -> (email -> status). */
    private static final Map<String, Map<String, String>> LISTS = new HashMap<>();

    private SendyServer() {
    }

    /** Starts the server once on 127.0.0.1 (a free port) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            server = LocalServer.listen(SendyServer::handle);
        }
        return LocalServer.url(server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int code = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            answer = "Only POST is accepted.";
        } else {
            Map<String, String> form = readForm(exchange);
            if ("/subscribe".equals(path)) {
                answer = subscribe(form);
            } else if ("/unsubscribe".equals(path)) {
                answer = unsubscribe(form);
            } else if ("/api/subscribers/subscription-status.php".equals(path)) {
                answer = status(form);
            } else {
                code = 404;
                answer = "Not found.";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static synchronized String subscribe(Map<String, String> form) {
        String email = form.get("email");
        String list = form.get("list");
        // Any non-empty api_key passes, whatever its value; Sendy rejects a key that is not its
        // own.
        if (isEmpty(form.get("api_key")) || isEmpty(email) || isEmpty(list)) {
            return "Some fields are missing.";
        }
        email = email.trim();
        if (!EMAIL.matcher(email).matches()) {
            return "Invalid email address.";
        }
        // An unknown list id gets a new empty list here, whereas Sendy answers "Invalid list ID."
        // for it.
        Map<String, String> subscribers = LISTS.get(list);
        if (subscribers == null) {
            subscribers = new HashMap<>();
            LISTS.put(list, subscribers);
        }
        if ("Subscribed".equals(subscribers.get(email))) {
            return "Already subscribed.";
        }
        String lower = email.toLowerCase();
        subscribers.put(email, lower.endsWith(".invalid") ? "Bounced" : lower.endsWith(".test") ? "Unconfirmed" : "Subscribed");
        return "true".equals(form.get("boolean")) ? "1" : "You're subscribed!";
    }

    private static synchronized String unsubscribe(Map<String, String> form) {
        String email = form.get("email");
        if (isEmpty(email) || isEmpty(form.get("list"))) {
            return "Some fields are missing.";
        }
        Map<String, String> subscribers = LISTS.get(form.get("list"));
        if (subscribers == null || !subscribers.containsKey(email.trim())) {
            return "Email does not exist.";
        }
        subscribers.put(email.trim(), "Unsubscribed");
        return "true".equals(form.get("boolean")) ? "1" : "You're unsubscribed.";
    }

    private static synchronized String status(Map<String, String> form) {
        if (isEmpty(form.get("api_key"))) {
            return "API key not passed";
        }
        if (isEmpty(form.get("email"))) {
            return "Email not passed";
        }
        if (isEmpty(form.get("list_id"))) {
            return "List ID not passed";
        }
        Map<String, String> subscribers = LISTS.get(form.get("list_id"));
        String status = subscribers == null ? null : subscribers.get(form.get("email").trim());
        return status == null ? "Email does not exist in list" : status;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
