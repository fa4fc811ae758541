package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Account commands: SMS code, register, login, token check, member info and fields, passwords,
 * logout, chat account, push bind, addresses. Callers: utils/ApiDataMemberAndItem.java (old layer)
 * and fred/client/api/UserApiUtils.java (fred LoginActivity).
 */
final class AccountCmds {
    private static final String MBR = "jm_imall_mbrfront/";

    static void register(Map<String, ShopServer.Cmd> c) {
        // RegisterActivity / password recovery: onOk only toasts, so the code itself is not sent back
        c.put(MBR + "member/sendValidateCode", r -> {
            String mobile = mobile(r, "mobile");
            r.store.newCode(mobile);
            return new JSONObject(true).fluentPut("mobile", mobile).fluentPut("sent", true);
        });
        // RegisterActivity: onOk(response object) / onFail(errorInfo shown)
        c.put(MBR + "member/register", r -> {
            String mobile = mobile(r, "mobile");
            String code = r.need("validateCode", "请输入验证码");
            String pwd = r.need("password", "请输入密码");
            if (r.store.members.containsKey(mobile)) throw new ShopServer.Fail("该手机号已注册");
            r.store.useCode(mobile, code);
            JSONObject m = r.store.newMember(mobile, pwd);
            return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "注册成功")
                    .fluentPut("memberCode", m.getString("memberCode")).fluentPut("mobile", mobile);
        });
        // fred LoginActivity via UserController.getLoginResult/getUserBeanFromHttp: {status, message, data{...}}
        c.put(MBR + "member/login", r -> {
            String name = r.need("memberName", "请输入手机号");
            String pwd = r.need("password", "请输入密码");
            JSONObject m = r.store.byLoginName(name);
            if (m == null || !pwd.equals(m.getString("password"))) throw new ShopServer.Fail("用户名或密码错误");
            JSONObject data = new JSONObject(true).fluentPut("token", r.store.newToken(m))
                    .fluentPut("memberCode", m.getString("memberCode")).fluentPut("memberName", m.getString("memberName"))
                    .fluentPut("mobile", m.getString("mobile"));
            return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "登录成功").fluentPut("data", data);
        });
        // SplashActivity.verifyToken: response.verify "true"/"false" (the token goes in parameters)
        c.put("memberCenter/member/tokenVerify", r -> {
            String mobile = r.store.tokens.get(r.str("token"));
            JSONObject res = new JSONObject(true).fluentPut("verify", String.valueOf(mobile != null));
            if (mobile != null) res.put("memberCode", r.store.members.get(mobile).getString("memberCode"));
            return res;
        });
        // ProfileActivity, ChatActivity: avatarPath, nickName, gender (F/M)
        c.put(MBR + "member/memberInfo", r -> view(r.member()));
        // ChatActivity, MessageActivity, ConversationAdapter: nickName, avatarPath of another member
        c.put(MBR + "member/getNickNameAndAvatar", r -> {
            String who = r.need("memberCode", "缺少会员编号");
            for (JSONObject m : r.store.members.values()) {
                if (who.equals(m.getString("memberCode")) || who.equals(m.getString("hxUserName"))) {
                    return new JSONObject(true).fluentPut("nickName", m.getString("nickName")).fluentPut("avatarPath", m.getString("avatarPath"));
                }
            }
            for (Object o : r.store.seed.getJSONArray("designers")) {
                JSONObject d = (JSONObject) o;
                if (who.equals(d.getString("memberCode"))) {
                    return new JSONObject(true).fluentPut("nickName", d.getString("nickname")).fluentPut("avatarPath", d.getString("avatarPath"));
                }
            }
            throw new ShopServer.Fail("会员不存在");
        });
        // ProfileActivity (raw string): key "2" gender F/M, "3" avatar URL; NicknameActivity: key "1" the nickname
        c.put(MBR + "member/modify", r -> {
            JSONObject m = r.member();
            String key = r.need("key", "缺少修改项"), value = r.str("value");
            switch (key) {
                case "1": case "nickName":
                    if (value == null) throw new ShopServer.Fail("昵称不能为空");
                    m.put("nickName", value);
                    break;
                case "2": case "gender":
                    if (!"F".equals(value) && !"M".equals(value)) throw new ShopServer.Fail("性别只能是F或M");
                    m.put("gender", value);
                    break;
                case "3": case "avatarPath":
                    if (value == null) throw new ShopServer.Fail("头像地址不能为空");
                    m.put("avatarPath", value);
                    break;
                default:
                    throw new ShopServer.Fail("不支持的修改项: " + key);
            }
            return view(m);
        });
        // SettingActivity: old password checked, every login ended (the app logs in again)
        c.put(MBR + "member/modifyMemberPassword", r -> {
            JSONObject m = r.member();
            String old = r.need("password", "请输入原密码"), pwd = r.need("newPassword", "请输入新密码");
            if (!old.equals(m.getString("password"))) throw new ShopServer.Fail("原密码错误");
            m.put("password", pwd);
            r.store.dropTokens(m);
            return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "密码修改成功");
        });
        // GetBackPasswordActivity via resetLoginPwdHttp (raw string): phone + SMS code + new password
        c.put("memberCenter/phone/retrievePassword", r -> {
            String mobile = mobile(r, "mobile");
            String code = r.need("smsCode", "请输入验证码");
            String pwd = r.need("memberPasswdNew", "请输入新密码");
            JSONObject m = r.store.members.get(mobile);
            if (m == null) throw new ShopServer.Fail("该手机号未注册");
            r.store.useCode(mobile, code);
            m.put("password", pwd);
            r.store.dropTokens(m);
            return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "密码重置成功");
        });
        // SettingActivity's log-out: ends this login only
        c.put(MBR + "member/logout", r -> {
            JSONObject m = r.member();
            r.store.tokens.remove(r.token);
            return new JSONObject(true).fluentPut("status", 1).fluentPut("memberCode", m.getString("memberCode"));
        });
        // fred LoginActivity HXAccountSubscriber -> UserController.getHXAccountUserBean: {username, pwd}
        c.put("memberCenter/hx/account", r -> {
            JSONObject m = r.member();
            if (m.getString("hxUserName") == null) {
                m.put("hxUserName", "jm" + m.getString("memberCode").toLowerCase());
                m.put("hxPwd", Long.toHexString(r.store.random.nextLong()));
            }
            return new JSONObject(true).fluentPut("username", m.getString("hxUserName")).fluentPut("pwd", m.getString("hxPwd"));
        });
        // fred LoginActivity (reply not read): binds the push token to the member
        c.put("memberCenter/Jpush/bingJpushMsg", r -> {
            JSONObject m = r.member();
            String code = r.str("memberCode");
            if (code != null && !code.equals(m.getString("memberCode"))) throw new ShopServer.Fail("会员编号与登录用户不符");
            m.put("jpushToken", r.need("jpushToken", "缺少推送标识"));
            m.put("deviceType", r.str("deviceType"));
            return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "绑定成功");
        });
        addresses(c);
    }

    /** Addresses: AddressAdapter (setDefault, delete: raw string, error checked), order confirm screens (default). */
    private static void addresses(Map<String, ShopServer.Cmd> c) {
        // AddressManageActivity: HttpCallBack needs an object: {list: [...]}
        c.put(MBR + "address/addressList", r -> new JSONObject(true).fluentPut("list", r.member().getJSONArray("addresses")));
        // Order*ConfirmActivity: response {id,name,mobile,province,city,country,address} or null when none
        c.put(MBR + "address/default", r -> {
            for (Object o : r.member().getJSONArray("addresses")) {
                if (((JSONObject) o).getIntValue("isDefault") == 1) return o;
            }
            return null;
        });
        c.put(MBR + "address/addAddress", r -> {
            JSONArray list = r.member().getJSONArray("addresses");
            JSONObject a = fill(r, new JSONObject(true).fluentPut("id", r.store.nextId()));
            a.put("isDefault", list.isEmpty() ? 1 : 0);
            list.add(a);
            return a;
        });
        c.put(MBR + "address/modifyAddress", r -> fill(r, address(r)));
        c.put(MBR + "address/deleteAddress", r -> {
            JSONObject a = address(r);
            JSONArray list = r.member().getJSONArray("addresses");
            list.remove(a);
            if (a.getIntValue("isDefault") == 1 && !list.isEmpty()) list.getJSONObject(0).put("isDefault", 1);
            return new JSONObject(true).fluentPut("id", a.getIntValue("id")).fluentPut("deleted", true);
        });
        c.put(MBR + "address/setDefault", r -> {
            JSONObject a = address(r);
            for (Object o : r.member().getJSONArray("addresses")) ((JSONObject) o).put("isDefault", o == a ? 1 : 0);
            return a;
        });
    }

    /** The member's address with parameter id; refused when it is not theirs. */
    private static JSONObject address(Req r) {
        int id = r.num("id", -1);
        for (Object o : r.member().getJSONArray("addresses")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        throw new ShopServer.Fail("地址不存在");
    }

    private static JSONObject fill(Req r, JSONObject a) {
        a.put("name", r.need("name", "请输入收货人姓名"));
        a.put("mobile", mobile(r, "mobile"));
        a.put("address", r.need("address", "请输入详细地址"));
        for (String level : new String[]{"province", "city", "country"}) {
            int id = r.num(level + "Id", 0);
            a.put(level + "Id", id);
            a.put(level, r.store.areaName(id));
        }
        return a;
    }

    private static String mobile(Req r, String key) {
        String mobile = r.need(key, "请输入手机号");
        if (!Store.isMobile(mobile)) throw new ShopServer.Fail("请输入正确的手机号码");
        return mobile;
    }

    /** What the app may see of a member (no password, no lists). */
    static JSONObject view(JSONObject m) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"memberCode", "memberName", "nickName", "mobile", "gender", "avatarPath", "unicornCoinQty"}) {
            v.put(k, m.get(k));
        }
        return v;
    }
}
