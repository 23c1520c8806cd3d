// Stand-in for the Nutritionix v2 API (trackapi.nutritionix.com), which these machines cannot reach:
// natural-language nutrients (POST /v2/natural/nutrients), instant search (POST /v2/search/instant) and
// the UPC item lookup (GET /v2/search/item?upc=), answered by real matching over the small food list
// nutritionix-foods.tsv beside it. Quantities and units in a natural query scale the nutrients. Not the
// real service.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Loads the food table once on the first start and then answers each request by matching query
 * words against its rows. A natural query is split into parts, and each part becomes a quantity,
 * an optional unit and a food name whose row values are scaled by that quantity. Any request other
 * than the root path needs both app headers before it is routed.
 */
public final class NutritionixServer {

    // Columns of nutritionix-foods.tsv; foods with a brand are branded items, the others common foods.
    private static final int NAME = 0, ALIASES = 1, BRAND = 2, ID = 3, UPC = 4, QTY = 5, UNIT = 6, GRAMS = 7,
            KCAL = 8, FAT = 9, CARBS = 10, PROTEIN = 11, FIBER = 12;
    private static final List<String> NUMBER_WORDS = Arrays.asList("zero", "one", "two", "three", "four", "five",
            "six", "seven", "eight", "nine", "ten");
    private static final List<String> UNITS = Arrays.asList("g", "gram", "oz", "ounce", "cup", "slice", "tbsp",
            "tsp", "can", "medium", "large", "small", "piece", "container", "serving", "fruit", "cake", "burger");

    private static final List<String[]> FOODS = new ArrayList<>();
    private static HttpServer server;

    private NutritionixServer() {
    }

    /** Starts the server once on 127.0.0.1 (a free port) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    NutritionixServer.class.getResourceAsStream("nutritionix-foods.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) FOODS.add(line.split("\t", -1));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server = LocalServer.listen(NutritionixServer::handle);
        }
        return LocalServer.url(server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", ("{\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        JsonObject answer = new JsonObject();
        int status = 200;
        if (path.equals("/")) {
            send(exchange, 200, "text/plain", "Nutritionix stand-in".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String appId = exchange.getRequestHeaders().getFirst("x-app-id");
        String appKey = exchange.getRequestHeaders().getFirst("x-app-key");
        // Any non-empty x-app-id and x-app-key pass, whereas the real API checks them against a
        // registered application.
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            status = 401;
            answer.addProperty("message", "unauthorized");
        } else if (path.equals("/v2/natural/nutrients") && exchange.getRequestMethod().equals("POST")) {
            JsonArray foods = natural(field(body, "query"));
            if (foods.size() == 0) {
                status = 404;
                answer.addProperty("message", "We couldn't match any of your foods");
            } else {
                answer.add("foods", foods);
            }
        } else if (path.equals("/v2/search/instant") && exchange.getRequestMethod().equals("POST")) {
            // The detailed branded list (the app turns the common list off).
            String[] words = field(body, "query").toLowerCase(Locale.US).split("[^a-z0-9]+");
            // No "common" list is ever returned and any branded or common switch in the body is
            // ignored, while the real instant search honours those options.
            JsonArray branded = new JsonArray();
            for (String[] food : FOODS) {
                if (food[BRAND].isEmpty() || !matchesAll(words, food)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("food_name", food[NAME]);
                item.add("serving_qty", number(Double.parseDouble(food[QTY])));
                item.addProperty("serving_unit", food[UNIT]);
                item.addProperty("brand_name", food[BRAND]);
                item.addProperty("nix_item_id", food[ID]);
                item.add("nf_calories", number(Double.parseDouble(food[KCAL])));
                item.add("serving_weight_grams", number(Double.parseDouble(food[GRAMS])));
                item.add("full_nutrients", fullNutrients(food, 1));
                branded.add(item);
            }
            answer.add("branded", branded);
        } else if (path.equals("/v2/search/item") && exchange.getRequestMethod().equals("GET")) {
            String upc = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                if (pair.startsWith("upc=")) upc = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
            JsonArray foods = new JsonArray();
            for (String[] food : FOODS) {
                if (!upc.isEmpty() && food[UPC].equals(upc)) foods.add(nutrients(food, 1, null, 0));
            }
            if (foods.size() == 0) {
                status = 404;
                answer.addProperty("message", "resource not found");
            } else {
                answer.add("foods", foods);
            }
        } else {
            status = 404;
            answer.addProperty("message", "Route not found");
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a query such as "2 eggs and half an avocado" into its foods, each with its quantity. */
    private static JsonArray natural(String query) {
        JsonArray foods = new JsonArray();
        for (String part : query.toLowerCase(Locale.US).split("\\s*(?:,|;|&|\\+|\\band\\b|\\bwith\\b)\\s*")) {
            List<String> words = new ArrayList<>(Arrays.asList(part.trim().split("\\s+")));
            double qty = -1;
            String unit = null;
            if (!words.isEmpty() && words.get(0).matches("\\d+(\\.\\d+)?|\\d+/\\d+")) {
                qty = quantity(words.remove(0));
                if (!words.isEmpty() && words.get(0).matches("\\d+/\\d+")) qty += quantity(words.remove(0));
            } else if (!words.isEmpty() && NUMBER_WORDS.contains(words.get(0))) {
                qty = NUMBER_WORDS.indexOf(words.remove(0));
            } else if (!words.isEmpty() && words.get(0).equals("half")) {
                qty = 0.5;
                words.remove(0);
            }
            while (!words.isEmpty() && (words.get(0).equals("a") || words.get(0).equals("an") || words.get(0).equals("of"))) {
                if (qty < 0 && !words.get(0).equals("of")) qty = 1;
                words.remove(0);
            }
            if (words.size() > 1 && UNITS.contains(singular(words.get(0)))) unit = singular(words.remove(0));
            if (!words.isEmpty() && words.get(0).equals("of")) words.remove(0);
            String[] food = find(String.join(" ", words));
            if (food == null) continue;
            double servingQty = Double.parseDouble(food[QTY]), weight = Double.parseDouble(food[GRAMS]);
            if ("g".equals(unit) || "gram".equals(unit) || "oz".equals(unit) || "ounce".equals(unit)) {
                double grams = (qty < 0 ? 1 : qty) * (unit.startsWith("g") ? 1 : 28.3495);
                foods.add(nutrients(food, grams / weight, unit.startsWith("g") ? "g" : "oz", qty < 0 ? 1 : qty));
            } else if (food[UNIT].equals(unit)) {
                foods.add(nutrients(food, qty < 0 ? 1 : qty / servingQty, null, 0));
            } else {
                foods.add(nutrients(food, qty < 0 ? 1 : qty, null, 0));
            }
        }
        return foods;
    }

    /** The common food named (or aliased) by the words; failing that, the longest such name within them. */
    private static String[] find(String words) {
        String[] best = null;
        int bestLength = 0;
        for (String[] food : FOODS) {
            if (!food[BRAND].isEmpty()) continue;
            for (String name : (food[NAME] + "," + food[ALIASES]).split(",")) {
                if (name.isEmpty()) continue;
                if (name.equals(words) || name.equals(singular(words))) return food;
                if ((" " + words + " ").contains(" " + name + " ") && name.length() > bestLength) {
                    best = food;
                    bestLength = name.length();
                }
            }
        }
        return best;
    }

    /** Each query word starts some word of the food's brand, name or aliases. */
    private static boolean matchesAll(String[] words, String[] food) {
        List<String> foodWords = Arrays.asList((food[BRAND] + " " + food[NAME] + " " + food[ALIASES])
                .toLowerCase(Locale.US).split("[^a-z0-9]+"));
        boolean any = false;
        for (String word : words) {
            if (word.isEmpty()) continue;
            boolean found = false;
            for (String foodWord : foodWords) found |= foodWord.startsWith(word);
            if (!found) return false;
            any = true;
        }
        return any;
    }

    /** A food's answer scaled by factor; a weight unit replaces the serving when given. */
    private static JsonObject nutrients(String[] food, double factor, String weightUnit, double weightQty) {
        // Only a handful of fields are filled in here; the real nutrients answer also carries
        // cholesterol, sodium, sugars, photos and more.
        JsonObject item = new JsonObject();
        item.addProperty("food_name", food[NAME]);
        item.add("brand_name", food[BRAND].isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(food[BRAND]));
        item.add("serving_qty", number(weightUnit == null ? Double.parseDouble(food[QTY]) * factor : weightQty));
        item.addProperty("serving_unit", weightUnit == null ? food[UNIT] : weightUnit);
        item.add("serving_weight_grams", number(Double.parseDouble(food[GRAMS]) * factor));
        item.add("nf_calories", number(Double.parseDouble(food[KCAL]) * factor));
        item.add("nf_total_fat", number(Double.parseDouble(food[FAT]) * factor));
        item.add("nf_total_carbohydrate", number(Double.parseDouble(food[CARBS]) * factor));
        item.add("nf_dietary_fiber", number(Double.parseDouble(food[FIBER]) * factor));
        item.add("nf_protein", number(Double.parseDouble(food[PROTEIN]) * factor));
        if (food[BRAND].isEmpty()) {
            item.add("ndb_no", number(Double.parseDouble(food[ID])));
            item.add("nix_item_id", JsonNull.INSTANCE);
        } else {
            item.addProperty("nix_item_id", food[ID]);
            item.addProperty("upc", food[UPC]);
        }
        item.add("full_nutrients", fullNutrients(food, factor));
        return item;
    }

    private static JsonArray fullNutrients(String[] food, double factor) {
        JsonArray list = new JsonArray();
        // Just these five nutrient ids are listed, while the real full_nutrients array holds many
        // more entries for each food.
        int[] ids = {208, 204, 205, 291, 203};
        int[] columns = {KCAL, FAT, CARBS, FIBER, PROTEIN};
        for (int i = 0; i < ids.length; i++) {
            JsonObject nutrient = new JsonObject();
            nutrient.addProperty("attr_id", ids[i]);
            nutrient.add("value", number(Double.parseDouble(food[columns[i]]) * factor));
            list.add(nutrient);
        }
        return list;
    }

    private static JsonPrimitive number(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? new JsonPrimitive((long) rounded) : new JsonPrimitive(rounded);
    }

    private static double quantity(String text) {
        if (!text.contains("/")) return Double.parseDouble(text);
        String[] parts = text.split("/");
        return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
    }

    private static String singular(String word) {
        return word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word;
    }

    private static String field(byte[] body, String name) {
        try {
            JsonElement value = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
