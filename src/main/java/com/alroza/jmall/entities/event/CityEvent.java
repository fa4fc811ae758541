/*
 * Carries a list of JSON objects that is set after construction and read back unchanged.
 */
package com.alroza.jmall.entities.event;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用来解析市区的JSONArray
 */
public class CityEvent {
    /**
     * Null until setList is called.
     */
    private ArrayList<JSONObject> list;

    public CityEvent(){
    }

    public void setList(ArrayList<JSONObject> list){
        this.list = list;
    }

    public ArrayList<JSONObject> getList(){
        return list;
    }
}
