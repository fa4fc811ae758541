/*
 * Parses the Alipay result string by splitting it on semicolons and taking the braced value of the
 * resultStatus and result keys. memo and any other keys are ignored, and empty input leaves both
 * fields null.
 */
package com.alroza.jmall.entities.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串 resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is tested first because both keys start with "result"; in the other
            // order the status entry would be read as the result.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    // key={value} 取出 value
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the key's opening brace and the item's last closing brace; for
        // example, result={abc} gives abc.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
