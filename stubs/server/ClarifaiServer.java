// Stand-in for Clarifai's v2 predict API (api.clarifai.com), which these machines cannot reach: it answers
// POST /v2/models/{model}/outputs for the images it is sent, in the JSON the Clarifai Java client parses. It
// is no recogniser: the concepts come from the photo's own colours (yellow: banana, red: apple,
// strawberries, tomato, ...), each valued by the share of the photo it covers, so different photos get
// different concepts. Not the real service.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class ClarifaiServer {

    /** The foods told by each colour, the likeliest first. */
    private static final String[][] FOODS_BY_COLOUR = {
            {"apple", "strawberries", "tomato"},  // red
            {"orange", "carrot"},                 // orange
            {"banana"},                           // yellow
            {"broccoli", "lettuce", "avocado"},   // green
            {"bread", "coffee"},                  // brown
            {"rice", "milk"},                     // white
    };

    /**
     * Shared by all callers of start and created at most once; start is synchronized, so
     * concurrent first calls cannot make two servers.
     */
    private static HttpServer server;

    private ClarifaiServer() {
    }

    /** Starts the server once on 127.0.0.1 (a free port) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            // Each request is routed to handle; later calls skip this and return the URL of the
            // server already listening.
            server = LocalServer.listen(ClarifaiServer::handle);
        }
        return LocalServer.url(server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The whole body is read before anything is answered, so a rejected request has still had
        // its body drained.
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        // Authentication is checked first, so a request without the "Key " prefix gets 401 even on
        // a wrong path; any text after "Key " is accepted.
        if (auth == null || !auth.startsWith("Key ")) {
            status = 401;
            answer.add("status", status(11009, "Authentication failed"));
        } else if (!exchange.getRequestMethod().equals("POST") || !path.matches("/v2/models/[^/]+/outputs")) {
            status = 404;
            answer.add("status", status(11102, "Invalid request"));
        } else {
            // Splitting "/v2/models/food/outputs" gives "", "v2", "models", "food", "outputs", so
            // index 3 is the model id echoed back in each output.
            String modelId = path.split("/")[3];
            JsonArray outputs = new JsonArray();
            try {
                // Missing fields, wrong JSON types or bad base64 throw RuntimeExceptions, which
                // the catch below turns into the 400 answer; the MIME decoder also accepts base64
                // broken over lines.
                JsonArray inputs = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject().getAsJsonArray("inputs");
                for (JsonElement input : inputs) {
                    String image = input.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("image").get("base64").getAsString();
                    outputs.add(output(modelId, ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)))));
                }
            } catch (RuntimeException | IOException e) {
                // One malformed input discards every output, so the whole request fails rather
                // than answering in part.
                outputs = null;
            }
            // A body that cannot be parsed, or an empty inputs array, answers 400 with code 30002.
            if (outputs == null || outputs.size() == 0 || outputs.get(0) == null) {
                status = 400;
                answer.add("status", status(30002, "Download failed"));
            } else {
                answer.add("status", status(10000, "Ok"));
                answer.add("outputs", outputs);
            }
        }
        byte[] data = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The body's byte length is sent in the headers, so the response has a fixed length.
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** One output: the food concepts whose colours cover the photo, valued by how much of it they cover. */
    private static JsonObject output(String modelId, BufferedImage image) {
        // ImageIO.read gives null for bytes in no format it knows.
        if (image == null) return null;
        int[] counts = new int[FOODS_BY_COLOUR.length];
        int pixels = image.getWidth() * image.getHeight();
        float[] hsb = new float[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                // The packed pixel is split into its red, green and blue bytes; alpha is ignored.
                Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, hsb);
                int colour = colour(hsb[0], hsb[1], hsb[2]);
                // Pixels of no food colour still count in pixels, so the shares of all colours sum
                // to at most 1.
                if (colour >= 0) counts[colour]++;
            }
        }
        List<Object[]> concepts = new ArrayList<>();
        for (int c = 0; c < counts.length; c++) {
            double share = (double) counts[c] / pixels;
            for (int i = 0; i < FOODS_BY_COLOUR[c].length; i++) {
                // Each lower-ranked food of a colour gets 20% less: a photo half red gives apple
                // 0.5, strawberries 0.4, tomato 0.3. With 8% red, strawberries 0.064 passes the
                // 0.05 floor but tomato 0.048 is dropped.
                double value = Math.round(share * (1 - 0.2 * i) * 10000) / 10000.0;
                if (value >= 0.05) concepts.add(new Object[]{FOODS_BY_COLOUR[c][i], value});
            }
        }
        // Highest value first; List.sort is stable, so ties keep colour order and rank within a
        // colour.
        concepts.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        JsonArray list = new JsonArray();
        for (Object[] found : concepts) {
            JsonObject concept = new JsonObject();
            concept.addProperty("id", "ai_" + found[0]);
            concept.addProperty("name", (String) found[0]);
            concept.addProperty("value", (Double) found[1]);
            concept.addProperty("app_id", "main");
            list.add(concept);
        }
        // Taken once so the model and the output carry the same time.
        String now = now();
        JsonObject outputInfo = new JsonObject();
        outputInfo.addProperty("type", "concept");
        outputInfo.addProperty("type_ext", "concept");
        JsonObject model = new JsonObject();
        model.addProperty("id", modelId);
        model.addProperty("name", "food-items-v1.0");
        model.addProperty("created_at", now);
        model.addProperty("app_id", "main");
        model.add("output_info", outputInfo);
        JsonObject data = new JsonObject();
        data.add("concepts", list);
        JsonObject output = new JsonObject();
        // A random UUID without dashes gives a 32-character hex id, new for each output.
        output.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        output.add("status", status(10000, "Ok"));
        output.addProperty("created_at", now);
        output.add("model", model);
        output.add("data", data);
        return output;
    }

    /** 0 red, 1 orange, 2 yellow, 3 green, 4 brown, 5 white; -1 for what is no food colour (grey, dark, blue). */
    private static int colour(float hue, float saturation, float brightness) {
        // Hue, saturation and brightness run from 0 to 1. Too dark is never a food colour;
        // unsaturated is white only when brighter than 0.8, else grey.
        if (brightness < 0.15f) return -1;
        if (saturation < 0.2f) return brightness > 0.8f ? 5 : -1;
        // Red wraps round both ends of the hue circle.
        if (hue < 0.04f || hue >= 0.93f) return 0;
        // Hue 0.04 to 0.11 is split by brightness: 0.5 gives brown, 0.9 gives orange.
        if (hue < 0.11f) return brightness < 0.6f ? 4 : 1;
        if (hue < 0.19f) return 2;
        if (hue < 0.45f) return 3;
        // Hues from 0.45 up to 0.93, the blues and purples, are no food colour.
        return -1;
    }

    private static JsonObject status(int code, String description) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        return status;
    }

    private static String now() {
        // Milliseconds followed by a literal 000 give six fractional digits; the Z is literal too.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US);
        // UTC makes the literal Z true.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
