/*
 * Holder for one picture's location and type; the empty constructor leaves url null and type 0,
 * and both can be changed later through the setters.
 */
package com.alroza.jmall.fred.ui.common;

/**
 * 查看图片的数据: type 为 1 时 url 是本地文件路径, 否则是网络地址
 */
public class ShowPicModel {

    private String url;
    private int type;

    public ShowPicModel() {
    }

    public ShowPicModel(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
