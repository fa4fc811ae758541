// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): a chat message kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    String msgId = String.valueOf(ids.incrementAndGet());
    long msgTime = System.currentTimeMillis();
    String from, to;
    Type type;
    EMMessageBody body;
    Direct direct = Direct.SEND;
    Status status = Status.CREATE;
    boolean unread;
    Map<String, Object> attributes = new HashMap<>();
    EMCallBack callback;

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage m = new EMMessage();
        m.type = type;
        m.body = body;
        m.to = to;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    /** No server: the picture is sent as it is, whatever sendOriginal says. */
    public static EMMessage createImageSendMessage(String path, boolean sendOriginal, String to) {
        return create(Type.IMAGE, new EMImageMessageBody(new File(path)), to);
    }

    /** The copy the receiver's side keeps: same id, time, body and attributes, unread. */
    EMMessage received() {
        EMMessage m = new EMMessage();
        m.msgId = msgId;
        m.msgTime = msgTime;
        m.from = from;
        m.to = to;
        m.type = type;
        m.body = body;
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.unread = true;
        m.attributes = new HashMap<>(attributes);
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) return (JSONObject) value;
        throw new HyphenateException("attribute " + key + " not found");
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
