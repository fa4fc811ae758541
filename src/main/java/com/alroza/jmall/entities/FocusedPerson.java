/*
 * Mutable Serializable profile of a followed person: avatar URL, name, follower and works counts,
 * and a follow flag, each with a getter and setter pair.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;

public class FocusedPerson implements Serializable {

    private String avatarUrl;
    private int focusedCnt;
    private int worksCnt;
    private String name;
    /**
     * The follow flag is a String, not a boolean, so callers compare its text; it is null until
     * set.
     */
    private String isFocused;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFocusedCnt() {
        return focusedCnt;
    }

    public void setFocusedCnt(int focusedCnt) {
        this.focusedCnt = focusedCnt;
    }

    public int getWorksCnt() {
        return worksCnt;
    }

    public void setWorksCnt(int worksCnt) {
        this.worksCnt = worksCnt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsFocused() {
        return isFocused;
    }

    public void setIsFocused(String focused) {
        isFocused = focused;
    }
}
