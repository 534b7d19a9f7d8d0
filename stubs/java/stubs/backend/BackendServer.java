/*
 * Stand-in for the job-site backend, which cannot be had here: the push, mail-setting, click-count,
 * location-log, job-map ("OTJ") and image-upload servers that net.ApiInterface,
 * data.remote.ApiInterface and both FileUploadHttp classes call. A small HTTP server on loopback
 * that does the same work: it keeps settings, counts and uploads in memory (uploads in a temp
 * folder) and answers the map calls from a data file of job ads (stubs/data/job_ads.json).
 *
 * Requests are routed by the end of their path (the hosts in the app differ per call), so
 * "http://127.0.0.1:PORT/OTJ/js_AppOtjMarkerList.asp" and ".../otj.host/OTJ/js_AppOtjMarkerList.asp"
 * both reach the marker list. A known path with the wrong method gets 405, an unknown path 404,
 * a missing or bad parameter 400.
 *
 * Map calls: map_point is "lng,lat" (a centre; the visible span comes from level, the map zoom) or
 * "lng1,lat1,lng2,lat2" (two corners), plain or Base64; the group call takes the "lng,lat" of a
 * pin. Zoom buckets as in OTJActivity: 1-10 gives 4, 11-12 gives 3, 13-14 gives 2, 15+ gives 1;
 * clusters are the ads in one cell of 0.1 / 0.03 / 0.01 degrees (buckets 4 / 3 / 2), pins the ads
 * at one coordinate. Filters: cate is a list of 4-digit codes ("1000" covers 1xxx); work_day_week
 * (1=Mon..7=Sun), work_time (band codes 1-5), work_age (decades "20","30"..) are lists; work_sex
 * is M or F; work_time_from/to "HH:mm" bound the working hours; work_txt, area and area_txt are
 * text searched in title, company and address. The flags work_day_week_nego, work_time_nego,
 * work_age_n and work_sex_n set to "Y" also admit ads where that condition is negotiable or open.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class BackendServer {

    private static final String DEFAULT_DATA = "stubs/data/job_ads.json";
    private static final int PAGE_SIZE = 10;
    private static final double[] CELLS = {0, 0.01, 0.03, 0.1}; // by bucket 1..4
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NUMERIC = Pattern.compile("[-0-9.,/|\\s]+");
    private static final Comparator<Ad> NEWEST =
            Comparator.comparing((Ad a) -> a.order_dt).reversed().thenComparing(a -> a.id);
    private static final Comparator<Ad> ENDING =
            Comparator.comparing((Ad a) -> a.end_dt).thenComparing(a -> a.id);

    /** One job ad of the data file. */
    static final class Ad {
        String id = "", title = "", company = "", pay_kind = "", pay = "", area = "", addr = "", cate = "",
                days = "", time = "", time_from = "", time_to = "", ages = "", sex = "", campaign = "",
                image = "", order_dt = "", end_dt = "";
        double lat, lng;
        boolean day_nego, time_nego;
    }

    private interface Endpoint {
        Object answer(Map<String, String> q, HttpExchange ex) throws IOException;
    }

    private static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Bad(String message) { super(message); }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Ad> ads;
    private final Path uploadDir;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> pushSettings = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> mailSettings = new ConcurrentHashMap<>();
    private final Map<String, Integer> pushReads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final List<String> uploaded = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger uploadSeq = new AtomicInteger();

    private BackendServer(int port, List<Ad> ads) throws IOException {
        this.ads = ads;
        uploadDir = Files.createTempDirectory("backend-uploads");
        routes.put("POST /push/js_appsetdeviceinfo_2.ashx", (q, x) -> pushSetting(q));
        routes.put("POST /push/js_appsetpushread.ashx", (q, x) -> pushRead(q, "pushID"));
        routes.put("POST /push/js_appsetpushread_v2.ashx", (q, x) -> pushRead(q, "PushIdx"));
        routes.put("POST /push/js_appsetmail_v2.ashx", (q, x) -> mail(q));
        routes.put("POST /module/put_clickcnt", (q, x) -> click(q));
        routes.put("GET /logs/js_appsavelocationinfouselog.ashx", (q, x) -> locationLog(q));
        routes.put("POST /otj/js_appotjmarkerlist.asp", (q, x) -> Map.of("region", markers(q, false)));
        routes.put("POST /otj/js_appotjmarkerlastlist.asp", (q, x) -> Map.of("region", markers(q, true)));
        routes.put("POST /otj/js_appotjalladlist.asp", (q, x) -> adList(q));
        routes.put("POST /otj/js_appotjgroupadlist.asp", (q, x) -> groupAdList(q));
        routes.put("POST /companyimageupload", (q, x) -> upload(x)); // /Advertiser/ and /AdRegist/
        routes.put("POST /resume/imageupload", (q, x) -> upload(x));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on loopback; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, loadAds());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- what the app sent, for tests ----

    /** Push settings last saved for a device id (all query fields plus SAVE_TIME); empty if none. */
    public Map<String, String> pushSettings(String deviceId) {
        return Map.copyOf(pushSettings.getOrDefault(deviceId, Map.of()));
    }

    /** Push-read count of one push id (mast seq). */
    public int pushReads(String pushId) {
        return pushReads.getOrDefault(pushId, 0);
    }

    /** MAIL_YN, MARKETING_YN and SAVE_TIME of a member; empty if never asked. */
    public Map<String, String> mailSettings(String cuid) {
        return Map.copyOf(mailSettings.getOrDefault(cuid, Map.of()));
    }

    /** Click count of one FaFlag. */
    public int clicks(String faFlag) {
        return clicks.getOrDefault(faFlag, 0);
    }

    /** Stored names of the uploaded images, in order; the files are in uploadDir(). */
    public List<String> uploadedNames() {
        return List.copyOf(uploaded);
    }

    public Path uploadDir() {
        return uploadDir;
    }

    /** "METHOD path?query" (raw, as received) of every request. */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery));
            String path = rawPath.toLowerCase(Locale.ROOT);
            Endpoint endpoint = null;
            boolean knownPath = false;
            for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
                String[] key = r.getKey().split(" ");
                if (path.endsWith(key[1])) {
                    knownPath = true;
                    if (key[0].equals(method)) {
                        endpoint = r.getValue();
                        break;
                    }
                }
            }
            if (endpoint == null) {
                send(ex, knownPath ? 405 : 404, knownPath ? result("405", "wrong method") : result("404", "no such endpoint"));
                return;
            }
            try {
                send(ex, 200, endpoint.answer(query(rawQuery), ex));
            } catch (Bad e) {
                send(ex, 400, result("400", e.getMessage()));
            } catch (RuntimeException e) {
                send(ex, 500, result("500", String.valueOf(e)));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new Bad("missing " + key);
        return v;
    }

    private static String yn(Map<String, String> q, String key) {
        String v = need(q, key).toUpperCase(Locale.ROOT);
        if (!v.equals("Y") && !v.equals("N")) throw new Bad(key + " must be Y or N");
        return v;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> result(String code, String msg) {
        return map("RESULT_CODE", code, "RESULT_MSG", msg, "TOTAL_CNT", "0", "LISTS", List.of());
    }

    /** The ApiData shape with one ApiDataItem. */
    private static Map<String, Object> apiData(int total, String pushId, String saveTime, Map<String, String> mail) {
        return map("RESULT_CODE", "200", "RESULT_MSG", "OK", "TOTAL_CNT", String.valueOf(total),
                "LISTS", List.of(map("RESULT", "Y", "SAVE_TIME", saveTime, "pushID", pushId,
                        "MAIL_YN", mail.getOrDefault("MAIL_YN", ""),
                        "MARKETING_YN", mail.getOrDefault("MARKETING_YN", ""))));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // ---- push, mail, clicks, location log ----

    private Object pushSetting(Map<String, String> q) {
        String id = q.getOrDefault("id", "").trim(), newId = q.getOrDefault("newid", "").trim();
        String key = newId.isEmpty() ? need(q, "id") : newId;
        Map<String, String> saved = new LinkedHashMap<>(q);
        saved.put("SAVE_TIME", now());
        if (!id.equals(key)) pushSettings.remove(id); // the device got a new id: move its settings
        pushSettings.put(key, saved);
        return apiData(1, saved.getOrDefault("push", ""), saved.get("SAVE_TIME"), Map.of());
    }

    private Object pushRead(Map<String, String> q, String idKey) {
        String pushId = need(q, idKey);
        return apiData(pushReads.merge(pushId, 1, Integer::sum), pushId, now(), Map.of());
    }

    /** ptype 2 reads; 3 sets marketing consent (marketingYN); 1 sets AI job mail (mail). */
    private Object mail(Map<String, String> q) {
        String cuid = need(q, "cuid"), ptype = q.getOrDefault("ptype", "");
        String value = ptype.equals("1") ? yn(q, "mail") : ptype.equals("3") ? yn(q, "marketingYN") : null;
        if (value == null && !ptype.equals("2")) throw new Bad("ptype must be 1, 2 or 3");
        Map<String, String> m = mailSettings.computeIfAbsent(cuid,
                k -> new ConcurrentHashMap<>(Map.of("MAIL_YN", "N", "MARKETING_YN", "N", "SAVE_TIME", "")));
        synchronized (m) {
            if (value != null) {
                m.put(ptype.equals("1") ? "MAIL_YN" : "MARKETING_YN", value);
                m.put("SAVE_TIME", now());
            }
            return apiData(1, "", m.get("SAVE_TIME").isEmpty() ? now() : m.get("SAVE_TIME"), m);
        }
    }

    private Object click(Map<String, String> q) {
        return apiData(clicks.merge(need(q, "FaFlag"), 1, Integer::sum), "", now(), Map.of());
    }

    private Object locationLog(Map<String, String> q) {
        need(q, "mid");
        need(q, "use");
        return apiData(1, "", now(), Map.of());
    }

    // ---- job map ----

    private static String text(Map<String, String> q, String key) {
        String v = q.getOrDefault(key, "").trim();
        return v.contains("%") ? decode(v) : v; // the filter texts may come encoded twice
    }

    private static List<String> list(String v) {
        return Arrays.stream(v.split("[,|]")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static boolean yes(Map<String, String> q, String key) {
        return List.of("Y", "1", "TRUE").contains(q.getOrDefault(key, "").trim().toUpperCase(Locale.ROOT));
    }

    private static int minutes(String hhmm) {
        String d = hhmm.replace(":", "").trim();
        if (!d.matches("\\d{3,4}")) return -1;
        int v = Integer.parseInt(d);
        return v / 100 * 60 + v % 100;
    }

    private static boolean matches(Ad a, Map<String, String> q) {
        List<String> cates = list(text(q, "cate"));
        if (!cates.isEmpty() && cates.stream().noneMatch(c -> a.cate.startsWith(c.replaceAll("0+$", "")))) return false;
        for (String key : List.of("area", "area_txt", "work_txt")) {
            String t = text(q, key);
            if (!t.isEmpty() && !(a.title + " " + a.company + " " + a.area + " " + a.addr).contains(t)) return false;
        }
        List<String> days = list(text(q, "work_day_week"));
        if (!days.isEmpty() && Collections.disjoint(days, list(a.days)) && !(a.day_nego && yes(q, "work_day_week_nego"))) {
            return false;
        }
        List<String> bands = list(text(q, "work_time"));
        int from = minutes(text(q, "work_time_from")), to = minutes(text(q, "work_time_to"));
        boolean timeOk = (bands.isEmpty() || bands.contains(a.time))
                && (from < 0 || minutes(a.time_from) >= from) && (to < 0 || minutes(a.time_to) <= to);
        if (!timeOk && !(a.time_nego && yes(q, "work_time_nego"))) return false;
        List<String> ages = list(text(q, "work_age"));
        if (!ages.isEmpty() && (a.ages.isEmpty() ? !yes(q, "work_age_n") : Collections.disjoint(ages, list(a.ages)))) {
            return false;
        }
        List<String> sex = list(text(q, "work_sex").toUpperCase(Locale.ROOT));
        return sex.isEmpty() || (a.sex.isEmpty() ? yes(q, "work_sex_n") : sex.contains(a.sex));
    }

    /** map_point as numbers; Base64 (with or without its trailing newline) is decoded first. */
    private static double[] point(Map<String, String> q) {
        String p = need(q, "map_point");
        if (!NUMERIC.matcher(p).matches()) {
            try {
                p = new String(Base64.getMimeDecoder().decode(p.replace(' ', '+')), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                throw new Bad("bad map_point");
            }
        }
        try {
            return Arrays.stream(p.split("[^-0-9.]+")).filter(s -> !s.isEmpty()).mapToDouble(Double::parseDouble).toArray();
        } catch (NumberFormatException e) {
            throw new Bad("bad map_point");
        }
    }

    /** {lng, lat}: pairs are "lng,lat" unless only the second value can be a longitude. */
    private static double[] lngLat(double x, double y) {
        return Math.abs(x) <= 90 && Math.abs(y) > 90 ? new double[] {y, x} : new double[] {x, y};
    }

    private static double zoom(Map<String, String> q) {
        try {
            return Double.parseDouble(q.getOrDefault("level", "").trim());
        } catch (NumberFormatException e) {
            return 14;
        }
    }

    private static int bucket(double zoom) {
        return zoom >= 15 ? 1 : zoom >= 13 ? 2 : zoom >= 11 ? 3 : 4;
    }

    /** The ads inside the map area of map_point and level that match the filters. */
    private List<Ad> inArea(Map<String, String> q) {
        double[] n = point(q), b;
        if (n.length == 2) {
            double[] c = lngLat(n[0], n[1]);
            double halfLng = 300 / Math.pow(2, zoom(q)), halfLat = 450 / Math.pow(2, zoom(q));
            b = new double[] {c[0] - halfLng, c[1] - halfLat, c[0] + halfLng, c[1] + halfLat};
        } else if (n.length == 4) {
            double[] c1 = lngLat(n[0], n[1]), c2 = lngLat(n[2], n[3]);
            b = new double[] {Math.min(c1[0], c2[0]), Math.min(c1[1], c2[1]), Math.max(c1[0], c2[0]), Math.max(c1[1], c2[1])};
        } else {
            throw new Bad("map_point must be lng,lat or two corners");
        }
        return ads.stream()
                .filter(a -> a.lng >= b[0] && a.lat >= b[1] && a.lng <= b[2] && a.lat <= b[3] && matches(a, q))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Clusters per cell of the zoom bucket, or (pins) one item per coordinate. */
    private List<Map<String, Object>> markers(Map<String, String> q, boolean pins) {
        int bucket = pins ? 1 : bucket(zoom(q));
        double cell = CELLS[bucket - 1];
        Function<Ad, String> key = cell == 0 ? a -> a.lng + "," + a.lat
                : a -> Math.floor(a.lat / cell) + ":" + Math.floor(a.lng / cell);
        Map<String, List<Ad>> groups = inArea(q).stream()
                .collect(Collectors.groupingBy(key, LinkedHashMap::new, Collectors.toList()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Ad> g : groups.values()) {
            g.sort(NEWEST);
            Ad top = g.get(0);
            String lng = fmt(g.stream().mapToDouble(a -> a.lng).average().orElse(0));
            String lat = fmt(g.stream().mapToDouble(a -> a.lat).average().orElse(0));
            String area = g.stream().collect(Collectors.groupingBy(a -> a.area, Collectors.counting())).entrySet()
                    .stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("");
            long spots = g.stream().map(a -> a.lng + "," + a.lat).distinct().count();
            char pin = (char) ('a' + Math.max(0, Math.min(8, top.cate.isEmpty() ? 0 : top.cate.charAt(0) - '1')));
            out.add(map("area_nm", area, "map_point", List.of(lng, lat), "cnt", String.valueOf(g.size()),
                    "jobcode", top.id, "pin_name", "pin-" + pin, "rtnlevel", String.valueOf(bucket),
                    "group_count", String.valueOf(spots), "coordinate", lng + "/" + lat));
        }
        return out;
    }

    private Object adList(Map<String, String> q) {
        List<Ad> found = inArea(q);
        found.sort("2".equals(q.get("order_gbn")) ? ENDING : NEWEST);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            throw new Bad("bad page");
        }
        return adPage(found, page, PAGE_SIZE);
    }

    /** The ads at one pin, "lng,lat" as in the pin's coordinate. */
    private Object groupAdList(Map<String, String> q) {
        double[] n = point(q);
        if (n.length != 2) throw new Bad("map_point must be lng,lat");
        double[] c = lngLat(n[0], n[1]);
        List<Ad> found = ads.stream()
                .filter(a -> Math.abs(a.lng - c[0]) < 1e-6 && Math.abs(a.lat - c[1]) < 1e-6 && matches(a, q))
                .sorted(NEWEST).collect(Collectors.toList());
        return adPage(found, 1, Math.max(1, found.size()));
    }

    /** The ApiOTJGroupData shape. */
    private static Map<String, Object> adPage(List<Ad> found, int page, int size) {
        int from = Math.min(found.size(), (page - 1) * size), to = Math.min(found.size(), from + size);
        return map("totalcount", String.valueOf(found.size()), "totalpage", String.valueOf((found.size() + size - 1) / size),
                "pagesize", String.valueOf(size),
                "adlist", found.subList(from, to).stream().map(BackendServer::adItem).collect(Collectors.toList()));
    }

    private static Map<String, Object> adItem(Ad a) {
        String dayNames = list(a.days).stream().map(d -> String.valueOf("월화수목금토일".charAt(Integer.parseInt(d) - 1)))
                .collect(Collectors.joining());
        String ages = a.ages.isEmpty() ? "연령무관" : list(a.ages).stream().map(x -> x + "대").collect(Collectors.joining("·"));
        String sex = a.sex.equals("M") ? "남자" : a.sex.equals("F") ? "여자" : "성별무관";
        String coordinate = fmt(a.lng) + "/" + fmt(a.lat);
        return map("lineadno", a.id, "com_name", a.company, "title", a.title, "addr", a.addr,
                "paykind", a.pay_kind, "payamount", a.pay,
                "recuriteinfo1", dayNames + (a.day_nego ? "(협의)" : "") + " " + a.time_from + "~" + a.time_to
                        + (a.time_nego ? "(협의)" : ""),
                "recuriteinfo2", ages + " / " + sex, "campainf", a.campaign, "eximage", a.image,
                "recuriteenddt", a.end_dt.split(" ")[0], "coordinate", coordinate,
                "order_dt", a.order_dt, "end_dt", a.end_dt);
    }

    // ---- upload ----

    /** Stores the first file part of a multipart body and answers {"LISTS":[{"IMAGES": name}]}. */
    private Object upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) throw new Bad("not multipart");
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = "--" + bm.group(1);
        int start = indexOf(body, boundary, 0);
        int headersEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n", start);
        int dataEnd = headersEnd < 0 ? -1 : indexOf(body, "\r\n" + boundary, headersEnd + 4);
        if (dataEnd < 0) throw new Bad("no file part");
        if (dataEnd == headersEnd + 4) throw new Bad("empty file");
        String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
        Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
        String ext = fm.find() ? fm.group(1).replaceAll("^.*\\.", "").toLowerCase(Locale.ROOT) : "";
        if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
        String name = String.format("IMG_%s_%03d.%s",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), uploadSeq.incrementAndGet(), ext);
        Files.write(uploadDir.resolve(name), Arrays.copyOfRange(body, headersEnd + 4, dataEnd));
        uploaded.add(name);
        return map("RESULT_CODE", "200", "RESULT_MSG", "OK", "LISTS", List.of(Map.of("IMAGES", name)));
    }

    private static int indexOf(byte[] data, String what, int from) {
        byte[] w = what.getBytes(StandardCharsets.ISO_8859_1);
        outer:
        for (int i = Math.max(0, from); i <= data.length - w.length; i++) {
            for (int j = 0; j < w.length; j++) if (data[i + j] != w[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- data ----

    /** From system property backend.data, else stubs/data/job_ads.json, else the classpath. */
    private static List<Ad> loadAds() throws IOException {
        String prop = System.getProperty("backend.data", "");
        Path path = Path.of(prop.isEmpty() ? DEFAULT_DATA : prop);
        Reader reader;
        if (!prop.isEmpty() || Files.isRegularFile(path)) {
            reader = Files.newBufferedReader(path);
        } else {
            InputStream in = BackendServer.class.getResourceAsStream("/" + DEFAULT_DATA);
            if (in == null) throw new FileNotFoundException(DEFAULT_DATA);
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        try (reader) {
            return List.of(GSON.fromJson(reader, Ad[].class));
        }
    }
}
