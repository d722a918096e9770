package com.telnono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's backend (the /REST/Api server) and for the Google Directions web service
 * (/maps/api/directions/json), neither of which is reachable here. A small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that answers every call the app makes from the
 * data file stubs/backend-data.json; writes (speed limit, pois, password) change the data in
 * memory until {@link #reset()}.
 * <p>
 * Login issues a session token in the {@value #TOKEN_HEADER} response header; every
 * /REST/Api/resources call and the passwordchange and speedLimits functions must send it back in
 * that request header, else 401. Errors are GenericErrorResponse JSON
 * ({"messages":[{"code","description","message"}]}) with the texts of the data file; the HTTP
 * status is the message's code. Dates in the data file may be relative to the time of loading
 * (see its "_about").
 * <p>
 * Run on its own: {@code mvn -q compile exec:java@backend} (port 8089, or -Dexec.args=PORT).
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String TOKEN_HEADER = "X-Auth-Token";
    private static final String DATA_FILE = "stubs/backend-data.json";
    private static final Pattern RELATIVE_DATE =
            Pattern.compile("@(min|day|week|month)([+-]\\d+)?(?: (\\d\\d):(\\d\\d)(?::(\\d\\d))?)?( end)?");
    private static final Pattern TRIP_PART = Pattern.compile("/REST/Api/resources/trips/([^/]+)/(locationpoints|events)");
    private static final Pattern TRAFFICS = Pattern.compile("/REST/Api/resources/streets/([^/]+)/traffics");
    private static final Pattern POI = Pattern.compile("/REST/Api/resources/pois/([^/]+)");

    private static HttpServer server;
    private static JsonObject data;
    private static final Map<String, JsonObject> sessions = new HashMap<>(); // token -> user entry

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ with " + dataFile().getAbsolutePath());
    }

    /** Starts the server on 127.0.0.1:port, once per JVM: later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        reset();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    /** Reloads the data file: drops every change and every session. */
    public static synchronized void reset() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile().toPath()), StandardCharsets.UTF_8)) {
            data = resolveDates(JsonParser.parseReader(in), ZonedDateTime.now(ZoneOffset.UTC)).getAsJsonObject();
        }
        sessions.clear();
    }

    private static File dataFile() {
        return new File(System.getProperty("backend.data", DATA_FILE));
    }

    // ---------------------------------------------------------------- HTTP

    private record Reply(int status, JsonElement body, String token) {
    }

    /** An answer with one of the data file's messages; its code is the HTTP status. */
    private static class Fail extends RuntimeException {
        final String key;

        Fail(String key) {
            super(key, null, false, false);
            this.key = key;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        synchronized (BackendServer.class) {
            try {
                reply = route(ex);
            } catch (Fail f) {
                reply = failure(f.key);
            } catch (RuntimeException e) { // malformed body, query or number
                reply = failure("badRequest");
            }
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (reply.token != null) ex.getResponseHeaders().set(TOKEN_HEADER, reply.token);
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Reply failure(String key) {
        JsonObject message = data.getAsJsonObject("messages").getAsJsonObject(key);
        return new Reply(Integer.parseInt(message.get("code").getAsString()), messages(key), null);
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body, null);
    }

    private static Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();

        // Only origin and destination are read here. The Google Directions service needs an API
        // key and also accepts addresses or place names, but this server ignores the key and every
        // other parameter.
        if (method.equals("GET") && path.equals("/maps/api/directions/json")) return ok(directions(q));
        if (method.equals("POST") && path.equals("/REST/Api/functions/login")) return login(body.getAsJsonObject("login"));
        if (method.equals("POST") && path.equals("/REST/Api/functions/recoverpassword")) {
            user(str(body.getAsJsonObject("login"), "loginId"));
            return ok(messages("recoverSent"));
        }

        JsonObject user = sessions.get(ex.getRequestHeaders().getFirst(TOKEN_HEADER));
        if (user == null) throw new Fail("unauthorized");
        Matcher m;
        switch (method + " " + path) {
            case "POST /REST/Api/functions/passwordchange":
                return ok(changePassword(user, body.getAsJsonObject("passwordChange")));
            case "GET /REST/Api/resources/vouchers": {
                JsonArray vouchers = new JsonArray();
                for (JsonElement id : user.getAsJsonArray("vouchers")) vouchers.add(voucher(user, id.getAsString()).get("voucher"));
                return ok(wrap("vouchers", vouchers));
            }
            case "GET /REST/Api/resources/statistics":
                return ok(statistics(voucher(user, q.get("voucherId")), q));
            case "GET /REST/Api/resources/trips": {
                long from = number(q.get("startDate"), Long.MIN_VALUE), to = number(q.get("endDate"), Long.MAX_VALUE);
                List<JsonElement> trips = new ArrayList<>();
                for (JsonElement e : voucher(user, q.get("voucherId")).getAsJsonArray("trips")) {
                    JsonObject trip = e.getAsJsonObject().getAsJsonObject("trip");
                    long start = Long.parseLong(str(trip, "fromDate"));
                    if (start >= from && start <= to) trips.add(trip);
                }
                if (trips.isEmpty()) throw new Fail("notFound"); // a period without trips is a 404 (ERROR_TRIPS_*_404)
                trips.sort(Comparator.comparingLong((JsonElement t) -> Long.parseLong(str(t.getAsJsonObject(), "fromDate"))).reversed());
                return ok(wrap("trips", page(trips, q)));
            }
            case "GET /REST/Api/resources/locationpoints": {
                JsonObject position = voucher(user, q.get("voucherId")).getAsJsonObject("lastPosition");
                if ("true".equals(q.get("update"))) position.addProperty("date", String.valueOf(System.currentTimeMillis()));
                return ok(wrap("locationpoint", position));
            }
            case "GET /REST/Api/resources/crashes":
                return ok(wrap("crashes", voucher(user, q.get("voucherId")).get("crashes")));
            case "GET /REST/Api/resources/streets": {
                voucher(user, q.get("voucherId"));
                List<JsonElement> streets = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("streets")) streets.add(e.getAsJsonObject().get("street"));
                return ok(wrap("streets", page(streets, q)));
            }
            case "GET /REST/Api/resources/speedLimits":
                return ok(wrap("speedLimit", voucher(user, q.get("voucherId")).get("speedLimit")));
            case "PUT /REST/Api/functions/speedLimits": {
                JsonObject voucher = voucher(user, str(body.getAsJsonObject("voucher"), "voucherId"));
                JsonObject limit = body.getAsJsonObject("speedLimit");
                int status = limit.get("status").getAsInt();
                if ((status != 0 && status != 1) || !data.getAsJsonArray("speedLimitValues").contains(new JsonPrimitive(limit.get("value").getAsInt()))) {
                    throw new Fail("badSpeedLimit");
                }
                voucher.add("speedLimit", limit);
                return ok(wrap("speedLimit", limit));
            }
            case "GET /REST/Api/resources/pois":
                return ok(wrap("pois", voucher(user, q.get("voucherId")).get("pois")));
            case "PUT /REST/Api/resources/pois": { // the voucher's poi of that description, or a new one
                JsonObject voucher = voucher(user, str(body.getAsJsonObject("voucher"), "voucherId"));
                JsonObject poi = body.getAsJsonObject("poi");
                JsonObject target = null;
                for (JsonElement e : voucher.getAsJsonArray("pois")) {
                    if (str(e.getAsJsonObject(), "description").equals(str(poi, "description"))) target = e.getAsJsonObject();
                }
                if (target == null) {
                    target = new JsonObject();
                    target.addProperty("poiId", String.valueOf(nextPoiId()));
                    target.addProperty("creationDate", String.valueOf(System.currentTimeMillis()));
                    voucher.getAsJsonArray("pois").add(target);
                }
                setPoi(target, poi);
                return ok(wrap("pois", voucher.get("pois")));
            }
            default:
        }
        if (method.equals("GET") && (m = TRIP_PART.matcher(path)).matches()) {
            JsonObject voucher = voucher(user, q.get("voucherId"));
            for (JsonElement e : voucher.getAsJsonArray("trips")) {
                JsonObject entry = e.getAsJsonObject();
                if (str(entry.getAsJsonObject("trip"), "tripId").equals(m.group(1))) return ok(wrap(m.group(2), entry.get(m.group(2))));
            }
            throw new Fail("unknownTrip");
        }
        if (method.equals("GET") && (m = TRAFFICS.matcher(path)).matches()) {
            for (JsonElement e : data.getAsJsonArray("streets")) {
                JsonObject entry = e.getAsJsonObject();
                if (str(entry.getAsJsonObject("street"), "streetId").equals(m.group(1))) {
                    JsonObject answer = wrap("traffics", entry.get("traffics"));
                    answer.add("messages", entry.get("messages"));
                    return ok(answer);
                }
            }
            throw new Fail("unknownStreet");
        }
        if ((method.equals("PUT") || method.equals("DELETE")) && (m = POI.matcher(path)).matches()) {
            JsonObject voucher = voucher(user, method.equals("PUT") ? str(body.getAsJsonObject("voucher"), "voucherId") : q.get("voucherId"));
            JsonArray pois = voucher.getAsJsonArray("pois");
            for (int i = 0; i < pois.size(); i++) {
                JsonObject poi = pois.get(i).getAsJsonObject();
                if (!str(poi, "poiId").equals(m.group(1))) continue;
                if (method.equals("DELETE")) pois.remove(i);
                else setPoi(poi, body.getAsJsonObject("poi"));
                return ok(wrap("pois", pois));
            }
            throw new Fail("unknownPoi");
        }
        throw new Fail("notFound");
    }

    // ---------------------------------------------------------------- calls

    private static Reply login(JsonObject login) {
        JsonObject user = findUser(str(login, "loginId"));
        if (user == null || !str(user, "password").equals(str(login, "password"))) throw new Fail("badLogin");
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return new Reply(200, wrap("user", user.get("user")), token);
    }

    private static JsonObject changePassword(JsonObject user, JsonObject change) {
        if (!str(user, "password").equals(str(change, "oldPassword"))) throw new Fail("wrongPassword");
        String newPassword = str(change, "newPassword");
        if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(str(change, "newPasswordConfirmation"))) {
            throw new Fail("passwordMismatch");
        }
        user.addProperty("password", newPassword);
        return messages("passwordChanged");
    }

    /** The voucher's records of one type that overlap [startDate, endDate], ordered and averaged. */
    private static JsonObject statistics(JsonObject voucher, Map<String, String> q) {
        JsonArray records = voucher.getAsJsonObject("statistics").getAsJsonArray(String.valueOf(q.get("type")));
        if (records == null) throw new Fail("unknownStatistics");
        long from = number(q.get("startDate"), Long.MIN_VALUE), to = number(q.get("endDate"), Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            if (Long.parseLong(str(record, "toDate")) >= from && Long.parseLong(str(record, "fromDate")) <= to) found.add(record);
        }
        String sort = q.getOrDefault("sortOrder", "-fromDate");
        String field = sort.replaceFirst("^[-+]", "");
        Comparator<JsonObject> order = Comparator.comparingDouble(r -> number(str(r, field), 0.0));
        found.sort(sort.startsWith("-") ? order.reversed() : order);

        JsonObject avg = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("statisticsAvg").entrySet()) {
            double sum = 0;
            int n = 0;
            for (JsonObject record : found) {
                String value = str(record, e.getValue().getAsString());
                if (value != null) {
                    sum += Double.parseDouble(value);
                    n++;
                }
            }
            if (n > 0) avg.addProperty(e.getKey(), String.format(Locale.ROOT, "%.2f", sum / n));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject answer = wrap("statistics", list);
        answer.add("statisticsAvg", avg);
        answer.add("scoreDiscount", voucher.get("scoreDiscount"));
        return answer;
    }

    /** A route of the data's number of steps on the line from origin to destination. */
    private static JsonObject directions(Map<String, String> q) {
        // The Google Directions service routes along roads, but here the route is a straight line
        // cut into the data file's equal steps, each a polyline of pointsPerStep evenly spaced
        // points. For 2 steps and 3 points, step 0 covers fractions 0, 0.25 and 0.5 of the way,
        // and step 1 covers 0.5, 0.75 and 1.
        double[] from, to;
        try {
            from = latLng(q.get("origin"));
            to = latLng(q.get("destination"));
        } catch (RuntimeException e) {
            // An origin or destination that is not "lat,lng", such as a place name, fails with the
            // data file's badRoute message and its code as HTTP status, where the Google service
            // would geocode the text.
            throw new Fail("badRoute");
        }
        JsonObject cfg = data.getAsJsonObject("directions");
        int steps = cfg.get("steps").getAsInt(), points = cfg.get("pointsPerStep").getAsInt();
        JsonArray stepList = new JsonArray();
        for (int i = 0; i < steps; i++) {
            StringBuilder polyline = new StringBuilder();
            long[] last = {0, 0};
            for (int j = 0; j < points; j++) {
                double f = (i + j / (double) (points - 1)) / steps;
                encode(from[0] + (to[0] - from[0]) * f, 0, last, polyline);
                encode(from[1] + (to[1] - from[1]) * f, 1, last, polyline);
            }
            // Steps carry only start_location, end_location and polyline. The Google answer also
            // gives each step distance, duration, travel_mode and html_instructions, and gives
            // legs and routes further fields such as distance, duration and overview_polyline.
            JsonObject step = new JsonObject();
            step.add("start_location", location(from, to, i / (double) steps));
            step.add("end_location", location(from, to, (i + 1) / (double) steps));
            step.add("polyline", wrap("points", new JsonPrimitive(polyline.toString())));
            stepList.add(step);
        }
        JsonArray legs = new JsonArray();
        legs.add(wrap("steps", stepList));
        JsonArray routes = new JsonArray();
        routes.add(wrap("legs", legs));
        JsonObject answer = wrap("routes", routes);
        // Status is always OK here. The Google service can also answer ZERO_RESULTS or NOT_FOUND
        // when it finds no route.
        answer.addProperty("status", "OK");
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject findUser(String loginId) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "loginId").equals(loginId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject user(String loginId) {
        JsonObject user = findUser(loginId);
        if (user == null) throw new Fail("unknownUser");
        return user;
    }

    /** The voucher entry of that id, if it is one of the user's. */
    private static JsonObject voucher(JsonObject user, String voucherId) {
        if (voucherId != null && user.getAsJsonArray("vouchers").contains(new JsonPrimitive(voucherId))) {
            for (JsonElement e : data.getAsJsonArray("vouchers")) {
                JsonObject entry = e.getAsJsonObject();
                if (str(entry.getAsJsonObject("voucher"), "voucherId").equals(voucherId)) return entry;
            }
        }
        throw new Fail("unknownVoucher");
    }

    /** Copies the written fields; radius 0 is the app's "off". */
    private static void setPoi(JsonObject target, JsonObject poi) {
        int radius = poi.get("radius").getAsInt();
        if (radius < 0 || !poi.has("latitude") || !poi.has("longitude")) throw new Fail("badPoi");
        target.addProperty("status", radius > 0 ? "1" : "0");
        target.addProperty("description", str(poi, "description"));
        target.addProperty("latitude", poi.get("latitude").getAsDouble());
        target.addProperty("longitude", poi.get("longitude").getAsDouble());
        target.addProperty("radius", radius);
    }

    private static int nextPoiId() {
        int max = 0;
        for (JsonElement v : data.getAsJsonArray("vouchers")) {
            for (JsonElement p : v.getAsJsonObject().getAsJsonArray("pois")) max = Math.max(max, Integer.parseInt(str(p.getAsJsonObject(), "poiId")));
        }
        return max + 1;
    }

    /** One page (pageSize, pageNumber from 1); all when no pageSize is sent. */
    private static JsonArray page(List<JsonElement> items, Map<String, String> q) {
        int size = (int) number(q.get("pageSize"), items.size()), number = (int) number(q.get("pageNumber"), 1);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (number - 1) * size); i < Math.min(items.size(), (long) number * size); i++) page.add(items.get(i));
        return page;
    }

    private static JsonObject messages(String key) {
        JsonArray list = new JsonArray();
        list.add(data.getAsJsonObject("messages").get(key));
        return wrap("messages", list);
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long number(String value, long fallback) {
        return value == null ? fallback : Long.parseLong(value);
    }

    private static double number(String value, double fallback) {
        return value == null ? fallback : Double.parseDouble(value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static double[] latLng(String value) {
        String[] parts = value.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static JsonObject location(double[] from, double[] to, double f) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", from[0] + (to[0] - from[0]) * f);
        o.addProperty("lng", from[1] + (to[1] - from[1]) * f);
        return o;
    }

    /** Google's encoded polyline: the difference to the last value, in 1e-5 degrees, 5 bits a char. */
    private static void encode(double degrees, int axis, long[] last, StringBuilder out) {
        long value = Math.round(degrees * 1e5);
        long delta = value - last[axis];
        last[axis] = value;
        delta = delta < 0 ? ~(delta << 1) : delta << 1;
        while (delta >= 0x20) {
            out.append((char) ((0x20 | (delta & 0x1f)) + 63));
            delta >>= 5;
        }
        out.append((char) (delta + 63));
    }

    /** Replaces the data file's relative dates ("@day-2 08:15", "@week-1 end", ...) by epoch ms. */
    private static JsonElement resolveDates(JsonElement e, ZonedDateTime now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolveDates(entry.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                ZonedDateTime day = now.truncatedTo(ChronoUnit.DAYS);
                ChronoUnit unit = switch (m.group(1)) {
                    case "min" -> ChronoUnit.MINUTES;
                    case "day" -> ChronoUnit.DAYS;
                    case "week" -> ChronoUnit.WEEKS;
                    default -> ChronoUnit.MONTHS;
                };
                ZonedDateTime start = (switch (m.group(1)) {
                    case "min" -> now.truncatedTo(ChronoUnit.MINUTES);
                    case "week" -> day.with(DayOfWeek.MONDAY);
                    case "month" -> day.withDayOfMonth(1);
                    default -> day;
                }).plus(n, unit);
                if (m.group(3) != null) {
                    start = start.plusHours(Integer.parseInt(m.group(3))).plusMinutes(Integer.parseInt(m.group(4)))
                            .plusSeconds(m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
                }
                if (m.group(6) != null) start = start.plus(1, unit).minus(1, ChronoUnit.MILLIS);
                return new JsonPrimitive(String.valueOf(start.toInstant().toEpochMilli()));
            }
        }
        return e;
    }
}
