// Stand-in for the app's own server (radar feed, forecast, alert registration, location updates,
// alert info) and for the static-map image service, for tests and local runs. Plain JDK only:
// com.sun.net.httpserver on 127.0.0.1, answers computed from the request, the stored alerts and the
// synthetic RainModel. Not a product: no persistence, no authentication.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HTTP server on the loopback address, records each request URI, and routes GET and POST
 * paths to handlers whose answers come from the query or form, the per-token Device records and
 * RainModel, with "now" taken from fixedTime or the clock. The public volatile switches are read
 * on every request and can force error answers, an HTML page in place of the feed, or other header
 * values. register2 validates every alert group before it replaces a token's stored alerts under
 * the instance lock. getinfo then combines those alerts with the location stored by
 * update_location and replays the alert since registration to work out the last push and whether
 * it is waiting for a dry spell. An IllegalArgumentException from parsing becomes a 400 answer and
 * any other runtime exception a 500, and the accessor methods give tests copies of the stored
 * state.
 */
public final class StubServer {
    // ---- switches a test can flip (read on every request) ----
    /** Feed header "outage": true (data is still sent). */
    public volatile boolean outage = false;
    /** Answer the radar feed with HTTP 500. */
    public volatile boolean feedError500 = false;
    /** Answer the static map with HTTP 500. */
    public volatile boolean staticMapError500 = false;
    /** Answer the radar feed with 200 and an HTML login page instead of the JSON header line. */
    public volatile boolean feedProxyLogin = false;
    /** "versie" sent in the feed header; 4 or more makes the app ask for an update. */
    public volatile int feedVersion = 3;
    /** Epoch seconds used as "now" by every answer; 0 = the system clock. */
    public volatile long fixedTime = 0;

    private static final Pattern FEED = Pattern.compile("/neerslag\\.([a-z]+)\\.([124])uur");
    private static final Pattern NAMED = Pattern.compile("\\(\\|([^|]*)\\|,([-0-9.Ee+]+),([-0-9.Ee+]+)\\)");
    private static final Pattern WINDOW = Pattern.compile("(\\d\\d):(\\d\\d)-(\\d\\d):(\\d\\d)");
    private static final Pattern ORDER_KEY = Pattern.compile("melding\\.(\\d+)\\.([a-z]+)");

    /** What one device token registered. */
    private static final class Device {
        Map<Integer, Map<String, String>> alerts = new TreeMap<>();
        String purchaseToken;
        long registeredAt;
        double[] location; // {lat, lon} from update_location
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    // ---- API for hosts and tests ----
    public static StubServer start() throws IOException { return new StubServer(0); }
    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Alerts last registered for a token: order -> form fields without the "melding.N." prefix
     *  (locatie, tijdvooraf, trigger, cooldown, tijdactief, geluid). Empty if none. */
    public synchronized Map<Integer, Map<String, String>> alerts(String token) {
        Map<Integer, Map<String, String>> copy = new TreeMap<>();
        Device d = devices.get(token);
        if (d != null) d.alerts.forEach((k, v) -> copy.put(k, new LinkedHashMap<>(v)));
        return copy;
    }

    /** True if register2 stored this token (and it was not invalidated since). */
    public synchronized boolean isRegistered(String token) {
        Device d = devices.get(token);
        return d != null && d.registeredAt != 0;
    }

    public synchronized String purchaseToken(String token) {
        Device d = devices.get(token);
        return d == null ? null : d.purchaseToken;
    }

    /** {lat, lon} last sent by update_location for the token, or null. */
    public synchronized double[] lastLocation(String token) {
        Device d = devices.get(token);
        return d == null || d.location == null ? null : d.location.clone();
    }

    /** Paths (without query) of every request received, in order, e.g. "/neerslag.nl.1uur". */
    public synchronized List<String> requestPaths() {
        List<String> paths = new ArrayList<>();
        for (String u : requests) paths.add(u.contains("?") ? u.substring(0, u.indexOf('?')) : u);
        return paths;
    }

    /** Full request URIs (path and raw query) of every request received, in order. */
    public synchronized List<String> requestUris() { return new ArrayList<>(requests); }

    public synchronized void clearRequests() { requests.clear(); }

    /** Runs the server until killed: java -cp OUT stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----
    private static final class Answer {
        final int status; final String type; final byte[] body;
        Answer(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Answer text(int status, String s) {
            return new Answer(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            synchronized (this) { requests.add(query == null ? path : path + "?" + query); }
            byte[] body = ex.getRequestBody().readAllBytes();
            Answer a;
            try {
                a = route(ex.getRequestMethod(), path, parseForm(query), body);
            } catch (IllegalArgumentException e) { // bad number, bad %-escape, missing parameter
                a = Answer.text(400, "Bad request: " + e.getMessage() + "\n");
            } catch (RuntimeException e) {
                a = Answer.text(500, "Internal error: " + e + "\n");
            }
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length); // sets Content-Length
            try (OutputStream os = ex.getResponseBody()) { os.write(a.body); }
        }
    }

    private Answer route(String method, String path, Map<String, String> q, byte[] body) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher feed = FEED.matcher(path);
        if (get && feed.matches() && RainModel.region(feed.group(1)) != null)
            return feed(RainModel.region(feed.group(1)), Integer.parseInt(feed.group(2)));
        if (get && path.equals("/weather")) return forecast(q);
        if (post && path.equals("/alerts/register2"))
            return register(parseForm(new String(body, StandardCharsets.UTF_8)));
        if (post && path.equals("/alerts/update_location")) return updateLocation(q);
        if (post && path.equals("/alerts/getinfo")) return getInfo(q);
        if (get && path.equals("/maps/api/staticmap")) return staticMap(q);
        return Answer.text(404, "Not found\n");
    }

    private long now() {
        long f = fixedTime;
        return f != 0 ? f : System.currentTimeMillis() / 1000;
    }

    // ---- radar feed ----
    private Answer feed(RainModel.Region r, int hours) {
        if (feedError500) return Answer.text(500, "Internal Server Error\n");
        if (feedProxyLogin) return new Answer(200, "text/html; charset=utf-8",
                "<html><head><title>Log in</title></head><body><form>Wi-Fi login</form></body></html>\n"
                        .getBytes(StandardCharsets.UTF_8));
        int iv = RainModel.INTERVAL;
        long now = now(), newestPast = Math.floorDiv(now, iv) * iv;
        long first = newestPast - hours * 3600L, last = newestPast + 2 * 3600L;

        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] flow = RainModel.flow(r);
        payload.writeBytes(flow);
        ByteBuffer lightning = ByteBuffer.allocate(12 * 8 * (int) ((newestPast - first) / iv + 1))
                .order(ByteOrder.LITTLE_ENDIAN);
        StringBuilder frames = new StringBuilder("[");
        for (long t = last; t >= first; t -= iv) { // newest first
            byte[] png = RainModel.frame(r, t);
            payload.writeBytes(png);
            int lOffset = lightning.position() / 12, lCount = 0;
            if (t <= newestPast) { // observed frames only: no lightning in the forecast
                for (double[] s : RainModel.strikes(r, t)) {
                    lightning.putFloat((float) (s[0] - newestPast)).putFloat((float) s[1]).putFloat((float) s[2]);
                    lCount++;
                }
            }
            if (frames.length() > 1) frames.append(',');
            frames.append('[').append(t).append(',').append(png.length).append(',')
                    .append(lOffset).append(',').append(lCount).append(']');
        }
        frames.append(']');
        byte[] lz = Png.zlib(java.util.Arrays.copyOf(lightning.array(), lightning.position()));
        payload.writeBytes(lz);

        String header = "{\"versie\":" + feedVersion
                + ",\"topleft\":[" + num(r.left()) + "," + num(r.top()) + "]"
                + ",\"bottomright\":[" + num(r.right()) + "," + num(r.bottom()) + "]"
                + ",\"databytes\":" + payload.size()
                + ",\"interval\":" + iv
                + ",\"grid_flow\":\"" + Base64.getEncoder().encodeToString(RainModel.gridFlow()) + "\""
                + ",\"flowbytes\":" + flow.length
                + ",\"outage\":" + outage
                + ",\"lbytes\":" + lz.length
                + ",\"le\":" + newestPast
                + ",\"neerslagfotos\":" + frames + "}\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(payload.toByteArray());
        return new Answer(200, "application/octet-stream", out.toByteArray());
    }

    // ---- forecast ----
    private Answer forecast(Map<String, String> q) {
        double lat = coordinate(q, "lat", 90), lon = coordinate(q, "lon", 180);
        long now = now(), hour = Math.floorDiv(now, 3600) * 3600;
        StringBuilder sb = new StringBuilder("{\"now\":{\"temp\":")
                .append(num(round(RainModel.temperature(lat, lon, now), 1))).append("},\"forecast\":[");
        for (int i = 0; i < 72; i++) {
            long t = hour + i * 3600L;
            if (i > 0) sb.append(',');
            sb.append("{\"time\":").append(t)
                    .append(",\"temp\":").append(num(round(RainModel.temperature(lat, lon, t), 1)))
                    .append(",\"rain\":").append(num(round(RainModel.mmPerHour(RainModel.intensityAt(lat, lon, t)), 3)))
                    .append(",\"icon\":\"").append(RainModel.icon(lat, lon, t)).append("\"}");
        }
        sb.append("]}\n");
        return new Answer(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- alerts ----
    private Answer register(Map<String, String> form) {
        String token = required(form, "devicetoken");
        Map<Integer, Map<String, String>> alerts = new TreeMap<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            Matcher m = ORDER_KEY.matcher(e.getKey());
            if (m.matches()) alerts.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>())
                    .put(m.group(2), e.getValue());
        }
        for (Map.Entry<Integer, Map<String, String>> e : alerts.entrySet()) { // validate before storing
            Map<String, String> a = e.getValue();
            String loc = required(a, "locatie");
            if (!loc.equals("(GPS)") && !NAMED.matcher(loc).matches())
                throw new IllegalArgumentException("melding." + e.getKey() + ".locatie");
            Integer.parseInt(required(a, "tijdvooraf"));
            Integer.parseInt(required(a, "cooldown"));
            Double.parseDouble(required(a, "trigger"));
            window(required(a, "tijdactief"));
        }
        synchronized (this) {
            String old = form.get("invalidate");
            if (old != null && !old.equals(token)) devices.remove(old);
            Device d = devices.computeIfAbsent(token, k -> new Device());
            d.alerts = alerts;
            d.purchaseToken = form.get("purchasetoken");
            d.registeredAt = now();
        }
        return Answer.text(200, "OK\n");
    }

    private Answer updateLocation(Map<String, String> q) {
        String token = required(q, "devicetoken");
        double lat = coordinate(q, "lat", 90), lon = coordinate(q, "lon", 180);
        synchronized (this) { devices.computeIfAbsent(token, k -> new Device()).location = new double[] {lat, lon}; }
        return Answer.text(200, "OK\n");
    }

    private Answer getInfo(Map<String, String> q) {
        String token = required(q, "devicetoken");
        int order = Integer.parseInt(required(q, "order"));
        Map<String, String> a;
        double[] gps;
        long registeredAt;
        synchronized (this) {
            Device d = devices.get(token);
            if (d == null || !d.alerts.containsKey(order)) return Answer.text(404, "Unknown alert\n");
            a = new LinkedHashMap<>(d.alerts.get(order));
            gps = d.location;
            registeredAt = d.registeredAt;
        }
        String loc = a.get("locatie");
        String name;
        double lat, lon;
        if (loc.equals("(GPS)")) {
            if (gps == null) return Answer.text(404, "No location received for this device\n");
            lat = gps[0]; lon = gps[1];
            name = String.format(Locale.ROOT, "%.4f, %.4f", lat, lon);
        } else {
            Matcher m = NAMED.matcher(loc);
            m.matches();
            lat = Double.parseDouble(m.group(2)); lon = Double.parseDouble(m.group(3));
            name = m.group(1).isEmpty() ? String.format(Locale.ROOT, "%.4f, %.4f", lat, lon) : m.group(1);
        }
        int lead = Integer.parseInt(a.get("tijdvooraf")), cooldown = Integer.parseInt(a.get("cooldown"));
        double trigger = Double.parseDouble(a.get("trigger")), threshold = Math.max(trigger, 0.05);
        int[] win = window(a.get("tijdactief")); // null = always
        int iv = RainModel.INTERVAL;
        long now = now(), t0 = Math.floorDiv(now, iv) * iv;

        // Expected rain: the strongest intensity within the lead time; the picture shows the moment
        // it first reaches the trigger (or the strongest moment, or now when dry).
        long detect = t0, firstHit = -1;
        double max = 0;
        for (long t = t0; t <= t0 + lead; t += iv) {
            double v = RainModel.intensityAt(lat, lon, t);
            if (v > max) { max = v; detect = t; }
            if (firstHit < 0 && v >= threshold) firstHit = t;
        }
        if (firstHit >= 0) detect = firstHit;
        double expected = max >= 0.05 ? max : -1;

        // Replays the alert since registration (at most a day) to find the last push and whether
        // it now waits for a dry spell: pushes when active and rain >= trigger is due within the
        // lead time, not within the cooldown after a push, and not while the same rain lasts.
        long lastPush = 0;
        boolean waitDry = false;
        for (long t = Math.max(Math.floorDiv(registeredAt, iv) * iv, t0 - 86400); t <= now; t += iv) {
            boolean rainSoon = false;
            for (long s = t; s <= t + lead && !rainSoon; s += iv)
                rainSoon = RainModel.intensityAt(lat, lon, s) >= threshold;
            if (!rainSoon) waitDry = false;
            else if (active(win, t) && !waitDry && (lastPush == 0 || t >= lastPush + cooldown)) {
                lastPush = t;
                waitDry = true;
            }
        }

        double halfLon = 0.75, halfLat = 0.45;
        byte[] png = RainModel.picture(lon - halfLon, lat + halfLat, lon + halfLon, lat - halfLat, 64, 64, detect);
        String json = "{\"detectietijd\":" + detect
                + ",\"neerslagfotosize\":" + png.length
                + ",\"left\":" + num(lon - halfLon) + ",\"right\":" + num(lon + halfLon)
                + ",\"top\":" + num(lat + halfLat) + ",\"bottom\":" + num(lat - halfLat)
                + ",\"latitude\":" + num(lat) + ",\"longitude\":" + num(lon)
                + ",\"locatienaam\":\"" + jsonEscape(name) + "\""
                + ",\"intensiteit\":" + num(round(expected, 4))
                + ",\"trigger\":" + num(trigger)
                + ",\"laatstepush\":" + lastPush
                + ",\"cooldown_tijd\":" + cooldown
                + ",\"actief\":" + active(win, now)
                + ",\"tijd_van\":" + (win == null ? 0 : win[0])
                + ",\"tijd_tot\":" + (win == null ? 0 : win[1])
                + ",\"cooldown\":" + waitDry + "}\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(json.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(png);
        return new Answer(200, "application/octet-stream", out.toByteArray());
    }

    /** "altijd" -> null (always active); "HH:mm-HH:mm" (UTC) -> {from, to} seconds since midnight. */
    private static int[] window(String s) {
        if (s.equals("altijd")) return null;
        Matcher m = WINDOW.matcher(s);
        if (!m.matches()) throw new IllegalArgumentException("tijdactief " + s);
        int from = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60;
        int to = Integer.parseInt(m.group(3)) * 3600 + Integer.parseInt(m.group(4)) * 60;
        if (from >= 86400 || to >= 86400) throw new IllegalArgumentException("tijdactief " + s);
        return new int[] {from, to};
    }

    /** The window may run past midnight ("08:00-00:00" = 08:00 until midnight); from == to = always. */
    private static boolean active(int[] win, long t) {
        if (win == null || win[0] == win[1]) return true;
        long tod = Math.floorMod(t, 86400L);
        return win[0] < win[1] ? tod >= win[0] && tod < win[1] : tod >= win[0] || tod < win[1];
    }

    // ---- static map ----
    private Answer staticMap(Map<String, String> q) {
        if (staticMapError500) return Answer.text(500, "Internal Server Error\n");
        // The centre is only checked for two parseable numbers and is never used again, whereas
        // the public static-map service draws the map around that point.
        String[] center = required(q, "center").split(",");
        if (center.length != 2) throw new IllegalArgumentException("center");
        Double.parseDouble(center[0]);
        Double.parseDouble(center[1]);
        // The zoom is parsed only so that a non-number gives a 400; the image never depends on it,
        // unlike the public service, where it sets the map scale.
        Integer.parseInt(required(q, "zoom"));
        String[] size = required(q, "size").split("x");
        if (size.length != 2) throw new IllegalArgumentException("size");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
        int scale = q.containsKey("scale") ? Integer.parseInt(q.get("scale")) : 1;
        if (w < 1 || h < 1 || w > 640 || h > 640 || scale < 1 || scale > 2)
            throw new IllegalArgumentException("size/scale");
        Integer colour = switch (q.getOrDefault("maptype", "roadmap")) {
            case "roadmap" -> 0xF2EFE9;   // light paper
            case "terrain" -> 0xDCE6C8;   // pale green
            case "satellite" -> 0x2E4A33; // dark green
            case "hybrid" -> 0x3A4A5C;    // dark blue-grey
            default -> null;
        };
        if (colour == null) return Answer.text(404, "Unknown maptype\n");
        // The answer is one solid colour per maptype at the scaled pixel size, for example
        // size=320x200 with scale=2 gives a 640x400 PNG, while the public service returns a
        // rendered map image.
        return new Answer(200, "image/png", Png.solid(w * scale, h * scale, colour));
    }

    // ---- helpers ----
    /** x-www-form-urlencoded (body or query); a bare key (no '=') has the value "". */
    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String required(Map<String, String> m, String key) {
        String v = m.get(key);
        if (v == null) throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private static double coordinate(Map<String, String> q, String key, double limit) {
        double v = Double.parseDouble(required(q, key));
        if (!(Math.abs(v) <= limit)) throw new IllegalArgumentException(key + " out of range");
        return v;
    }

    /** A JSON number with no exponent and no lost precision, e.g. 52.0907374, 0.0001, 3. */
    private static String num(double v) {
        return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    private static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
