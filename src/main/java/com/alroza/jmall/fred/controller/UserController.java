/*
 * Converts login-related JSON responses into LoginResult and UserBean objects, and persists or
 * clears the signed-in user. getHXAccountUserBean adds the username and pwd to a bean that already
 * exists, such as one filled from the "data" object by getUserBeanFromHttp. saveUserBean then
 * writes that bean twice: once as a single JSON entry through UserCache, and once as separate
 * SharePrefUtil keys. clearUser empties both stores, while getToken reads back only the UserCache
 * copy.
 */
package com.alroza.jmall.fred.controller;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.fred.db.bean.UserBean;
import com.alroza.jmall.fred.db.cache.UserCache;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.utils.SharePrefUtil;

public class UserController {
    private static UserController instance;

    public static synchronized UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    public LoginActivity.LoginResult getLoginResult(String jsonStr) {
        LoginActivity.LoginResult loginResult = new LoginActivity.LoginResult();
        try {
            JSONObject resultObj = JSON.parseObject(jsonStr);
            int status = resultObj.getIntValue("status");
            // Only a status of exactly 1 counts as success; a missing status reads as 0 and so
            // counts as failure.
            loginResult.setSuccuss(status ==1?true:false);
            loginResult.setMessage(resultObj.getString("message"));
        } catch (Exception e) {
            Log.e("UserController", e.getMessage());
        }
        return loginResult;
    }

    public UserBean getUserBeanFromHttp(String jsonStr) {
        UserBean userBean = new UserBean();
        try {
            JSONObject obj = JSON.parseObject(jsonStr);
            // A null parse result leaves the bean unfilled, and a missing "data" object throws
            // inside the try with the same unfilled outcome.
            if (obj != null) {
                JSONObject userObj = obj.getJSONObject("data");
                userBean.setToken(userObj.getString("token"));
                userBean.setMemberCode(userObj.getString("memberCode"));
                userBean.setMemberName(userObj.getString("memberName"));
                userBean.setMobile(userObj.getString("mobile"));
            }
        } catch (Exception e) {
            Log.e("UserController", e.getMessage());
        }
        return userBean;
    }

    /**
     * Writes the two credentials into the bean it is given and returns that same instance, so the
     * caller's bean changes even if the return value is ignored.
     */
    public UserBean getHXAccountUserBean(String jsonStr, UserBean userBean) {
        try {
            JSONObject hxObj = JSON.parseObject(jsonStr);
            userBean.setHx_userName(hxObj.getString("username"));
            userBean.setHx_userPwd(hxObj.getString("pwd"));
        } catch (Exception e) {
            Log.e("UserController", e.getMessage());
        }
        return userBean;
    }

    public void saveUserBean(Context context, UserBean userBean) {
        // The whole bean goes into UserCache first, which is the copy getToken reads; saveOldUser
        // then mirrors selected fields to separate keys.
        UserCache.getInstance().addUser(context, userBean);
        Log.d("UserController", "saveUser");
        saveOldUser(context, userBean);
    }

    public String getToken(Context context) {
        // When nothing is stored, gainUser substitutes a fresh UserBean, so before any save this
        // returns the token of an unset bean instead of failing.
        return UserCache.getInstance().gainUser(context).getToken();
    }

    /**
     * Clears the UserCache store and blanks the keys written by saveOldUser.
     */
    public void clearUser(Context context) {
        UserCache.getInstance().clearCache(context);
        SharePrefUtil.saveString(context, "token", "");
        SharePrefUtil.saveString(context, "phone", "");
        SharePrefUtil.saveString(context, "memberCode", "");
        SharePrefUtil.saveString(context, "memberName", "");
        SharePrefUtil.saveString(context, "mobile", "");
        SharePrefUtil.saveString(context, "hx_name", "");
        SharePrefUtil.saveString(context, "he_pwd", "");
    }

    /**
     * The mobile number is written under both "phone" and "mobile". These seven keys must stay in
     * step with the blanking list in clearUser, or logging out would leave old values behind.
     */
    private void saveOldUser(Context context, UserBean userBean) {
        SharePrefUtil.saveString(context, "token", userBean.getToken());
        SharePrefUtil.saveString(context, "phone", userBean.getMobile());
        SharePrefUtil.saveString(context, "memberCode", userBean.getMemberCode());
        SharePrefUtil.saveString(context, "memberName", userBean.getMemberName());
        SharePrefUtil.saveString(context, "mobile", userBean.getMobile());
        SharePrefUtil.saveString(context, "hx_name", userBean.getHx_userName());
        SharePrefUtil.saveString(context, "he_pwd", userBean.getHx_userPwd());
    }
}
