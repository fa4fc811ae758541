package shopserver;

import com.alibaba.fastjson.JSONObject;

/** One gateway call as a command sees it: cmd, userToken, parameters, and the state. */
final class Req {
    final String cmd;
    final String token;
    final JSONObject p;
    final Store store;
    /** The base URL the client reached the server by, e.g. "http://127.0.0.1:8080/". */
    final String base;

    Req(String cmd, String token, JSONObject p, Store store, String base) {
        this.cmd = cmd;
        this.token = token;
        this.p = p;
        this.store = store;
        this.base = base;
    }

    /** The parameter as trimmed text, or null when absent or blank. */
    String str(String key) {
        Object v = p.get(key);
        String s = v == null ? null : v.toString().trim();
        return s == null || s.isEmpty() ? null : s;
    }

    /** The parameter as text, refused with message when absent or blank. */
    String need(String key, String message) {
        String s = str(key);
        if (s == null) throw new ShopServer.Fail(message);
        return s;
    }

    int num(String key, int def) {
        String s = str(key);
        if (s == null) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail("参数" + key + "不是数字");
        }
    }

    /** The member the userToken belongs to; refused as a lapsed login otherwise. */
    JSONObject member() {
        JSONObject m = guest();
        if (m == null) throw new ShopServer.Fail(Store.TOKEN_INVALID, 100);
        return m;
    }

    /** The member of the userToken, or null for no or an unknown token. */
    JSONObject guest() {
        String mobile = token == null ? null : store.tokens.get(token);
        return mobile == null ? null : store.members.get(mobile);
    }
}
