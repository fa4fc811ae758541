/*
 * Persists one UserBean as a JSON string under a single key in a private SharedPreferences file,
 * and reads it back. When no bean is stored, callers get an empty bean instead.
 */
package com.alroza.jmall.fred.db.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alroza.jmall.fred.db.bean.UserBean;
import com.alroza.jmall.fred.utils.StringUtil;

public class UserCache {
    private static final String USER_CACHE_KEY = "jm_imall";
    private static final String USER_BEAN_KEY = "userBean";
    private static UserCache instance;

    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    /**
     * commit writes synchronously and replaces any bean saved before, so only the latest user is
     * kept.
     */
    public void addUser(Context context, UserBean userBean) {
        SharedPreferences sharePre = context.getSharedPreferences(USER_CACHE_KEY, 0);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putString(USER_BEAN_KEY, JSON.toJSONString(userBean));
        editor.commit();
    }

    /**
     * Removes every entry in this preferences file, not just the bean key.
     */
    public void clearCache(Context context) {
        SharedPreferences sharePre = context.getSharedPreferences(USER_CACHE_KEY, 0);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.clear();
        editor.commit();
    }

    public UserBean gainUser(Context context) {
        SharedPreferences sharePre = context.getSharedPreferences(USER_CACHE_KEY, 0);
        String jsonObj = sharePre.getString(USER_BEAN_KEY, "");
        // A missing entry reads as "" through the default above, which the blank check turns into
        // a new empty bean.
        return StringUtil.isBlankStr(jsonObj) ? new UserBean() : JSON.parseObject(jsonObj, UserBean.class);
    }

}
