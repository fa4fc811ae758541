/*
 * Plain bean for the signed-in user: login token, member code and name, mobile number, and the
 * hx_userName and hx_userPwd pair. Each field has one getter and one setter with no checks, so any
 * field stays null until it is set.
 */
package com.alroza.jmall.fred.db.bean;

/**
 * 登录用户 (UserCache 以 json 保存)
 */
public class UserBean {

    private String token;
    private String memberCode;
    private String memberName;
    private String mobile;
    private String hx_userName;
    private String hx_userPwd;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHx_userName() {
        return hx_userName;
    }

    public void setHx_userName(String hx_userName) {
        this.hx_userName = hx_userName;
    }

    public String getHx_userPwd() {
        return hx_userPwd;
    }

    public void setHx_userPwd(String hx_userPwd) {
        this.hx_userPwd = hx_userPwd;
    }
}
