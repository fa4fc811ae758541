package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The server's memory: the seed catalogue, members (by phone), login tokens and SMS codes. */
final class Store {
    static final String TOKEN_INVALID = "登录已失效，请重新登录";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JSONObject seed;
    final Map<String, JSONObject> members = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();   // token -> mobile
    final Map<String, String> smsCodes = new HashMap<>();       // mobile -> last code sent
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>(); // "img/upload/..." -> an uploaded picture
    final SecureRandom random = new SecureRandom();
    /** When run alone, the codes "sent" by SMS are printed, as the phone would show them. */
    boolean printSms;
    private int nextMember = 100001;
    private int nextId = 1;

    Store(JSONObject seed) {
        this.seed = seed;
        // the seed's sample member, holding what the shop's side leaves: orders past unpaid, one-to-one orders
        JSONObject sample = seed.getJSONObject("sampleMember");
        if (sample != null) {
            JSONObject m = newMember(sample.getString("mobile"), sample.getString("password"));
            m.put("addresses", sample.getJSONArray("addresses"));
            m.put("orders", sample.getJSONArray("orders"));
            m.put("customOrders", sample.getJSONArray("customOrders"));
        }
    }

    /** seed.json from the classpath (shopserver/seed.json), else from stubs/shopserver/seed.json. */
    static JSONObject loadSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/shopserver/seed.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/shopserver/seed.json"));
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found on the classpath nor in stubs/shopserver/", e);
        }
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    int nextId() {
        return nextId++;
    }

    String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        if (printSms) System.out.println("[sms] " + mobile + " <- " + code);
        return code;
    }

    /** Checks the code sent to this phone and uses it up; refuses a missing or different one. */
    void useCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new ShopServer.Fail("验证码错误");
        smsCodes.remove(mobile);
    }

    JSONObject newMember(String mobile, String password) {
        if (members.containsKey(mobile)) throw new ShopServer.Fail("该手机号已注册");
        JSONObject gift = seed.getJSONObject("newMember");
        JSONObject m = new JSONObject(true);
        m.put("memberCode", "M" + nextMember++);
        m.put("mobile", mobile);
        m.put("password", password);
        m.put("memberName", "用户" + mobile.substring(7));   // shown as a person's name (comments)
        m.put("nickName", m.getString("memberName"));
        m.put("gender", null);
        m.put("avatarPath", null);
        m.put("unicornCoinQty", gift.getIntValue("unicornCoinQty"));
        m.put("registerTime", now());
        JSONArray coupons = new JSONArray();
        for (Object no : gift.getJSONArray("coupons")) {
            coupons.add(new JSONObject(true).fluentPut("couponNo", no).fluentPut("usedStatus", 0).fluentPut("getTime", now()));
        }
        m.put("coupons", coupons);
        m.put("addresses", new JSONArray());
        m.put("orders", new JSONArray());
        m.put("cart", new JSONArray());
        m.put("messages", new JSONArray());
        members.put(mobile, m);
        return m;
    }

    /** A member by login name: phone or member code. */
    JSONObject byLoginName(String name) {
        if (name == null) return null;
        JSONObject m = members.get(name);
        if (m != null) return m;
        for (JSONObject x : members.values()) if (name.equals(x.getString("memberCode"))) return x;
        return null;
    }

    String newToken(JSONObject member) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, member.getString("mobile"));
        return t;
    }

    /** Ends every login of this member (after a password change or reset). */
    void dropTokens(JSONObject member) {
        tokens.values().removeIf(member.getString("mobile")::equals);
    }

    String areaName(int id) {
        for (Object o : seed.getJSONArray("areas")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("id") == id) return a.getString("name");
        }
        return null;
    }

    /** Page startPage (1-based) of a list: {list, hasNextPage, nextPage, total}. */
    static JSONObject page(JSONArray all, int startPage, int pageSize) {
        int page = Math.max(startPage, 1), size = pageSize > 0 ? pageSize : 10;
        int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
        boolean more = to < all.size();
        return new JSONObject(true).fluentPut("list", new JSONArray(all.subList(from, to)))
                .fluentPut("hasNextPage", more).fluentPut("nextPage", more ? page + 1 : page)
                .fluentPut("total", all.size());
    }
}
