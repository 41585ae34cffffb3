// Stands in for the app's API server (ApiService BASE_URL, "index.php?s=module/action"), with state held in memory.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String TEST_MOBILE = "13800000000", TEST_PASSWORD = "123456";
    public static final int BAD = 10001, WRONG_LOGIN = 10002, WRONG_SMS = 10003, TAKEN = 10004, NOT_FOUND = 10005,
            NOT_OWNER = 10006, NO_TOKEN = 10306, EMPTY = 30101;
    /** send_sms auth_type: 2 register, 3 change password (mobile registered), 4 change phone (mobile free). */
    public static final int SMS_REGISTER = 2, SMS_PASSWORD = 3, SMS_PHONE = 4;

    public static class User {
        public int id, gender;
        public String mobile, password, nickname, token, headImg = "", city = "", homepage = "", professional = "",
                birthday = "", about = "", equipment = "";
    }
    /** parent 0 = top-level category (key = discovery section), otherwise an interest of that category. */
    public static class Cat {
        public int id, parent;
        public String name, key = "", thumb = "", summary = "";
        public boolean featured;
    }
    public static class Board {
        public int id, userId, categoryId, subsetId, source;
        public String subject, summary;
    }
    /** Owner is the board's owner; category and interest are the board's. */
    public static class Img {
        public int id, boardId, width, height;
        public String subject, summary, file, thumb, longitude = "", latitude = "", place = "";
    }
    public static class Video { public int id; public String title, file, cover, timelog; }
    public static class Feedback { public int id, userId; public String content, file; }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Cat> cats = new LinkedHashMap<>();
    public final Map<Integer, Board> boards = new LinkedHashMap<>();
    public final Map<Integer, Img> images = new LinkedHashMap<>();
    public final Map<Integer, Video> videos = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** user id -> liked image ids / followed board, user, interest ids (in the order made). */
    public final Map<Integer, Set<Integer>> likes = new HashMap<>(), boardFollows = new HashMap<>(),
            userFollows = new HashMap<>(), interestFollows = new HashMap<>();
    /** "mobile/auth_type" -> code. */
    public final Map<String, String> sms = new HashMap<>();
    /** served path ("files/...") -> bytes. */
    public final Map<String, byte[]> files = new HashMap<>();
    int seq;

    private HttpServer http;
    private final Api api = new Api(this);
    private final Gson gson = new Gson();

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        Seed.seed(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.baseUrl() + " ; test user " + TEST_MOBILE + " / " + TEST_PASSWORD);
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized String smsCode(String mobile, int authType) { return sms.get(mobile + "/" + authType); }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public Set<Integer> rel(Map<Integer, Set<Integer>> m, int userId) {
        return m.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    Board addBoard(int userId, int categoryId, int subsetId, String subject, String summary, int source) {
        Board b = new Board();
        b.id = ++seq;
        b.userId = userId;
        b.categoryId = categoryId;
        b.subsetId = subsetId;
        b.subject = subject;
        b.summary = summary;
        b.source = source;
        boards.put(b.id, b);
        return b;
    }

    /** Adds an image to a board: keeps the original bytes, makes a PNG thumbnail, takes its size from the decoded image. */
    Img addImg(int boardId, String subject, String summary, BufferedImage bi, byte[] original, String ext) {
        Img i = new Img();
        i.id = ++seq;
        i.boardId = boardId;
        i.subject = subject;
        i.summary = summary;
        i.width = bi.getWidth();
        i.height = bi.getHeight();
        i.file = "files/img/" + i.id + "." + ext;
        i.thumb = "files/thumb/" + i.id + ".png";
        files.put(i.file, original);
        files.put(i.thumb, png(thumb(bi)));
        images.put(i.id, i);
        return i;
    }

    static BufferedImage solid(int w, int h, int rgb) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, rgb);
        bi.setRGB(0, 0, w, h, px, 0, w);
        return bi;
    }

    static BufferedImage thumb(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight(), tw = Math.min(200, w), th = Math.max(1, h * tw / w);
        BufferedImage t = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < th; y++)
            for (int x = 0; x < tw; x++) t.setRGB(x, y, src.getRGB(x * w / tw, y * h / th));
        return t;
    }

    static byte[] png(BufferedImage bi) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static BufferedImage read(byte[] data) {
        try {
            return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                byte[] body;
                synchronized (this) { body = files.get(path); }
                if (body == null) { ex.sendResponseHeaders(404, -1); return; }
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                        : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
                send(ex, type, body);
                return;
            }
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            Api.Req r = new Api.Req();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(raw, ct.substring(ct.indexOf("boundary=") + 9), r);
            else r.f.putAll(form(new String(raw, StandardCharsets.UTF_8)));
            Map<String, Object> out = new LinkedHashMap<>();
            synchronized (this) {
                r.me = api.viewer(ex.getRequestHeaders().getFirst("token"));
                int code = 0;
                Object data;
                try {
                    data = api.call(q.getOrDefault("s", ""), r);
                } catch (Api.Err e) {
                    code = e.code;
                    data = Api.m("msg", e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = BAD;
                    data = Api.m("msg", "服务器错误 " + e.getClass().getSimpleName());
                }
                out.put("code", code);
                out.put("result", code == 0 ? "success" : "error");
                out.put("time", System.currentTimeMillis() / 1000);
                out.put("data", data);
            }
            send(ex, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    /** Retrofit's Gson converter writes each non-file part as JSON (a string with its quotes), so those are JSON-decoded. */
    private void multipart(byte[] raw, String boundary, Api.Req r) {
        byte[] b = new byte[raw.length + 2], delim = ("\r\n--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(raw, 0, b, 2, raw.length);
        for (int pos = indexOf(b, delim, 0); pos >= 0 && b[pos + delim.length] != '-'; ) {
            int start = pos + delim.length + 2, headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(b, delim, headEnd);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] body = java.util.Arrays.copyOfRange(b, headEnd + 4, end);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                r.file = body;
                r.fileName = fileName;
            } else if (name != null) {
                r.f.put(name, gson.fromJson(new String(body, StandardCharsets.UTF_8), String.class));
            }
            pos = end;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] needle, int from) {
        outer:
        for (int i = from; i <= b.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
