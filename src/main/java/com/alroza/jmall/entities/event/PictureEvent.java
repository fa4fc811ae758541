/*
 * Carries a list of picture strings fixed at construction, plus an int code that stays 0 unless
 * setCode is called.
 */
package com.alroza.jmall.entities.event;

import java.util.ArrayList;

/**
 * 用来刷新Fragment中ListBar的adapter
 */
public class PictureEvent {


    private ArrayList<String> picList;

    private int code = 0;

    public PictureEvent(ArrayList<String> list){
        picList=list;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setCode(int code){
        this.code =code;
    }

    public int getCode(){
        return code;
    }

}
