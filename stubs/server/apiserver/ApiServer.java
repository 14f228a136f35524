/*
 * Stands in for the app's API server (http://api.example:8090 and the media hosts beside it).
 * A small working replacement: JDK HttpServer + fastjson on 127.0.0.1:8090, state in memory,
 * started fresh from the classpath seed /seed.json. Every POST path of DESIGN.md "The API";
 * files it received are served by GET under the /files/... paths it returned.
 * Tests: ApiServer.start() / stop(), and the public accessors below (they return the live
 * state objects; lessons hold ownerID, likes and comments in their stored form).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final int PORT = 8090;
    private static final int PAGE = 20;
    /**
     * ISO strings end in a literal Z and are formatted in UTC, so they sort correctly as plain
     * strings; newest() depends on this.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /**
     * Lesson start and end times use the machine's local zone with no offset, as plain "yyyy-MM-dd
     * HH:mm:ss".
     */
    private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    /**
     * Only one instance can hold port 8090, so start() stops the previous one before binding.
     */
    private static ApiServer running;

    private final HttpServer http;
    private final File filesDir;
    private final Random random = new Random();
    /**
     * One counter for every generated ID (users, lessons, bills, news, replies, stored files), so
     * IDs never repeat within a run. The first one handed out is 1001.
     */
    private int seq = 1000;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> lessons = new ArrayList<>();
    private final List<JSONObject> bills = new ArrayList<>();
    private final List<JSONObject> practices = new ArrayList<>();
    private final List<JSONObject> questions = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, JSONArray> replays = new HashMap<>();
    private final Map<String, Integer> smsCodes = new HashMap<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private JSONObject version;
    private String defaultAvatar;

    // ---- life cycle and accessors for tests ----

    public static synchronized ApiServer start() {
        // The old server must release the port first, or binding the new one fails.
        if (running != null) running.stop();
        try {
            running = new ApiServer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return running;
    }

    public static void main(String[] args) {
        start();
        System.out.println("API server stand-in listening on http://127.0.0.1:" + PORT);
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges in progress. Stored files
        // are then removed. file() keeps them flat, so the directory holds no subfolders.
        http.stop(0);
        File[] stored = filesDir.listFiles();
        if (stored != null) for (File f : stored) f.delete();
        filesDir.delete();
        synchronized (ApiServer.class) {
            if (running == this) running = null;
        }
    }

    public synchronized JSONObject userByPhone(String telephone) {
        // Returns the live user object, not a copy. A NullPointerException follows if telephone is
        // null.
        return users.values().stream().filter(u -> telephone.equals(u.getString("telephone"))).findFirst().orElse(null);
    }

    public synchronized JSONObject lesson(String lessonID) {
        return find(lessons, "lessonID", lessonID);
    }

    /**
     * A copy of the list, but its elements are the stored objects, so changes made through them
     * reach the server.
     */
    public synchronized List<JSONObject> lessons() { return new ArrayList<>(lessons); }

    public synchronized List<JSONObject> bills() { return new ArrayList<>(bills); }

    public synchronized List<JSONObject> news() { return new ArrayList<>(news); }

    public synchronized List<JSONObject> feedback() { return new ArrayList<>(feedback); }

    /** The code the last /accounts/sendsms for this phone returned, or null. */
    public synchronized Integer lastSmsCode(String telephone) { return smsCodes.get(telephone); }

    /** What BeeCloud's notification would do: the bill becomes paid. False if there is no such bill. */
    public synchronized boolean markBillPaid(String billID) {
        JSONObject bill = find(bills, "billID", billID);
        if (bill == null) return false;
        bill.put("paid", true);
        // Only the timestamp changes. The bill keeps its place in listings, which follow insertion
        // order.
        bill.put("updated", iso(Instant.now()));
        return true;
    }

    /** A reply to a tribe post written by another user (e.g. a seed teacher "t1"); null if no such post or user. */
    public synchronized JSONObject addReply(String newsID, String fromUserID, String content, String replytoName) {
        JSONObject n = find(news, "newsID", newsID), from = users.get(fromUserID);
        return n == null || from == null ? null : reply(n, from, content, replytoName);
    }

    public synchronized void setVersion(int versionCode, String versionName, String description) {
        version = new JSONObject();
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("description", description);
    }

    /** The stored file behind a returned path such as "/files/file1001.png". */
    public File file(String path) {
        // Only the last path segment is kept, e.g. "/files/file1001.png" becomes
        // filesDir/file1001.png. Two paths with the same last segment therefore share one file.
        return new File(filesDir, path.substring(path.lastIndexOf('/') + 1));
    }

    // ---- seed ----

    private ApiServer() throws IOException {
        filesDir = Files.createTempDirectory("apiserver-files").toFile();
        JSONObject seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not on the classpath");
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Instant now = Instant.now();
        // Seed numbers in date fields must become strings before anything reads or sorts by them.
        resolveDates(seed, now);
        makeImages(seed);
        version = seed.getJSONObject("androidupdate");
        defaultAvatar = seed.getString("defaultAvatar");
        // Seed user objects are stored as they are and keyed by userID.
        for (Object o : seed.getJSONArray("users")) users.put(((JSONObject) o).getString("userID"), (JSONObject) o);
        for (Object o : seed.getJSONArray("lessons")) {
            JSONObject l = (JSONObject) o;
            // The stored form keeps "ownerID" in place of the seed's "owner". Likes and comments
            // always start empty, whatever the seed holds.
            l.put("ownerID", l.remove("owner"));
            l.put("likes", new JSONArray());
            l.put("comments", new JSONArray());
            // view() and /accounts/mylive expect liveInfo to be an object, never missing.
            if (l.get("liveInfo") == null) l.put("liveInfo", new JSONObject());
            lessons.add(l);
        }
        JSONObject rp = seed.getJSONObject("replays");
        for (String room : rp.keySet()) replays.put(room, rp.getJSONArray(room));
        for (Object o : seed.getJSONArray("practices")) practices.add((JSONObject) o);
        for (Object o : seed.getJSONArray("questions")) questions.add((JSONObject) o);
        for (Object o : seed.getJSONArray("messages")) messages.add((JSONObject) o);

        // Loopback only. Backlog 0 lets the JDK pick its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Numbers in date fields are day offsets from now. */
    private static void resolveDates(Object node, Instant now) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) resolveDates(o, now);
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String k : o.keySet()) {
                Object v = o.get(k);
                if (v instanceof Number) {
                    // The value counts days, and fractions are allowed: -1.5 gives 36 hours before
                    // now. Numbers under any other key, such as price, are left as they are.
                    Instant t = now.plusSeconds((long) (((Number) v).doubleValue() * 86400));
                    // Replacing the value of an existing key is not a structural change, so
                    // iterating keySet() here stays valid.
                    if (k.equals("startTime") || k.equals("endTime")) o.put(k, PLAIN.format(t));
                    else if (k.equals("updated") || k.endsWith("date") || k.equals("enrolldeadline")) o.put(k, iso(t));
                } else {
                    resolveDates(v, now);
                }
            }
        }
    }

    /** Every /files/ path the seed names becomes a small solid PNG. */
    private void makeImages(Object node) throws IOException {
        if (node instanceof String && ((String) node).startsWith("/files/")) {
            String path = (String) node;
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            // Each colour channel has bit 6 cleared by the mask and then set again, so every
            // channel is 0x40–0x7F or 0xC0–0xFF, never near black. The same path always gives the
            // same colour. A hash of 0 gives 0x404040.
            Color c = new Color(0x404040 | (path.hashCode() & 0xBFBFBF));
            for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
            ImageIO.write(img, "png", file(path));
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) makeImages(o);
        } else if (node instanceof JSONObject) {
            for (Object o : ((JSONObject) node).values()) makeImages(o);
        }
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The whole body is read before any response, including for GET and rejected methods.
            byte[] in = ex.getRequestBody().readAllBytes();
            // GET is served only for stored files. Every other path takes POST.
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                File f = file(path);
                if (!f.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            Map<String, List<String>> files = new HashMap<>();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject body;
            // Multipart parsing writes files and advances seq outside the lock that guards
            // handle().
            if (ctype != null && ctype.startsWith("multipart/form-data")) {
                body = multipart(in, ctype, files);
            } else {
                String s = new String(in, StandardCharsets.UTF_8).trim();
                body = s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
            }
            JSONObject reply;
            // The same lock as the public accessors, so tests see each request applied whole.
            synchronized (this) {
                reply = handle(path, body, files);
            }
            // Null means the path is not handled, which gives a 404 rather than a JSON failure.
            if (reply == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer that no body follows. A length of 0 would instead mean
        // chunked encoding.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** multipart/form-data: text parts become body fields, file parts are stored and their paths listed by part name. */
    private JSONObject multipart(byte[] in, String ctype, Map<String, List<String>> files) throws IOException {
        JSONObject body = new JSONObject();
        // Accepts the boundary quoted or bare, e.g. boundary="xyz" or boundary=xyz. Without a
        // boundary, no fields or files are read.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) return body;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" straight after a delimiter marks the closing one. The bounds check keeps
            // in[start + 1] inside the array.
            if (start + 1 >= in.length || (in[start] == '-' && in[start + 1] == '-')) break;
            // Skips the CRLF that ends the delimiter line.
            start += 2;
            int next = indexOf(in, delim, start);
            if (next < 0) break;
            // A part with no blank line after its headers makes headEnd -1, and the String
            // constructor then throws, giving a 500.
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            // Content ends two bytes before the next delimiter, which drops the CRLF that belongs
            // to it.
            byte[] content = java.util.Arrays.copyOfRange(in, headEnd + 4, next - 2);
            // This pattern also matches inside filename="...", so the part's name line must list
            // name before filename.
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "";
            if (fm.find()) {
                String fn = fm.group(1);
                String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "";
                // The path joins part name, sequence and extension: part "file", seq 1001 and
                // "a.png" give "/files/file1001.png".
                String path = "/files/" + name + (++seq) + ext;
                Files.write(file(path).toPath(), content);
                // Several file parts with one name are kept in arrival order. Handlers use only
                // the first.
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(path);
            } else {
                // A repeated text field keeps its last value.
                body.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return body;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the API ----

    private JSONObject handle(String path, JSONObject b, Map<String, List<String>> files) {
        switch (path) {
            // Requests up to the second switch need no token.
            case "/accounts/newaccount": {
                String tel = b.getString("telephone");
                if (tel == null || tel.isEmpty()) return fail(1);
                return ok().fluentPut("isnew", userByPhone(tel) == null).fluentPut("telephone", tel);
            }
            case "/accounts/sendsms": {
                String tel = b.getString("telephone");
                if (tel == null || tel.isEmpty()) return fail(1);
                // Always six digits, 100000–999999. A new request replaces the earlier code for
                // that phone.
                int code = 100000 + random.nextInt(900000);
                smsCodes.put(tel, code);
                return ok().fluentPut("code", code);
            }
            case "/accounts/register": {
                String tel = b.getString("telephone"), pwd = b.getString("password");
                if (tel == null || tel.isEmpty() || pwd == null || pwd.isEmpty()) return fail(2);
                if (userByPhone(tel) != null) return fail(3);
                // The nickname uses the last four digits: "13800001234" gives "用户1234". A shorter
                // number is used whole.
                JSONObject u = newStudent("用户" + tel.substring(Math.max(0, tel.length() - 4)), "");
                u.put("telephone", tel);
                u.put("password", pwd);
                // No token is issued here. The new user must log in before any authenticated call.
                return ok().fluentPut("user", self(u));
            }
            case "/accounts/login": {
                JSONObject u = b.getString("telephone") == null ? null : userByPhone(b.getString("telephone"));
                if (u == null || !u.getString("password").equals(b.getString("password"))) return fail(1);
                // Each login issues a new token, so earlier tokens for this user stop working.
                u.put("token", newToken());
                return ok().fluentPut("user", self(u));
            }
            case "/accounts/verify": {
                String third = b.getString("userID");
                if (third == null || third.isEmpty()) return fail(1);
                // Third-party users are matched on "thirdID". They have no telephone and an empty
                // password.
                JSONObject u = users.values().stream().filter(x -> third.equals(x.getString("thirdID"))).findFirst().orElse(null);
                if (u == null) {
                    u = newStudent(b.getString("username") == null ? "" : b.getString("username"), b.getString("sex") == null ? "" : b.getString("sex"));
                    u.put("thirdID", third);
                }
                u.put("token", newToken());
                return ok().fluentPut("user", self(u));
            }
            case "/accounts/forgetpwd": {
                JSONObject u = b.getString("telephone") == null ? null : userByPhone(b.getString("telephone"));
                // An unknown phone is checked before the new password, so it wins as errcode 2.
                if (u == null) return fail(2);
                String pwd = b.getString("newpassword");
                if (pwd == null || pwd.isEmpty()) return fail(1);
                u.put("password", pwd);
                return ok();
            }
        }
        // Past this point every path needs a userID and a matching non-empty token.
        JSONObject me = auth(b);
        if (me == null) {
            if (path.equals("/lesson/comments/create")) return fail(2);
            // Unauthenticated calls to API prefixes fail with errcode 1. Other paths give 404.
            // With a valid token, an unknown API path gives 404 instead.
            return isApi(path) ? fail(1) : null;
        }
        String uid = me.getString("userID");
        switch (path) {
            case "/accounts/setattribute":
                // Only fields present in the request change. Null leaves the stored value.
                for (String k : new String[]{"item", "level", "subject", "province"}) if (b.getString(k) != null) me.put(k, b.getString(k));
                return ok().fluentPut("user", self(me));
            case "/accounts/changeinfo":
                if (b.getString("username") != null) me.put("nickname", b.getString("username"));
                for (String k : new String[]{"description", "school", "education", "style", "level", "subject", "item", "sex"}) {
                    if (b.getString(k) != null) me.put(k, b.getString(k));
                }
                return ok().fluentPut("user", self(me));
            case "/accounts/changeavatar":
                if (!files.containsKey("file")) return fail(2);
                me.put("avatar", files.get("file").get(0));
                return ok().fluentPut("user", self(me));
            case "/accounts/changepassword": {
                String np = b.getString("newpassword");
                // The new password must be non-empty and repeated in re_newpassword.
                if (!me.getString("password").equals(b.getString("password")) || np == null || np.isEmpty()
                        || !np.equals(b.getString("re_newpassword"))) return fail(2);
                me.put("password", np);
                // An empty token never passes auth(), so this logs the user out everywhere.
                me.put("token", "");
                return ok();
            }
            case "/accounts/logout":
                me.put("token", "");
                return ok();
            case "/accounts/mylive": {
                JSONArray out = new JSONArray();
                // Newest bills come first. Bills for deleted lessons are skipped.
                for (JSONObject bill : reversed(bills)) {
                    JSONObject l = lesson(bill.getString("lessonID"));
                    if (!bill.getString("userID").equals(uid) || l == null) continue;
                    JSONObject v = view(l, uid).fluentPut("status", bill.getBooleanValue("paid")).fluentPut("billID", bill.getString("billID"));
                    // a recorded lesson is listed under the date it was published
                    if (!"live".equals(l.getString("videoType"))) v.put("liveInfo", new JSONObject().fluentPut("startdate", l.getString("updated")).fluentPut("classstarttime", ""));
                    out.add(v);
                }
                return ok().fluentPut("lessons", out);
            }
            case "/accounts/myvideo": {
                JSONArray out = new JSONArray();
                for (JSONObject l : newest(lessons)) if (uid.equals(l.getString("ownerID"))) out.add(view(l, uid));
                return ok().fluentPut("lessons", out);
            }
            case "/lesson/hotpoint/teacher":
            case "/lesson/hotpoint/student":
            case "/lesson/live": {
                String want = path.endsWith("teacher") ? "teacher" : path.endsWith("student") ? "student" : null;
                JSONArray out = new JSONArray();
                for (JSONObject l : newest(lessons)) {
                    JSONObject owner = users.get(l.getString("ownerID"));
                    boolean live = "live".equals(l.getString("videoType"));
                    // /lesson/live keeps only live lessons. The hotpoint paths keep only non-live
                    // lessons whose owner exists and has the requested type.
                    if (want == null ? !live : live || owner == null || !want.equals(owner.getString("type"))) continue;
                    if (matches(l, b)) out.add(view(l, uid));
                }
                return ok().fluentPut("lessons", out);
            }
            case "/lesson/details": {
                JSONObject l = lesson(b.getString("lessonID"));
                return l == null ? fail(2) : ok().fluentPut("lesson", view(l, uid));
            }
            case "/lesson/comments/create": {
                JSONObject l = lesson(b.getString("lessonID"));
                if (l == null) return fail(4);
                String content = b.getString("content");
                if (content == null || content.trim().isEmpty()) return fail(3);
                // The comment's type is stored, but view() does not return it.
                l.getJSONArray("comments").add(new JSONObject().fluentPut("userID", uid).fluentPut("content", content)
                        .fluentPut("type", b.getString("type")).fluentPut("updated", iso(Instant.now())));
                return ok().fluentPut("lesson", view(l, uid));
            }
            case "/lesson/like": {
                JSONObject l = lesson(b.getString("lessonID"));
                if (l == null) return fail(2);
                JSONArray likes = l.getJSONArray("likes");
                // remove() reports whether the user had liked the lesson, so the call toggles. A
                // user is listed at most once.
                boolean like = !likes.remove(uid);
                if (like) likes.add(uid);
                return ok().fluentPut("islike", like).fluentPut("lesson", view(l, uid));
            }
            case "/lesson/choose": {
                List<JSONObject> fit = new ArrayList<>();
                for (JSONObject q : questions) {
                    if (fits(q, "type1", b.getString("lessonType1")) && fits(q, "type2", b.getString("lessonType2"))
                            && fits(q, "level", b.getString("lessonLevel"))) fit.add(q);
                }
                if (fit.isEmpty()) return fail(2);
                // Picks at random among all questions that fit.
                return ok().fluentPut("question", question(fit.get(random.nextInt(fit.size()))));
            }
            case "/lesson/uploadvideo": {
                String videoID = b.getString("videoID");
                if (videoID == null || videoID.isEmpty()) return fail(2);
                JSONObject l = new JSONObject();
                l.put("lessonID", "lesson" + (++seq));
                l.put("ownerID", uid);
                // Uploads are free recorded lessons, so view() shows them as "paid" to every user.
                l.put("videoType", "record");
                l.put("videoID", videoID);
                l.put("description", b.getString("description") == null ? "" : b.getString("description"));
                l.put("descriptext", "");
                l.put("thumbnails", files.containsKey("thumbnails") ? files.get("thumbnails").get(0) : "");
                l.put("price", 0);
                // With no lessonType1 given, the uploader's own item is used.
                l.put("type1", b.getString("lessonType1") == null ? me.getString("item") : b.getString("lessonType1"));
                l.put("type2", b.getString("lessonType2") == null ? "" : b.getString("lessonType2"));
                l.put("level", me.getString("level"));
                l.put("subject", me.getString("subject"));
                JSONObject q = find(questions, "questionID", b.getString("questionID"));
                if (q != null) l.put("question", question(q));
                l.put("updated", iso(Instant.now()));
                l.put("likes", new JSONArray());
                l.put("comments", new JSONArray());
                l.put("liveInfo", new JSONObject());
                lessons.add(l);
                return ok().fluentPut("lesson", view(l, uid));
            }
            case "/lesson/delete": {
                JSONObject l = lesson(b.getString("lessonID"));
                if (l == null || !uid.equals(l.getString("ownerID"))) return fail(1);
                // A priced lesson that someone other than its owner has paid for cannot be
                // deleted. Its bills stay in either case.
                if (l.getDoubleValue("price") > 0 && bills.stream().anyMatch(x -> x.getString("lessonID").equals(l.getString("lessonID"))
                        && x.getBooleanValue("paid") && !uid.equals(x.getString("userID")))) return fail(3);
                lessons.remove(l);
                return ok();
            }
            case "/live/replays": {
                // A missing roomId looks up "". An unknown room gives an empty list.
                JSONArray r = replays.getOrDefault(b.getString("roomId") == null ? "" : b.getString("roomId"), new JSONArray());
                return ok().fluentPut("replays", r).fluentPut("count", r.size());
            }
            case "/bill/create": {
                JSONObject l = lesson(b.getString("lessonID"));
                if (l == null) return fail(2);
                // At most one bill per user and lesson. Repeating the call returns the existing
                // bill unchanged, even if the price has changed since.
                JSONObject bill = bills.stream().filter(x -> x.getString("userID").equals(uid)
                        && x.getString("lessonID").equals(l.getString("lessonID"))).findFirst().orElse(null);
                if (bill == null) {
                    bill = new JSONObject();
                    bill.put("billID", "bill" + (++seq));
                    bill.put("userID", uid);
                    bill.put("lessonID", l.getString("lessonID"));
                    bill.put("money", l.get("price"));
                    bill.put("description", l.getString("description"));
                    // Free lessons are paid as soon as the bill is made.
                    bill.put("paid", l.getDoubleValue("price") <= 0);
                    bill.put("updated", iso(Instant.now()));
                    bills.add(bill);
                }
                return ok().fluentPut("billID", bill.getString("billID"));
            }
            case "/bill/list": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject bill : reversed(bills)) {
                    // Only paid bills are listed. The buyer sees them with isout true, the lesson
                    // owner with isout false.
                    if (!bill.getBooleanValue("paid")) continue;
                    JSONObject l = lesson(bill.getString("lessonID"));
                    boolean out = bill.getString("userID").equals(uid);
                    if (!out && (l == null || !uid.equals(l.getString("ownerID")))) continue;
                    mine.add(new JSONObject().fluentPut("billID", bill.getString("billID")).fluentPut("isout", out)
                            .fluentPut("money", bill.get("money")).fluentPut("description", bill.getString("description"))
                            .fluentPut("updated", bill.getString("updated")));
                }
                return ok().fluentPut("bills", page(mine, b));
            }
            case "/practice/list": {
                JSONArray out = new JSONArray();
                for (JSONObject p : newest(practices)) if (matches(p, b)) out.add(p);
                return ok().fluentPut("practices", out);
            }
            case "/practice/details": {
                JSONObject p = find(practices, "practiceID", b.getString("practiceID"));
                return p == null ? fail(2) : ok().fluentPut("practice", p);
            }
            case "/message/list": {
                JSONArray out = page(newest(messages), b);
                // Only messages on the returned page count as read.
                Set<String> read = readMessages.computeIfAbsent(uid, k -> new HashSet<>());
                for (Object m : out) read.add(((JSONObject) m).getString("messageID"));
                return ok().fluentPut("messages", out);
            }
            case "/message/check": {
                Set<String> read = readMessages.getOrDefault(uid, Collections.emptySet());
                return ok().fluentPut("hasnew", messages.stream().anyMatch(m -> !read.contains(m.getString("messageID"))));
            }
            case "/usermessage/check": {
                boolean hasnew = false;
                // Unread replies to this user's posts, as unreadFor() defines them.
                for (JSONObject n : news) for (Object r : n.getJSONArray("replies")) hasnew |= unreadFor((JSONObject) r, uid);
                return ok().fluentPut("hasnew", hasnew);
            }
            case "/news/list": {
                JSONArray out = new JSONArray();
                for (Object o : page(newest(news), b)) {
                    JSONObject n = (JSONObject) o;
                    JSONArray rs = new JSONArray();
                    for (Object r : n.getJSONArray("replies")) {
                        JSONObject reply = (JSONObject) r;
                        // Listing marks replies read, but only on the returned page.
                        // /usermessage/check reads the same flag.
                        if (unreadFor(reply, uid)) reply.put("read", true);
                        rs.add(new JSONObject().fluentPut("_id", reply.getString("_id")).fluentPut("newsID", reply.getString("newsID"))
                                .fluentPut("user", pub(users.get(reply.getString("userID")))).fluentPut("replytoName", reply.getString("replytoName"))
                                .fluentPut("content", reply.getString("content")).fluentPut("updated", reply.getString("updated")));
                    }
                    out.add(new JSONObject().fluentPut("newsID", n.getString("newsID")).fluentPut("user", pub(users.get(n.getString("userID"))))
                            .fluentPut("content", n.getString("content")).fluentPut("updated", n.getString("updated"))
                            .fluentPut("images", n.getJSONArray("images")).fluentPut("replies", rs));
                }
                return ok().fluentPut("newses", out);
            }
            case "/news/create": {
                String content = b.getString("content") == null ? "" : b.getString("content");
                List<String> imgs = files.getOrDefault("newsimages", Collections.emptyList());
                // A post needs text or at least one image from "newsimages" parts.
                if (content.trim().isEmpty() && imgs.isEmpty()) return fail(2);
                news.add(new JSONObject().fluentPut("newsID", "news" + (++seq)).fluentPut("userID", uid).fluentPut("content", content)
                        .fluentPut("updated", iso(Instant.now())).fluentPut("images", new JSONArray(new ArrayList<>(imgs)))
                        .fluentPut("replies", new JSONArray()));
                return ok();
            }
            case "/news/reply": {
                JSONObject n = find(news, "newsID", b.getString("newsID"));
                String content = b.getString("content");
                if (n == null || content == null || content.trim().isEmpty()) return fail(2);
                reply(n, me, content, b.getString("replytoName"));
                return ok();
            }
            case "/feedback/create": {
                String content = b.getString("content");
                if (content == null || content.trim().isEmpty()) return fail(2);
                feedback.add(new JSONObject().fluentPut("userID", uid).fluentPut("content", content).fluentPut("updated", iso(Instant.now())));
                return ok();
            }
            case "/androidupdate/getVersion":
                return ok().fluentPut("androidupdate", version);
            default:
                return null;
        }
    }

    private static boolean isApi(String path) {
        return path.matches("/(accounts|lesson|live|bill|practice|message|usermessage|news|feedback|androidupdate)/.*");
    }

    // ---- helpers ----

    private static JSONObject ok() { return new JSONObject().fluentPut("status", "success"); }

    private static JSONObject fail(int errcode) { return new JSONObject().fluentPut("status", "fail").fluentPut("errcode", errcode); }

    private static String iso(Instant t) { return ISO.format(t); }

    /**
     * 32 lowercase hex characters.
     */
    private String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    private JSONObject auth(JSONObject b) {
        JSONObject u = b.getString("userID") == null ? null : users.get(b.getString("userID"));
        String token = b.getString("token");
        // An empty stored or sent token never authenticates.
        return u == null || token == null || token.isEmpty() || !token.equals(u.getString("token")) ? null : u;
    }

    private JSONObject newStudent(String nickname, String sex) {
        JSONObject u = new JSONObject();
        u.put("userID", "user" + (++seq));
        u.put("type", "student");
        u.put("nickname", nickname);
        u.put("avatar", defaultAvatar);
        u.put("sex", sex);
        u.put("password", "");
        u.put("token", "");
        users.put(u.getString("userID"), u);
        return u;
    }

    /** The user as its owner sees it (with token); every field non-null. */
    private static JSONObject self(JSONObject u) {
        JSONObject v = pub(u);
        v.put("token", u.getString("token") == null ? "" : u.getString("token"));
        v.put("telephone", u.getString("telephone") == null ? "" : u.getString("telephone"));
        return v;
    }

    /** The user as others see it. */
    private static JSONObject pub(JSONObject u) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"userID", "type", "nickname", "avatar", "sex", "description", "item", "level", "subject",
                "province", "school", "education", "style"}) {
            // A null user, e.g. a deleted or unknown author, gives every field as "".
            v.put(k, u == null || u.getString(k) == null ? "" : u.getString(k));
        }
        return v;
    }

    private JSONObject view(JSONObject l, String uid) {
        JSONObject v = new JSONObject();
        // Other fields are copied by reference. Replacing a value on the view leaves the lesson
        // untouched.
        for (String k : l.keySet()) if (!k.equals("ownerID") && !k.equals("likes")) v.put(k, l.get(k));
        String id = l.getString("lessonID");
        JSONObject owner = users.get(l.getString("ownerID"));
        v.put("teacher", new JSONObject().fluentPut("userID", l.getString("ownerID"))
                .fluentPut("nickname", owner == null ? "" : owner.getString("nickname")).fluentPut("avatar", owner == null ? "" : owner.getString("avatar")));
        JSONArray comments = new JSONArray();
        for (Object o : l.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            comments.add(new JSONObject().fluentPut("user", pub(users.get(c.getString("userID"))))
                    .fluentPut("content", c.getString("content")).fluentPut("updated", c.getString("updated")));
        }
        v.put("comments", comments);
        v.put("commentnums", comments.size());
        v.put("likenums", l.getJSONArray("likes").size());
        // Counts paid bills from every buyer.
        v.put("purchased", (int) bills.stream().filter(x -> x.getString("lessonID").equals(id) && x.getBooleanValue("paid")).count());
        boolean paidBill = bills.stream().anyMatch(x -> x.getString("lessonID").equals(id) && x.getString("userID").equals(uid) && x.getBooleanValue("paid"));
        // A free live lesson is still "unpaid" until the user creates a bill, which is paid at
        // once.
        v.put("paystate", uid.equals(l.getString("ownerID")) ? "owner"
                : paidBill || ("record".equals(l.getString("videoType")) && l.getDoubleValue("price") <= 0) ? "paid" : "unpaid");
        return v;
    }

    private static JSONObject question(JSONObject q) {
        return new JSONObject().fluentPut("questionID", q.getString("questionID")).fluentPut("questionContent", q.getString("questionContent"))
                .fluentPut("thumbnails", q.getJSONArray("thumbnails") == null ? new JSONArray() : q.getJSONArray("thumbnails"));
    }

    private JSONObject reply(JSONObject n, JSONObject from, String content, String replytoName) {
        JSONObject r = new JSONObject().fluentPut("_id", "reply" + (++seq)).fluentPut("newsID", n.getString("newsID"))
                .fluentPut("userID", from.getString("userID")).fluentPut("replytoName", replytoName == null ? "" : replytoName)
                .fluentPut("content", content).fluentPut("updated", iso(Instant.now())).fluentPut("read", false)
                .fluentPut("toUserID", n.getString("userID"));
        n.getJSONArray("replies").add(r);
        return r;
    }

    /** A reply is addressed to the post's author, unless the author wrote it. */
    private static boolean unreadFor(JSONObject r, String uid) {
        return uid.equals(r.getString("toUserID")) && !uid.equals(r.getString("userID")) && !r.getBooleanValue("read");
    }

    /** ChooseLesson filter: a request value narrows only when both it and the item's field are non-empty. */
    private static boolean matches(JSONObject item, JSONObject b) {
        return fits(item, "type1", b.getString("lessonType1")) && fits(item, "type2", b.getString("lessonType2"))
                && fits(item, "level", b.getString("lessonLevel")) && fits(item, "subject", b.getString("lessonSubject"));
    }

    private static boolean fits(JSONObject item, String field, String want) {
        String have = item.getString(field);
        // An empty or missing value on either side matches anything: want "" fits any item, and an
        // item without the field fits any want.
        return want == null || want.isEmpty() || have == null || have.isEmpty() || have.equals(want);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        // A null value never matches, even an item whose field is missing.
        if (value == null) return null;
        for (JSONObject o : list) if (value.equals(o.getString(key))) return o;
        return null;
    }

    private static List<JSONObject> reversed(List<JSONObject> list) {
        List<JSONObject> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }

    /** Newest first by "updated"; later additions first among equals. */
    private static List<JSONObject> newest(List<JSONObject> list) {
        List<JSONObject> r = reversed(list);
        // The sort is stable, so reversing first puts later additions first among equal times.
        // Every item needs "updated": a null key throws inside the comparator.
        r.sort(Comparator.comparing((JSONObject o) -> o.getString("updated")).reversed());
        return r;
    }

    private static JSONArray page(List<JSONObject> list, JSONObject b) {
        // pagestart counts pages of 20: pagestart 2 gives items 40–59. Negative counts as 0. Pages
        // past the end are empty.
        int from = Math.max(0, b.getIntValue("pagestart")) * PAGE;
        // Copied because subList is only a view of the list.
        return new JSONArray(new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()))));
    }
}
