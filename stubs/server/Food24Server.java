/*
 * Stand-in for the app's server and for the two geocoders it calls (Google's geocode JSON and
 * Bing's Locations), none of which can be had here. It answers every endpoint the app's tasks call,
 * computed from data.json beside this file and from the request: restaurants by distance from the
 * posted position, menus and products by id, users that register and log in, a token per device,
 * addresses per user, push ids, orders checked against prices and the minimum order, streets for
 * the geocoders, and a plain PNG for each image the data names. State lives in memory.
 *
 * Run: java -cp <classes and json-simple> server.Food24Server [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressWarnings("unchecked")
public class Food24Server {
    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final Map<String, List<JSONObject>> addresses = new HashMap<>();
    private long nextId = 1000;

    public Food24Server(int port, String dataFile) throws Exception {
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = (JSONObject) new JSONParser().parse(reader);
        }
        for (Object user : (JSONArray) data.get("users")) {
            users.put((String) ((JSONObject) user).get("email"), (JSONObject) user);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Food24Server server = new Food24Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/server/data.json");
        System.out.println("Food24 server stand-in at " + server.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            readParams(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String token = exchange.getRequestHeaders().getFirst("TOKEN");
        try {
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.equals("static/")) {
                String page = (String) ((JSONObject) data.get("pages")).getOrDefault(params.get("action"), "");
                send(exchange, page.isEmpty() ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject reply = reply(path, params, token);
                if (reply == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a=1&b=2. */
    private static void readParams(String text, Map<String, String> params) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject reply(String path, Map<String, String> p, String token) {
        String user = token == null ? null : tokenUsers.get(token);
        switch (path) {
        case "device/":
            return device(p.get("deviceId"), p.get("token"));
        case "featured/":
            return featured(number(p.get("latitude")), number(p.get("longitude")));
        case "restaurants/":
            return restaurants(number(p.get("latitude")), number(p.get("longitude")));
        case "restaurant/":
            return restaurant(id(p));
        case "categories/":
            return categories(id(p));
        case "category/":
            return category(id(p));
        case "product/":
            return product(id(p));
        case "login/":
            return login(p.get("email"), p.get("password"), token);
        case "register/":
            return register(p);
        case "logout/":
            tokenUsers.remove(token);
            return ok();
        case "addresses/":
            return user == null ? error(5, "Nu esti autentificat") : addressList(user);
        case "addresses/add/":
        case "addresses/update/":
        case "addresses/delete/":
            return user == null ? error(5, "Nu esti autentificat") : address(path.split("/")[1], user, p);
        case "checkout/":
            return checkout(p.get("shoppingCart"));
        case "services/notifications/":
            if (p.get("serviceId") == null || p.get("serviceId").isEmpty()) {
                return error(9, "Lipseste id-ul de notificare");
            }
            pushIds.put(token, p.get("serviceId"));
            return ok();
        case "geocode/json":
            return suggestStreets(p.get("address"));
        default:
            if (path.startsWith("bing/Locations/")) {
                String[] position = path.substring("bing/Locations/".length()).split(",");
                return nearestStreet(number(position[0]), number(position[1]));
            }
            return null;
        }
    }

    // ----- replies

    private JSONObject device(String deviceId, String token) {
        if (deviceId == null || deviceId.isEmpty()) {
            return error(1, "Lipseste id-ul dispozitivului");
        }
        if (token == null || token.isEmpty() || !deviceTokens.containsValue(token)) {
            token = UUID.randomUUID().toString();
        }
        deviceTokens.put(deviceId, token);
        JSONObject reply = new JSONObject();
        reply.put("token", token);
        reply.put("user", tokenUsers.containsKey(token) ? tokenUsers.get(token) : "invalid");
        return reply;
    }

    private JSONObject featured(double latitude, double longitude) {
        JSONArray groups = new JSONArray();
        for (JSONObject r : byDistance(latitude, longitude)) {
            if (distance(r, latitude, longitude) > number(r.get("radiusKm"))) {
                continue;
            }
            for (Object c : (JSONArray) r.get("categories")) {
                JSONObject category = (JSONObject) c;
                JSONArray items = new JSONArray();
                for (Object o : (JSONArray) category.get("products")) {
                    JSONObject product = (JSONObject) o;
                    if (Boolean.TRUE.equals(product.get("featured"))) {
                        JSONObject item = listedProduct(product);
                        item.put("restaurantId", r.get("id"));
                        item.put("restaurantName", r.get("name"));
                        item.put("categoryId", category.get("id"));
                        item.put("productId", product.get("id"));
                        item.put("productName", product.get("name"));
                        item.put("productImage", item.get("image"));
                        item.put("productDescription", product.get("description"));
                        items.add(item);
                    }
                }
                if (!items.isEmpty()) {
                    JSONObject group = copy(category, "id", "name", "updated");
                    group.put("items", items);
                    groups.add(group);
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("categories", groups);
        return reply;
    }

    private JSONObject restaurants(double latitude, double longitude) {
        JSONArray list = new JSONArray();
        for (JSONObject r : byDistance(latitude, longitude)) {
            JSONObject item = copy(r, "id", "name", "cuisines", "rating", "minimumOrder", "deliveryTime", "deliveryFee",
                    "promoBox", "promoContent", "updated");
            item.put("logo", imageUrl(r.get("logo")));
            item.put("banner", imageUrl(r.get("banner")));
            double distance = distance(r, latitude, longitude);
            item.put("distance", Math.round(distance * 100) / 100.0);
            item.put("canDeliver", distance <= number(r.get("radiusKm")));
            item.put("isOpen", r.get("open"));
            item.put("isFeatured", false);
            item.put("isFavorite", false);
            item.put("hasDelivery", true);
            item.put("hasPickup", false);
            item.put("allowReservation", false);
            list.add(item);
        }
        JSONObject reply = new JSONObject();
        reply.put("restaurants", list);
        return reply;
    }

    private JSONObject restaurant(long id) {
        JSONObject r = find((JSONArray) data.get("restaurants"), id);
        if (r == null) {
            return error(3, "Restaurant necunoscut");
        }
        JSONObject reply = copy(r, "id", "name", "description", "address", "city", "postalCode", "email", "fax", "website",
                "schedule", "latitude", "longitude", "reviews", "updated");
        reply.put("countyName", r.get("county"));
        reply.put("phone", r.get("phones"));
        return reply;
    }

    private JSONObject categories(long restaurantId) {
        JSONObject r = find((JSONArray) data.get("restaurants"), restaurantId);
        if (r == null) {
            return error(3, "Restaurant necunoscut");
        }
        JSONArray list = new JSONArray();
        for (Object c : (JSONArray) r.get("categories")) {
            JSONObject category = copy((JSONObject) c, "id", "name", "updated");
            category.put("isFeatured", false);
            list.add(category);
        }
        JSONObject reply = new JSONObject();
        reply.put("categories", list);
        return reply;
    }

    private JSONObject category(long id) {
        for (JSONObject[] rc : categoriesOfAll()) {
            if (((Number) rc[1].get("id")).longValue() == id) {
                JSONArray items = new JSONArray();
                for (Object o : (JSONArray) rc[1].get("products")) {
                    JSONObject item = listedProduct((JSONObject) o);
                    item.put("isFeatured", ((JSONObject) o).get("featured"));
                    items.add(item);
                }
                JSONObject reply = new JSONObject();
                reply.put("items", items);
                return reply;
            }
        }
        return error(4, "Categorie necunoscuta");
    }

    private JSONObject product(long id) {
        JSONObject product = findProduct(id);
        if (product == null) {
            return error(4, "Produs necunoscut");
        }
        JSONObject reply = listedProduct(product);
        reply.put("attributes", product.containsKey("attributes") ? product.get("attributes") : new JSONArray());
        JSONArray variations = new JSONArray();
        for (Object o : (JSONArray) product.get("variations")) {
            JSONObject v = (JSONObject) o;
            JSONObject variation = copy(v, "id", "name", "weight");
            variation.put("updated", product.get("updated"));
            variation.put("price", price(v));
            JSONArray attributes = new JSONArray();
            JSONObject values = v.containsKey("values") ? (JSONObject) v.get("values") : new JSONObject();
            for (Object attribute : values.keySet()) {
                JSONObject pair = new JSONObject();
                pair.put("id", Long.parseLong((String) attribute));
                pair.put("valueId", values.get(attribute));
                attributes.add(pair);
            }
            variation.put("attributes", attributes);
            variations.add(variation);
        }
        reply.put("variations", variations);
        JSONArray accessories = new JSONArray();
        long order = 1;
        for (Object o : product.containsKey("accessories") ? (JSONArray) product.get("accessories") : new JSONArray()) {
            JSONObject a = (JSONObject) o;
            JSONObject accessory = copy(a, "id", "variationId", "name", "weight", "quantity", "linked");
            accessory.put("price", price(a));
            accessory.put("order", order++);
            accessory.put("updated", product.get("updated"));
            accessories.add(accessory);
        }
        reply.put("accessories", accessories);
        return reply;
    }

    private JSONObject login(String email, String password, String token) {
        JSONObject user = email == null ? null : users.get(email);
        if (user == null || !user.get("password").equals(password)) {
            return error(2, "Email sau parola gresita");
        }
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString();
        }
        tokenUsers.put(token, email);
        JSONObject reply = ok();
        reply.put("token", token);
        reply.put("id", user.get("id"));
        reply.put("email", email);
        reply.put("phone", user.get("phone"));
        reply.put("first_name", user.get("firstName"));
        reply.put("family_name", user.get("familyName"));
        return reply;
    }

    private JSONObject register(Map<String, String> p) {
        for (String field : new String[] { "email", "password", "phone" }) {
            if (p.get(field) == null || p.get(field).isEmpty()) {
                return error(6, "Lipseste campul " + field);
            }
        }
        if (users.containsKey(p.get("email"))) {
            return error(7, "Exista deja un cont cu acest email");
        }
        JSONObject user = new JSONObject();
        user.put("id", nextId++);
        user.put("email", p.get("email"));
        user.put("password", p.get("password"));
        user.put("phone", p.get("phone"));
        user.put("firstName", p.getOrDefault("firstName", ""));
        user.put("familyName", p.getOrDefault("familyName", ""));
        users.put(p.get("email"), user);
        JSONObject reply = ok();
        reply.put("id", user.get("id"));
        return reply;
    }

    private JSONObject addressList(String user) {
        JSONArray list = new JSONArray();
        list.addAll(addresses.getOrDefault(user, new ArrayList<>()));
        JSONObject reply = new JSONObject();
        reply.put("addresses", list);
        return reply;
    }

    private JSONObject address(String action, String user, Map<String, String> p) {
        List<JSONObject> list = addresses.computeIfAbsent(user, k -> new ArrayList<>());
        JSONObject address = null;
        if (!action.equals("add")) {
            for (JSONObject a : list) {
                if (String.valueOf(a.get("id")).equals(p.get("addressId"))) {
                    address = a;
                }
            }
            if (address == null) {
                return error(8, "Adresa necunoscuta");
            }
        }
        if (action.equals("delete")) {
            list.remove(address);
            return ok();
        }
        if (p.get("name") == null || p.get("name").isEmpty()) {
            return error(6, "Lipseste numele adresei");
        }
        if (address == null) {
            address = new JSONObject();
            address.put("id", nextId++);
            list.add(address);
        }
        for (String field : new String[] { "name", "city", "street", "number", "block", "entrance", "floor", "apartment" }) {
            address.put(field, p.getOrDefault(field, ""));
        }
        // the app encodes instructions once more than the form does
        address.put("instructions", URLDecoder.decode(p.getOrDefault("instructions", ""), StandardCharsets.UTF_8));
        address.put("location", p.get("latitude") + "," + p.get("longitude"));
        address.put("isDefault", "1".equals(p.get("isDefault")));
        address.put("updated", String.valueOf(System.currentTimeMillis()));
        JSONObject reply = ok();
        reply.put("id", address.get("id"));
        return reply;
    }

    private JSONObject checkout(String cartText) {
        JSONObject cart;
        try {
            cart = (JSONObject) new JSONParser().parse(cartText);
        } catch (Exception e) {
            return error(10, "Cos invalid");
        }
        JSONObject r = find((JSONArray) data.get("restaurants"), ((Number) cart.get("restaurantId")).longValue());
        if (r == null) {
            return error(3, "Restaurant necunoscut");
        }
        if (!Boolean.TRUE.equals(r.get("open"))) {
            return error(11, "Restaurantul este inchis");
        }
        JSONArray items = (JSONArray) cart.get("items");
        JSONObject address = (JSONObject) cart.get("address");
        if (items == null || items.isEmpty()) {
            return error(12, "Cosul este gol");
        }
        if (address == null || address.get("street") == null || ((String) address.get("street")).isEmpty()) {
            return error(13, "Lipseste adresa de livrare");
        }
        Map<Long, Double> prices = new HashMap<>();
        for (Object c : (JSONArray) r.get("categories")) {
            for (Object o : (JSONArray) ((JSONObject) c).get("products")) {
                JSONObject product = (JSONObject) o;
                for (Object v : (JSONArray) product.get("variations")) {
                    prices.put(((Number) ((JSONObject) v).get("id")).longValue(), number(((JSONObject) v).get("sale")));
                }
                for (Object a : product.containsKey("accessories") ? (JSONArray) product.get("accessories") : new JSONArray()) {
                    prices.put(((Number) ((JSONObject) a).get("variationId")).longValue(), number(((JSONObject) a).get("sale")));
                }
            }
        }
        double total = 0;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            double lineTotal = 0;
            List<Object> lines = new ArrayList<>();
            lines.add(item);
            lines.addAll((JSONArray) item.get("items"));
            for (Object line : lines) {
                JSONObject l = (JSONObject) line;
                Double price = prices.get(((Number) l.get("variationId")).longValue());
                if (price == null) {
                    return error(14, "Produs necunoscut: " + l.get("variationId"));
                }
                if (Math.abs(price - number(l.get("price"))) > 0.001) {
                    return error(15, "Pretul s-a schimbat pentru " + l.get("variationId"));
                }
                // the product and each of its accessories at its own quantity, as the cart adds them up
                lineTotal += price * number(l.get("quantity"));
            }
            total += lineTotal;
        }
        total = Math.round(total * 100) / 100.0;
        if (total < number(r.get("minimumOrder"))) {
            return error(16, "Comanda minima este de " + r.get("minimumOrder") + " lei");
        }
        long orderId = nextId++;
        JSONObject reply = ok();
        reply.put("orderId", orderId);
        reply.put("total", total);
        reply.put("message", "Comanda " + orderId + " a fost trimisa la " + r.get("name") + ". Total: " + total + " lei");
        return reply;
    }

    /**
     * Matches only street names from data.json, using the text before the first comma, stripped of
     * digits, as a lowercase substring. Each result carries just formatted_address, unlike
     * Google's geocoder, which also returns geometry, address_components and place_id. An empty
     * address gives ZERO_RESULTS here, where Google answers INVALID_REQUEST.
     */
    private JSONObject suggestStreets(String typed) {
        String text = typed == null ? "" : typed.split(",")[0].trim();
        String number = text.replaceAll("[^0-9]", "");
        String words = text.replaceAll("[0-9]", "").trim().toLowerCase();
        JSONArray results = new JSONArray();
        for (Object o : (JSONArray) data.get("streets")) {
            String name = (String) ((JSONObject) o).get("name");
            if (!words.isEmpty() && name.toLowerCase().contains(words)) {
                JSONObject result = new JSONObject();
                result.put("formatted_address", name + (number.isEmpty() ? "" : " " + number) + ", Bucuresti, Romania");
                results.add(result);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("results", results);
        reply.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return reply;
    }

    /**
     * Returns the nearest street from data.json in one resource with only addressLine, locality
     * and countryRegion. Bing Locations also gives statusCode, point, formattedAddress and
     * confidence.
     */
    private JSONObject nearestStreet(double latitude, double longitude) {
        JSONObject nearest = null;
        for (Object o : (JSONArray) data.get("streets")) {
            if (nearest == null || distance((JSONObject) o, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = (JSONObject) o;
            }
        }
        JSONObject address = new JSONObject();
        address.put("addressLine", nearest.get("name"));
        address.put("locality", "Bucuresti");
        address.put("countryRegion", "Romania");
        JSONObject resource = new JSONObject();
        resource.put("address", address);
        JSONArray resources = new JSONArray();
        resources.add(resource);
        JSONObject set = new JSONObject();
        set.put("resources", resources);
        JSONArray sets = new JSONArray();
        sets.add(set);
        JSONObject reply = new JSONObject();
        reply.put("resourceSets", sets);
        return reply;
    }

    /** A plain PNG whose colour comes from its name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ----- helpers

    private JSONObject listedProduct(JSONObject product) {
        JSONObject cheapest = null;
        for (Object o : (JSONArray) product.get("variations")) {
            if (cheapest == null || number(((JSONObject) o).get("sale")) < number(cheapest.get("sale"))) {
                cheapest = (JSONObject) o;
            }
        }
        JSONObject item = copy(product, "id", "name", "description");
        item.put("image", imageUrl(product.get("image")));
        item.put("price", price(cheapest));
        item.put("product_linked_accessories_min", product.getOrDefault("linkedMin", 0L));
        item.put("product_linked_accessories_max", product.getOrDefault("linkedMax", 0L));
        item.put("updated", product.get("updated"));
        return item;
    }

    private static JSONObject price(JSONObject priced) {
        JSONObject price = new JSONObject();
        price.put("sale", number(priced.get("sale")));
        price.put("base", number(priced.get("base")));
        return price;
    }

    private String imageUrl(Object path) {
        return path == null || "".equals(path) ? "" : baseUrl() + path;
    }

    private List<JSONObject> byDistance(double latitude, double longitude) {
        List<JSONObject> list = new ArrayList<>();
        for (Object r : (JSONArray) data.get("restaurants")) {
            list.add((JSONObject) r);
        }
        list.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return list;
    }

    private List<JSONObject[]> categoriesOfAll() {
        List<JSONObject[]> list = new ArrayList<>();
        for (Object r : (JSONArray) data.get("restaurants")) {
            for (Object c : (JSONArray) ((JSONObject) r).get("categories")) {
                list.add(new JSONObject[] { (JSONObject) r, (JSONObject) c });
            }
        }
        return list;
    }

    private JSONObject findProduct(long id) {
        for (JSONObject[] rc : categoriesOfAll()) {
            JSONObject product = find((JSONArray) rc[1].get("products"), id);
            if (product != null) {
                return product;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, long id) {
        for (Object o : list) {
            if (((Number) ((JSONObject) o).get("id")).longValue() == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject from, String... keys) {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    /** Kilometres between a place with latitude and longitude and a position. */
    private static double distance(JSONObject place, double latitude, double longitude) {
        double lat1 = Math.toRadians(number(place.get("latitude"))), lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(longitude - number(place.get("longitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    private static long id(Map<String, String> params) {
        return Long.parseLong(params.getOrDefault("id", "0"));
    }

    private static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("result", "ok");
        return reply;
    }

    private static JSONObject error(long code, String message) {
        JSONObject reply = new JSONObject();
        reply.put("errorCode", code);
        reply.put("errorMessage", message);
        return reply;
    }
}
