// Stand-in for the app's PHP backend (the ten endpoints under android_api/ that UserService calls:
// GET with a query, and api.php and Change_Password.php as form-encoded POST), written for this
// project. It answers from stubs/backend/unitrack-data.json, which it re-reads when the file
// changes. Every reply is computed from the vehicles' record logs and the request's time window;
// see ../shared/API.md for what each caller of the app expects.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    // The app sends "2024-5-3 9:5", "2024-5-3 9:5:00" and "2024-05-03 09:05:00"; the space arrives as %20.
    private static final Pattern QUERY_DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?: (\\d{1,2})(?::(\\d{1,2}))?(?::(\\d{1,2}))?)?");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final double OVER_SPEED = 80;

    // Shapes of the data file.
    static class Data { List<User> users; }
    static class User { String id, username, password; List<Vehicle> vehicles; }
    static class Vehicle { String assetid, Person, ICON, SIMNUM, address; List<Rec> records; }
    static class Rec {
        int day;        // 0 today, -1 yesterday, ...
        String time;    // "HH:mm:ss"; on day 0 squeezed into [midnight, now]
        double lat, lng, speed, odometer, fuelLevel;
        String ignition, ac, power, fuel, door, gps;
    }
    /** A record placed on the time line of one request. */
    record Pt(Rec r, LocalDateTime t) {}

    private final Path dataFile;
    private final Map<String, String> changedPasswords = new HashMap<>(); // Change_Password, in memory only
    private Data data;
    private String loadedStamp;
    private HttpServer server;

    public BackendServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public int start(int port) {
        try {
            reload();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/android_api/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(Paths.get(args.length > 0 ? args[0] : "stubs/backend/unitrack-data.json"));
        int port = backend.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("http://127.0.0.1:" + port + "/android_api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Object reply;
        synchronized (this) {
            reload();
            LocalDateTime now = LocalDateTime.now().withNano(0);
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "api.php": reply = login(q); break;
                case "livetracking.php": reply = liveTracking(q, now); break;
                case "Dasboard.php": reply = dashboard(q, now); break;
                case "travel_summary.php": reply = trips(q, now); break;
                case "travel_summary3.php": reply = dayTotals(q, now); break;
                case "running.php": reply = running(q, now); break;
                case "StopPage.php": reply = stops(q, now); break;
                case "playback.php": reply = playback(q, now); break;
                case "notifiactionup.php": reply = alerts(q, now); break;
                case "Change_Password.php": reply = changePassword(q); break;
                default: reply = null;
            }
        }
        byte[] body = (reply == null ? "{\"response\":\"unknown endpoint\"}" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void reload() throws IOException {
        String stamp = Files.getLastModifiedTime(dataFile) + "/" + Files.size(dataFile);
        if (!stamp.equals(loadedStamp)) {
            data = GSON.fromJson(Files.readString(dataFile), Data.class);
            loadedStamp = stamp;
        }
    }

    // ---- endpoints ----

    private Map<String, String> login(Map<String, String> q) {
        for (User u : data.users) {
            if (u.username.equals(q.get("username")) && password(u).equals(q.get("password"))) {
                return row("response", "ok", "id", u.id);
            }
        }
        return row("response", "error");
    }

    private List<Map<String, String>> liveTracking(Map<String, String> q, LocalDateTime now) {
        User u = user(q.get("id"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Vehicle v : u == null ? List.<Vehicle>of() : u.vehicles) {
            Pt last = last(log(v, now));
            Rec r = last.r();
            rows.add(row("assetid", v.assetid, "Person", v.Person, "lat", num(r.lat), "lng", num(r.lng),
                    "vehicle_status", status(last, now), "ICON", v.ICON, "Ignition", r.ignition, "AC", r.ac,
                    "Power", r.power, "FUEL", r.fuel, "DOOR", r.door, "GPS", r.gps.toUpperCase(Locale.ROOT),
                    "Speed", num(r.speed), "DateTime", DATE_TIME.format(last.t()), "Address", v.address,
                    "DIGITMIAGE", String.format(Locale.ROOT, "%.1f km", r.odometer),
                    "LATESTFUEL", String.format(Locale.ROOT, "%.1f L", r.fuelLevel), "SIMNUM", v.SIMNUM));
        }
        return answer(rows, "ok", "NO RECORD");
    }

    private Map<String, String> dashboard(Map<String, String> q, LocalDateTime now) {
        User u = user(q.get("id"));
        if (u == null) {
            return row("response", "NO RECORD");
        }
        int[] byStatus = new int[4];
        int inactive = 0;
        for (Vehicle v : u.vehicles) {
            Pt last = last(log(v, now));
            byStatus[Integer.parseInt(status(last, now))]++;
            if (last.t().toLocalDate().isBefore(now.toLocalDate().minusDays(7))) {
                inactive++;
            }
        }
        return row("response", "OK", "Running", "" + byStatus[3], "idle", "" + byStatus[2], "stopped", "" + byStatus[1],
                "inactive", "" + inactive, "nodata", "" + byStatus[0], "total", "" + u.vehicles.size());
    }

    /** travel_summary.php: one row per trip of one vehicle in the window. */
    private List<Map<String, String>> trips(Map<String, String> q, LocalDateTime now) {
        Vehicle v = vehicle(q.get("asset_type"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (v != null) {
            List<Pt> p = window(log(v, now), q.get("start_dt"), q.get("end_dt"));
            for (int[] trip : trips(p)) {
                Rec a = p.get(trip[0]).r(), b = p.get(trip[1]).r();
                rows.add(row("totalKm", String.format(Locale.ROOT, "%.2f", km(p, trip[0], trip[1])),
                        "date", DATE_TIME.format(p.get(trip[0]).t()),
                        "position1", num(a.lat) + "," + num(a.lng), "position2", num(b.lat) + "," + num(b.lng)));
            }
        }
        return answer(rows, "OK", "NO RECORD");
    }

    /** travel_summary3.php: distance, speeds and time per state for each of the user's vehicles. */
    private List<Map<String, String>> dayTotals(Map<String, String> q, LocalDateTime now) {
        User u = user(q.get("user_id"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Vehicle v : u == null ? List.<Vehicle>of() : u.vehicles) {
            List<Pt> p = window(log(v, now), q.get("start_dt"), q.get("end_dt"));
            if (p.isEmpty()) {
                continue;
            }
            LocalDateTime to = at(q.get("end_dt"));
            LocalDateTime end = to.isBefore(now) ? to : now;
            long[] seconds = new long[4]; // by status code: 1 stop, 2 idle, 3 running
            double speedSum = 0, maxSpeed = 0;
            int moving = 0;
            for (int i = 0; i < p.size(); i++) {
                Rec r = p.get(i).r();
                LocalDateTime next = i + 1 < p.size() ? p.get(i + 1).t() : end;
                seconds[Integer.parseInt(state(r))] += Math.max(0, Duration.between(p.get(i).t(), next).getSeconds());
                if (r.speed > 0) {
                    speedSum += r.speed;
                    moving++;
                    maxSpeed = Math.max(maxSpeed, r.speed);
                }
            }
            rows.add(row("vehicle", v.Person, "subtotalKm", String.format(Locale.ROOT, "%.2f", km(p, 0, p.size() - 1)),
                    "minspeed", String.format(Locale.ROOT, "%.2f", moving == 0 ? 0 : speedSum / moving),
                    "maxspeed", String.format(Locale.ROOT, "%.2f", maxSpeed),
                    "runningtime", hms(seconds[3]), "idletime", hms(seconds[2]), "stoptime", hms(seconds[1])));
        }
        return answer(rows, "OK", "NO RECORD");
    }

    /** running.php: the trips of one vehicle as clock times. */
    private List<Map<String, String>> running(Map<String, String> q, LocalDateTime now) {
        Vehicle v = vehicle(q.get("asset_type"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (v != null) {
            List<Pt> p = window(log(v, now), q.get("start_dt"), q.get("end_dt"));
            for (int[] trip : trips(p)) {
                rows.add(row("time1", CLOCK.format(p.get(trip[0]).t()), "time2", CLOCK.format(p.get(trip[1]).t())));
            }
        }
        return answer(rows, "OK", "NO RECORD");
    }

    /** StopPage.php: runs of standing records (speed 0) of one vehicle. */
    private List<Map<String, String>> stops(Map<String, String> q, LocalDateTime now) {
        Vehicle v = vehicle(q.get("asset_type"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (v != null) {
            List<Pt> p = window(log(v, now), q.get("start_dt"), q.get("end_dt"));
            for (int i = 0; i < p.size(); i++) {
                if (p.get(i).r().speed > 0) {
                    continue;
                }
                int first = i;
                while (i + 1 < p.size() && p.get(i + 1).r().speed == 0) {
                    i++;
                }
                LocalDateTime from = p.get(first).t(), to = p.get(i).t();
                long minutes = Duration.between(from, to).toMinutes();
                if (minutes > 0) {
                    rows.add(row("start_date", DATE.format(from), "start_time", CLOCK.format(from),
                            "end_date", DATE.format(to), "end_time", CLOCK.format(to), "stopAdder", v.address,
                            "stopage", minutes / 60 + " hr " + minutes % 60 + " min"));
                }
            }
        }
        return answer(rows, "OK", "NO DATA FOUND");
    }

    private List<Map<String, String>> playback(Map<String, String> q, LocalDateTime now) {
        Vehicle v = vehicle(q.get("asset_type"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (v != null) {
            for (Pt pt : window(log(v, now), q.get("start_dt"), q.get("end_dt"))) {
                rows.add(row("lat", num(pt.r().lat), "lng", num(pt.r().lng), "p_speed", Math.round(pt.r().speed) + " Km/hr",
                        "rdate", DATE_TIME.format(pt.t()), "name", v.Person));
            }
        }
        return answer(rows, "OK", "NO RECORD");
    }

    /** notifiactionup.php: port changes between consecutive records, and over-speed records, in the window. */
    private List<Map<String, String>> alerts(Map<String, String> q, LocalDateTime now) {
        User u = user(q.get("uid"));
        LocalDateTime from = at(q.get("from")), to = at(q.get("to"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Vehicle v : u == null || from == null || to == null ? List.<Vehicle>of() : u.vehicles) {
            List<Pt> p = log(v, now);
            for (int i = 1; i < p.size(); i++) {
                Pt pt = p.get(i);
                if (pt.t().isBefore(from) || pt.t().isAfter(to)) {
                    continue;
                }
                Rec a = p.get(i - 1).r(), b = pt.r();
                List<String> types = new ArrayList<>();
                port(types, "Ignition", a.ignition, b.ignition);
                port(types, "AC", a.ac, b.ac);
                port(types, "Power", a.power, b.power);
                port(types, "Fuel", a.fuel, b.fuel);
                port(types, "Door", a.door, b.door);
                if (b.speed > OVER_SPEED) {
                    types.add("Over : Speed");
                }
                for (String type : types) {
                    rows.add(row("type", type, "address", v.address, "name", v.Person,
                            "sms_sent_time", DATE_TIME.format(pt.t()), "lat", num(b.lat), "lng", num(b.lng), "Address", v.address));
                }
            }
        }
        rows.sort(Comparator.comparing(r -> r.get("sms_sent_time")));
        return answer(rows, "OK", "NO RECORD");
    }

    private List<Map<String, String>> changePassword(Map<String, String> q) {
        User u = user(q.get("uid"));
        if (u == null || !password(u).equals(q.get("ps")) || q.get("nps") == null) {
            return List.of(row("response", "error"));
        }
        changedPasswords.put(u.id, q.get("nps"));
        return List.of(row("response", "ok"));
    }

    // ---- data helpers ----

    private String password(User u) {
        return changedPasswords.getOrDefault(u.id, u.password);
    }

    private User user(String id) {
        for (User u : data.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private Vehicle vehicle(String assetId) {
        for (User u : data.users) {
            for (Vehicle v : u.vehicles) {
                if (v.assetid.equals(assetId)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The vehicle's records in time order: day 0 is squeezed into [midnight, now], other days map plainly. */
    private static List<Pt> log(Vehicle v, LocalDateTime now) {
        LocalDateTime midnight = now.toLocalDate().atStartOfDay();
        long sinceMidnight = Duration.between(midnight, now).getSeconds();
        List<Pt> log = new ArrayList<>();
        for (Rec r : v.records) {
            long clock = LocalTime.parse(r.time).toSecondOfDay();
            log.add(new Pt(r, r.day == 0 ? midnight.plusSeconds(clock * sinceMidnight / 86400)
                    : midnight.plusDays(r.day).plusSeconds(clock)));
        }
        log.sort(Comparator.comparing(Pt::t));
        return log;
    }

    private static Pt last(List<Pt> log) {
        return log.get(log.size() - 1);
    }

    /** "0" no record today, "1" ignition off, "2" ignition on standing, "3" running. */
    private static String status(Pt last, LocalDateTime now) {
        return last.t().toLocalDate().equals(now.toLocalDate()) ? state(last.r()) : "0";
    }

    private static String state(Rec r) {
        return !"on".equalsIgnoreCase(r.ignition) ? "1" : r.speed == 0 ? "2" : "3";
    }

    private static List<Pt> window(List<Pt> log, String start, String end) {
        LocalDateTime from = at(start), to = at(end);
        List<Pt> in = new ArrayList<>();
        for (Pt pt : log) {
            if (from != null && to != null && !pt.t().isBefore(from) && !pt.t().isAfter(to)) {
                in.add(pt);
            }
        }
        return in;
    }

    /** Trips as [first, last] indexes: from the standing record before a run of moving ones to the standing record after it. */
    private static List<int[]> trips(List<Pt> p) {
        List<int[]> trips = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) {
            if (p.get(i).r().speed == 0) {
                continue;
            }
            int first = i > 0 ? i - 1 : i;
            while (i + 1 < p.size() && p.get(i + 1).r().speed > 0) {
                i++;
            }
            int last = i + 1 < p.size() ? i + 1 : i;
            if (last > first) {
                trips.add(new int[]{first, last});
            }
        }
        return trips;
    }

    /** Great-circle length of the path p[first..last] in km. */
    private static double km(List<Pt> p, int first, int last) {
        double km = 0;
        for (int i = first; i < last; i++) {
            Rec a = p.get(i).r(), b = p.get(i + 1).r();
            double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
            km += 2 * 6371.0088 * Math.asin(Math.sqrt(h));
        }
        return km;
    }

    private static void port(List<String> types, String name, String before, String after) {
        if (!after.equalsIgnoreCase(before)) {
            types.add(name + " : " + ("on".equalsIgnoreCase(after) ? "On" : "Off"));
        }
    }

    // ---- request and reply helpers ----

    private static LocalDateTime at(String text) {
        Matcher m = text == null ? null : QUERY_DATE.matcher(text.trim());
        if (m == null || !m.matches()) {
            return null;
        }
        return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** The app reads the status from row 0 only; with no rows it gets a single status row. */
    private static List<Map<String, String>> answer(List<Map<String, String>> rows, String ok, String none) {
        if (rows.isEmpty()) {
            return List.of(row("response", none));
        }
        Map<String, String> first = row("response", ok);
        first.putAll(rows.get(0));
        rows.set(0, first);
        return rows;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String hms(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
