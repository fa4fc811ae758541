/*
 * Chat input bar inflated from chat_input_menu that reports user actions to one listener. The send
 * button passes the typed text and clears the field, the picture icon asks for an image, and the
 * face icon toggles a row of emoji cells. Each emoji cell is built in the constructor from the
 * parallel arrays Emoji.emoji (shown) and Emoji.emojiStr (sent). Clicking a cell sends its string
 * straight through onSendBtnClicked instead of inserting it into the text field.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.Emoji;

/**
 * 聊天输入栏: 文字输入+发送, 选图片, 表情面板(点一个表情即发送它的代码)
 */
public class ChatInputMenu extends LinearLayout implements View.OnClickListener {
    private EditText et_sendmessage;
    private LinearLayout ll_face;
    private myChatInputListener listener;

    public interface myChatInputListener {
        void onSendBtnClicked(String content);

        void onSendImageClicked();
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input_menu, this);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        ll_face = (LinearLayout) findViewById(R.id.ll_face);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.iv_picture).setOnClickListener(this);
        findViewById(R.id.iv_face).setOnClickListener(this);
        // Both arrays are read by the same index, so emojiStr must be at least as long as emoji.
        for (int i = 0; i < Emoji.emoji.length; i++) {
            TextView face = new TextView(context);
            // Character.toChars turns a code point into one or two chars, so symbols outside the
            // basic plane still render.
            face.setText(new String(Character.toChars(Emoji.emoji[i])));
            face.setTextSize(24);
            face.setGravity(Gravity.CENTER);
            // The String tag is what marks a view as an emoji cell in onClick.
            face.setTag(Emoji.emojiStr[i]);
            face.setOnClickListener(this);
            // Zero width with weight 1 gives every emoji an equal share of the row.
            ll_face.addView(face, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setChatInputMenuListener(myChatInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag check comes before the id checks, so emoji cells need no ids. A button given a
        // String tag would be treated as an emoji.
        if (v.getTag() instanceof String) {
            //表情
            if (listener != null) listener.onSendBtnClicked((String) v.getTag());
        } else if (v.getId() == R.id.btn_send) {
            // The text is read before the field is cleared, and an empty string is still passed to
            // the listener.
            String content = et_sendmessage.getText().toString();
            et_sendmessage.setText("");
            if (listener != null) listener.onSendBtnClicked(content);
        } else if (v.getId() == R.id.iv_picture) {
            if (listener != null) listener.onSendImageClicked();
        } else if (v.getId() == R.id.iv_face) {
            ll_face.setVisibility(ll_face.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }
}
