// Stand-in for Fitbit's web API (www.fitbit.com sign-in and api.fitbit.com), which these machines
// cannot reach: the OAuth 2.0 authorize page (the user "Fitbit user" consents at once and is sent to
// the redirect URI with a code), the token endpoint (authorization code with PKCE, refresh token,
// HTTP Basic client authentication), the activity log, the daily activity summary and the weight
// log. Everything posted is kept in memory for as long as the server runs. Not the real service.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every request under one class-wide lock, so the codes, tokens and logs held in static
 * maps and lists are shared by all clients until the process ends. A GET to the authorize path
 * issues a code, and the token POST trades that code or a refresh token for a Bearer token. Every
 * other path, even an unknown one, answers 401 until a valid, unexpired Bearer token is sent.
 */
public final class FitbitServer {

    /** The one Fitbit account that signs in on the authorize page. */
    private static final String USER_ID = "7ZALV1";
    private static final long TOKEN_SECONDS = 28800;

    private static HttpServer server;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** code -> the authorize request it answers (client_id, redirect_uri, scope, code_challenge...). */
    private static final Map<String, Map<String, String>> CODES = new HashMap<>();
    /** access token -> [client id, scope, expiry millis]. */
    private static final Map<String, String[]> ACCESS_TOKENS = new HashMap<>();
    /** refresh token -> [client id, scope]. */
    private static final Map<String, String[]> REFRESH_TOKENS = new HashMap<>();
    /** Posted activity logs, in the order they came. */
    private static final List<JSONObject> ACTIVITIES = new ArrayList<>();
    /** Posted weight logs, in the order they came. */
    private static final List<JSONObject> WEIGHTS = new ArrayList<>();
    private static long nextLogId = 1000;

    private static final Pattern SUMMARY = Pattern.compile("/1/user/-/activities/date/(\\d{4}-\\d{2}-\\d{2})\\.json");
    private static final Pattern WEIGHT_BY_DATE = Pattern.compile("/1/user/-/body/log/weight/date/(\\d{4}-\\d{2}-\\d{2})\\.json");

    private FitbitServer() {
    }

    /** Starts the server once on 127.0.0.1 (a free port) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            server = LocalServer.listen(FitbitServer::handle);
        }
        return LocalServer.url(server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            synchronized (FitbitServer.class) {
                if (path.equals("/oauth2/authorize") && method.equals("GET")) {
                    authorize(exchange, form(exchange.getRequestURI().getRawQuery()));
                } else if (path.equals("/oauth2/token") && method.equals("POST")) {
                    token(exchange, form(body(exchange)));
                } else if (user(exchange) == null) {
                    send(exchange, 401, errors("invalid_token", "Access token invalid or expired"));
                } else if (path.equals("/1/user/-/activities.json") && method.equals("POST")) {
                    logActivity(exchange, form(body(exchange)));
                } else if (path.equals("/1/user/-/body/log/weight.json") && method.equals("POST")) {
                    logWeight(exchange, form(body(exchange)));
                } else if (method.equals("GET") && SUMMARY.matcher(path).matches()) {
                    Matcher m = SUMMARY.matcher(path);
                    m.matches();
                    send(exchange, 200, summary(m.group(1)));
                } else if (method.equals("GET") && WEIGHT_BY_DATE.matcher(path).matches()) {
                    Matcher m = WEIGHT_BY_DATE.matcher(path);
                    m.matches();
                    JSONArray weights = new JSONArray();
                    for (JSONObject w : WEIGHTS) {
                        if (w.getString("date").equals(m.group(1))) weights.put(w);
                    }
                    send(exchange, 200, new JSONObject().put("weight", weights));
                } else {
                    send(exchange, 404, errors("not_found", "The API you are requesting could not be found."));
                }
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, errors("validation", String.valueOf(e.getMessage())));
        }
    }

    /** The user consents at once: back to the redirect URI with a new code and the given state. */
    private static void authorize(HttpExchange exchange, Map<String, String> q) throws IOException, JSONException {
        String redirect = q.get("redirect_uri");
        // Any redirect_uri is accepted here and echoed back, while the real service only redirects
        // to one registered for the application.
        if (!"code".equals(q.get("response_type")) || isEmpty(q.get("client_id")) || isEmpty(redirect)) {
            send(exchange, 400, errors("invalid_request", "response_type=code, client_id and redirect_uri are required"));
            return;
        }
        String code = random();
        CODES.put(code, q);
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
                + (q.containsKey("state") ? "&state=" + enc(q.get("state")) : "");
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void token(HttpExchange exchange, Map<String, String> p) throws IOException, JSONException {
        String clientId = p.get("client_id");
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            clientId = URLDecoder.decode(pair.substring(0, pair.indexOf(':')), "UTF-8");
        }
        String grant = p.get("grant_type");
        String scope;
        if ("authorization_code".equals(grant)) {
            Map<String, String> asked = CODES.remove(p.get("code"));
            if (asked == null || !asked.get("client_id").equals(clientId)
                    || !asked.get("redirect_uri").equals(p.get("redirect_uri"))) {
                send(exchange, 400, oauthError("invalid_grant", "Authorization code invalid: " + p.get("code")));
                return;
            }
            String challenge = asked.get("code_challenge");
            if (challenge != null && !challenge.equals(challenge(asked.get("code_challenge_method"), p.get("code_verifier")))) {
                send(exchange, 400, oauthError("invalid_grant", "Code verifier does not match the code challenge"));
                return;
            }
            scope = asked.containsKey("scope") ? asked.get("scope") : "";
        } else if ("refresh_token".equals(grant)) {
            String[] known = REFRESH_TOKENS.remove(p.get("refresh_token"));
            if (known == null || !known[0].equals(clientId)) {
                send(exchange, 400, oauthError("invalid_grant", "Refresh token invalid: " + p.get("refresh_token")));
                return;
            }
            scope = known[1];
        } else {
            send(exchange, 400, oauthError("unsupported_grant_type", "Unsupported grant type: " + grant));
            return;
        }
        String access = random();
        String refresh = random();
        ACCESS_TOKENS.put(access, new String[]{clientId, scope,
                String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000)});
        REFRESH_TOKENS.put(refresh, new String[]{clientId, scope});
        send(exchange, 200, new JSONObject().put("access_token", access).put("expires_in", TOKEN_SECONDS)
                .put("refresh_token", refresh).put("scope", scope).put("token_type", "Bearer")
                .put("user_id", USER_ID));
    }

    private static void logWeight(HttpExchange exchange, Map<String, String> p) throws IOException, JSONException {
        // The weight is always stored as kilograms and any posted time is ignored, so every log
        // gets 23:59:59; the real endpoint accepts an optional time and reads the weight in the
        // unit system chosen by the Accept-Language header.
        double kg = Double.parseDouble(p.get("weight"));
        String date = p.get("date");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || kg <= 0) {
            send(exchange, 400, errors("validation", "weight and date (yyyy-MM-dd) are required"));
            return;
        }
        // Unlike the real weight log, this record carries no bmi field.
        JSONObject log = new JSONObject().put("logId", nextLogId++).put("date", date)
                .put("time", "23:59:59").put("weight", kg)
                .put("source", "API");
        WEIGHTS.add(log);
        send(exchange, 201, new JSONObject().put("weightLog", log));
    }

    /**
     * Logs an activity: activityId or activityName, startTime (HH:mm or HH:mm:ss), durationMillis,
     * date (yyyy-MM-dd) and manualCalories (required here: the stand-in knows no activity's calories).
     */
    private static void logActivity(HttpExchange exchange, Map<String, String> p) throws IOException, JSONException {
        int calories = Integer.parseInt(p.get("manualCalories"));
        long duration = Long.parseLong(p.get("durationMillis"));
        String date = p.get("date");
        String start = p.get("startTime");
        if ((isEmpty(p.get("activityId")) && isEmpty(p.get("activityName"))) || !date.matches("\\d{4}-\\d{2}-\\d{2}")
                || !start.matches("\\d{2}:\\d{2}(:\\d{2})?") || duration <= 0 || calories < 0) {
            send(exchange, 400, errors("validation", "activityId or activityName, startTime (HH:mm), durationMillis, "
                    + "date (yyyy-MM-dd) and manualCalories are required"));
            return;
        }
        JSONObject log = new JSONObject().put("logId", nextLogId++)
                .putOpt("activityId", isEmpty(p.get("activityId")) ? null : Long.valueOf(p.get("activityId")))
                .putOpt("name", p.get("activityName")).put("startDate", date).put("startTime", start)
                .put("duration", duration).put("calories", calories);
        ACTIVITIES.add(log);
        send(exchange, 201, new JSONObject().put("activityLog", log));
    }

    /**
     * The day's summary: the activities logged for that day and the sum of their calories, and the
     * basal calories from the latest weight logged on or before that day (one kcal per kg per hour).
     */
    private static JSONObject summary(String date) throws JSONException {
        double kg = 0;
        String latest = "";
        for (JSONObject w : WEIGHTS) {
            String d = w.getString("date");
            if (d.compareTo(date) <= 0 && d.compareTo(latest) >= 0) {
                latest = d;
                kg = w.getDouble("weight");
            }
        }
        int bmr = (int) Math.round(kg * 24);
        int activityCalories = 0;
        JSONArray activities = new JSONArray();
        for (JSONObject a : ACTIVITIES) {
            if (a.getString("startDate").equals(date)) {
                activities.put(a);
                activityCalories += a.getInt("calories");
            }
        }
        // Only these three summary fields are returned; the real daily summary also carries steps,
        // distances, active minutes and more.
        JSONObject summary = new JSONObject().put("activityCalories", activityCalories).put("caloriesBMR", bmr)
                .put("caloriesOut", bmr + activityCalories);
        return new JSONObject().put("activities", activities).put("summary", summary);
    }

    /** The user of a valid Bearer token, or null. */
    private static String user(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] token = ACCESS_TOKENS.get(auth.substring(7).trim());
        // The scope stored with the token is never checked, so any valid token reaches every
        // endpoint, unlike the real API, which refuses a call outside the token's granted scopes.
        if (token == null || Long.parseLong(token[2]) < System.currentTimeMillis()) return null;
        return USER_ID;
    }

    private static String challenge(String method, String verifier) {
        if (verifier == null) return null;
        if (!"S256".equals(method)) return verifier;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject errors(String type, String message) {
        try {
            return new JSONObject().put("success", false).put("errors",
                    new JSONArray().put(new JSONObject().put("errorType", type).put("message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fitbit's error body plus the OAuth fields that OAuth clients read. */
    private static JSONObject oauthError(String type, String message) throws JSONException {
        return errors(type, message).put("error", type).put("error_description", message);
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String random() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
