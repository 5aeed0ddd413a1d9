// Stand-in for the Magic English app's backend, which can't be had: a small working server over its own
// data (stubs/server/seed.json) and static files (stubs/server/www/), written from what the app's code sends
// and reads. Activation codes are licence codes: this stand-in always refuses them.
package backend;

import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class BackendServer {

    static final String SEED = "stubs/server/seed.json";
    static final Path WWW = Paths.get("stubs/server/www").toAbsolutePath().normalize();
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", Locale.ENGLISH);
    static final DateTimeFormatter SESSION_DATE = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final String CONTROL = "/_standin/";
    static final SecureRandom RANDOM = new SecureRandom();

    /** Media slots per content category: each X gives the row keys XID and XURL. */
    static final Map<String, String[]> SLOTS = Map.of(
            "story", new String[]{"Video", "CPVideo", "MVideo", "SIPDF", "RPDF"},
            "rhyme", new String[]{"Video", "UAVideo", "TAVideo", "ACPDF", "RPDF"},
            "action", new String[]{"Video"},
            "focus", new String[]{"Video"},
            "pdf_focus", new String[]{"Video", "UAVideo"},
            "reading", new String[]{"Video"},
            "pdf_reading", new String[]{"Video"},
            "yt_story", new String[]{"Video"},
            "yt_rhyme", new String[]{"Video"});

    private static HttpServer server;
    private static boolean started;
    private static final Object LOCK = new Object();
    private static final Map<String, Handler> ROUTES = new HashMap<>();

    // The data, reloaded from the seed by reset().
    private static Set<String> products;
    private static List<JSONObject> schools, users, kids, kits, kidKits, teacherKits, content,
            grades, sections, classes, sessions, viewLogs, viewEvents;
    private static Map<String, JSONObject> videoStatus;
    private static Map<Integer, String> mailed;
    /** Replies that stand in for a failing server, by request path. */
    private static final Map<String, Failure> failing = new HashMap<>();

    /** A reply for a failing server: code 0 closes unanswered; left counts the requests still to fail (negative: all). */
    static final class Failure {
        final int code;
        final String body;
        int left;

        Failure(int code, String body, int left) { this.code = code; this.body = body; this.left = left; }
    }

    interface Handler { JSONObject handle(Req r) throws Exception; }

    static final class Fail extends Exception {
        final int code;
        private static final long serialVersionUID = 1L;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One request: its path and its fields (multipart, urlencoded body and query). */
    static final class Req {
        final String path;
        final Map<String, String> fields = new HashMap<>();
        Req(String path) { this.path = path; }

        /** The field's text, or null when it is missing, "" or the text "null". */
        String s(String name) {
            String v = fields.get(name);
            if (v == null) return null;
            v = v.trim();
            return v.isEmpty() || v.equals("null") ? null : v;
        }

        Integer i(String name) {
            String v = s(name);
            try { return v == null ? null : Integer.valueOf(v); } catch (NumberFormatException e) { return null; }
        }
    }

    // ------------------------------------------------------------------------------------------ API

    public static void main(String[] args) throws Exception {
        ensureStarted();
        if (server == null) {
            System.out.println("backend stand-in: " + APIStrings.SERVER + " is taken by another process");
            System.exit(1);
        }
        new CountDownLatch(1).await();
    }

    /** Starts the server once per JVM; if the port is taken (another sandbox or process serves it), carries on. */
    public static synchronized void ensureStarted() {
        if (started) return;
        load();
        URI uri = URI.create(APIStrings.SERVER);
        InetSocketAddress address = new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort());
        try {
            HttpServer s = HttpServer.create(address, 64);
            s.createContext("/", BackendServer::exchange);
            s.setExecutor(Executors.newFixedThreadPool(8, task -> {
                Thread t = new Thread(task, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the dispatcher thread is a daemon too (it must not keep
            // a test JVM alive); main() keeps its process running itself.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("backend stand-in: serving " + APIStrings.SERVER + " from " + WWW.getParent());
        } catch (BindException e) {
            System.out.println("backend stand-in: " + address + " is in use; using the server already there");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in cannot start on " + address, e);
        }
        started = true;
    }

    /** Reloads the seed data, in whichever copy of this class serves the port. */
    public static synchronized void reset() {
        if (server == null && remote("reset", null) != null) return;
        load();
    }

    /**
     * Until the next reset, every request to this URL's path gets this reply instead (as a failing server or
     * network would); code 0 closes the connection without a reply.
     */
    public static void fail(String url, int code, String body) { fail(url, code, body, -1); }

    /** As above, for the next {@code times} requests only (all of them until reset when negative). */
    public static synchronized void fail(String url, int code, String body, int times) {
        String how = code + " " + times + " " + URI.create(url).getPath() + " " + body;
        if (server == null && remote("fail", how) != null) return;
        addFailure(how);
    }

    private static void addFailure(String how) {
        String[] f = how.split(" ", 4); // the control request's field loses a trailing space: an empty body
        synchronized (failing) {
            failing.put(f[2], new Failure(Integer.parseInt(f[0]), f.length > 3 ? f[3] : "", Integer.parseInt(f[1])));
        }
    }

    /** The password last mailed (printed) to the account with this e-mail or mobile number, or null. */
    public static synchronized String lastMailedPassword(String emailOrMobile) {
        if (server == null) {
            String answer = remote("mail", emailOrMobile);
            if (answer != null) return answer.isEmpty() ? null : answer;
        }
        synchronized (LOCK) {
            if (users == null) load();
            JSONObject u = userByLogin(emailOrMobile);
            return u == null ? null : mailed.get(u.optInt("UserId"));
        }
    }

    /**
     * Asks the copy of this class that serves the port (another Robolectric sandbox's class loader, or another
     * process). Returns null when nothing answers.
     */
    private static String remote(String what, String value) {
        try {
            String q = value == null ? "" : "?to=" + URLEncoder.encode(value, "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(APIStrings.SERVER + CONTROL + what + q).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return code == 200 ? body : "";
        } catch (IOException e) {
            return null;
        }
    }

    // --------------------------------------------------------------------------------------- data

    private static void load() {
        synchronized (LOCK) {
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
                products = new HashSet<>();
                JSONArray p = seed.getJSONArray("products");
                for (int i = 0; i < p.length(); i++) products.add(p.getString(i));
                schools = list(seed, "schools");
                users = list(seed, "users");
                kids = list(seed, "kids");
                kits = list(seed, "kits");
                kidKits = list(seed, "kidKits");
                teacherKits = list(seed, "teacherKits");
                content = list(seed, "content");
                grades = list(seed, "grades");
                sections = list(seed, "sections");
                classes = list(seed, "classes");
                sessions = list(seed, "sessions");
                viewLogs = list(seed, "viewLogs");
                viewEvents = list(seed, "viewEvents");
                videoStatus = new HashMap<>();
                mailed = new HashMap<>();
                synchronized (failing) { failing.clear(); }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("backend stand-in cannot read " + Paths.get(SEED).toAbsolutePath(), e);
            }
        }
    }

    private static List<JSONObject> list(JSONObject seed, String name) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Text of a record field; "" for a missing field or JSON null. */
    static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    static JSONObject first(List<JSONObject> rows, Predicate<JSONObject> p) {
        for (JSONObject o : rows) if (p.test(o)) return o;
        return null;
    }

    static List<JSONObject> all(List<JSONObject> rows, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) if (p.test(o)) out.add(o);
        return out;
    }

    static boolean is(JSONObject o, String key, Integer value) { return value != null && o.optInt(key, -1) == value; }

    static int nextId(List<JSONObject> rows, String key) {
        int max = 0;
        for (JSONObject o : rows) max = Math.max(max, o.optInt(key));
        return max + 1;
    }

    static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** A list as the app reads it: an object keyed "1".."n" (empty: {}). */
    static JSONObject numbered(List<JSONObject> rows) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < rows.size(); i++) o.put(String.valueOf(i + 1), rows.get(i));
        return o;
    }

    static JSONObject done(String message) throws JSONException { return obj("status", 1, "message", message); }

    static String abs(String url) { return url == null || url.isEmpty() ? "" : url.startsWith("/") ? APIStrings.SERVER + url : url; }

    static Object image(String url) { return url == null || url.isEmpty() ? JSONObject.NULL : abs(url); }

    static String now() { return LocalDateTime.now().withNano(0).toString(); }

    static String gender(String g) {
        if (g == null) return null;
        String l = g.toLowerCase(Locale.ROOT);
        if (l.equals("1") || l.startsWith("m") || l.startsWith("b")) return "1";
        if (l.equals("2") || l.startsWith("f") || l.startsWith("g")) return "2";
        return "0";
    }

    static String newPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }

    static void mail(JSONObject user, String password, String text) {
        mailed.put(user.optInt("UserId"), password);
        System.out.println("MAIL to " + str(user, "EmailId") + ": " + text);
    }

    static JSONObject userById(Integer id) { return first(users, u -> is(u, "UserId", id)); }

    static JSONObject userByLogin(String name) {
        if (name == null) return null;
        String n = name.trim();
        return first(users, u -> str(u, "EmailId").equalsIgnoreCase(n) || (!n.isEmpty() && str(u, "MobileNo").equals(n)));
    }

    static JSONObject needUser(Integer id) throws Fail {
        JSONObject u = userById(id);
        if (u == null) throw new Fail(404, "Account not found");
        return u;
    }

    static JSONObject kit(int kitId) { return first(kits, k -> is(k, "KitID", kitId)); }

    static boolean kidOfParent(Integer kid, Integer parent) {
        return first(kids, k -> is(k, "KID", kid) && is(k, "ParentUserId", parent)) != null;
    }

    static boolean kidHasKit(Integer kid, Integer kitId) {
        return first(kidKits, k -> is(k, "KID", kid) && is(k, "KitID", kitId)) != null;
    }

    static boolean teacherHasKit(Integer user, Integer kitId) {
        return first(teacherKits, t -> is(t, "UserId", user) && is(t, "KitID", kitId)) != null;
    }

    static JSONObject kitTile(int kitId) throws JSONException {
        JSONObject k = kit(kitId);
        return obj("KitID", kitId, "KitName", k == null ? "Kit " + kitId : str(k, "KitName"),
                "KitIMG", image(k == null ? "" : str(k, "KitIMG")));
    }

    // ------------------------------------------------------------------------------------- content

    /** The kit's rows of one category, each with its media and the viewer's NoOfView/LastSeen. */
    static JSONObject kitDetails(Integer kitId, String category, Integer viewer, boolean allowed) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        String[] slots = SLOTS.get(category);
        if (allowed) {
            for (JSONObject c : all(content, c -> is(c, "KitID", kitId) && str(c, "Category").equals(category))) {
                JSONObject row = obj("ProductImg", image(str(c, "ProductImg")), "TopicName", str(c, "TopicName"));
                Set<String> ids = new HashSet<>();
                for (String slot : slots) {
                    String id = str(c, slot + "ID");
                    row.put(slot + "ID", id);
                    if (!category.startsWith("yt_")) row.put(slot + "URL", id.isEmpty() ? "" : abs(str(c, slot + "URL")));
                    if (!id.isEmpty()) ids.add(id);
                }
                int count = 0;
                String last = null;
                for (JSONObject l : viewLogs) {
                    if (is(l, "UserId", viewer) && ids.contains(str(l, "VideoId"))) {
                        count++;
                        last = later(last, str(l, "updatedAt"));
                    }
                }
                for (JSONObject e : viewEvents) {
                    if (is(e, "ParentID", viewer) && ids.contains(str(e, "VideoID"))) {
                        count++;
                        last = later(last, str(e, "at"));
                    }
                }
                // The video tabs' adapter reads a never-viewed count as JSON null; the other lists test for "".
                row.put("NoOfView", count > 0 ? String.valueOf(count) : category.startsWith("yt_") ? JSONObject.NULL : "");
                row.put("LastSeen", last == null ? "" : LocalDateTime.parse(last).format(SHOWN));
                rows.add(row);
            }
        }
        return obj("KitDetails", numbered(rows));
    }

    static String later(String a, String b) { return a == null || b.compareTo(a) > 0 ? b : a; }

    static Handler childList(String category) {
        return r -> {
            Integer child = r.i("ChildId"), user = r.i("UserId"), kitId = r.i("KitId");
            boolean ok = kidOfParent(child, user) && kidHasKit(child, kitId);
            return obj("data", obj("1", kitDetails(kitId, category, user, ok)));
        };
    }

    static Handler teacherList(String category) {
        return r -> {
            Integer user = r.i("UserId"), kitId = r.i("KitId");
            return obj("data", obj("1", kitDetails(kitId, category, user, teacherHasKit(user, kitId))));
        };
    }

    // ------------------------------------------------------------------------------------ accounts

    static JSONObject login(Req r) throws Exception {
        String name = r.s("UserName"), password = r.s("Password"), product = r.s("ProductId");
        if (name == null || password == null) throw new Fail(400, "Please enter your user name and password");
        if (product != null && !products.contains(product)) throw new Fail(400, "Unknown product");
        JSONObject u = userByLogin(name);
        // 403, not 401: the JDK's HttpURLConnection (the app's upload library under Robolectric) drops the body of
        // a 401 reply to a streamed POST (HttpRetryException), so the app could not show the message.
        if (u == null || !str(u, "Password").equals(password)) throw new Fail(403, "Invalid username or password");
        int id = u.optInt("UserId");
        int teacher = u.optInt("isTeacher"), demo = u.optInt("isDemoAccount");
        int link = 0, kid = 0;
        for (JSONObject t : teacherKits) if (is(t, "UserId", id)) link = Math.max(link, t.optInt("LinkId"));
        JSONObject firstKid = first(kids, k -> is(k, "ParentUserId", id));
        if (firstKid != null) kid = firstKid.optInt("KID");
        int childId = demo == 1 ? (link != 0 ? link : kid) : teacher == 1 ? link : kid;
        return obj("UserId", id, "isTeacher", teacher, "childId", childId, "isDemoAccount", demo,
                "SchoolId", u.optInt("SchoolId"));
    }

    static JSONObject signup(Req r) throws Exception {
        String email = r.s("EmailId"), name = r.s("ParentName"), mobile = r.s("MobileNumber"), type = r.s("UserType");
        if (!"1".equals(type) && !"2".equals(type)) throw new Fail(400, "Please choose parent or teacher");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid e-mail address");
        if (name == null) throw new Fail(400, "Please enter your name");
        if (userByLogin(email) != null) throw new Fail(409, "Email id already exists!");
        if (mobile != null && userByLogin(mobile) != null) throw new Fail(409, "Mobile number already exists!");
        String password = newPassword();
        JSONObject u = obj("UserId", nextId(users, "UserId"), "EmailId", email, "MobileNo", mobile == null ? "" : mobile,
                "Password", password, "ContactName", name, "Gender", r.s("Gender") == null ? "0" : gender(r.s("Gender")),
                "isTeacher", "2".equals(type) ? 1 : 0, "isDemoAccount", 0, "SchoolId", 0);
        users.add(u);
        mail(u, password, "Welcome to Magic English, " + name + ". Sign in with " + email
                + (mobile == null ? "" : " or " + mobile) + "; your password is " + password);
        return obj("status", 1, "message", "Registration successful. The login credentials have been sent to your e-mail.",
                "UserId", u.optInt("UserId"));
    }

    static JSONObject forgotPassword(Req r) throws Exception {
        JSONObject u = userByLogin(r.s("UserName"));
        if (u == null) throw new Fail(404, "No account found for that e-mail or mobile number");
        String password = newPassword();
        u.put("Password", password);
        mail(u, password, "your new Magic English password is " + password);
        return done("A new password has been sent to your registered e-mail.");
    }

    static JSONObject changePassword(Req r) throws Exception {
        JSONObject u = needUser(r.i("UserId"));
        String old = r.s("OldPassword"), fresh = r.s("NewPassword");
        if (old == null || !str(u, "Password").equals(old)) throw new Fail(403 /* not 401: see login */, "Current password is incorrect");
        if (fresh == null) throw new Fail(400, "Please enter a new password");
        u.put("Password", fresh);
        return done("Password changed successfully.");
    }

    static JSONObject licence(Req r) throws Fail {
        throw new Fail(403, "Invalid licence code");
    }

    static JSONObject editKid(Req r) throws Exception {
        Integer parent = r.i("ParentID"), kidId = r.i("KidID");
        JSONObject kid = first(kids, k -> is(k, "KID", kidId) && is(k, "ParentUserId", parent));
        if (kid == null) throw new Fail(404, "Learner not found for this account");
        String name = r.s("KidName");
        if (name == null) throw new Fail(400, "Please enter the learner's name");
        kid.put("KName", name);
        if (r.s("Gender") != null) kid.put("KGender", gender(r.s("Gender")));
        String school = r.fields.get("SchoolName");
        if (school != null && !school.trim().equals("null")) kid.put("KSchoolName", school.trim());
        return done("Learner details updated.");
    }

    static JSONObject teacherProfile(Req r) throws Exception {
        JSONObject u = needUser(r.i("UserId"));
        return obj("data", obj("ContactName", str(u, "ContactName"), "EmailId", str(u, "EmailId"),
                "Gender", str(u, "Gender"), "MobileNo", str(u, "MobileNo")));
    }

    static JSONObject editTeacherProfile(Req r) throws Exception {
        JSONObject u = needUser(r.i("UserId"));
        int id = u.optInt("UserId");
        String email = r.s("EmailId"), mobile = r.s("MobileNo");
        if (email != null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid e-mail address");
            JSONObject other = userByLogin(email);
            if (other != null && other.optInt("UserId") != id) throw new Fail(409, "Email id already exists!");
        }
        if (mobile != null) {
            JSONObject other = userByLogin(mobile);
            if (other != null && other.optInt("UserId") != id) throw new Fail(409, "Mobile number already exists!");
        }
        if (r.s("ContactName") != null) u.put("ContactName", r.s("ContactName"));
        if (email != null) u.put("EmailId", email);
        if (mobile != null) u.put("MobileNo", mobile);
        if (r.s("Gender") != null) u.put("Gender", gender(r.s("Gender")));
        return done("Profile details updated.");
    }

    // --------------------------------------------------------------------------------------- GETs

    /** GET children/{uid}/at/{pid} */
    static JSONObject children(String[] p) throws Exception {
        if (p.length != 3 || !p[1].equals("at")) throw new Fail(404, "Unknown address");
        product(p[2]);
        Integer uid = toInt(p[0]);
        needUser(uid);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject k : all(kids, k -> is(k, "ParentUserId", uid))) {
            rows.add(obj("KID", str(k, "KID"), "KName", str(k, "KName"), "KGender", str(k, "KGender"),
                    "KSchoolName", str(k, "KSchoolName")));
        }
        return obj("data", numbered(rows));
    }

    /** GET kits/{uid}/cid/{kid}/at/{pid} */
    static JSONObject learnerKits(String[] p) throws Exception {
        if (p.length != 5 || !p[1].equals("cid") || !p[3].equals("at")) throw new Fail(404, "Unknown address");
        product(p[4]);
        Integer uid = toInt(p[0]), kid = toInt(p[2]);
        if (!kidOfParent(kid, uid)) throw new Fail(404, "Learner not found for this account");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject k : all(kidKits, k -> is(k, "KID", kid))) rows.add(kitTile(k.optInt("KitID")));
        return obj("data", obj("1", obj("KitList", numbered(rows))));
    }

    /** GET teacher_kits/UserId/{uid}/at/{pid} */
    static JSONObject teacherKitList(String[] p) throws Exception {
        if (p.length != 4 || !p[0].equals("UserId") || !p[2].equals("at")) throw new Fail(404, "Unknown address");
        product(p[3]);
        Integer uid = toInt(p[1]);
        JSONObject u = needUser(uid);
        List<JSONObject> links = all(teacherKits, t -> is(t, "UserId", uid));
        links.sort(Comparator.comparingInt(t -> t.optInt("LinkId")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : links) rows.add(kitTile(t.optInt("KitID")));
        JSONObject school = first(schools, s -> is(s, "SchoolId", u.optInt("SchoolId")));
        return obj("data", obj(
                "0", obj("Gender", str(u, "Gender"), "SchoolName", school == null ? "" : str(school, "SchoolName"),
                        "ContactName", str(u, "ContactName")),
                "1", obj("KitList", numbered(rows))));
    }

    static void product(String pid) throws Fail {
        if (!products.contains(pid)) throw new Fail(404, "Unknown product");
    }

    static Integer toInt(String s) {
        try { return Integer.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    // ---------------------------------------------------------------------------------- viewing

    static JSONObject kitInfo(Req r) throws Exception {
        Integer child = r.i("ChildID"), parent = r.i("ParentID"), kitId = r.i("KitID");
        boolean ok = kidOfParent(child, parent) && kidHasKit(child, kitId);
        return obj("data", obj("1", kitDetails(kitId, "yt_story", parent, ok), "2", kitDetails(kitId, "yt_rhyme", parent, ok)));
    }

    static JSONObject updateStatus(Req r) throws Exception {
        String video = r.s("VideoID"), status = r.s("Status");
        if (video != null && ("1".equals(status) || "2".equals(status))) {
            JSONObject s = videoStatus.containsKey(video) ? videoStatus.get(video) : new JSONObject();
            s.put("Status", status).put("at", now());
            for (String k : new String[]{"ParentID", "KidID", "KitID"}) if (r.s(k) != null) s.put(k, r.s(k));
            videoStatus.put(video, s);
        }
        return obj("status", 1, "data", obj("VideoID", video == null ? "" : video,
                "Status", video != null && videoStatus.containsKey(video) ? str(videoStatus.get(video), "Status") : ""));
    }

    static JSONObject kitStats(Req r) throws Exception {
        Integer parent = r.i("ParentID");
        String video = r.s("VideoID");
        if (video == null) throw new Fail(400, "Missing video id");
        needUser(parent);
        viewEvents.add(obj("ChildID", r.i("ChildID") == null ? JSONObject.NULL : r.i("ChildID"), "ParentID", parent,
                "KitID", r.i("KitID") == null ? JSONObject.NULL : r.i("KitID"), "VideoID", video,
                "CategoryType", r.s("CategoryType") == null ? "" : r.s("CategoryType"), "at", now()));
        return done("View recorded.");
    }

    static JSONObject saveKitStats(Req r) throws Exception {
        Integer user = r.i("UserId"), logId = r.i("LogId");
        String video = r.s("VideoId");
        if (video == null) throw new Fail(400, "Missing video id");
        needUser(user);
        JSONObject log = first(viewLogs, l -> is(l, "LogId", logId) && is(l, "UserId", user) && str(l, "VideoId").equals(video));
        String at = now();
        if (log == null) {
            log = obj("LogId", nextId(viewLogs, "LogId"), "UserId", user, "KidId", r.i("KidId") == null ? JSONObject.NULL : r.i("KidId"),
                    "KitId", r.i("KitId") == null ? JSONObject.NULL : r.i("KitId"), "VideoId", video, "startedAt", at, "updatedAt", at);
            viewLogs.add(log);
        } else {
            log.put("updatedAt", at);
        }
        return obj("data", obj("LogId", str(log, "LogId")));
    }

    static JSONObject manual(Req r) throws Exception {
        Integer user = r.i("UserId"), kitId = r.i("KitId");
        if (!teacherHasKit(user, kitId)) throw new Fail(403, "This kit is not activated for your account");
        JSONObject k = kit(kitId);
        if (k == null) throw new Fail(404, "Kit not found");
        return obj("data", obj("PDFUrl", abs(str(k, "ManualPDF")), "kitName", str(k, "KitName")));
    }

    // ---------------------------------------------------------------------------------- My Classes

    /** The teacher of (userid, schoolid, kitid): the account, its school and its activated kit. */
    static JSONObject teacherOf(Req r) throws Fail {
        JSONObject u = needUser(r.i("userid"));
        Integer school = r.i("schoolid"), kitId = r.i("kitid");
        if (school == null || school == 0 || u.optInt("SchoolId") != school) throw new Fail(403, "This school is not linked to your account");
        if (!teacherHasKit(u.optInt("UserId"), kitId)) throw new Fail(403, "This kit is not activated for your account");
        return u;
    }

    static JSONObject grade(int school, String name) {
        return first(grades, g -> is(g, "SchoolId", school) && str(g, "gradename").equalsIgnoreCase(name));
    }

    static JSONObject section(int gradeId, String name) {
        return first(sections, s -> is(s, "GradeId", gradeId) && str(s, "sectionname").equalsIgnoreCase(name));
    }

    static List<JSONObject> sessionsOf(int classId) {
        List<JSONObject> out = all(sessions, s -> is(s, "ClassId", classId));
        out.sort(Comparator.comparingInt(s -> s.optInt("SessionNo")));
        return out;
    }

    static JSONObject myClasses(Req r) throws Exception {
        JSONObject u = teacherOf(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : all(classes, c -> is(c, "UserId", u.optInt("UserId")) && is(c, "KitID", r.i("kitid"))
                && is(c, "SchoolId", r.i("schoolid")))) {
            JSONObject sec = first(sections, s -> is(s, "SectionId", c.optInt("SectionId")));
            JSONObject gr = first(grades, g -> is(g, "GradeId", sec.optInt("GradeId")));
            List<JSONObject> ss = sessionsOf(c.optInt("ClassId"));
            int completed = 0;
            String last = "-", next = "-";
            for (JSONObject s : ss) {
                String status = str(s, "Status");
                if (status.equals("2")) completed++;
                if (!status.equals("0")) {
                    String date = str(s, "CompletionDate");
                    last = "S" + s.optInt("SessionNo") + (date.isEmpty() ? "" : " (" + date + ")");
                } else if (next.equals("-")) {
                    next = "S" + s.optInt("SessionNo");
                }
            }
            rows.add(obj("gradesection", str(gr, "gradename") + " - " + str(sec, "sectionname"),
                    "sessiontext", completed + "/" + ss.size() + " completed", "lastsession", last,
                    "nextsession", next, "sectionid", str(sec, "SectionId")));
        }
        return obj("data", numbered(rows));
    }

    static JSONObject gradeList(Req r) throws Exception {
        teacherOf(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : all(grades, g -> is(g, "SchoolId", r.i("schoolid")))) rows.add(obj("gradename", str(g, "gradename")));
        return obj("data", numbered(rows));
    }

    static JSONObject sectionList(Req r) throws Exception {
        teacherOf(r);
        String name = r.s("gradeid");
        JSONObject g = name == null ? null : grade(r.i("schoolid"), name);
        List<JSONObject> rows = new ArrayList<>();
        if (g != null) for (JSONObject s : all(sections, s -> is(s, "GradeId", g.optInt("GradeId")))) rows.add(obj("sectionname", str(s, "sectionname")));
        return obj("cnt", rows.size(), "data", numbered(rows));
    }

    static JSONObject saveClass(Req r) throws Exception {
        JSONObject u = teacherOf(r);
        int school = r.i("schoolid"), kitId = r.i("kitid"), userId = u.optInt("UserId");
        String gradeSel = r.s("gradeid"), sectionSel = r.s("sectionid");
        boolean newGrade = "Add New".equals(gradeSel), newSection = newGrade || "Add New".equals(sectionSel);
        String gradeName = newGrade ? r.s("grade") : gradeSel;
        String sectionName = newSection ? r.s("section") : sectionSel;
        if (gradeName == null || gradeName.equals("Choose") || gradeName.equals("Add New")) throw new Fail(400, "Please choose the grade");
        if (sectionName == null || sectionName.equals("Choose") || sectionName.equals("Add New")) throw new Fail(400, "Please choose the section");
        int count = kit(kitId) == null ? 0 : kit(kitId).optInt("Sessions");
        if (count == 0) throw new Fail(400, "This kit has no sessions to plan");
        JSONObject g = grade(school, gradeName);
        if (g == null && !newGrade) throw new Fail(404, "Grade " + gradeName + " not found");
        JSONObject s = g == null ? null : section(g.optInt("GradeId"), sectionName);
        if (s == null && !newSection) throw new Fail(404, "Section " + sectionName + " not found in " + gradeName);
        if (s != null && first(classes, c -> is(c, "UserId", userId) && is(c, "KitID", kitId) && is(c, "SectionId", s.optInt("SectionId"))) != null) {
            throw new Fail(409, "The class " + str(g, "gradename") + " - " + str(s, "sectionname") + " already exists");
        }
        if (g == null) {
            g = obj("GradeId", nextId(grades, "GradeId"), "SchoolId", school, "gradename", gradeName);
            grades.add(g);
        }
        JSONObject sec = s;
        if (sec == null) {
            sec = obj("SectionId", nextId(sections, "SectionId"), "GradeId", g.optInt("GradeId"), "sectionname", sectionName);
            sections.add(sec);
        }
        int classId = nextId(classes, "ClassId");
        classes.add(obj("ClassId", classId, "UserId", userId, "SchoolId", school, "KitID", kitId, "SectionId", sec.optInt("SectionId")));
        for (int n = 1; n <= count; n++) {
            sessions.add(obj("SessionId", nextId(sessions, "SessionId"), "ClassId", classId, "SessionNo", n, "Status", "0", "CompletionDate", ""));
        }
        return obj("status", 1, "message", "Class added", "sectionid", str(sec, "SectionId"));
    }

    static JSONObject classOf(Req r, JSONObject teacher) throws Fail {
        JSONObject c = first(classes, x -> is(x, "UserId", teacher.optInt("UserId")) && is(x, "KitID", r.i("kitid"))
                && is(x, "SchoolId", r.i("schoolid")) && is(x, "SectionId", r.i("sectionid")));
        if (c == null) throw new Fail(404, "Class not found");
        return c;
    }

    static JSONObject sessionList(Req r) throws Exception {
        JSONObject c = classOf(r, teacherOf(r));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : sessionsOf(c.optInt("ClassId"))) {
            rows.add(obj("sessionid", str(s, "SessionId"), "sessionno", str(s, "SessionNo"), "sessionstatus", str(s, "Status"),
                    "sectionid", str(c, "SectionId"), "kitid", str(c, "KitID"), "schoolid", str(c, "SchoolId")));
        }
        return obj("kit", str(kit(c.optInt("KitID")), "KitName"), "data", numbered(rows));
    }

    static JSONObject sessionUpdate(Req r) throws Exception {
        JSONObject c = classOf(r, teacherOf(r));
        JSONObject s = first(sessions, x -> is(x, "SessionId", r.i("sessionid")) && is(x, "ClassId", c.optInt("ClassId")));
        if (s == null) throw new Fail(404, "Session not found in this class");
        String status = r.s("sessionstatus"), date = r.s("completiondate");
        if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)) throw new Fail(400, "Invalid session status");
        if (status.equals("2")) {
            try {
                LocalDate.parse(date == null ? "" : date, SESSION_DATE);
            } catch (RuntimeException e) {
                throw new Fail(400, "Please select a valid completion date");
            }
        }
        s.put("Status", status).put("CompletionDate", status.equals("2") ? date : "");
        return done("Session updated.");
    }

    // ------------------------------------------------------------------------------------- routing

    static {
        route(APIStrings.LOGIN_URL, BackendServer::login);
        route(APIStrings.SIGNUP_URL, BackendServer::signup);
        route(APIStrings.FORGOT_PASSWORD, BackendServer::forgotPassword);
        route(APIStrings.CHANGE_PASSWORD, BackendServer::changePassword);
        route(APIStrings.ADD_KID, BackendServer::licence);
        route(APIStrings.ADD_TEACHER_KIT, BackendServer::licence);
        route(APIStrings.EDIT_KID, BackendServer::editKid);
        route(APIStrings.GET_CHILD_STORIES_LIST, childList("story"));
        route(APIStrings.GET_CHILD_RHYMES_LIST, childList("rhyme"));
        route(APIStrings.GET_LEARNING_KIT_INFO, BackendServer::kitInfo);
        route(APIStrings.UPDATE_STATUS, BackendServer::updateStatus);
        route(APIStrings.LEARNING_KIT_STATS, BackendServer::kitStats);
        route(APIStrings.SAVE_LEARNING_KIT_STATS, BackendServer::saveKitStats);
        route(APIStrings.TEACHER_MANUAL_PDF, BackendServer::manual);
        route(APIStrings.GET_TEACHER_STORIES_LIST, teacherList("story"));
        route(APIStrings.GET_TEACHER_RHYMES_LIST, teacherList("rhyme"));
        route(APIStrings.GET_TEACHER_ACTION_LIST, teacherList("action"));
        route(APIStrings.GET_TEACHER_FOCUS_LIST, teacherList("focus"));
        route(APIStrings.GET_TEACHER_PDF_FOCUS_LIST, teacherList("pdf_focus"));
        route(APIStrings.GET_TEACHER_READING_LIST, teacherList("reading"));
        route(APIStrings.GET_TEACHER_PDF_READING_LIST, teacherList("pdf_reading"));
        route(APIStrings.GET_TEACHER_PROFILE_INFO, BackendServer::teacherProfile);
        route(APIStrings.EDIT_TEACHER_PROFILE, BackendServer::editTeacherProfile);
        route(APIStrings.GET_TEACHER_MYCLASESS, BackendServer::myClasses);
        route(APIStrings.GET_TEACHER_MYCLASESS_GRADELIST, BackendServer::gradeList);
        route(APIStrings.GET_TEACHER_MYCLASESS_SECTIONLIST, BackendServer::sectionList);
        route(APIStrings.SAVE_TEACHER_GRADE_SECTION, BackendServer::saveClass);
        route(APIStrings.GET_TEACHER_MYCLASESS_SESSIONLIST, BackendServer::sessionList);
        route(APIStrings.GET_TEACHER_MYCLASESS_SESSION_UPDATE, BackendServer::sessionUpdate);
    }

    static void route(String url, Handler h) { ROUTES.put(URI.create(url).getPath(), h); }

    static String prefix(String url) { return URI.create(url).getPath(); }

    static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Failure f;
            synchronized (failing) {
                f = failing.get(path);
                if (f != null && --f.left == 0) failing.remove(path);
            }
            if (f != null) {
                ex.getRequestBody().readAllBytes();
                if (f.code != 0) send(ex, f.code, "text/html", f.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(CONTROL)) {
                control(ex, path.substring(CONTROL.length()));
            } else if (ROUTES.containsKey(path) || path.startsWith(prefix(APIStrings.GET_CHILD_FOR_PARENT_ID))
                    || path.startsWith(prefix(APIStrings.GET_LEARNING_KITS)) || path.startsWith(prefix(APIStrings.GET_TEACHER_LEARNING_KITS))) {
                api(ex, path);
            } else {
                file(ex, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "application/json", error("Internal server error").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The error body the app parses by splitting at `error":"`: compact, error last, "/" left unescaped. */
    static String error(String message) {
        StringBuilder q = new StringBuilder("\"");
        for (char ch : message.toCharArray()) {
            if (ch == '"' || ch == '\\') q.append('\\').append(ch);
            else if (ch < 0x20) q.append(String.format("\\u%04x", (int) ch));
            else q.append(ch);
        }
        q.append('"');
        return "{\"status\":0,\"message\":" + q + ",\"error\":" + q + "}";
    }

    static void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path);
        String body = "";
        int code = 200;
        try {
            fields(ex, r);
            JSONObject reply;
            synchronized (LOCK) {
                Handler h = ROUTES.get(path);
                if (h != null) {
                    reply = h.handle(r);
                } else {
                    String child = prefix(APIStrings.GET_CHILD_FOR_PARENT_ID), kits = prefix(APIStrings.GET_LEARNING_KITS);
                    String teacher = prefix(APIStrings.GET_TEACHER_LEARNING_KITS);
                    if (path.startsWith(child)) reply = children(path.substring(child.length()).split("/"));
                    else if (path.startsWith(kits)) reply = learnerKits(path.substring(kits.length()).split("/"));
                    else reply = teacherKitList(path.substring(teacher.length()).split("/"));
                }
            }
            body = reply.toString();
        } catch (Fail f) {
            code = f.code;
            body = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = error("Internal server error");
        }
        if (code >= 400 || Boolean.getBoolean("backend.log")) System.out.println("backend stand-in: " + ex.getRequestMethod() + " " + path + " -> " + code + " " + body);
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Test hooks for a copy of this class that does not serve the port itself; loopback only. */
    static void control(HttpExchange ex, String what) throws IOException {
        if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        Req r = new Req(what);
        fields(ex, r);
        if (what.equals("reset")) {
            load();
            send(ex, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
        } else if (what.equals("fail")) {
            addFailure(r.s("to"));
            send(ex, 200, "text/plain", new byte[0]);
        } else if (what.equals("mail")) {
            String pw = lastMailedPassword(r.s("to"));
            send(ex, pw == null ? 404 : 200, "text/plain", pw == null ? new byte[0] : pw.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Reads the query, then a multipart/form-data or urlencoded body, into r.fields. */
    static void fields(HttpExchange ex, Req r) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) urlencoded(query, r.fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            String boundary = null;
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary != null) multipart(new String(body, StandardCharsets.ISO_8859_1), boundary, r.fields);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            urlencoded(new String(body, StandardCharsets.ISO_8859_1), r.fields);
        }
    }

    static void urlencoded(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts of a multipart body; the body was read as ISO-8859-1, the values are UTF-8 (ASCII from the app). */
    static void multipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split), value = part.substring(split + 4);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static final Map<String, String> TYPES = new LinkedHashMap<>(Map.of(".html", "text/html; charset=utf-8",
            ".png", "image/png", ".pdf", "application/pdf", ".mp4", "video/mp4", ".json", "application/json"));

    /** Static files under www/ (help and privacy pages, images, PDFs, videos), with single-range support. */
    static void file(HttpExchange ex, String path) throws IOException {
        ex.getRequestBody().readAllBytes();
        Path f = WWW.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(WWW) || !Files.isRegularFile(f)) {
            send(ex, 404, "application/json; charset=utf-8", error("Not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString(), type = "application/octet-stream";
        for (Map.Entry<String, String> t : TYPES.entrySet()) if (name.endsWith(t.getKey())) type = t.getValue();
        byte[] data = Files.readAllBytes(f);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long start, end;
            if (m.group(1).isEmpty()) {
                start = Math.max(0, data.length - Long.parseLong(m.group(2)));
                end = data.length - 1;
            } else {
                start = Long.parseLong(m.group(1));
                end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
            }
            if (start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            byte[] slice = new byte[(int) (end - start + 1)];
            System.arraycopy(data, (int) start, slice, 0, slice.length);
            send(ex, 206, type, slice);
        } else {
            send(ex, 200, type, data);
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private BackendServer() {}
}
