/*
 * Stand-in for the app's backend (the real server cannot be had): a small HTTP server built on the JDK's
 * com.sun.net.httpserver and Gson. It answers the endpoints the app calls (base + "api/..."), with the reply
 * envelope {"code":..,"msg":"..","data":..}, from the content in <dataDir>/seed.json, and serves the documents,
 * images and the update package under <dataDir>/files/ plus uploaded heads under uploads/.
 * All state (users, tokens, SMS codes, uploads, ratings, feedback) lives in memory and starts fresh from the
 * seed on every start; one StubServer instance = one independent state.
 *
 * Codes: 200 success, 100 token missing or ended (the app then opens its login screen), 400 refused request,
 * 404 unknown path, 500 server fault.
 * SMS: api/user/sendSms prints the issued 6-digit code on stdout (there is no SMS gateway).
 * Admin route (no token; there is no admin UI): POST api/admin/verify with phone and type (0-5) sets that user's
 * company verification state for this run; type 2 copies the application's requestName to company_name and
 * requestDuty to oname. It answers data = {type, company_name, oname} like api/user/companyVerify.
 * Admin route POST api/admin/set (no token) changes one record for this run, for cases the seed lacks:
 * record = app | staff:<sid> | goodsCate:<index> | intermediaryCate:<index>;
 * every other form field is written into it as a string ("null" removes the field); a category with the
 * field hidden is left out of its list. The app record has
 * android_number, file (the update package; empty gives an empty android_url), mandatory_update, rate
 * (bytes per second the package is sent at, as on a slow line; 0 or absent = at once) and send ("chunked":
 * the package goes without its length; "short": the line drops halfway through it).
 *
 * Run: java -cp <classes>:gson-2.8.5.jar stubserver.StubServer [port] [dataDir]
 *      (defaults 8089 and stubs/server/data); the app is pointed at it with -Dhuanbaoyun.server=<base URL>.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final int PAGE = 5;
    private static final Pattern PHONE =
            Pattern.compile("^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");
    private static final String[] USER_FIELDS = {"username", "phone", "sex", "head", "company_name", "oname"};
    private static final String[] APPLICATION =
            {"requestName", "requestType", "requestOld", "requestDuty", "requestNumber", "requestArea"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final File dataDir;
    private final JsonObject seed;
    private final HttpServer http;
    private final ExecutorService pool;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();    // phone -> user (+password, application)
    private final Map<String, String> tokens = new HashMap<>();             // token -> phone
    private final Map<String, String[]> sms = new HashMap<>();              // sms id -> {phone, code}
    private final Map<String, byte[]> uploads = new HashMap<>();            // "uploads/.." -> bytes
    private final Map<String, List<Integer>> ratings = new HashMap<>();     // "s"+sid / "c"+company id -> stars
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, JsonObject> staff = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();
    private int smsSeq;

    /** One parsed request: form fields (urlencoded or multipart), uploaded file parts, Host and Range headers. */
    private static class Req {
        String path, host, range;
        final Map<String, String> form = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(new File(dataDir, "seed.json")),
                StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("phone").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("staff")) {
            staff.put(e.getAsJsonObject().get("sid").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            goods.put(e.getAsJsonObject().get("goods_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            companies.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        // Document rows get their category (cid) and a row id (fid).
        int fid = 0;
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("docs").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("project_name")) {
                    row.addProperty("cid", c.getKey());
                    row.addProperty("fid", String.valueOf(++fid));
                }
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port, File dataDir) {
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer s = start(port, dir);
        System.out.println("stub server listening on " + s.baseUrl() + " (data " + dir.getAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req q = read(ex);
            if (q.path.startsWith("api/")) {
                JsonObject reply;
                synchronized (this) {
                    reply = api(q);
                }
                String base = "http://" + (q.host == null ? "127.0.0.1:" + port() : q.host) + "/";
                sendJson(ex, reply.get("code").getAsInt() == 404 ? 404 : 200,
                        gson.toJson(reply).replace("{base}", base));
            } else {
                serveFile(ex, q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, gson.toJson(reply(500, "服务器错误")));
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        q.host = ex.getRequestHeaders().getFirst("Host");
        q.range = ex.getRequestHeaders().getFirst("Range");
        byte[] body = readAll(ex.getRequestBody());
        if (ex.getRequestURI().getRawQuery() != null) {
            parseForm(ex.getRequestURI().getRawQuery(), q.form);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), q);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), q.form);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> form) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: parts between "--boundary" lines; headers end at a blank line. */
    private static void parseMultipart(byte[] b, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int s = i + delim.length;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;   // closing delimiter
            s += 2;                                                          // CRLF after the delimiter
            int he = indexOf(b, blank, s);
            int end = he < 0 ? -1 : indexOf(b, next, he + 4);
            if (end < 0) break;
            String headers = new String(b, s, he - s, StandardCharsets.UTF_8);
            String name = headerAttr(headers, "name");
            String file = headerAttr(headers, "filename");
            byte[] content = Arrays.copyOfRange(b, he + 4, end);
            if (name != null && file != null) {
                q.fileNames.put(name, file);
                q.files.put(name, content);
            } else if (name != null) {
                q.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            i = end + 2;
        }
    }

    private static String headerAttr(String headers, String attr) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** GET files/... from the data folder or uploads/... from memory; honours "Range: bytes=a-b". */
    private void serveFile(HttpExchange ex, Req q) throws IOException {
        byte[] b = null;
        if (q.path.startsWith("uploads/")) {
            synchronized (this) {
                b = uploads.get(q.path);
            }
        } else if (q.path.startsWith("files/") && !q.path.contains("..")) {
            File f = new File(dataDir, q.path);
            if (f.isFile()) b = Files.readAllBytes(f.toPath());
        }
        if (b == null) {
            sendJson(ex, 404, gson.toJson(reply(404, "not found")));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(q.path));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1, status = 200;
        Matcher m = q.range == null ? null : RANGE.matcher(q.range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            to = Math.min(to, Integer.parseInt(m.group(2)));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        int len = to - from + 1;
        JsonObject app = seed.getAsJsonObject("app");
        String send = q.path.equals(str(app, "file")) ? str(app, "send") : "";
        ex.sendResponseHeaders(status, send.equals("chunked") ? 0 : len);
        if (send.equals("short")) len /= 2;   // then the connection is closed: see below
        int rate = q.path.equals(str(app, "file")) && app.has("rate") ? app.get("rate").getAsInt() : 0;
        try (OutputStream out = ex.getResponseBody()) {
            if (rate <= 0) {
                out.write(b, from, len);
                // An exception out of the handler (its 500 fails once headers are sent) closes the line.
                if (send.equals("short")) throw new IllegalStateException("line dropped");
                return;
            }
            for (int i = 0, n = Math.max(1, rate / 10); i < len; i += n) {   // n bytes every 100 ms
                out.write(b, from + i, Math.min(n, len - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("[file] " + q.path + " sending stopped: " + e);   // the client went away
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": return "image/jpeg";   // uploaded heads
            case "pdf": return "application/pdf";
            case "txt": return "text/plain; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    // -------------------------------------------------------------------------------------------------- API

    private static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = reply(200, "");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private JsonObject api(Req q) {
        String p = q.path;
        JsonObject user = null;
        boolean open = p.startsWith("api/home/") || p.startsWith("api/admin/")
                || p.equals("api/user/sendSms") || p.equals("api/user/register") || p.equals("api/user/login");
        if (!open) {
            String phone = tokens.get(q.get("token"));
            user = phone == null ? null : users.get(phone);
            if (user == null && (p.startsWith("api/user/") || p.startsWith("api/hb/"))) {
                return reply(100, "请先登录");
            }
        }
        switch (p) {
            case "api/user/sendSms": return sendSms(q);
            case "api/user/register": return register(q);
            case "api/user/login": return login(q);
            case "api/user/quit":
                tokens.remove(q.get("token"));
                return ok(null);
            case "api/user/editSex": {
                String sex = q.get("sex");
                if (!sex.equals("男") && !sex.equals("女")) return reply(400, "性别只能是男或女");
                user.addProperty("sex", sex);
                return ok(null);
            }
            case "api/user/editHead": return editHead(q, user);
            case "api/user/changePass": return changePass(q, user);
            case "api/user/feedback": {
                if (q.get("content").isEmpty()) return reply(400, "请输入反馈内容");
                if (q.get("phone").isEmpty()) return reply(400, "请输入联系电话");
                JsonObject f = new JsonObject();
                f.addProperty("user", user.get("phone").getAsString());
                f.addProperty("phone", q.get("phone"));
                f.addProperty("content", q.get("content"));
                f.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                feedback.add(f);
                System.out.println("[feedback] " + f);
                return reply(200, "提交成功，感谢您的反馈");
            }
            case "api/user/requestInfo": return requestInfo(q, user);
            case "api/user/companyVerify": return ok(verifyState(user));
            case "api/user/appraise": return rate(q, "s", staff, q.get("sid"), "客服不存在");
            case "api/user/cpmpanyFeedback": return rate(q, "c", companies, q.get("id"), "机构不存在");
            case "api/admin/verify": return adminVerify(q);
            case "api/admin/set": return adminSet(q);
            case "api/hb/survey": return survey(q);
            case "api/hb/data": return hbData(q);
            case "api/home/download": {
                JsonObject app = seed.getAsJsonObject("app");
                JsonObject d = new JsonObject();
                d.add("android_number", app.get("android_number"));
                d.addProperty("android_url", str(app, "file").isEmpty() ? "" : "{base}" + str(app, "file"));
                d.add("mandatory_update", app.get("mandatory_update"));
                return ok(d);
            }
            case "api/home/advertising": return ok(seed.get("adverts"));
            case "api/home/phone": return ok(seed.get("servicePhone"));
            case "api/home/consult": return consult(q);
            case "api/home/serviceList": return serviceList(q);
            case "api/home/service": {
                JsonObject s = staff.get(q.get("kid"));
                return s == null ? reply(400, "客服不存在") : ok(waiter(s, true));
            }
            case "api/home/goodsCate": return ok(shown("goodsCate"));
            case "api/home/goodsList": return goodsList(q);
            case "api/home/goods": return goodsDetail(q);
            case "api/home/intermediaryCate": return ok(shown("intermediaryCate"));
            case "api/home/intermediaryList": return intermediaryList(q);
            case "api/home/intermediary": {
                JsonObject c = companies.get(q.get("id"));
                if (c == null) return reply(400, "机构不存在");
                JsonObject d = pick(c, "id", "name", "logo", "address", "intro", "html_url", "phone");
                d.addProperty("star", star("c" + q.get("id"), c));
                return ok(d);
            }
            case "api/home/classify": return ok(seed.get("classify"));
            default: return reply(404, "not found");
        }
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    private JsonObject loggedIn(JsonObject user) {
        String token = newToken();
        tokens.put(token, user.get("phone").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        for (String f : USER_FIELDS) d.addProperty(f, str(user, f));
        d.addProperty("type", user.get("type").getAsInt());
        return ok(d);
    }

    private JsonObject sendSms(Req q) {
        String phone = q.get("phone");
        if (!PHONE.matcher(phone).matches()) return reply(400, "请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        String id = String.valueOf(++smsSeq);
        sms.put(id, new String[]{phone, code});
        System.out.println("[sms] to " + phone + ": code " + code + " (id " + id + ")");
        JsonObject o = reply(200, "验证码已发送");
        o.addProperty("id", id);
        o.addProperty("data", id);
        return o;
    }

    private JsonObject register(Req q) {
        String phone = q.get("phone"), password = q.get("password");
        if (phone.isEmpty() || password.isEmpty()) return reply(400, "请输入手机号和密码");
        String[] issued = sms.get(q.get("id"));
        if (issued == null || !issued[0].equals(phone) || !issued[1].equals(q.get("code"))) {
            return reply(400, "验证码错误");
        }
        if (users.containsKey(phone)) return reply(400, "该手机号已注册");
        sms.remove(q.get("id"));
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("username", phone);
        u.addProperty("sex", "男");
        u.addProperty("head", "");
        u.addProperty("company_name", "");
        u.addProperty("oname", "");
        u.addProperty("type", 0);
        users.put(phone, u);
        System.out.println("[user] registered " + phone);
        return loggedIn(u);
    }

    private JsonObject login(Req q) {
        JsonObject u = users.get(q.get("username"));
        if (u == null || !u.get("password").getAsString().equals(q.form.get("password"))) {
            return reply(400, "用户名或密码错误");
        }
        return loggedIn(u);
    }

    private JsonObject editHead(Req q, JsonObject user) {
        byte[] b = q.files.get("head");
        if (b == null || b.length == 0) return reply(400, "请选择头像图片");
        String name = q.fileNames.get("head").toLowerCase();
        String ext = name.endsWith(".jpg") || name.endsWith(".jpeg") ? ".jpg" : ".png";
        String path = "uploads/head_" + newToken().substring(0, 12) + ext;
        uploads.put(path, b);
        user.addProperty("head", path);
        System.out.println("[user] " + user.get("phone").getAsString() + " head -> " + path + " (" + b.length + " bytes)");
        JsonObject o = reply(200, "");
        o.addProperty("data", path);
        return o;
    }

    private JsonObject changePass(Req q, JsonObject user) {
        if (!user.get("password").getAsString().equals(q.form.get("formerPass"))) return reply(400, "原密码错误");
        String np = q.form.get("newPass");
        if (np == null || np.isEmpty()) return reply(400, "请输入新密码");
        if (!np.equals(q.form.get("verifyPass"))) return reply(400, "两次密码不一致");
        user.addProperty("password", np);
        return reply(200, "密码修改成功");
    }

    private JsonObject requestInfo(Req q, JsonObject user) {
        JsonObject a = new JsonObject();
        for (String f : APPLICATION) {
            if (q.get(f).isEmpty()) return reply(400, "请填写完整的企业信息");
            a.addProperty(f, q.get(f));
        }
        int type = user.get("type").getAsInt();
        if (type == 1) return reply(400, "认证审核中，请耐心等待");
        if (type == 2) return reply(400, "企业已认证");
        user.add("application", a);
        user.addProperty("type", 1);
        System.out.println("[company] application from " + user.get("phone").getAsString() + ": " + a);
        return ok(null);
    }

    private JsonObject verifyState(JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("type", user.get("type").getAsInt());
        d.addProperty("company_name", str(user, "company_name"));
        d.addProperty("oname", str(user, "oname"));
        return d;
    }

    private JsonObject adminVerify(Req q) {
        JsonObject user = users.get(q.get("phone"));
        if (user == null) return reply(400, "用户不存在");
        int type;
        try {
            type = Integer.parseInt(q.get("type"));
        } catch (NumberFormatException e) {
            type = -1;
        }
        if (type < 0 || type > 5) return reply(400, "type 应为 0-5");
        user.addProperty("type", type);
        JsonObject a = user.getAsJsonObject("application");
        if (type == 2 && a != null) {
            user.add("company_name", a.get("requestName"));
            user.add("oname", a.get("requestDuty"));
        }
        System.out.println("[admin] " + q.get("phone") + " verification type -> " + type);
        return ok(verifyState(user));
    }

    private JsonObject adminSet(Req q) {
        String[] r = q.get("record").split(":", 2);
        JsonObject o = null;
        if (r[0].equals("app")) o = seed.getAsJsonObject("app");
        if (r.length == 2 && r[0].equals("staff")) o = staff.get(r[1]);
        if (r.length == 2 && r[0].matches("goodsCate|intermediaryCate") && r[1].matches("\\d+")
                && Integer.parseInt(r[1]) < seed.getAsJsonArray(r[0]).size()) {
            o = seed.getAsJsonArray(r[0]).get(Integer.parseInt(r[1])).getAsJsonObject();
        }
        if (o == null) return reply(400, "记录不存在");
        for (Map.Entry<String, String> f : q.form.entrySet()) {
            if (f.getKey().equals("record")) continue;
            if (f.getValue().equals("null")) o.remove(f.getKey());
            else o.addProperty(f.getKey(), f.getValue());
        }
        System.out.println("[admin] " + q.get("record") + " -> " + o);
        return ok(o);
    }

    /** A category list without the entries that api/admin/set marked hidden. */
    private JsonArray shown(String key) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (!e.getAsJsonObject().has("hidden")) a.add(e);
        }
        return a;
    }

    private JsonObject rate(Req q, String kind, Map<String, JsonObject> targets, String id, String missing) {
        int s;
        try {
            s = Integer.parseInt(q.get("sstar"));
        } catch (NumberFormatException e) {
            s = 0;
        }
        if (s < 1 || s > 5) return reply(400, "评分应为1-5星");
        if (!targets.containsKey(id)) return reply(400, missing);
        List<Integer> list = ratings.get(kind + id);
        if (list == null) ratings.put(kind + id, list = new ArrayList<>());
        list.add(s);
        System.out.println("[rating] " + (kind.equals("s") ? "staff " : "company ") + id + ": " + s + " stars");
        return reply(200, "评价成功");
    }

    /** Average of the seed star and the ratings given in this run, rounded to one decimal. */
    private double star(String key, JsonObject target) {
        double sum = target.get("star").getAsDouble();
        int n = 1;
        List<Integer> list = ratings.get(key);
        if (list != null) {
            for (int r : list) sum += r;
            n += list.size();
        }
        return Math.round(sum / n * 10) / 10.0;
    }

    private JsonObject survey(Req q) {
        // The calendar sends yyyy-MM-dd; unpadded month/day are accepted too.
        String[] parts = q.get("time").split("\\D+");
        String date = parts.length == 3 ? parts[0] + "-" + pad(parts[1]) + "-" + pad(parts[2]) : q.get("time");
        for (JsonElement e : seed.getAsJsonArray("surveys")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("date").getAsString().equals(date)) return ok(pick(s, "id", "survey_result", "situation"));
        }
        JsonObject o = reply(200, "该日暂无调查记录");
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static String pad(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    private JsonObject hbData(Req q) {
        String cate = q.get("cate");
        if (cate.isEmpty()) return reply(400, "cate不能为空");
        JsonObject o;
        if (q.get("page").isEmpty()) {
            o = ok(new JsonArray());
        } else {
            List<JsonElement> rows = new ArrayList<>();
            JsonArray all = seed.getAsJsonObject("docs").getAsJsonArray(cate);
            String surveyId = q.form.get("surveyId");
            if (all != null) {
                for (JsonElement e : all) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    JsonElement sv = row.remove("_survey");
                    if (surveyId == null || (sv != null && sv.getAsString().equals(surveyId))) rows.add(row);
                }
            }
            o = ok(page(rows, q.get("page")));
        }
        JsonElement sum = seed.getAsJsonObject("summaries").get(cate);
        o.addProperty("summarize", sum == null ? "" : sum.getAsString());
        if (cate.equals("121")) o.add("nextTime", seed.get("nextTime"));
        return o;
    }

    private static JsonArray page(List<JsonElement> rows, String page) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * PAGE; i < rows.size() && i < p * PAGE; i++) a.add(rows.get(i));
        return a;
    }

    private JsonObject waiter(JsonObject s, boolean withDefault) {
        JsonObject w = s.deepCopy();
        if (!withDefault) w.remove("default");
        w.addProperty("star", star("s" + s.get("sid").getAsString(), s));
        return w;
    }

    private JsonObject consult(Req q) {
        JsonObject c = seed.getAsJsonObject("consult").getAsJsonObject(q.get("type"));
        if (c == null) return reply(400, "暂无该服务的介绍");
        JsonObject d = pick(c, "title", "intro", "title_img", "content");
        JsonArray kf = new JsonArray();
        for (JsonElement sid : c.getAsJsonArray("kf")) {
            JsonObject s = staff.get(sid.getAsString());
            if (s != null) kf.add(waiter(s, false));
        }
        d.add("kfList", kf);
        return ok(d);
    }

    /** name = sname | sphone | site_name: contains value; sstar: whole stars equal; "" = no filter. */
    private JsonObject serviceList(Req q) {
        String col = q.get("name"), value = q.get("value");
        if (!Arrays.asList("", "sname", "sphone", "sstar", "site_name").contains(col)) return reply(400, "搜索条件错误");
        JsonArray a = new JsonArray();
        for (JsonObject s : staff.values()) {
            JsonObject w = waiter(s, false);
            boolean match = col.isEmpty() || value.isEmpty();
            if (col.equals("sname")) match |= str(w, "name").contains(value);
            if (col.equals("sphone")) match |= str(w, "sphone").contains(value);
            if (col.equals("site_name")) match |= str(w, "site_name").contains(value);
            if (col.equals("sstar") && !value.isEmpty()) {
                try {
                    match = (int) w.get("star").getAsDouble() == (int) Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    match = false;
                }
            }
            if (match) a.add(w);
        }
        return ok(a);
    }

    private JsonObject goodsList(Req q) {
        if (q.get("id").isEmpty()) return reply(400, "分类id不能为空");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (str(g, "cate_id").equals(q.get("id"))) {
                rows.add(pick(g, "goods_id", "goods_name", "default_img", "price"));
            }
        }
        return ok(page(rows, q.get("page")));
    }

    private JsonObject goodsDetail(Req q) {
        JsonObject g = goods.get(q.get("goods_id"));
        if (g == null) return reply(400, "商品不存在");
        JsonObject d = pick(g, "brand", "model_num", "size", "color_type", "default_img", "price", "cate_id",
                "desc_img", "html_url", "spec", "spec_value");
        d.add("gid", g.get("goods_id"));
        d.add("cate_name", g.get("goods_name"));   // the detail header shows cate_name as the goods title
        d.add("phone", seed.get("servicePhone"));
        return ok(d);
    }

    private JsonObject intermediaryList(Req q) {
        if (q.get("id").isEmpty()) return reply(400, "分类id不能为空");
        Double lng = null, lat = null;
        try {
            lng = Double.valueOf(q.get("lng"));
            lat = Double.valueOf(q.get("lat"));
        } catch (NumberFormatException e) {
            lng = null;
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : companies.values()) {
            if (!str(c, "cate_id").equals(q.get("id"))) continue;
            JsonObject r = pick(c, "id", "name", "logo");
            r.addProperty("star", star("c" + str(c, "id"), c));
            if (lng != null) {
                r.addProperty("juli", metres(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()));
            }
            rows.add(r);
        }
        return ok(page(rows, q.get("page")));
    }

    /** Haversine distance in whole metres. */
    private static long metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) o.add(k, src.get(k).deepCopy());
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
