// Stand-in for the app's shop server: one POST gateway <base>cgi taking {cmd, userToken, parameters}, state kept in memory, catalogue from seed.json.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Answers the app's gateway: {"response": value, "error": null, "statusCode": 200} on success,
 * {"response": null, "error": {"errorInfo": "..."}, "statusCode": n} on failure (always HTTP 200, so
 * xUtils hands the body to the callback). Picture paths "img/..." in replies are made absolute on
 * this server, which answers them with a small generated PNG; "page/KEY" serves a config page.
 */
public class ShopServer {

    /** One command: computes the reply value from the request, or throws Fail. */
    interface Cmd {
        Object run(Req r);
    }

    /** A refused request; becomes {"error": {"errorInfo": message}}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(String message) {
            this(message, 500);
        }

        Fail(String message, int status) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Cmd> cmds = new HashMap<>();
    private final java.util.concurrent.atomic.AtomicLong hits = new java.util.concurrent.atomic.AtomicLong();

    private ShopServer(int port) throws IOException {
        store = new Store(Store.loadSeed());
        AccountCmds.register(cmds);
        HomeCmds.register(cmds);
        FlashCmds.register(cmds);
        PersonalCmds.register(cmds);
        MessageCmds.register(cmds);
        CheckoutCmds.register(cmds);
        OrderCmds.register(cmds);
        CatalogueCmds.register(cmds);
        ProductCmds.register(cmds);
        DesignerCmds.register(cmds);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop server cannot start on port " + port, e);
        }
    }

    public static void main(String[] a) {
        ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        s.store.printSms = true;
        System.out.println("shop server at " + s.baseUrl() + " (POST " + s.baseUrl() + "cgi)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- state for tests ----

    /** How many requests have been answered, so a client can tell when traffic has stopped. */
    public long hits() {
        return hits.get();
    }

    /** Last SMS code generated for this phone, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** A copy of the member registered with this phone (all fields, password included), or null. */
    public JSONObject user(String mobile) {
        synchronized (store) {
            JSONObject m = store.members.get(mobile);
            return m == null ? null : JSON.parseObject(m.toJSONString());
        }
    }

    /** Registers a member directly (no SMS), as the register command would. */
    public JSONObject addUser(String mobile, String password) {
        synchronized (store) {
            store.newMember(mobile, password);
        }
        return user(mobile);
    }

    /** The newest live token of this member, or null. */
    public String token(String mobile) {
        synchronized (store) {
            String found = null;
            for (Map.Entry<String, String> e : store.tokens.entrySet()) {
                if (e.getValue().equals(mobile)) found = e.getKey();
            }
            return found;
        }
    }

    /** Puts an order into the member's "orders" (or "customOrders", one-to-one orders made on the shop's side) as it is. */
    public void addOrder(String mobile, String list, JSONObject order) {
        synchronized (store) {
            JSONObject m = store.members.get(mobile);
            if (m.getJSONArray(list) == null) m.put(list, new JSONArray());
            m.getJSONArray(list).add(JSON.parseObject(order.toJSONString()));
        }
    }

    /** A copy of the seed catalogue the server answers from. */
    public JSONObject seed() {
        return JSON.parseObject(store.seed.toJSONString());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] kept = store.uploads.get(path.substring(1));
                send(ex, 200, "image/png", kept != null ? kept : png(path));
            } else if (path.endsWith("/uploadService")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", DesignerCmds.upload(store, body, base(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/")) {
                String html = store.seed.getJSONObject("config").getString(path.substring(6));
                if (html == null) send(ex, 404, "text/plain", "no page".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/")) {
                CheckoutCmds.upload(store, ex);
            } else if (path.equals("/cgi") || path.equals("/cgi/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply = answer(body, ex.getRequestURI().getRawQuery(), base(ex));
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
            hits.incrementAndGet();
        }
    }

    /** The base the client reached us by (its Host header), so picture URLs work from its side. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? baseUrl() : "http://" + host + "/";
    }

    /** One gateway call: parse, run the command, wrap the result in the envelope. */
    String answer(String body, String query, String base) {
        JSONObject env = new JSONObject(true);
        try {
            JSONObject in = parse(body, query);
            String cmd = in.getString("cmd");
            Cmd c = cmd == null ? null : cmds.get(cmd);
            if (c == null) throw new Fail("unknown cmd", 404);
            Object params = in.get("parameters");
            Req r = new Req(cmd, in.getString("userToken"),
                    params instanceof JSONObject ? (JSONObject) params : new JSONObject(), store, base);
            synchronized (store) {
                env.put("response", absolute(c.run(r), base));
            }
            env.put("error", null);
            env.put("statusCode", 200);
        } catch (Fail f) {
            env.put("response", null);
            env.put("error", new JSONObject().fluentPut("errorInfo", f.getMessage()));
            env.put("statusCode", f.status);
        } catch (RuntimeException e) {
            env.put("response", null);
            env.put("error", new JSONObject().fluentPut("errorInfo", "bad request: " + e));
            env.put("statusCode", 400);
        }
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue);
    }

    /** The body is JSON whatever the content type; a form or query string (cmd=..&parameters=..) also works. */
    private static JSONObject parse(String body, String query) {
        String b = body == null ? "" : body.trim();
        if (b.startsWith("{")) return JSON.parseObject(b);
        JSONObject in = new JSONObject();
        for (String src : new String[]{b, query}) {
            if (src == null || src.isEmpty()) continue;
            for (String pair : src.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String k = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                in.put(k, k.equals("parameters") && v.trim().startsWith("{") ? JSON.parseObject(v) : v);
            }
        }
        return in;
    }

    /** Copies the reply, turning server-relative picture/page paths into absolute URLs. */
    private static Object absolute(Object v, String base) {
        if (v instanceof String) {
            String s = (String) v;
            return s.startsWith("img/") || s.startsWith("page/") ? base + s : s;
        }
        if (v instanceof Map) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.put(String.valueOf(e.getKey()), absolute(e.getValue(), base));
            return o;
        }
        if (v instanceof Iterable) {
            JSONArray a = new JSONArray();
            for (Object x : (Iterable<?>) v) a.add(absolute(x, base));
            return a;
        }
        return v;
    }

    /** A 16x16 PNG in a colour taken from the path, so different pictures differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
