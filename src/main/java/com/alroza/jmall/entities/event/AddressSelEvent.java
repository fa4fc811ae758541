/*
 * Event carrying the chosen address as the raw JSONObject, so each receiver reads the keys it
 * needs.
 */
package com.alroza.jmall.entities.event;

import org.json.JSONObject;

/**
 * 选中的收货地址
 */
public class AddressSelEvent {

    private JSONObject data;

    public AddressSelEvent(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
