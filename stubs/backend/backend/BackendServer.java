// Stand-in for the app's HTTP backend, which can't be had: serves every Constants.EndPoints call
// from data.json beside it. The data file is read anew on each request, so an edit shows on the
// app's next poll. Besides /api/..., it serves img/<rrggbb>.png (a solid circle in that colour)
// and stream/<match id> (one 160x90 binary PPM video frame of that match).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern IMG = Pattern.compile("/img/([0-9a-fA-F]{6})\\.png");

    /** A device known to the server, from registration. */
    public static class Device {
        public String name = "", mobile = "", subscriptionId = "0";
    }

    /** Devices by device_id, kept while the server runs. */
    public final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    /** Every subscription request received (device_id, mobile, name, subs_id, plan). */
    public final List<Map<String, String>> subscriptionRequests =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        dataFile = new File(System.getProperty("backend.data", "stubs/backend/backend/data.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app appends Constants.EndPoints paths to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher img = IMG.matcher(path);
            if (path.startsWith("/api/")) {
                JsonElement answer = api(path.substring(5), params(exchange));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "no such endpoint\n".getBytes(UTF8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF8));
                }
            } else if (img.matches()) {
                send(exchange, 200, "image/png", circlePng(img.group(1)));
            } else if (path.startsWith("/stream/")) {
                byte[] frame = frame(path.substring(8));
                if (frame == null) {
                    send(exchange, 404, "text/plain", "no stream\n".getBytes(UTF8));
                } else {
                    send(exchange, 200, "image/x-portable-pixmap", frame);
                }
            } else {
                send(exchange, 404, "text/plain", "not found\n".getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query string's parameters, then the form body's (application/x-www-form-urlencoded). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        decodeForm(new String(body.toByteArray(), UTF8), params);
        return params;
    }

    private static void decodeForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The data file with "{base}" replaced by this server's root URL. */
    private JsonObject load() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), UTF8);
        text = text.replace("{base}", "http://127.0.0.1:" + port() + "/");
        return new JsonParser().parse(text).getAsJsonObject();
    }

    // ---- the API ----

    /** The answer to /api/{rest}; JsonNull for an unknown id, Java null for an unknown path. */
    private JsonElement api(String rest, Map<String, String> p) throws IOException {
        String[] seg = rest.split("/", -1);
        String name = seg[0];
        String arg = seg.length > 1 ? seg[1] : "";
        JsonObject data = load();

        if (name.equals("check-user-type")) {
            String id = val(p, "device_id");
            return userAnswer(devices.get(id), data);
        }
        if (name.equals("registration")) {
            String id = val(p, "device_id");
            if (id.isEmpty()) {
                return JsonNull.INSTANCE;
            }
            Device device = devices.get(id);
            if (device == null) {
                device = new Device();
                devices.put(id, device);
            }
            if (p.containsKey("name")) {
                device.name = p.get("name");
            }
            if (p.containsKey("mobile")) {
                device.mobile = p.get("mobile");
            }
            return userAnswer(device, data);
        }
        if (name.equals("subscriptions")) {
            return data.get("plans");
        }
        if (name.equals("subscription-request")) {
            JsonObject plan = byId(data.getAsJsonArray("plans"), val(p, "subs_id"));
            if (plan == null) {
                return JsonNull.INSTANCE;
            }
            Map<String, String> request = new LinkedHashMap<String, String>();
            request.put("device_id", val(p, "device_id"));
            request.put("mobile", val(p, "mobile"));
            request.put("name", val(p, "name"));
            request.put("subs_id", val(p, "subs_id"));
            request.put("plan", str(plan, "name"));
            subscriptionRequests.add(request);
            String who = val(p, "name").isEmpty() ? "" : ", " + val(p, "name");
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "Thank you" + who + "! Your request for the " + str(plan, "name")
                    + " plan (\u20b9 " + str(plan, "price") + ") has been received. It will be confirmed"
                    + " once the payment is checked.");
            return answer;
        }
        if (name.equals("content")) {
            return orNull(data.getAsJsonObject("content").get(arg));
        }
        if (name.equals("videos") || name.equals("news")) {
            return data.get(name);
        }

        List<JsonObject> matches = sortedMatches(data);
        if (name.equals("series")) {
            return seriesList(data, matches, "");
        }
        if (name.equals("series-listing")) {
            return seriesList(data, matches, arg);
        }
        if (name.equals("series-detail")) {
            return seriesDetail(data, matches, arg);
        }
        if (name.equals("match-list")) {
            JsonArray out = new JsonArray();
            if (!arg.matches("[1236]")) {
                return JsonNull.INSTANCE;
            }
            for (JsonObject m : matches) {
                boolean keep = arg.equals("6") ? !str(m, "stream").isEmpty() : str(m, "status").equals(arg);
                if (keep) {
                    out.add(liveMatch(data, m));
                }
            }
            return out;
        }
        if (name.equals("slide-matches")) {
            JsonArray out = new JsonArray();
            for (JsonObject m : matches) {
                out.add(slideMatch(data, m));
            }
            return out;
        }

        // The rest are about one match.
        String[] perMatch = {"match-detail", "match-score", "match-odds", "open-sessions",
                "complete-sessions", "match-summary", "score-board"};
        if (!java.util.Arrays.asList(perMatch).contains(name)) {
            return null;
        }
        JsonObject m = byId(data.getAsJsonArray("matches"), arg);
        if (m == null) {
            return JsonNull.INSTANCE;
        }
        if (name.equals("match-detail")) {
            return matchDetail(data, m);
        }
        if (name.equals("match-score")) {
            return matchScore(m);
        }
        if (name.equals("match-odds")) {
            return odds(m);
        }
        if (name.equals("open-sessions")) {
            return arr(m, "open_sessions");
        }
        if (name.equals("complete-sessions")) {
            return arr(m, "complete_sessions");
        }
        if (name.equals("match-summary")) {
            return summary(m);
        }
        return scoreBoard(m);
    }

    private static JsonObject userAnswer(Device device, JsonObject data) {
        boolean live = false;
        for (JsonElement e : data.getAsJsonArray("matches")) {
            live |= !str(e.getAsJsonObject(), "stream").isEmpty();
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", device == null ? 0 : 1);
        o.addProperty("name", device == null ? "" : device.name);
        o.addProperty("mobile", device == null ? "" : device.mobile);
        o.addProperty("subscription_id", device == null ? "0" : device.subscriptionId);
        o.addProperty("live_available", live ? 1 : 0);
        return o;
    }

    /** All series (filter ""), or those having a finished match (filter "3"). */
    private static JsonElement seriesList(JsonObject data, List<JsonObject> matches, String filter) {
        if (!filter.isEmpty() && !filter.equals("3")) {
            return JsonNull.INSTANCE;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            boolean keep = filter.isEmpty();
            for (JsonObject m : matches) {
                keep |= str(m, "series_id").equals(str(s, "id")) && str(m, "status").equals(filter);
            }
            if (keep) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "series_name", "icon", "duration", "series_type"}) {
                    o.addProperty(k, str(s, k));
                }
                out.add(o);
            }
        }
        return out;
    }

    private static JsonElement seriesDetail(JsonObject data, List<JsonObject> matches, String id) {
        JsonObject series = byId(data.getAsJsonArray("series"), id);
        if (series == null) {
            return JsonNull.INSTANCE;
        }
        JsonArray list = new JsonArray();
        JsonArray teams = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (JsonObject m : matches) {
            if (!str(m, "series_id").equals(id)) {
                continue;
            }
            list.add(liveMatch(data, m));
            for (String side : new String[]{"team1", "team2"}) {
                JsonObject t = team(data, str(m, side));
                if (!seen.contains(str(t, "name"))) {
                    seen.add(str(t, "name"));
                    JsonObject o = new JsonObject();
                    o.addProperty("name", str(t, "name"));
                    o.addProperty("icon", str(t, "icon"));
                    teams.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("matches", list);
        o.add("teams", teams);
        o.add("tables_data", arr(series, "tables_data"));
        return o;
    }

    private static JsonObject liveMatch(JsonObject data, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(m, "id"));
        o.add("team1", teamWithScore(data, m, "team1", "score1"));
        o.add("team2", teamWithScore(data, m, "team2", "score2"));
        o.addProperty("series", seriesName(data, m));
        o.addProperty("series_id", str(m, "series_id"));
        o.addProperty("match_name", str(m, "match_name"));
        o.addProperty("match_venue", str(m, "venue"));
        o.addProperty("match_date", date(m));
        o.addProperty("match_time", str(m, "time"));
        o.addProperty("match_status", str(m, "status"));
        o.addProperty("match_type", str(m, "type"));
        o.addProperty("final_status", str(m, "final_status"));
        o.addProperty("url", str(m, "stream"));
        o.addProperty("stream_name", str(m, "stream"));
        return o;
    }

    private static JsonObject slideMatch(JsonObject data, JsonObject m) {
        JsonObject t1 = team(data, str(m, "team1"));
        JsonObject t2 = team(data, str(m, "team2"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(m, "id"));
        o.addProperty("team1", str(t1, "short_name"));
        o.addProperty("team2", str(t2, "short_name"));
        o.addProperty("team1_icon", str(t1, "icon"));
        o.addProperty("team2_icon", str(t2, "icon"));
        o.addProperty("team1_score", scoreText(m, "score1"));
        o.addProperty("team2_score", scoreText(m, "score2"));
        o.addProperty("match_name", str(m, "match_name"));
        o.addProperty("match_date", date(m));
        o.addProperty("match_venue", str(m, "venue"));
        o.addProperty("final_status", str(m, "final_status"));
        o.addProperty("match_status", str(m, "status"));
        o.addProperty("match_type", str(m, "type"));
        o.add("odds", odds(m));
        return o;
    }

    private static JsonObject matchDetail(JsonObject data, JsonObject m) {
        String status = str(m, "status");
        JsonObject o = new JsonObject();
        o.add("team1", teamWithScore(data, m, "team1", "score1"));
        o.add("team2", teamWithScore(data, m, "team2", "score2"));
        for (String k : new String[]{"toss_team", "batting_team", "bowling_team", "winner_team"}) {
            o.addProperty(k, str(m, k));
        }
        o.addProperty("stream_name", str(m, "stream"));
        o.addProperty("url", str(m, "stream"));
        o.addProperty("match_status", status.equals("1") ? "Upcoming" : status.equals("2") ? "Live" : "Result");
        o.addProperty("match_type", str(m, "type"));
        o.addProperty("series", seriesName(data, m));
        o.addProperty("match_name", str(m, "match_name"));
        o.addProperty("match_date", date(m));
        o.addProperty("match_venue", str(m, "venue"));
        for (String k : new String[]{"umpire", "third_umpire", "match_referee"}) {
            o.addProperty(k, str(m, k));
        }
        return o;
    }

    private static JsonObject matchScore(JsonObject m) {
        JsonObject o = new JsonObject();
        for (int i = 1; i <= 2; i++) {
            JsonObject s = score(m, "score" + i);
            JsonObject t = new JsonObject();
            t.addProperty("score", str(s, "runs"));
            t.addProperty("wickets", str(s, "wickets"));
            t.addProperty("overs", str(s, "overs"));
            o.add("team" + i + "_score", t);
        }
        for (String k : new String[]{"latest_ball", "latest_ball_vid", "crr", "rrr", "final_status"}) {
            o.addProperty(k, str(m, k));
        }
        return o;
    }

    private static JsonObject odds(JsonObject m) {
        JsonObject src = obj(m, "odds");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"team", "odds_back", "odds_lay"}) {
            o.addProperty(k, str(src, k));
        }
        return o;
    }

    private static JsonObject summary(JsonObject m) {
        JsonObject src = obj(m, "summary");
        JsonObject batting = new JsonObject();
        for (String b : new String[]{"batsman1", "batsman2"}) {
            JsonObject from = obj(src, b);
            JsonObject to = new JsonObject();
            for (String k : new String[]{"name", "run", "balls", "fours", "sixes", "sr"}) {
                to.addProperty(k, str(from, k));
            }
            batting.add(b, to);
        }
        JsonObject bowling = new JsonObject();
        bowling.addProperty("name", str(src, "bowler"));
        JsonObject o = new JsonObject();
        o.add("batting", batting);
        o.add("bowling", bowling);
        o.addProperty("last_wicket", str(src, "last_wicket"));
        o.addProperty("recent_overs", str(src, "recent_overs"));
        return o;
    }

    private static JsonObject scoreBoard(JsonObject m) {
        JsonObject src = obj(m, "scoreboard");
        JsonObject o = new JsonObject();
        o.addProperty("active_inning_id", src.has("active_inning_id") ? src.get("active_inning_id").getAsInt() : 1);
        for (String side : new String[]{"team1", "team2"}) {
            JsonObject t = new JsonObject();
            t.add("batting", arr(obj(src, side), "batting"));
            t.add("bowling", arr(obj(src, side), "bowling"));
            o.add(side, t);
        }
        return o;
    }

    // ---- data helpers ----

    private static List<JsonObject> sortedMatches(JsonObject data) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("matches")) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDay = Integer.compare(a.get("day").getAsInt(), b.get("day").getAsInt());
                return byDay != 0 ? byDay : str(a, "time").compareTo(str(b, "time"));
            }
        });
        return list;
    }

    /** Today plus the match's day offset, in the app's date_format. */
    private static String date(JsonObject m) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, m.get("day").getAsInt());
        return new SimpleDateFormat("EEEE dd MMM", Locale.US).format(c.getTime());
    }

    private static JsonObject team(JsonObject data, String id) {
        JsonObject t = byId(data.getAsJsonArray("teams"), id);
        return t == null ? new JsonObject() : t;
    }

    private static JsonObject teamWithScore(JsonObject data, JsonObject m, String side, String scoreKey) {
        JsonObject t = team(data, str(m, side));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "short_name", "icon", "players"}) {
            o.addProperty(k, str(t, k));
        }
        o.add("score", score(m, scoreKey));
        return o;
    }

    /** {runs, wickets, overs}, all "" for a side that has not batted. */
    private static JsonObject score(JsonObject m, String key) {
        JsonObject src = obj(m, key);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"runs", "wickets", "overs"}) {
            o.addProperty(k, str(src, k));
        }
        return o;
    }

    /** "runs/wickets overs", or "" for a side that has not batted. */
    private static String scoreText(JsonObject m, String key) {
        JsonObject s = score(m, key);
        if (str(s, "runs").isEmpty()) {
            return "";
        }
        return str(s, "runs") + "/" + str(s, "wickets") + " " + str(s, "overs");
    }

    private static String seriesName(JsonObject data, JsonObject m) {
        JsonObject s = byId(data.getAsJsonArray("series"), str(m, "series_id"));
        return s == null ? "" : str(s, "series_name");
    }

    private static JsonObject byId(JsonArray array, String id) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text of a field, "" when it is missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object field, or an empty object when it is missing or not an object (e.g. ""). */
    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static String val(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    // ---- images and stream frames ----

    /** A 48x48 PNG of one solid circle in the colour rrggbb, on a transparent ground. */
    private static byte[] circlePng(String hex) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillOval(1, 1, 46, 46);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * One 160x90 binary PPM frame of a match with a stream, null otherwise: a pitch-green field
     * whose shade follows the current second, the pitch strip, and a white bar that moves across
     * every tenth of a second.
     */
    private byte[] frame(String id) throws IOException {
        JsonObject m = byId(load().getAsJsonArray("matches"), id);
        if (m == null || str(m, "stream").isEmpty()) {
            return null;
        }
        int w = 160, h = 90;
        long now = System.currentTimeMillis();
        int green = 100 + (int) (now / 1000 % 10) * 10;
        int barX = (int) (now / 100 % w);
        byte[] header = ("P6\n" + w + " " + h + "\n255\n").getBytes(UTF8);
        byte[] out = new byte[header.length + w * h * 3];
        System.arraycopy(header, 0, out, 0, header.length);
        int i = header.length;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = (30 << 16) | (green << 8) | 40;
                if (x >= 70 && x < 90 && y >= 20 && y < 70) {
                    rgb = 0xC2A46E;
                }
                if (x >= barX && x < barX + 3 && y >= 14 && y < h - 14) {
                    rgb = 0xFFFFFF;
                }
                out[i++] = (byte) (rgb >> 16);
                out[i++] = (byte) (rgb >> 8);
                out[i++] = (byte) rgb;
            }
        }
        return out;
    }
}
