/*
 * Stand-in for the shop's web API, which cannot be had here: a small HTTP server on localhost that
 * computes the API's answers from the data file beside it (stubs/api/data.json) and answers every
 * picture with one placeholder PNG. Start: ApiServer [port] [data file].
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the data file once in the constructor and starts serving on the loopback address right
 * away, so getBaseUrl and stop can be called as soon as construction returns. handle sends paths
 * under the images prefix to the placeholder bytes. Every other path is trimmed of slashes and
 * split into resource, id and part, and answer builds a result from the loaded data using the
 * decoded query parameters. A null result becomes a 404 with success false. Any other result is
 * wrapped with success true after withImageUrls rewrites picture paths into this server's URLs.
 * JSON or runtime errors give a 500.
 */
public class ApiServer {
    /** Pictures in the data are paths under this prefix; answers give them as URLs of this server */
    private static final String IMAGES = "/images/";
    private static final int LATEST_NEWS = 5;

    private final JSONObject data;
    private final byte[] placeholder;
    private final HttpServer server;

    public ApiServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        placeholder = Files.readAllBytes(new File(dataFile.getParentFile(), "placeholder.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = new ApiServer(port, new File(args.length > 1 ? args[1] : "stubs/api/data.json"));
        System.out.println("API stand-in listening at " + apiServer.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(IMAGES)) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            Object result = answer(path.replaceAll("^/+|/+$", "").split("/"), query(exchange.getRequestURI().getRawQuery()));
            JSONObject body = new JSONObject().put("success", result != null);
            if (result != null) body.put("result", withImageUrls(result));
            send(exchange, result != null ? 200 : 404, "application/json; charset=utf-8",
                    body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "application/json", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The result for a path and its parameters, or null when there is no such thing
     */
    Object answer(String[] path, Map<String, String> params) throws JSONException {
        String resource = path[0];
        String id = path.length > 1 ? path[1] : null;
        String part = path.length > 2 ? path[2] : null;
        if (path.length > 3) return null;

        switch (resource) {
            case "info":
                if (id != null) return null;
                return new JSONObject()
                        .put("categories", data.getJSONArray("categories"))
                        .put("slider_images", data.getJSONArray("slider_images"))
                        .put("news", page(data.getJSONArray("news"), LATEST_NEWS, 1));
            case "news":
            case "services":
                return id == null ? paged(data.getJSONArray(resource), params) : null;
            case "products":
                if (id == null) return paged(products(params), params);
                JSONObject product = byId(data.getJSONArray("products"), id);
                if (product == null) return null;
                if (part == null) return copy(product, "id", "category_id", "name", "code", "model_name", "images");
                if (part.equals("specs") || part.equals("description")) return product.optJSONArray(part) != null ? product.getJSONArray(part) : new JSONArray();
                return null;
            case "dealers":
                if (part != null) return null;
                if (id == null) return paged(dealerRows(), params);
                if (id.equals("cities")) return cities();
                return byId(data.getJSONArray("dealers"), id);
            default:
                return null;
        }
    }

    /**
     * Products of a category or of its subcategories, with a name holding q, as list rows
     */
    private JSONArray products(Map<String, String> params) throws JSONException {
        String categoryId = params.get("category_id");
        String q = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT) : "";
        JSONArray all = data.getJSONArray("products");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.getJSONObject(i);
            String category = product.getString("category_id");
            boolean inCategory = categoryId == null || categoryId.equals(category)
                    || categoryId.equals(parentOf(category));
            if (inCategory && product.getString("name").toLowerCase(Locale.ROOT).contains(q)) {
                rows.put(copy(product, "id", "category_id", "name", "img"));
            }
        }
        return rows;
    }

    private String parentOf(String categoryId) throws JSONException {
        JSONObject category = byId(data.getJSONArray("categories"), categoryId);
        return category == null ? null : category.getString("parent_id");
    }

    private JSONArray dealerRows() throws JSONException {
        JSONArray dealers = data.getJSONArray("dealers");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < dealers.length(); i++) {
            rows.put(copy(dealers.getJSONObject(i), "id", "name", "city", "address"));
        }
        return rows;
    }

    private JSONArray cities() throws JSONException {
        JSONArray dealers = data.getJSONArray("dealers");
        Set<String> cities = new LinkedHashSet<>();
        for (int i = 0; i < dealers.length(); i++) {
            cities.add(dealers.getJSONObject(i).getString("city"));
        }
        return new JSONArray(cities);
    }

    /**
     * One page when both limit and page are given (pages start at 1), else everything
     */
    private static JSONArray paged(JSONArray items, Map<String, String> params) throws JSONException {
        if (!params.containsKey("limit") || !params.containsKey("page")) return items;
        return page(items, Integer.parseInt(params.get("limit")), Integer.parseInt(params.get("page")));
    }

    private static JSONArray page(JSONArray items, int limit, int page) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, (page - 1) * limit); i < Math.min(items.length(), page * limit); i++) {
            result.put(items.get(i));
        }
        return result;
    }

    private static JSONObject byId(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) return items.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject copy(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) copy.put(key, source.get(key));
        return copy;
    }

    /**
     * A copy of the value with each picture path turned into this server's URL
     */
    private Object withImageUrls(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JSONObject result = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, withImageUrls(source.get(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) result.put(withImageUrls(source.get(i)));
            return result;
        }
        if (value instanceof String && ((String) value).startsWith(IMAGES)) {
            return getBaseUrl() + ((String) value).substring(1);
        }
        return value;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
