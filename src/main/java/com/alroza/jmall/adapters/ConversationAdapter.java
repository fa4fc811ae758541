package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.alroza.jmall.R;
import com.alroza.jmall.entities.Emoji;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Lists chat conversations with unread badges, last-message preview and an inline delete panel
 * that is shown for at most one row at a time.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface MyItemLongClickListener {
        void onItemLongClick(View view, int postion);
    }

    private ItemDeleteListener itemDeleteListener;
    private String userName;
    private String avatar_url;
    ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.icon_header_default)
            .setFailureDrawableId(R.mipmap.icon_header_default)
            .setCircular(true)
            .setUseMemCache(true)
            .build();
    /**
     * Row whose delete panel is visible; -1 means no row shows it. Each change goes through
     * setDeletePosition, which redraws every row.
     */
    private int delPosition = -1;

    public ConversationAdapter(Context context, List<EMConversation> conversationList) {
        this.context = context;
        // The caller's list is kept by reference rather than copied, so changes to it appear after
        // the next notify call.
        this.conversationList = conversationList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.conversation_item, parent, false);
        return new ConversationViewHolder(view);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EMConversation conversation = getItem(position);
        ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
        // getItem returns null past the end. This size check only guards the empty-list case, so
        // the position is assumed to be in range.
        if (conversationList.size() != 0) {
            if (conversation.getUnreadMsgCount() > 0) {
                viewHolder.un_read_messages.setVisibility(View.VISIBLE);
                viewHolder.un_read_messages.setText(String.valueOf(conversation.getUnreadMsgCount()));
                viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
                viewHolder.message.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
            } else {
                viewHolder.un_read_messages.setVisibility(View.INVISIBLE);
                viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                viewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                viewHolder.message.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            }
            // An empty conversation sets neither time, preview, name nor avatar, so a recycled
            // holder keeps the texts and image from its previous row.
            if (conversation.getAllMsgCount() != 0) {
                final EMMessage lastMessage = conversation.getLastMessage();
                viewHolder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                setMyText(viewHolder.message, lastMessage);

                // The "user_diaoyi" account always shows the fixed label and built-in avatar, with
                // no lookup.
                if (conversationList.get(position).getUserName().equals("user_diaoyi")) {
                    viewHolder.name.setText("客服");
                    viewHolder.avatar.setImageResource(R.mipmap.doone_default_head);
                } else {
                    setAvatarInfo(conversation, viewHolder.avatar, viewHolder.name);
                }
            }
            // The top divider is hidden on the first row and the bottom divider is shown only on
            // the last row, so a list of 3 shows top dividers on rows 1 and 2 and a bottom divider
            // on row 2.
            if (position == 0) {
                viewHolder.ll_divider_top.setVisibility(View.GONE);
            } else {
                viewHolder.ll_divider_top.setVisibility(View.VISIBLE);
            }
            if (position == conversationList.size() - 1) {
                viewHolder.iv_divider_bottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_divider_bottom.setVisibility(View.GONE);
            }
            if (delPosition == position) {
                viewHolder.ll_del.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_del.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback writes into the given views whenever the request returns. If the holder has
     * been recycled by then, the name and avatar land on a different row.
     */
    private void getNickNameAndAvatar(final String userName, final TextView name, final ImageView avatar) {
        ApiDataMemberAndItem.getInstance().getNickNameAndAvatar(userName, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // A missing or JSON-null "nickName" falls back to the chat user name, and a
                // missing "avatarPath" falls back to the default head icon.
                if (!result.isNull("nickName")) {
                    name.setText(result.optString("nickName"));
                } else {
                    name.setText(userName);
                }
                if (!result.isNull("avatarPath")) {
                    x.image().bind(avatar, result.optString("avatarPath"), options);
                } else {
                    avatar.setImageResource(R.mipmap.icon_header_default);
                }
            }

            @Override
            public void onFail(JSONObject result) {
                name.setText(userName);
                avatar.setImageResource(R.mipmap.icon_header_default);
            }
        });
    }

    /**
     * Sender details embedded in the last message are used only when that message was received.
     * For sent messages the attribute describes the local user, so the remote profile is fetched
     * instead.
     */
    private void setAvatarInfo(EMConversation conversation, ImageView avatar, TextView name) {
        JSONObject user_info = null;
        try {
            user_info = conversation.getLastMessage().getJSONObjectAttribute("user_info");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // The message lookup happens again here. getLastMessage must be non-null, which holds
        // because callers only reach this with a nonzero message count.
        if (user_info != null && user_info.has("username") && conversation.getLastMessage().direct() ==
                EMMessage.Direct.RECEIVE) {
            // Stored in fields shared by all rows, so the values are only meaningful during this
            // call.
            userName = user_info.optString("username");
            avatar_url = user_info.optString("avatarURLPath");
            if (!TextUtils.isEmpty(avatar_url)) {
                x.image().bind(avatar, avatar_url, options);
            } else {
                // If the avatar and the name are both empty, this and the branch below start two
                // identical requests.
                getNickNameAndAvatar(conversation.getUserName(), name, avatar);
            }
            if (!TextUtils.isEmpty(userName)) {
                name.setText(userName);
            } else {
                getNickNameAndAvatar(conversation.getUserName(), name, avatar);
            }
        } else {
            getNickNameAndAvatar(conversation.getUserName(), name, avatar);
        }
    }

    /**
     * Only text and image messages set a preview. Any other type leaves the TextView showing
     * whatever text the recycled holder had before.
     */
    private void setMyText(TextView message, EMMessage lastMessage) {
        EMTextMessageBody txtBody;
        switch (lastMessage.getType()) {
            case TXT:
                txtBody = (EMTextMessageBody) lastMessage.getBody();
                // A text that exactly equals an emoji code is shown as a placeholder instead of
                // the raw code.
                if (getEmojiIndex(txtBody.getMessage()) >= 0) {
                    message.setText("[表情]");
                } else {
                    message.setText(txtBody.getMessage());
                }
                break;
            case IMAGE:
                message.setText("[图片]");
                break;
        }
    }

    /**
     * Returns the index of an exact match in Emoji.emojiStr, or -1 when there is none. The
     * argument must be non-null.
     */
    private int getEmojiIndex(String message) {
        for (int i = 0, length = Emoji.emojiStr.length; i < length; i++) {
            if (message.equals(Emoji.emojiStr[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    public EMConversation getItem(int position) {
        return position < conversationList.size() ? conversationList.get(position) : null;
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView un_read_messages;
        private TextView name;
        private TextView time;
        private TextView message;
        private ImageView avatar;
        private LinearLayout ll_del;
        private ImageView iv_del;
        private LinearLayout ll_divider_top;
        private ImageView iv_divider_bottom;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            un_read_messages = (TextView) itemView.findViewById(R.id.un_read_messages);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            message = (TextView) itemView.findViewById(R.id.message);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            ll_del = (LinearLayout) itemView.findViewById(R.id.ll_del);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDeleteListener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) while a layout is pending,
                        // and it is passed on unchecked.
                        itemDeleteListener.onItemDelete(getAdapterPosition());
                    }
                    // Closes the delete panel after a delete, even when no listener is set.
                    setDeletePosition(-1);
                }
            });
            ll_divider_top = (LinearLayout) itemView.findViewById(R.id.ll_divider_top);
            iv_divider_bottom = (ImageView) itemView.findViewById(R.id.iv_divider_bottom);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
            // Tapping any row closes an open delete panel.
            setDeletePosition(-1);
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClick(v, getLayoutPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    /**
     * This calls a full notifyDataSetChanged because both the old and the new rows need rebinding.
     */
    public void setDeletePosition(int position){
        this.delPosition = position;
        notifyDataSetChanged();
    }

    public interface ItemDeleteListener{
        void onItemDelete(int position);
    }

    public void setItemDeleteListener(ItemDeleteListener listener){
        this.itemDeleteListener = listener;
    }


}
