package com.alroza.jmall.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3D 模型的刻字设置: 按商品名和刻字位置(key3d)查可输入的字符(input: number/word/all)
 * 和发给 Unity 时的字符替换(handle: "下标^字符;下标^字符").
 */
public class UnityConstant {

    // 商品名, key3d, input, handle
    private static final String[][] EXT = {
            {"竹编台灯", "lamp_base", "word", ""},
    };

    /**
     * @return {input, handle}, 没有设置时为 null
     */
    public static JSONObject getExt(String itemName, String key3d) {
        // The first row whose name and key3d both match wins. A null itemName or key3d never
        // matches, so the result is null.
        for (String[] ext : EXT) {
            if (ext[0].equals(itemName) && ext[1].equals(key3d)) {
                try {
                    // A new object is built on every call, so a caller may change it freely.
                    return new JSONObject().put("input", ext[2]).put("handle", ext[3]);
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
