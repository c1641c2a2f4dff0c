/*
 * Stand-in for the shop's backend server, which can't be had. A small HTTP server on localhost that
 * answers the calls the app makes: the JSON and form POSTs to <mainDomain>/website/api/<path from
 * res/raw/config>, the webViewLogin redirect, the web pages the app opens, the e-map, the exported
 * report and the images the replies name. Every reply is computed from the request and from the data
 * file read at start (stubs/server/data.json); apikey, aesKey and aesIv come from the app's own
 * res/raw/config. Start it with ShopServer.start(port, dataFile) (tests) or its main (the start command).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class ShopServer {
    static final String[] CHARTS = {"number_of_visitors", "order_conversion_rate", "order_established_and_cancel",
            "average_order_value", "order_shipping_status", "buyer_pickup_status", "product_category_sale", "hot_product_top_10"};
    static final Map<String, String> LIST_PAGES = Map.of("order_create", "11", "not_shipment", "21", "pick_up_last", "24", "pick_up_return", "42");

    private final HttpServer http;
    private final Properties config;
    private final JSONObject data;
    private final String base;
    private final Map<String, byte[]> reports = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ShopServer(int port, File dataFile, File configFile) throws IOException {
        config = loadConfig(configFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        try {
            JSONObject raw = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            long shift = raw.has("today") ? ChronoUnit.DAYS.between(LocalDate.parse(raw.getString("today")), LocalDate.now()) : 0;
            data = (JSONObject) fix(raw, shift);
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        http.createContext("/", this::handle);
    }

    public static ShopServer start(int port, File dataFile) throws IOException {
        return start(port, dataFile, new File("src/main/res/raw/config"));
    }

    public static ShopServer start(int port, File dataFile, File configFile) throws IOException {
        ShopServer server = new ShopServer(port, dataFile, configFile);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Arguments: [data file] [config file]; the port is the one in the config's mainDomain. */
    public static void main(String[] args) throws IOException {
        File configFile = new File(args.length > 1 ? args[1] : "src/main/res/raw/config");
        int port = URI.create(loadConfig(configFile).getProperty("mainDomain")).getPort();
        ShopServer server = start(port, new File(args.length > 0 ? args[0] : "stubs/server/data.json"), configFile);
        System.out.println("ShopServer listening on http://localhost:" + server.port());
    }

    static Properties loadConfig(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    /** Moves every "yyyy-MM-dd..." string by shift days and puts the server's address for "{base}". */
    private Object fix(Object value, long shift) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : keys(object)) object.put(key, fix(object.get(key), shift));
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) array.put(i, fix(array.get(i), shift));
        } else if (value instanceof String) {
            String text = ((String) value).replace("{base}", base);
            if (shift != 0 && text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                text = LocalDate.parse(text.substring(0, 10)).plusDays(shift) + text.substring(10);
            }
            return text;
        }
        return value;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.startsWith("/website/api/")) {
                String name = path.substring("/website/api/".length());
                if (name.equals(config.getProperty("webViewLogin"))) {
                    webViewLogin(ex, query);
                    return;
                }
                String key = null;
                for (String k : config.stringPropertyNames()) {
                    if (k.endsWith("Api") && name.equals(config.getProperty(k))) key = k;
                }
                if (key == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such api: " + name);
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", api(key, body(ex)).toString());
            } else if (path.startsWith("/website/report/") && reports.containsKey(path.substring(16))) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + path.substring(16) + "\"");
                send(ex, 200, "text/csv; charset=utf-8", reports.get(path.substring(16)));
            } else if (path.startsWith("/website/img/")) {
                image(ex, path.substring(13));
            } else if (path.equals("/website/emap")) {
                emap(ex, params(query, false));
            } else {
                page(ex, path, query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON body, or a form body (service=...&data=...) turned into the same shape. */
    private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) return new JSONObject(text);
        JSONObject form = new JSONObject();
        for (Map.Entry<String, String> e : params(text, true).entrySet()) form.put(e.getKey(), e.getValue());
        return form;
    }

    /**
     * Query parameters, or (form) those of a form body. In a form body, as URLEncoder writes it, "+" is a
     * space; in a query "+" stays "+", so that the raw Base64 values the app puts there survive.
     */
    private static Map<String, String> params(String raw, boolean form) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(decode(part.substring(0, eq), form), decode(part.substring(eq + 1), form));
        }
        return map;
    }

    private static String decode(String text, boolean form) {
        return URLDecoder.decode(form ? text : text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- AES shared with the app

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(config.getProperty("aesKey").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(config.getProperty("aesIv").getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain text, or null when text is not something this key encrypted. */
    String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- data helpers

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private List<JSONObject> list(String name) throws JSONException {
        if (!data.has(name)) data.put(name, new JSONArray());
        return objects(data.getJSONArray(name));
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private JSONObject find(String name, String field, String value) throws JSONException {
        for (JSONObject o : list(name)) if (!value.isEmpty() && value.equals(o.optString(field))) return o;
        return null;
    }

    private static boolean has(JSONArray array, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) if (value.equals(array.getString(i))) return true;
        return false;
    }

    private JSONObject memberByToken(String token) throws JSONException {
        for (JSONObject m : list("members")) if (!token.isEmpty() && has(m.optJSONArray("tokens"), token)) return m;
        return null;
    }

    private static JSONObject site(JSONObject member, String webUid) throws JSONException {
        for (JSONObject s : objects(member.optJSONArray("sites"))) if (s.getString("web_uid").equals(webUid)) return s;
        return null;
    }

    private static List<String> webUids(JSONObject member) throws JSONException {
        List<String> uids = new ArrayList<>();
        for (JSONObject s : objects(member.optJSONArray("sites"))) uids.add(s.getString("web_uid"));
        return uids;
    }

    private String issueToken(JSONObject member) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        if (!member.has("tokens")) member.put("tokens", new JSONArray());
        member.getJSONArray("tokens").put(token.toString());
        return token.toString();
    }

    private static void addPushToken(JSONObject member, String pushToken) throws JSONException {
        if (!member.has("push_tokens")) member.put("push_tokens", new JSONArray());
        if (!pushToken.isEmpty() && !pushToken.equals("null") && !has(member.getJSONArray("push_tokens"), pushToken)) {
            member.getJSONArray("push_tokens").put(pushToken);
        }
    }

    private JSONObject status(JSONObject order) throws JSONException {
        JSONObject statuses = data.optJSONObject("order_statuses");
        JSONObject status = statuses == null ? null : statuses.optJSONObject(order.getString("status"));
        return status != null ? status : new JSONObject().put("desc", order.getString("status"));
    }

    private boolean is(JSONObject order, String flag) throws JSONException {
        return "1".equals(status(order).optString(flag));
    }

    private int unreplied(String orderUid) throws JSONException {
        int count = 0;
        for (JSONObject q : list("questions")) if (q.getString("order_uid").equals(orderUid) && q.optString("reply").isEmpty()) count++;
        return count;
    }

    /** An order as OrderAdapter reads it: the stored fields plus the figures worked out from its items. */
    private JSONObject orderJson(JSONObject order) throws JSONException {
        JSONObject out = new JSONObject(order.toString());
        out.remove("items");
        List<JSONObject> items = objects(order.getJSONArray("items"));
        int qty = 0, total = 0;
        for (JSONObject item : items) {
            qty += item.getInt("sub_qty");
            total += item.getInt("sub_total");
        }
        JSONObject first = items.get(0);
        JSONObject product = find("products", "prod_uid", first.getString("prod_uid"));
        out.put("prods", new JSONObject().put("prod_name", product.getString("prod_name")).put("prod_size", first.getString("prod_size"))
                .put("sub_qty", first.getString("sub_qty")).put("sub_total", first.getString("sub_total"))
                .put("prod_image", product.getString("prod_image")));
        return out.put("prod_item", String.valueOf(items.size())).put("odf_qty_total", String.valueOf(qty))
                .put("total_money", String.valueOf(total)).put("status_desc", status(order).getString("desc"))
                .put("unreplay_cnt", String.valueOf(unreplied(order.getString("order_uid"))));
    }

    private static int total(JSONObject order) throws JSONException {
        int total = 0;
        for (JSONObject item : objects(order.getJSONArray("items"))) total += item.getInt("sub_total");
        return total;
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim().replace('/', '-').substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject result(String code) throws JSONException {
        return new JSONObject().put("result", code);
    }

    private static JSONObject fail(String code, String message) throws JSONException {
        return result(code).put("message", message);
    }

    // ---------------------------------------------------------------- API

    JSONObject api(String key, JSONObject q) throws Exception {
        // The two form calls to hishipingApi carry no apikey; every JSON call does.
        if (!key.equals("hishipingApi") && !config.getProperty("apikey").equals(q.optString("apikey"))) {
            return result("E99").put("title", JSONObject.NULL).put("message", "API 金鑰錯誤");
        }
        switch (key) {
            case "appCheckApi": {
                JSONObject app = data.optJSONObject("app");
                String min = app == null ? "" : app.optString("min_version");
                if (min.isEmpty()) return result("C00");
                return result("V01").put("androidVersion", min).put("title", app.optString("title")).put("message", app.optString("message"));
            }
            case "hishipingApi":
                if (q.optString("service").equals("APP_HISHIPPING_MEMBER_ADD")) return memberAdd(q);
                if (q.optString("service").equals("APP_HISHIPPING_LOGIN")) return buttonLogin(q);
                return fail("E98", "不支援的服務：" + q.optString("service"));
            case "chartSettingApi":
                return chartSetting(q);
            case "chartApi":
            case "storeListApi":
            case "chartReportApi":
                return analysis(key, q);
        }
        String service = q.optString("service");
        switch (key + "/" + service) {
            case "loginApi/GET_LOGIN_TOKEN": {
                JSONObject m = find("members", "user", q.optString("user"));
                if (m == null || !m.getString("password").equals(q.optString("password"))) return fail("E02", "帳號或密碼錯誤");
                JSONArray managers = new JSONArray();
                for (JSONObject s : objects(m.optJSONArray("sites"))) {
                    managers.put(new JSONObject().put("web_uid", s.getString("web_uid")).put("web_byeurl", s.getString("web_byeurl"))
                            .put("web_name", s.getString("web_name")));
                }
                JSONObject item = new JSONObject().put("mem_uid", m.getString("mem_uid")).put("mem_login_token", issueToken(m))
                        .put("web_manager", managers.length() > 0 ? managers : JSONObject.NULL);
                return result("0").put("message", "").put("data", new JSONArray().put(item));
            }
            case "loginApi/SET_PUSH_TOKEN": {
                JSONObject m = find("members", "mem_uid", q.optString("mem_uid"));
                if (m == null) return fail("E03", "查無此會員");
                addPushToken(m, q.optString("push_token"));
                return result("0").put("message", "");
            }
            case "pushListApi/DELETE_MEM_TOKEN_PER": {
                JSONObject m = find("members", "mem_uid", q.optString("mem_uid"));
                if (m == null) return fail("E03", "查無此會員");
                JSONArray tokens = m.optJSONArray("push_tokens");
                for (int i = tokens == null ? -1 : tokens.length() - 1; i >= 0; i--) {
                    if (tokens.getString(i).equals(q.optString("push_token"))) tokens.remove(i);
                }
                return result("0").put("message", "");
            }
            case "pushListApi/READ_MEMBER_PUSH":
            case "pushListApi/DELETE_MEMBER_PUSH":
                return pushChange(service, q);
        }
        if (key.equals("billingApi") && service.equals("GET_FAMI_GREETINGS")) return greetings(q);
        if (key.equals("bannerApi") && service.equals("GET_WEBSITE_ITEM")) {
            JSONArray out = new JSONArray();
            for (JSONObject b : list("banners")) {
                if (!b.optString("wpage_action").equals(q.optString("wpage_action")) || !b.optString("web_byeurl").equals(q.optString("web_byeurl"))
                        || !b.optString("witem_uid").equals(q.optString("witem_uid"))) continue;
                JSONArray icons = new JSONArray();
                for (JSONObject icon : objects(b.optJSONArray("wpicon_data"))) {
                    icons.put(new JSONObject().put("wpicon_image", icon.getString("wpicon_image"))
                            .put("wpicon_url", URLEncoder.encode(icon.optString("wpicon_url"), StandardCharsets.UTF_8)));
                }
                out.put(new JSONObject().put("wpicon_data", icons));
            }
            return out.length() == 0 ? fail("E05", "查無資料") : result("0").put("message", "").put("data", out);
        }
        if (key.equals("appOrderApi") && service.equals("GET_EMAP_URL")) {
            JSONObject order = find("orders", "delivery_uid", q.optString("delivery_uid"));
            if (order == null) return fail("E04", "查無此訂單");
            String url = base + "/website/emap?delivery_uid=" + URLEncoder.encode(order.getString("delivery_uid"), StandardCharsets.UTF_8)
                    + "&g_store_type=" + URLEncoder.encode(q.optString("g_store_type"), StandardCharsets.UTF_8);
            return result("0").put("message", "").put("data", new JSONObject().put("emap_url", url));
        }
        // The rest need the login token the server issued.
        JSONObject m = memberByToken(q.optString("login_token"));
        if (m == null) return fail("E01", "登入逾時，請重新登入");
        switch (key + "/" + service) {
            case "pushListApi/GET_MEMBER_PUSH_LIST": {
                int days = q.optString("retention_days").matches("\\d+") ? Integer.parseInt(q.optString("retention_days")) : 30;
                String since = LocalDate.now().minusDays(days).toString();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject n : list("notifications")) {
                    if (n.getString("mem_uid").equals(m.getString("mem_uid")) && n.getString("push_type").equals(q.optString("push_type"))
                            && n.getString("push_time").compareTo(since) >= 0) found.add(n);
                }
                found.sort((a, b) -> b.optString("push_time").compareTo(a.optString("push_time")));
                JSONArray out = new JSONArray();
                for (JSONObject n : found) {
                    JSONObject item = new JSONObject();
                    for (String f : new String[]{"push_title", "push_content", "push_time", "push_img", "push_url", "is_read", "plm_uid", "push_key", "push_page"}) {
                        item.put(f, n.has(f) ? n.get(f) : "");
                    }
                    out.put(item);
                }
                return result("0").put("message", "").put("data", out.length() == 0 ? JSONObject.NULL : out);
            }
            case "appOrderApi/GET_FAMISTATUS": {
                String web = q.optString("manager_web_uid");
                if (site(m, web) == null) return fail("E02", "查無此網站");
                Map<String, Integer> counts = new HashMap<>();
                int closed = 0, questions = 0, receivables = 0, soldout = 0, soldoutUnread = 0;
                for (JSONObject o : list("orders")) {
                    if (!o.getString("web_uid").equals(web)) continue;
                    counts.merge(o.getString("status"), 1, Integer::sum);
                    if (!o.optString("g_store_type").isEmpty()) closed++;
                    questions += unreplied(o.getString("order_uid"));
                }
                for (JSONObject b : list("billing")) if (b.getString("web_uid").equals(web) && b.getString("status").equals("pending")) receivables++;
                for (JSONObject p : list("products")) {
                    if (!p.getString("web_uid").equals(web) || p.getInt("stock") > 0) continue;
                    soldout++;
                    if (!"1".equals(p.optString("soldout_read"))) soldoutUnread++;
                }
                JSONObject d = new JSONObject();
                for (String s : new String[]{"11", "21", "24", "42"}) d.put("order" + s + "_cnt", String.valueOf(counts.getOrDefault(s, 0)));
                d.put("receivables_cnt", String.valueOf(receivables)).put("qaq_cnt", String.valueOf(questions))
                        .put("soldout_unread_cnt", String.valueOf(soldoutUnread)).put("store_closed_cnt", String.valueOf(closed))
                        .put("soldout_cnt", String.valueOf(soldout));
                return result("0").put("message", "").put("data", d);
            }
            case "appOrderApi/GET_ORDER_QA_LIST": {
                // One row per order of the member's sites with unanswered questions, newest question first.
                List<String> webs = webUids(m);
                List<JSONObject> open = new ArrayList<>();
                for (JSONObject question : list("questions")) if (question.optString("reply").isEmpty()) open.add(question);
                open.sort((a, b) -> b.optString("create_date").compareTo(a.optString("create_date")));
                Map<String, JSONObject> rows = new LinkedHashMap<>();
                for (JSONObject question : open) {
                    JSONObject order = find("orders", "order_uid", question.getString("order_uid"));
                    if (order == null || !webs.contains(order.getString("web_uid")) || rows.containsKey(order.getString("order_uid"))) continue;
                    rows.put(order.getString("order_uid"), new JSONObject().put("qaq_key", order.getString("order_uid"))
                            .put("create_date", question.getString("create_date")).put("qaq_contents", question.getString("contents"))
                            .put("qaq_unreplay_cnt", String.valueOf(unreplied(order.getString("order_uid")))));
                }
                return result("0").put("message", "").put("data", new JSONArray(rows.values()));
            }
            case "appOrderApi/GET_CLOSED_SHOP_ORDER_LIST": {
                if (site(m, q.optString("web_uid")) == null) return fail("E02", "查無此網站");
                JSONArray out = new JSONArray();
                for (JSONObject o : list("orders")) {
                    if (o.getString("web_uid").equals(q.optString("web_uid")) && o.optString("g_store_type").equals(q.optString("g_store_type"))
                            && !q.optString("g_store_type").isEmpty()) out.put(orderJson(o));
                }
                return result("0").put("message", "").put("data", out.length() == 0 ? JSONObject.NULL : out);
            }
            case "appOrderApi/GET_ORDER_LIST": {
                // Order search: an order or shipment number (or part of one) among the member's orders.
                String keyword = q.optString("keyword").trim().toUpperCase();
                List<String> webs = q.optString("web_uid").isEmpty() ? webUids(m) : List.of(q.optString("web_uid"));
                if (!webUids(m).containsAll(webs)) return fail("E02", "查無此網站");
                JSONArray out = new JSONArray();
                for (JSONObject o : list("orders")) {
                    if (webs.contains(o.getString("web_uid")) && !keyword.isEmpty() && (o.getString("order_uid").toUpperCase().contains(keyword)
                            || o.optString("delivery_case_no").toUpperCase().contains(keyword))) out.put(orderJson(o));
                }
                return result("0").put("message", "").put("data", new JSONObject().put("LIST", out));
            }
        }
        return fail("E98", "不支援的服務：" + service);
    }

    private JSONObject memberAdd(JSONObject q) throws JSONException {
        JSONObject d = new JSONObject(q.optString("data", "{}"));
        JSONObject m = find("members", "user", d.optString("mem_telcellphone"));
        JSONObject out = new JSONObject();
        String message = "";
        if (m == null) {
            message = "查無此帳號";
        } else if ("1".equals(m.optString("ec_member"))) {
            message = "此帳號已是會員";
        } else if (d.optString("mem_name").trim().isEmpty() || d.optString("mem_email").trim().isEmpty()) {
            message = "請填寫姓名與電子郵件";
        } else {
            m.put("ec_member", "1").put("mem_name", d.getString("mem_name")).put("mem_email", d.getString("mem_email"));
            addPushToken(m, d.optString("push_token"));
            out.put("mem_login_token", issueToken(m)).put("mem_uid", m.getString("mem_uid"));
        }
        out.put("err_code", message.isEmpty() ? "000" : "E03").put("err_msg", message);
        return result("0").put("message", "").put("data", out);
    }

    /** The login button's form call (LoginRequest): the account and password in the "data" JSON. */
    private JSONObject buttonLogin(JSONObject q) throws JSONException {
        JSONObject d = new JSONObject(q.optString("data", "{}"));
        JSONObject m = find("members", "user", d.optString("mem_telcellphone"));
        JSONObject out = new JSONObject();
        if (m == null || !m.getString("password").equals(d.optString("mem_password"))) {
            out.put("err_code", "E02").put("err_msg", "帳號或密碼錯誤");
        } else if (!"1".equals(m.optString("ec_member"))) {
            out.put("err_code", "NOT_EC_MEMBER").put("err_msg", "請先完成會員資料");
        } else {
            addPushToken(m, d.optString("push_token"));
            List<JSONObject> sites = objects(m.optJSONArray("sites"));
            JSONObject s = sites.isEmpty() ? new JSONObject() : sites.get(0);
            out.put("err_code", "000").put("err_msg", "").put("is_seller", m.optString("is_seller"))
                    .put("has_bank_info", m.optString("has_bank_info")).put("mem_login_token", issueToken(m))
                    .put("mem_uid", m.getString("mem_uid")).put("web_uid", s.optString("web_uid")).put("web_byeurl", s.optString("web_byeurl"));
        }
        return result("0").put("message", "").put("data", out);
    }

    /** READ_MEMBER_PUSH (one by plm_uid, or all of push_type when plm_uid is empty) and DELETE_MEMBER_PUSH. */
    private JSONObject pushChange(String service, JSONObject q) throws JSONException {
        String memUid = q.optString("mem_uid"), plm = q.optString("plm_uid");
        if (find("members", "mem_uid", memUid) == null) return fail("E03", "查無此會員");
        JSONArray all = data.optJSONArray("notifications");
        int changed = 0;
        for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
            JSONObject n = all.getJSONObject(i);
            if (!n.getString("mem_uid").equals(memUid)) continue;
            if (service.equals("DELETE_MEMBER_PUSH") && !plm.isEmpty() && n.getString("plm_uid").equals(plm)) {
                all.remove(i);
                changed++;
            } else if (service.equals("READ_MEMBER_PUSH") && (plm.isEmpty() ? n.getString("push_type").equals(q.optString("push_type"))
                    : n.getString("plm_uid").equals(plm))) {
                n.put("is_read", "1");
                changed++;
            }
        }
        if (changed == 0 && !plm.isEmpty()) return fail("E04", "查無此訊息");
        return result("0").put("message", "");
    }

    private JSONObject greetings(JSONObject q) throws JSONException {
        String token = q.optString("login_token");
        JSONObject m = memberByToken(token);
        if (!token.isEmpty() && m == null) return fail("E01", "登入逾時，請重新登入");
        int hour = LocalDateTime.now().getHour(), best = -1;
        String greeting = "";
        for (JSONObject g : list("greetings")) {
            if (g.getInt("from_hour") <= hour && g.getInt("from_hour") > best) {
                best = g.getInt("from_hour");
                greeting = g.getString("text");
            }
        }
        JSONObject d = new JSONObject().put("greeting", greeting);
        if (m != null) {
            // This month's credited remittances of the site; 0 for a member without that site (none yet, after registering).
            String month = LocalDate.now().toString().substring(0, 7);
            boolean own = site(m, q.optString("web_uid")) != null;
            int sum = 0;
            for (JSONObject b : list("billing")) {
                if (own && b.getString("web_uid").equals(q.optString("web_uid")) && b.getString("status").equals("success")
                        && b.getString("date").startsWith(month)) sum += b.getInt("amount");
            }
            d.put("now_month", String.valueOf(LocalDate.now().getMonthValue())).put("billing_total", String.valueOf(sum));
        }
        return result("0").put("message", "").put("data", d);
    }

    private JSONObject chartSetting(JSONObject q) throws JSONException {
        JSONObject m = memberByToken(q.optString("login_token"));
        if (m == null || !m.getString("mem_uid").equals(q.optString("mem_uid"))) return fail("E01", "登入逾時，請重新登入");
        if (!m.has("chart_setting")) m.put("chart_setting", new JSONObject());
        JSONObject setting = m.getJSONObject("chart_setting");
        if (q.optString("type").equals("get_setting")) {
            JSONObject out = new JSONObject();
            for (String chart : CHARTS) out.put(chart, setting.optString(chart, "0"));
            return result("S00").put("message", "").put("setting", out);
        }
        if (q.optString("type").equals("update_setting") && List.of(CHARTS).contains(q.optString("chart_name"))
                && (q.optString("status").equals("0") || q.optString("status").equals("1"))) {
            setting.put(q.getString("chart_name"), q.getString("status"));
            return result("S00").put("message", "");
        }
        return fail("E06", "設定失敗");
    }

    // ---------------------------------------------------------------- analysis (charts, store list, report)

    private JSONObject analysis(String key, JSONObject q) throws Exception {
        JSONObject m = memberByToken(q.optString("login_token"));
        if (m == null) return fail("E01", "登入逾時，請重新登入");
        String web = q.optString("web_uid"), wpage = q.optString("wpage_uid");
        JSONObject site = site(m, web);
        if (site == null) return fail("E02", "查無此網站");
        if (key.equals("storeListApi")) {
            JSONArray out = new JSONArray();
            for (JSONObject s : list("stores")) {
                if (s.getString("web_uid").equals(web)) {
                    out.put(new JSONObject().put("wpage_uid", s.getString("wpage_uid")).put("wpage_name", s.getString("wpage_name"))
                            .put("wpage_status", s.getString("wpage_status")));
                }
            }
            return result("S00").put("message", "").put("data", out);
        }
        LocalDate from = day(q.optString("start_date")), to = day(q.optString("end_date"));
        if (from == null || to == null || to.isBefore(from)) return fail("E07", "日期區間錯誤");
        if (key.equals("chartApi")) {
            if (!List.of(CHARTS).contains(q.optString("chart_type"))) return fail("E06", "不支援的圖表");
            return result("S00").put("message", "").put("data", chart(q.getString("chart_type"), web, wpage, from, to));
        }
        // chartReportApi: a CSV built from the same figures, kept for download under /website/report/.
        String scope = "全部賣場";
        for (JSONObject s : list("stores")) if (s.getString("wpage_uid").equals(wpage)) scope = s.getString("wpage_name");
        StringBuilder csv = new StringBuilder("\uFEFF銷售分析報表," + site.getString("web_name") + "," + scope + "," + from + "~" + to + "\n");
        csv.append("瀏覽人數,").append(chart("number_of_visitors", web, wpage, from, to)).append('\n');
        csv.append("訂單轉換率(%),").append(chart("order_conversion_rate", web, wpage, from, to)).append('\n');
        csv.append("平均客單價,").append(chart("average_order_value", web, wpage, from, to)).append('\n');
        JSONObject shipping = (JSONObject) chart("order_shipping_status", web, wpage, from, to);
        csv.append("已出貨,").append(shipping.get("delivered_num")).append(",未出貨,").append(shipping.get("not_delivered_num")).append('\n');
        JSONObject pickup = (JSONObject) chart("buyer_pickup_status", web, wpage, from, to);
        csv.append("已取貨,").append(pickup.get("arrived_num")).append(",未取貨,").append(pickup.get("no_arrived_num")).append('\n');
        JSONObject daily = (JSONObject) chart("order_established_and_cancel", web, wpage, from, to);
        csv.append("日期,成立訂單,取消訂單\n");
        for (int i = 0; i < daily.getJSONArray("date").length(); i++) {
            csv.append(daily.getJSONArray("date").get(i)).append(',').append(daily.getJSONArray("order_num_all").get(i)).append(',')
                    .append(daily.getJSONArray("order_num_cancel").get(i)).append('\n');
        }
        csv.append("商品類別,類別銷售額,總銷售額\n");
        Object categories = chart("product_category_sale", web, wpage, from, to);
        for (JSONObject c : objects(categories instanceof JSONArray ? (JSONArray) categories : null)) {
            csv.append(c.get("tag_name")).append(',').append(c.get("wpage_total")).append(',').append(c.get("web_total")).append('\n');
        }
        csv.append("熱銷商品,規格,顏色,數量\n");
        for (JSONObject p : objects((JSONArray) chart("hot_product_top_10", web, wpage, from, to))) {
            csv.append(p.get("name")).append(',').append(p.get("prod_size")).append(',').append(p.get("prod_color_name")).append(',')
                    .append(p.get("num")).append('\n');
        }
        String name = "report_" + web + (wpage.isEmpty() ? "" : "_" + wpage) + "_" + from.toString().replace("-", "") + "_"
                + to.toString().replace("-", "") + ".csv";
        reports.put(name, csv.toString().getBytes(StandardCharsets.UTF_8));
        return result("S00").put("message", "").put("file_path", "/report/" + name);
    }

    /** The data of one chart_type for the site's orders (one store's when wpage is set) dated from..to. */
    private Object chart(String type, String web, String wpage, LocalDate from, LocalDate to) throws JSONException {
        List<JSONObject> orders = new ArrayList<>(), live = new ArrayList<>();
        for (JSONObject o : list("orders")) {
            LocalDate d = day(o.getString("order_date2"));
            if (o.getString("web_uid").equals(web) && (wpage.isEmpty() || o.getString("wpage_uid").equals(wpage))
                    && d != null && !d.isBefore(from) && !d.isAfter(to)) {
                orders.add(o);
                if (!is(o, "cancelled")) live.add(o);
            }
        }
        int visitors = 0;
        for (JSONObject v : list("visits")) {
            JSONObject store = find("stores", "wpage_uid", v.getString("wpage_uid"));
            LocalDate d = day(v.getString("date"));
            if (store != null && store.getString("web_uid").equals(web) && (wpage.isEmpty() || wpage.equals(v.getString("wpage_uid")))
                    && !d.isBefore(from) && !d.isAfter(to)) visitors += v.getInt("count");
        }
        int sales = 0;
        for (JSONObject o : live) sales += total(o);
        switch (type) {
            case "number_of_visitors":
                return String.valueOf(visitors);
            case "order_conversion_rate":
                return visitors == 0 ? "0" : String.format(Locale.ROOT, "%.1f", live.size() * 100.0 / visitors);
            case "average_order_value":
                return live.isEmpty() ? "0" : String.valueOf(Math.round((double) sales / live.size()));
            case "order_established_and_cancel": {
                JSONArray dates = new JSONArray(), all = new JSONArray(), cancelled = new JSONArray();
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                    int n = 0, c = 0;
                    for (JSONObject o : orders) {
                        if (d.equals(day(o.getString("order_date2")))) {
                            n++;
                            if (is(o, "cancelled")) c++;
                        }
                    }
                    dates.put(d.toString());
                    all.put(String.valueOf(n));
                    cancelled.put(String.valueOf(c));
                }
                return new JSONObject().put("order_num_all", all).put("order_num_cancel", cancelled).put("date", dates);
            }
            case "order_shipping_status":
            case "buyer_pickup_status": {
                int yes = 0, no = 0;
                for (JSONObject o : live) {
                    boolean shipped = is(o, "shipped");
                    if (type.equals("order_shipping_status")) {
                        if (shipped) yes++; else no++;
                    } else if (shipped) {
                        if (is(o, "arrived")) yes++; else no++;
                    }
                }
                return type.equals("order_shipping_status")
                        ? new JSONObject().put("delivered_num", String.valueOf(yes)).put("not_delivered_num", String.valueOf(no))
                        : new JSONObject().put("arrived_num", String.valueOf(yes)).put("no_arrived_num", String.valueOf(no));
            }
            case "product_category_sale": {
                // Each category's sales against all sales of the same orders.
                Map<String, Integer> byTag = new TreeMap<>();
                for (JSONObject o : live) {
                    for (JSONObject item : objects(o.getJSONArray("items"))) {
                        JSONObject p = find("products", "prod_uid", item.getString("prod_uid"));
                        byTag.merge(p == null ? "其他" : p.getString("tag_name"), item.getInt("sub_total"), Integer::sum);
                    }
                }
                JSONArray out = new JSONArray();
                for (Map.Entry<String, Integer> e : byTag.entrySet()) {
                    out.put(new JSONObject().put("tag_name", e.getKey()).put("wpage_total", String.valueOf(e.getValue()))
                            .put("web_total", String.valueOf(sales)));
                }
                return out.length() == 0 ? JSONObject.NULL : out;
            }
            default: { // hot_product_top_10
                Map<String, JSONObject> rows = new LinkedHashMap<>();
                for (JSONObject o : live) {
                    for (JSONObject item : objects(o.getJSONArray("items"))) {
                        JSONObject p = find("products", "prod_uid", item.getString("prod_uid"));
                        String name = p == null ? item.getString("prod_uid") : p.getString("prod_name");
                        String k = name + "\n" + item.getString("prod_size") + "\n" + item.getString("prod_color_name");
                        JSONObject row = rows.computeIfAbsent(k, x -> new JSONObject());
                        row.put("name", name).put("prod_size", item.getString("prod_size")).put("prod_color_name", item.getString("prod_color_name"))
                                .put("num", String.valueOf(row.optInt("num") + item.getInt("sub_qty")));
                    }
                }
                List<JSONObject> sorted = new ArrayList<>(rows.values());
                sorted.sort((a, b) -> b.optInt("num") - a.optInt("num"));
                return new JSONArray(sorted.subList(0, Math.min(10, sorted.size())));
            }
        }
    }

    // ---------------------------------------------------------------- web login, pages, e-map, images

    /** webViewLogin?data=Base64({"apikey","mem_login_token","redirect_url"}): checks the token, keeps it in a cookie, redirects. */
    private void webViewLogin(HttpExchange ex, String query) throws Exception {
        JSONObject d = new JSONObject(new String(Base64.getDecoder().decode(params(query, false).getOrDefault("data", "")), StandardCharsets.UTF_8));
        JSONObject m = memberByToken(d.optString("mem_login_token"));
        if (!config.getProperty("apikey").equals(d.optString("apikey")) || m == null || d.optString("redirect_url").isEmpty()) {
            send(ex, 401, "text/html; charset=utf-8", html("登入失敗", "<p>登入資訊無效或已逾時，請重新登入 App。</p>"));
            return;
        }
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + d.getString("mem_login_token") + "; Path=/");
        ex.getResponseHeaders().set("Location", d.getString("redirect_url"));
        send(ex, 302, "text/html; charset=utf-8", new byte[0]);
    }

    private JSONObject session(HttpExchange ex) throws JSONException {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                if (cookie.trim().startsWith("sid=")) return memberByToken(cookie.trim().substring(4));
            }
        }
        return null;
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** A link the app turns back into index.php?<query> ("site?" + the encrypted query). */
    private String siteLink(String site, String query, String text) throws Exception {
        return "<a href=\"/" + site + "/site?" + encrypt(query) + "\">" + esc(text) + "</a>";
    }

    /** Pages under /<site path>/index.php?<query> (or site?<encrypted query>); the query may be AES-encrypted. */
    private void page(HttpExchange ex, String path, String raw) throws Exception {
        String[] parts = path.split("/");
        if (parts.length != 3 || !(parts[2].equals("index.php") || parts[2].equals("site"))) {
            send(ex, 404, "text/html; charset=utf-8", html("找不到網頁", "<p>" + esc(path) + "</p>"));
            return;
        }
        String site = parts[1];
        if (raw != null && !raw.startsWith("action=")) {
            String first = raw.split("&")[0];
            String plain = decrypt(decode(first, false));
            if (plain != null) raw = plain + raw.substring(first.length());
        }
        Map<String, String> p = params(raw, false);
        String action = p.getOrDefault("action", "");
        JSONObject pages = data.optJSONObject("pages");
        if (pages != null && pages.has(action)) {
            JSONObject text = pages.getJSONObject(action);
            send(ex, 200, "text/html; charset=utf-8", html(text.getString("title"), "<p>" + esc(text.getString("body")).replace("\n", "<br>") + "</p>"));
            return;
        }
        if (action.equals("register")) {
            register(ex);
            return;
        }
        JSONObject m = session(ex);
        if (m == null) {
            send(ex, 401, "text/html; charset=utf-8", html("請先登入", "<p>請由 App 登入後再開啟此頁。</p>"));
            return;
        }
        // A site path of the member's picks that site; the shared path covers all the member's sites.
        List<String> webs = new ArrayList<>();
        for (JSONObject s : objects(m.optJSONArray("sites"))) if (s.getString("web_byeurl").equals(site)) webs.add(s.getString("web_uid"));
        if (webs.isEmpty()) webs = webUids(m);
        StringBuilder body = new StringBuilder();
        String title;
        if (action.equals("order_detail") || action.equals("order_status")) {
            String id = p.getOrDefault("order_uid", "");
            String plain = decrypt(id);
            JSONObject order = find("orders", "order_uid", plain != null ? plain : id);
            if (order == null || !webs.contains(order.getString("web_uid"))) {
                send(ex, 404, "text/html; charset=utf-8", html("查無訂單", "<p>查無此訂單。</p>"));
                return;
            }
            JSONObject o = orderJson(order);
            title = (action.equals("order_detail") ? "訂單明細 " : "訂單狀態 ") + o.getString("order_uid");
            body.append("<p>狀態：").append(esc(o.getString("status_desc"))).append("<br>配送：").append(esc(o.getString("delivery_type_desc")))
                    .append(" ").append(esc(o.optString("store_name"))).append("<br>寄件編號：").append(esc(o.getString("delivery_case_no")))
                    .append("<br>收件人：").append(esc(o.getString("order_addressee"))).append("<br>訂購日期：").append(esc(o.getString("order_date2")))
                    .append("<br>付款：").append(esc(o.getString("is_pay_type"))).append("<br>訂單金額：$").append(o.getString("total_money")).append("</p>");
            if (action.equals("order_detail")) {
                body.append("<table border=1><tr><th>商品</th><th>規格</th><th>數量</th><th>小計</th></tr>");
                for (JSONObject item : objects(order.getJSONArray("items"))) {
                    JSONObject prod = find("products", "prod_uid", item.getString("prod_uid"));
                    body.append("<tr><td>").append(esc(prod == null ? item.getString("prod_uid") : prod.getString("prod_name"))).append("</td><td>")
                            .append(esc(item.getString("prod_size") + " " + item.getString("prod_color_name"))).append("</td><td>")
                            .append(item.getString("sub_qty")).append("</td><td>").append(item.getString("sub_total")).append("</td></tr>");
                }
                body.append("</table><h3>買家提問</h3>");
                for (JSONObject question : list("questions")) {
                    if (!question.getString("order_uid").equals(o.getString("order_uid"))) continue;
                    body.append("<p>").append(esc(question.getString("create_date"))).append(" ").append(esc(question.getString("contents")))
                            .append("<br>回覆：").append(esc(question.optString("reply").isEmpty() ? "（尚未回覆）" : question.getString("reply"))).append("</p>");
                }
            }
        } else if (LIST_PAGES.containsKey(action) || action.equals("has_shipping")) {
            title = action.equals("has_shipping") ? "已出貨訂單" : "訂單列表（" + status(new JSONObject().put("status", LIST_PAGES.get(action))).getString("desc") + "）";
            for (JSONObject o : list("orders")) {
                boolean wanted = action.equals("has_shipping") ? is(o, "shipped") : o.getString("status").equals(LIST_PAGES.get(action));
                if (wanted && webs.contains(o.getString("web_uid"))) {
                    body.append("<p>").append(siteLink(site, "action=order_detail&order_uid=" + o.getString("order_uid"), o.getString("order_uid")))
                            .append(" ").append(esc(o.getString("order_date2"))).append(" ").append(esc(o.getString("order_addressee")))
                            .append(" $").append(total(o)).append("</p>");
                }
            }
        } else if (action.equals("wait_pay") || action.equals("accounts")) {
            String tab = action.equals("accounts") ? "" : p.getOrDefault("it605_tab", "pending");
            title = action.equals("accounts") ? "帳務管理" : tab.equals("success") ? "撥款成功" : tab.equals("fail") ? "撥款失敗" : "待撥款";
            body.append("<table border=1><tr><th>日期</th><th>網站</th><th>金額</th><th>狀態</th></tr>");
            for (JSONObject b : list("billing")) {
                if (webs.contains(b.getString("web_uid")) && (tab.isEmpty() || b.getString("status").equals(tab))) {
                    body.append("<tr><td>").append(esc(b.getString("date"))).append("</td><td>").append(esc(b.getString("web_uid")))
                            .append("</td><td>").append(b.getString("amount")).append("</td><td>").append(esc(b.getString("status"))).append("</td></tr>");
                }
            }
            body.append("</table>");
            if (action.equals("accounts")) body.append("<p>").append(siteLink(site, "action=list_fmall", "前往賣場管理")).append("</p>");
        } else if (action.equals("sold_out") || action.equals("product_list") || action.equals("product_edit")) {
            title = action.equals("sold_out") ? "售完商品" : action.equals("product_list") ? "商品管理" : "編輯商品";
            for (JSONObject prod : list("products")) {
                boolean wanted = action.equals("product_edit") ? prod.getString("prod_uid").equals(p.getOrDefault("prod_uid", ""))
                        : action.equals("product_list") || prod.getInt("stock") == 0;
                if (!wanted || !webs.contains(prod.getString("web_uid"))) continue;
                if (action.equals("sold_out")) prod.put("soldout_read", "1");
                body.append("<p><img src=\"").append(esc(prod.getString("prod_image"))).append("\" width=60> ")
                        .append(siteLink(site, "action=product_edit&prod_uid=" + prod.getString("prod_uid"), prod.getString("prod_name")))
                        .append(" 分類：").append(esc(prod.getString("tag_name"))).append(" 庫存：").append(prod.getString("stock")).append("</p>");
            }
        } else if (action.equals("store_list") || action.equals("list_fmall")) {
            title = "賣場管理";
            for (JSONObject s : list("stores")) {
                if (webs.contains(s.getString("web_uid"))) {
                    body.append("<p>").append(esc(s.getString("wpage_name"))).append("（").append(s.getString("wpage_status").equals("1") ? "營業中" : "未開放")
                            .append("）</p>");
                }
            }
        } else if (action.equals("seller_info")) {
            title = "賣家資訊";
            body.append("<p>姓名：").append(esc(m.optString("mem_name"))).append("<br>電子郵件：").append(esc(m.optString("mem_email")))
                    .append("<br>會員編號：").append(esc(m.optString("mem_code"))).append("</p>");
            for (JSONObject s : objects(m.optJSONArray("sites"))) {
                body.append("<p>").append(esc(s.getString("web_name"))).append(" (").append(esc(s.getString("web_byeurl"))).append(")</p>");
            }
        } else if (action.equals("bank_profile")) {
            // The form posts back here; once saved the page closes itself through the app's bridge.
            Map<String, String> f = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
            String bank = f.getOrDefault("bank_code", "").trim(), account = f.getOrDefault("account", "").trim();
            title = "補填銀行資料";
            if (ex.getRequestMethod().equals("POST") && bank.matches("\\d{3}") && account.matches("\\d{6,16}")) {
                m.put("has_bank_info", "1").put("bank_code", bank).put("bank_account", account);
                body.append("<p>銀行資料已儲存。</p><script>window.android.login();</script>");
            } else {
                if (ex.getRequestMethod().equals("POST")) body.append("<p style=\"color:red\">請輸入 3 碼銀行代碼與 6 至 16 碼帳號。</p>");
                body.append("<form method=\"post\"><p>銀行代碼<br><input name=\"bank_code\" inputmode=\"numeric\" value=\"").append(esc(bank))
                        .append("\"></p><p>帳號<br><input name=\"account\" inputmode=\"numeric\" value=\"").append(esc(account))
                        .append("\"></p><p><button type=\"submit\">儲存</button></p></form>");
            }
        } else {
            send(ex, 404, "text/html; charset=utf-8", html("找不到網頁", "<p>" + esc(action) + "</p>"));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", html(title, body.length() == 0 ? "<p>目前沒有資料。</p>" : body.toString()));
    }

    /**
     * The registration page (no login): a form (phone, password, name) whose POST creates a seller without bank
     * data and answers with a page that signs the new member in through window.android.login(AES of the login JSON).
     */
    private void register(HttpExchange ex) throws Exception {
        Map<String, String> f = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
        String phone = f.getOrDefault("phone", "").trim(), password = f.getOrDefault("password", ""), name = f.getOrDefault("name", "").trim();
        String message = "";
        if (ex.getRequestMethod().equals("POST")) {
            if (!phone.matches("09\\d{8}")) message = "請輸入 09 開頭的 10 碼手機號碼";
            else if (password.length() < 6) message = "密碼至少 6 個字元";
            else if (name.isEmpty()) message = "請填寫姓名";
            else if (find("members", "user", phone) != null) message = "此手機號碼已註冊";
        }
        if (!ex.getRequestMethod().equals("POST") || !message.isEmpty()) {
            send(ex, 200, "text/html; charset=utf-8", html("會員註冊", (message.isEmpty() ? "" : "<p style=\"color:red\">" + esc(message) + "</p>")
                    + "<form method=\"post\" onsubmit=\"try { this.push_token.value = JSON.parse(window.android.fetchFirebaseToken()).token; } catch (e) {}\">"
                    + "<p>手機號碼<br><input name=\"phone\" type=\"tel\" value=\"" + esc(phone) + "\"></p>"
                    + "<p>密碼<br><input name=\"password\" type=\"password\"></p>"
                    + "<p>姓名<br><input name=\"name\" value=\"" + esc(name) + "\"></p><input type=\"hidden\" name=\"push_token\">"
                    + "<p><button type=\"submit\">註冊</button></p></form>"));
            return;
        }
        int next = 0;
        for (JSONObject o : list("members")) next = Math.max(next, Integer.parseInt(o.getString("mem_uid").replaceAll("\\D", "")));
        next++;
        JSONObject m = new JSONObject().put("mem_uid", "M" + next).put("user", phone).put("password", password).put("mem_name", name)
                .put("mem_email", "").put("mem_code", String.format("HS%07d", next)).put("ec_member", "1").put("is_seller", "1")
                .put("has_bank_info", "0").put("tokens", new JSONArray()).put("push_tokens", new JSONArray()).put("sites", new JSONArray());
        data.getJSONArray("members").put(m);
        addPushToken(m, f.getOrDefault("push_token", ""));
        // No shop yet: an empty web_uid (as the login answers for a member without sites) and the shared site path.
        JSONObject login = new JSONObject().put("login_token", issueToken(m)).put("mem_code", m.getString("mem_code"))
                .put("web_byeurl", config.getProperty("web_byeurl")).put("web_uid", "").put("mem_uid", m.getString("mem_uid"));
        send(ex, 200, "text/html; charset=utf-8", html("會員註冊", "<p>" + esc(name) + "，註冊完成。</p><script>window.android.login(\""
                + encrypt(login.toString()) + "\");</script>"));
    }

    /** The e-map: lists the pickup stores; choosing one moves the order to it and off the closed-store lists. */
    private void emap(HttpExchange ex, Map<String, String> p) throws Exception {
        JSONObject order = find("orders", "delivery_uid", p.getOrDefault("delivery_uid", ""));
        if (order == null) {
            send(ex, 404, "text/html; charset=utf-8", html("電子地圖", "<p>查無此配送單。</p>"));
            return;
        }
        JSONObject store = find("pickup_stores", "store_id", p.getOrDefault("store_id", ""));
        if (store != null) {
            order.put("store_name", store.getString("store_name")).put("g_store_type", "");
            send(ex, 200, "text/html; charset=utf-8", html("電子地圖", "<p>訂單 " + esc(order.getString("order_uid")) + " 已改為 "
                    + esc(store.getString("store_name")) + "</p>"));
            return;
        }
        StringBuilder body = new StringBuilder("<p>訂單 " + esc(order.getString("order_uid")) + " 目前門市：" + esc(order.optString("store_name")) + "</p>");
        for (JSONObject s : list("pickup_stores")) {
            body.append("<p><a href=\"/website/emap?delivery_uid=").append(URLEncoder.encode(order.getString("delivery_uid"), StandardCharsets.UTF_8))
                    .append("&g_store_type=").append(URLEncoder.encode(p.getOrDefault("g_store_type", ""), StandardCharsets.UTF_8))
                    .append("&store_id=").append(URLEncoder.encode(s.getString("store_id"), StandardCharsets.UTF_8)).append("\">")
                    .append(esc(s.getString("store_name"))).append("</a> ").append(esc(s.optString("address"))).append("</p>");
        }
        send(ex, 200, "text/html; charset=utf-8", html("電子地圖", body.toString()));
    }

    /** A PNG for the image URLs in the data (banners, products, notifications), coloured after its name. */
    private static void image(HttpExchange ex, String name) throws IOException {
        int hash = name.hashCode();
        BufferedImage img = new BufferedImage(640, 280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.95f)));
        g.fillRect(0, 0, 640, 280);
        g.setColor(new Color(Color.HSBtoRGB(((hash >> 8) & 0xff) / 255f, 0.6f, 0.75f)));
        for (int i = 0; i < 4; i++) g.fillOval(60 + i * 140, 90, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
