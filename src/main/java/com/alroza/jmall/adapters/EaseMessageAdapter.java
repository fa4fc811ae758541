/*
 * Shows a chat's messages from the Hyphenate SDK in a RecyclerView, using one of six row layouts
 * picked by message kind (plain text, image, or a text message the chat activity treats as a
 * picture-text card) and by direction. getItemViewType maps each message to a MESSAGE_TYPE code,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder then works out a HOLDER
 * code from the holder's class and fills that holder. Received rows get their avatar from the
 * message's user_info attribute or from a server lookup, and the result is kept in fields shared
 * by all rows. Sent rows show their send status through a shared status callback. Image thumbnails
 * come from a bitmap cache or are decoded off the UI thread.
 */
package com.alroza.jmall.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.ChatActivity;
import com.alroza.jmall.activities.ShowPictureActivity;
import com.alroza.jmall.entities.Emoji;
import com.alroza.jmall.enumeration.EaseImageCache;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.NetworkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @Description: 消息列表 Adapter
 */
public class EaseMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View-type codes returned by getItemViewType and read by onCreateViewHolder. Received and
     * sent variants of each kind have separate codes so that they inflate different layouts.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_TXT_MINGPIAN = 4;
    private static final int MESSAGE_TYPE_SENT_TXT_MINGPIAN = 5;

    /**
     * Holder-type codes are a separate range from the view-type codes. getHolderType derives them
     * from the holder's class, so binding follows the class of the holder that was created.
     */
    private static final int HOLDER_MESSAGE_RECV_TXT = 6;
    private static final int HOLDER_MESSAGE_SENT_TXT = 7;
    private static final int HOLDER_MESSAGE_RECV_IMAGE = 8;
    private static final int HOLDER_MESSAGE_SENT_IMAGE = 9;
    private static final int HOLDER_MESSAGE_RECV_TXT_MINGPIAN = 10;
    private static final int HOLDER_MESSAGE_SENT_TXT_MINGPIAN = 11;

    private LayoutInflater mLayoutInflater;
    /**
     * Typed as ChatActivity rather than a plain context because the adapter calls
     * isPictureTxtMessage to classify text messages, setTitle from the nickname lookup and
     * runOnUiThread from the send callback.
     */
    private ChatActivity context;
    /**
     * The constructor keeps the caller's list reference. getItemCount and every bind read it live,
     * so the caller must call a notify method after changing it.
     */
    List<EMMessage> messages;
    /**
     * Parallel arrays: emojiStr[i] is the text code and emojis[i] the code point drawn for it.
     * getEmojiIndex loops to emojis.length and reads emojiStr, so emojiStr must be at least as
     * long.
     */
    private String[] emojiStr = Emoji.emojiStr;
    private int[] emojis = Emoji.emoji;
    /**
     * userName, avatarPath and avatar_url are shared by all rows, not kept per message.
     * getNickNameHeadUrl overwrites them from each message's user_info, so a value left by an
     * earlier row is used when a later message lacks that key.
     */
    private String userName;
    /**
     * Starts null, which is the only state that lets getNickNameHeadUrl fall through to a server
     * lookup. A finished lookup always leaves it non-null.
     */
    private String avatarPath;
    private String avatar_url;

    /**
     * The activity and the list must both be non-null: the inflater is built from the activity,
     * and getItemCount dereferences the list without a check.
     */
    public EaseMessageAdapter(ChatActivity context, List<EMMessage> messages, EMConversation conversation){
        this.context = context;
        this.messages = messages;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Holder for received plain-text rows. top_blank is a spacer that binding makes visible for
     * the first row.
     */
    public static class receiveMessageViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_chatfromcontent, timestamp;
        private ImageView img_avatar;
        private LinearLayout top_blank;

        public receiveMessageViewHolder(View itemView) {
            super(itemView);
            tv_chatfromcontent = (TextView) itemView.findViewById(R.id.tv_chatfromcontent);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            img_avatar = (ImageView) itemView.findViewById(R.id.iv_userhead);
            top_blank = (LinearLayout) itemView.findViewById(R.id.top_blank);
        }
    }
    /**
     * Holder for sent plain-text rows. messagesStatus switches msg_status and progress_bar between
     * idle, in progress and failed.
     */
    public static class sendMessageViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_chattocontent, timestamp;
        private ImageView msg_status;
        private ProgressBar progress_bar;
        private LinearLayout top_blank;

        public sendMessageViewHolder(View itemView) {
            super(itemView);
            tv_chattocontent = (TextView) itemView.findViewById(R.id.tv_chattocontent);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            msg_status = (ImageView) itemView.findViewById(R.id.msg_status);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            top_blank = (LinearLayout) itemView.findViewById(R.id.top_blank);
        }
    }
    /**
     * Holder for sent card rows, filled by showPictureTxtMessage with a title, a price and an
     * image URL taken from the message's msgtype JSON.
     */
    public static class sendMingPianViewHolder extends RecyclerView.ViewHolder{
        private TextView product_name, timestamp, product_price;
        private ImageView msg_status, product_img;
        private ProgressBar progress_bar;
        private LinearLayout top_blank;

        public sendMingPianViewHolder(View itemView) {
            super(itemView);
            product_name = (TextView) itemView.findViewById(R.id.product_name);
            product_price = (TextView) itemView.findViewById(R.id.product_price);
            product_img = (ImageView) itemView.findViewById(R.id.product_img);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            msg_status = (ImageView) itemView.findViewById(R.id.msg_status);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            top_blank = (LinearLayout) itemView.findViewById(R.id.top_blank);
        }
    }

    /**
     * Holder for received card rows. It has the same fields as the sent card minus the status
     * views, plus the sender's avatar.
     */
    public static class receiveMingPianViewHolder extends RecyclerView.ViewHolder{
        private TextView product_name, timestamp, product_price;
        private ImageView product_img, img_avatar;
        private LinearLayout top_blank;

        public receiveMingPianViewHolder(View itemView) {
            super(itemView);
            product_name = (TextView) itemView.findViewById(R.id.product_name);
            product_price = (TextView) itemView.findViewById(R.id.product_price);
            product_img = (ImageView) itemView.findViewById(R.id.product_img);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            img_avatar = (ImageView) itemView.findViewById(R.id.iv_userhead);
            top_blank = (LinearLayout) itemView.findViewById(R.id.top_blank);
        }
    }

    /**
     * Holder for sent image rows. The picture is bound from the local file path, and tapping it
     * opens the remote URL.
     */
    public static class sendImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView  tv_chattoimage;
        private TextView timestamp;
        private ImageView msg_status;
        private ProgressBar progress_bar;
        private LinearLayout top_blank;

        public sendImageViewHolder(View itemView) {
            super(itemView);
            tv_chattoimage = (ImageView) itemView.findViewById(R.id.tv_chattoimage);
            top_blank = (LinearLayout) itemView.findViewById(R.id.top_blank);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            msg_status = (ImageView) itemView.findViewById(R.id.msg_status);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }
    /**
     * Declared as an inner class, unlike the other holders, so each instance holds a reference to
     * the adapter. It is only constructed inside onCreateViewHolder, where that instance exists.
     */
    public class receiveImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView  tv_chatfromimage;
        private TextView timestamp;
        private ImageView img_avatar;
        private LinearLayout top_blank;

        public receiveImageViewHolder(View itemView) {
            super(itemView);
            tv_chatfromimage = (ImageView) itemView.findViewById(R.id.tv_chatfromimage);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            img_avatar = (ImageView) itemView.findViewById(R.id.iv_userhead);
            top_blank = (LinearLayout) itemView.findViewById(R.id.top_blank);
        }
    }
    /**
     * Shared xUtils options for avatars: a circular crop, the default header while loading and on
     * failure, and memory caching.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.icon_header_default)
            .setFailureDrawableId(R.mipmap.icon_header_default)
            .setCircular(true)
            .setUseMemCache(true)
            .build();
    private EMConversation conversation;

    /**
     * Text messages are split into card or plain rows by ChatActivity.isPictureTxtMessage. Image
     * messages are split only by direction. Any other message type, or a position past the end,
     * gives -1. For example, a received IMAGE message yields MESSAGE_TYPE_RECV_IMAGE (2), and a
     * sent text for which isPictureTxtMessage is true yields MESSAGE_TYPE_SENT_TXT_MINGPIAN (5).
     */
    @Override
    public int getItemViewType(int position) {
        int result = -1;
        EMMessage message = getItem(position);
        // getItem returns null for a null list or a position at or past the end, and that case is
        // reported as type -1.
        if (message == null) {
            return result;
        }
        if(message.getType() == EMMessage.Type.TXT){
            if (context.isPictureTxtMessage(message)){
                result = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT_MINGPIAN
                        : MESSAGE_TYPE_SENT_TXT_MINGPIAN;
            }else {
                result = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
                        : MESSAGE_TYPE_SENT_TXT;
            }
        }else if(message.getType() == EMMessage.Type.IMAGE){
            result = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
                    : MESSAGE_TYPE_SENT_IMAGE;
        }

        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false because RecyclerView attaches the row
        // view itself.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case MESSAGE_TYPE_RECV_TXT:
                viewHolder = new receiveMessageViewHolder(mLayoutInflater.inflate(R.layout.ease_row_received_message, parent, false));
                break;
            case MESSAGE_TYPE_SENT_TXT:
                viewHolder = new sendMessageViewHolder(mLayoutInflater.inflate(R.layout.ease_row_sent_message, parent, false));
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                viewHolder = new receiveImageViewHolder(mLayoutInflater.inflate(R.layout.ease_row_received_image, parent, false));
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                viewHolder = new sendImageViewHolder(mLayoutInflater.inflate(R.layout.ease_row_sent_image, parent, false));
                break;
            case MESSAGE_TYPE_RECV_TXT_MINGPIAN:
                viewHolder = new receiveMingPianViewHolder(mLayoutInflater.inflate(R.layout.ease_row_received_mingpian, parent, false));
                break;
            case MESSAGE_TYPE_SENT_TXT_MINGPIAN:
                viewHolder = new sendMingPianViewHolder(mLayoutInflater.inflate(R.layout.ease_row_sent_mingpian, parent, false));
                break;
            default:
                // Type -1 gets an anonymous holder around an empty View. getHolderType returns -1
                // for it, so onBindViewHolder's default branch leaves it blank.
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class, not on the message. Each case casts the holder and the
        // message body to the types that class expects.
        switch (getHolderType(holder)){
            case HOLDER_MESSAGE_RECV_TXT:
                // Only the first row is given the top spacer.
                if (position == 0){
                    ((receiveMessageViewHolder) holder).top_blank.setVisibility(View.VISIBLE);
                }
                // messageType casts unchecked, and the type is inferred from this assignment. A
                // body of another type therefore throws ClassCastException here.
                EMTextMessageBody txtBody = messageType(messages.get(position).getBody());
                // Messages whose sender is "user_diaoyi" get a fixed local avatar. All other
                // senders go through getNickNameHeadUrl.
                if (messages.get(position).getFrom().equals("user_diaoyi")) {
                    ((receiveMessageViewHolder) holder).img_avatar.setImageResource(R.mipmap.doone_default_head);
                } else {
                    getNickNameHeadUrl(((receiveMessageViewHolder) holder).img_avatar, position);
                }
                // A text that exactly equals one emoji code is drawn as that single character. Any
                // other text, including text that only contains a code, is shown as typed.
                int index = getEmojiIndex(txtBody.getMessage());
                if (index >= 0){
                    setEmojiToTextView(((receiveMessageViewHolder) holder).tv_chatfromcontent, index);
                }else {
                    ((receiveMessageViewHolder) holder).tv_chatfromcontent.setText(txtBody.getMessage());
                }
                // Whether the time shows depends on the previous message, so it is recomputed on
                // every bind and not only when the holder is created.
                setTimeStamp(((receiveMessageViewHolder) holder).timestamp, messages, position);
                break;
            case HOLDER_MESSAGE_SENT_TXT:
                if (position == 0){
                    ((sendMessageViewHolder) holder).top_blank.setVisibility(View.VISIBLE);
                }
                EMTextMessageBody txtBody1 = messageType(messages.get(position).getBody());
                ((sendMessageViewHolder) holder).tv_chattocontent.setText(txtBody1.getMessage());
                setTimeStamp(((sendMessageViewHolder) holder).timestamp, messages, position);
                // Registers the send callback and sets the progress and failure views from the
                // message's current status.
                messagesStatus(((sendMessageViewHolder) holder).msg_status, ((sendMessageViewHolder) holder).progress_bar, messages.get(position));
                break;
            case HOLDER_MESSAGE_RECV_IMAGE:
                if (position == 0){
                    ((receiveImageViewHolder) holder).top_blank.setVisibility(View.VISIBLE);
                }
                // For received images, the timestamp is set inside showReceivedImage rather than
                // in this case.
                EMImageMessageBody imgBody =  messageType(messages.get(position).getBody());

                if (messages.get(position).getFrom().equals("user_diaoyi")) {
                    ((receiveImageViewHolder) holder).img_avatar.setImageResource(R.mipmap.doone_default_head);
                } else {
                    getNickNameHeadUrl(((receiveImageViewHolder) holder).img_avatar, position);
                }
                showReceivedImage(imgBody, position, holder);
                setClickListener(((receiveImageViewHolder) holder).tv_chatfromimage, messages.get(position));
                break;
            case HOLDER_MESSAGE_SENT_IMAGE:
                if (position == 0){
                    ((sendImageViewHolder) holder).top_blank.setVisibility(View.VISIBLE);
                }
                EMImageMessageBody imgBody1 =  messageType(messages.get(position).getBody());
                // A sent image is shown from the sender's local file, so it displays without any
                // download.
                String filePath = imgBody1.getLocalUrl();
                x.image().bind(((sendImageViewHolder) holder).tv_chattoimage, filePath);
                setTimeStamp(((sendImageViewHolder) holder).timestamp, messages, position);
                messagesStatus(((sendImageViewHolder) holder).msg_status, ((sendImageViewHolder) holder).progress_bar, messages.get(position));
                // Tapping the image opens it by its remote URL, as set up in setClickListener.
                setClickListener(((sendImageViewHolder) holder).tv_chattoimage, messages.get(position));
                break;
            case HOLDER_MESSAGE_RECV_TXT_MINGPIAN:
                if (position == 0){
                    ((receiveMingPianViewHolder) holder).top_blank.setVisibility(View.VISIBLE);
                }
                getNickNameHeadUrl(((receiveMingPianViewHolder) holder).img_avatar, position);
                // getNickNameHeadUrl has already run above for every sender. This check then puts
                // the fixed avatar on "user_diaoyi" rows.
                if (messages.get(position).getFrom().equals("user_diaoyi")) {
                    ((receiveMingPianViewHolder) holder).img_avatar.setImageResource(R.mipmap.doone_default_head);
                } else {
                    getNickNameHeadUrl(((receiveMingPianViewHolder) holder).img_avatar, position);
                }
                // Also sets the timestamp, but only when msgtype carries a track or order object.
                showPictureTxtMessage(holder, position);
                break;
            case HOLDER_MESSAGE_SENT_TXT_MINGPIAN:
                if (position == 0){
                    ((sendMingPianViewHolder) holder).top_blank.setVisibility(View.VISIBLE);
                }
                // Sent cards get the same content binding as received ones; the status views below
                // are the only extra part.
                showPictureTxtMessage(holder, position);
                messagesStatus(((sendMingPianViewHolder) holder).msg_status, ((sendMingPianViewHolder) holder).progress_bar, messages.get(position));
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan with exact equals that returns the first matching index, or -1. For example, if
     * the message equals emojiStr[3], the result is 3 and setEmojiToTextView draws emojis[3]. A
     * null message throws NullPointerException at equals.
     */
    private int getEmojiIndex(String message){
        int result = -1;
        int emojiLength = emojis.length;
        for (int i = 0; i < emojiLength; i++){
            if (message.equals(emojiStr[i])){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 显示图文混排消息
     * @param holder
     * @param position
     */
    private void showPictureTxtMessage(RecyclerView.ViewHolder holder, final int position) {
        JSONObject jsonMsgType = null;
        try {
            // If reading the attribute throws HyphenateException, the exception is printed and
            // jsonMsgType stays null, so nothing below is bound.
            jsonMsgType = messages.get(position).getJSONObjectAttribute("msgtype");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // A "track" object takes precedence over "order" when both are present. getString throws
        // JSONException for any missing key, and all five track keys are read. A track without
        // desc or item_url therefore binds nothing, even though neither value is displayed.
        if (jsonMsgType != null && jsonMsgType.has("track")) {
            try {
                JSONObject jsonTrack = jsonMsgType.getJSONObject("track");
                String title = jsonTrack.getString("title");
                String price = jsonTrack.getString("price");
                String desc = jsonTrack.getString("desc");
                String imgUrl = jsonTrack.getString("img_url");
                String itemUrl = jsonTrack.getString("item_url");
                // Any holder that is not a sent card is cast to receiveMingPianViewHolder, so only
                // the two card holders may be passed in.
                if (holder instanceof EaseMessageAdapter.sendMingPianViewHolder) {
                    setTimeStamp(((sendMingPianViewHolder) holder).timestamp, messages, position);
                    ((sendMingPianViewHolder) holder).product_name.setText(title);
                    ((sendMingPianViewHolder) holder).product_price.setText(price);
                    x.image().bind(((sendMingPianViewHolder) holder).product_img, imgUrl);
                } else {
                    setTimeStamp(((receiveMingPianViewHolder) holder).timestamp, messages, position);
                    ((receiveMingPianViewHolder) holder).product_name.setText(title);
                    ((receiveMingPianViewHolder) holder).product_price.setText(price);
                    x.image().bind(((receiveMingPianViewHolder) holder).product_img, imgUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonMsgType != null && jsonMsgType.has("order")) {
            try {
                // For orders, the card's name slot shows the order's desc. A missing desc, price
                // or img_url key aborts the whole binding through the catch below.
                String title = jsonMsgType.getJSONObject("order").getString("desc");
                String price = jsonMsgType.getJSONObject("order").getString("price");
                String imgUrl = jsonMsgType.getJSONObject("order").getString("img_url");
                if (holder instanceof EaseMessageAdapter.sendMingPianViewHolder) {
                    setTimeStamp(((sendMingPianViewHolder) holder).timestamp, messages, position);
                    ((sendMingPianViewHolder) holder).product_name.setText(title);
                    ((sendMingPianViewHolder) holder).product_price.setText(price);
                    x.image().bind(((sendMingPianViewHolder) holder).product_img, imgUrl);
                } else {
                    setTimeStamp(((receiveMingPianViewHolder) holder).timestamp, messages, position);
                    ((receiveMingPianViewHolder) holder).product_name.setText(title);
                    ((receiveMingPianViewHolder) holder).product_price.setText(price);
                    x.image().bind(((receiveMingPianViewHolder) holder).product_img, imgUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the sender's nickname and avatar, skipping empty names and
     * "user_diaoyi". On success the activity title becomes the nickname, or the user name when
     * nickName is null. The avatar path is stored in the shared field and bound into the ImageView
     * captured at call time.
     */
    private void setNickNameHeadUrl(final String userName, final ImageView image_head){
        if (!TextUtils.isEmpty(userName) && !userName.equals("user_diaoyi")){
            //获取昵称、头像路径
            ApiDataMemberAndItem.getInstance().getNickNameAndAvatar(userName, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    if (!result.isNull("nickName")){
                        context.setTitle(result.optString("nickName"));
                    }else {
                        context.setTitle(userName);
                    }
                    if (!result.isNull("avatarPath")) {
                        avatarPath = result.optString("avatarPath");
                        x.image().bind(image_head, avatarPath, options);
                    } else {
                        // Stores "" rather than null on purpose. Later getNickNameHeadUrl calls
                        // then take the avatarPath branch instead of asking the server again.
                        avatarPath = "";
                    }
                    // Rebinds every row so the other rows pick up the stored avatarPath.
                    notifyDataSetChanged();
                    LogUtil.i("setNickNameHeadUrl --->>>" + result.toString() + result.optString("nickName") + avatarPath);
                }
                @Override
                public void onFail(JSONObject error) {
                    // On failure only the title is set. avatarPath keeps its value, so while it is
                    // still null a later bind will start the lookup again.
                    context.setTitle(userName);
                }
            });
        }
    }


    /**
     * Does nothing further when the message has no user_info attribute. A non-empty avatarURLPath
     * is used directly; otherwise an earlier lookup result is reused, or the server lookup runs.
     */
    private void getNickNameHeadUrl(final ImageView image_head, int position){
        JSONObject user_info = null;
        // Sets the fixed avatar but does not return. A user_info attribute on such a message still
        // goes through the branches below and can replace it.
        if (messages.get(position).getFrom().equals("user_diaoyi")){
            image_head.setImageResource(R.mipmap.doone_default_head);
        }
        try {
            // If this read throws HyphenateException, user_info stays null and the method ends
            // without touching the avatar further.
            user_info = messages.get(position).getJSONObjectAttribute("user_info");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        if (user_info != null){
            // Keys absent from user_info leave userName and avatar_url at whatever an earlier row
            // stored.
            if (user_info.has("username")){
                userName = user_info.optString("username");
            }
            if (user_info.has("avatarURLPath")){
                avatar_url = user_info.optString("avatarURLPath");
            }
            //判断avatar_url是否为空
            if (!TextUtils.isEmpty(avatar_url)){
                // The URL carried in the message wins over any lookup result.
                x.image().bind(image_head, avatar_url, options);
                LogUtil.i("avatar_url ------------->>>" + avatar_url);
            }else if (avatarPath != null) {
                // Reached when avatar_url is empty. Any non-null avatarPath is bound, including
                // "", without a new lookup.
                x.image().bind(image_head, avatarPath, options);
            }else {
                //获取昵称、头像路径
                setNickNameHeadUrl(messages.get(position).getFrom(), image_head);
            }
        }
    }

    /**
     *显示接收的图片
     * @param imgBody
     * @param position
     * @param holder
     */
    private void showReceivedImage(EMImageMessageBody imgBody, final int position, RecyclerView.ViewHolder holder){

        // Casts to receiveImageViewHolder, so only received-image holders may be passed in.
        setTimeStamp(((receiveImageViewHolder) holder).timestamp, messages, position);

        // While the thumbnail is pending or downloading, a placeholder is shown and the tag is
        // cleared. A decode still running for this view then fails showImageView's tag check and
        // does not overwrite the placeholder.
        if (messages.get(position).direct() == EMMessage.Direct.RECEIVE) {
            //接收的消息
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                //还没下载, 显示默认图片
                ((receiveImageViewHolder) holder).tv_chatfromimage.setImageResource(R.mipmap.send_img);
                ((receiveImageViewHolder) holder).tv_chatfromimage.setTag(null);
            } else {
                // 显示缩略图
                String thumbPath = imgBody.thumbnailLocalPath();
                // If the SDK's thumbnail file is absent, falls back to the "th"-prefixed path
                // derived from the local full-size path.
                if (!new File(thumbPath).exists()) {
                    thumbPath = getThumbnailImagePath(imgBody.getLocalUrl());
                }
                showImageView(imgBody, thumbPath, ((receiveImageViewHolder) holder).tv_chatfromimage, imgBody.getLocalUrl(), messages.get(position));
            }
        } else {
            //发送的消息
            String thumbPath = getThumbnailImagePath(imgBody.getLocalUrl());
            showImageView(imgBody, thumbPath, ((receiveImageViewHolder) holder).tv_chatfromimage, imgBody.getLocalUrl(), messages.get(position));
        }
    }

    /**
     * A null ImageView is ignored. The click casts the body to EMImageMessageBody, so only image
     * messages may be passed. The viewer receives the remote URL and the flag chatImg true.
     */
    public void setClickListener( ImageView imageView, final EMMessage message) {
        if(imageView != null){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMImageMessageBody imgBody = (EMImageMessageBody)message.getBody();
                    Intent intent = new Intent(context, ShowPictureActivity.class);
                    intent.putExtra("path", imgBody.getRemoteUrl());
                    intent.putExtra("chatImg", true);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Unchecked generic cast with no runtime check inside. The target type comes from the caller's
     * assignment, and a mismatch throws ClassCastException there.
     */
    public <T> T messageType(EMMessageBody messageBody){
        return (T)messageBody;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * A null TextView is ignored. The first row always shows its time. Later rows show it only
     * when DateUtils.isCloseEnough reports that this message and the previous one are not close in
     * time.
     */
    private void setTimeStamp(TextView timestamp, List<EMMessage> messages, int position){
        if (timestamp != null){
            if (position == 0){
                timestamp.setText(getMessageTime(new Date(messages.get(position).getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else{
                // 两条消息时间离得如果稍长，显示时间
                EMMessage prevMessage = messages.get(position - 1);
                if (prevMessage != null && DateUtils.isCloseEnough(messages.get(position).getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(getMessageTime(new Date(messages.get(position).getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public EMMessage getItem(int position) {
        // Only positions at or past the end map to null. A negative position still reaches
        // List.get.
        if (messages == null || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }
    //获取消息时间
    protected String getMessageTime(Date date){
        // Formats as "yyyy/MM/dd HH:mm" in the default locale and time zone. When the message
        // falls on today, the date text is removed, leaving its space in front. For example, a
        // message sent today at 09:05 gives " 09:05", while one from another day keeps both date
        // and time.
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat date_today = new SimpleDateFormat("yyyy/MM/dd");
        String today = date_today.format(curDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateTime = dateFormat.format(date);
        SimpleDateFormat msg_dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String msg_dateTime = msg_dateFormat.format(date);
        if (today.equals(dateTime)){
            msg_dateTime = msg_dateTime.replace(dateTime, "");
        }
        return msg_dateTime;
    }


    /**
     * The holder classes are unrelated, so the order of the instanceof tests does not matter. Any
     * other holder, such as the placeholder, yields -1.
     */
    private int getHolderType(RecyclerView.ViewHolder holder){
        return holder instanceof receiveMessageViewHolder ? HOLDER_MESSAGE_RECV_TXT :
                holder instanceof sendMessageViewHolder ? HOLDER_MESSAGE_SENT_TXT :
                holder instanceof receiveImageViewHolder ? HOLDER_MESSAGE_RECV_IMAGE :
                        holder instanceof sendImageViewHolder ?  HOLDER_MESSAGE_SENT_IMAGE :
                                holder instanceof sendMingPianViewHolder ? HOLDER_MESSAGE_SENT_TXT_MINGPIAN :
                                        holder instanceof receiveMingPianViewHolder ? HOLDER_MESSAGE_RECV_TXT_MINGPIAN :
                                                -1;
    }
    /**
     * 获取缩略图地址
     *
     * @param thumbRemoteUrl
     * @return
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        // Takes the text after the last "/", prefixes it with "th" and places it in the SDK image
        // directory. For example, ".../abc.jpg" becomes imagePath + "/thabc.jpg". With no "/",
        // lastIndexOf returns -1 and the whole string is used. A null argument throws
        // NullPointerException.
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }

    private boolean showImageView(final EMImageMessageBody imgBody, final String thumbernailPath, final ImageView iv, final String localFullSizePath, final EMMessage message) {
        // The tag records which thumbnail this view currently expects. onPostExecute compares
        // against it so that a recycled view is not given a bitmap decoded for an earlier row.
        iv.setTag(thumbernailPath);
        // On a cache hit the bitmap is set immediately and no task is started.
        Bitmap bitmap =  EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
                iv.setImageBitmap(bitmap);
        } else {
            // In the background it tries the given thumbnail path, then the SDK's thumbnail path,
            // then, for sent messages only, the full-size local file. Each is decoded by
            // ImageUtils.decodeScaleImage with width and height arguments of 160. If none exists,
            // the result is null.
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    Bitmap bitmap = null;
                    File file = new File(thumbernailPath);
                    if (file.exists()) {
                        bitmap = ImageUtils.decodeScaleImage(thumbernailPath, 160, 160);
                    } else {
                        if(new File(imgBody.thumbnailLocalPath()).exists()) {
                            bitmap = ImageUtils.decodeScaleImage(imgBody.thumbnailLocalPath(), 160, 160);
                        } else {
                            if (message.direct() == EMMessage.Direct.SEND) {
                                if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                                    bitmap = ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
                                }
                            }
                        }
                    }
                    return bitmap;
                }

                protected void onPostExecute(Bitmap image) {
                        if (image != null) {
                                if (thumbernailPath.equals(iv.getTag())) {
                                    iv.setImageBitmap(image);
                                }
                                // Caches the bitmap even when the view has moved on, so the next
                                // bind for that path is served from the cache.
                                EaseImageCache.getInstance().put(thumbernailPath, image);
                            }else{
                                // With nothing decoded, a thumbnail download is requested only for
                                // messages whose status is FAIL and only when NetworkUtil reports
                                // connectivity. The SDK call is made on a new thread rather than
                                // the UI thread.
                                if(message.status() == EMMessage.Status.FAIL){
                                        if (NetworkUtil.isConnectInternet(context) ) {
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    EMClient.getInstance().chatManager().downloadThumbnail(message);
                                                }
                                            }).start();
                                    }

                                }
                            }

                }
            }.execute();

        }
        return true;
    }

    private void setEmojiToTextView(TextView myTextView, int index){
        // The index must come from a successful getEmojiIndex call. Character.toChars turns the
        // code point into one or two UTF-16 chars, so emoji above U+FFFF become a surrogate pair.
        // An invalid code point throws IllegalArgumentException.
        int unicodeJoy = emojis[index];
        String emojiString = getEmojiStringByUnicode(unicodeJoy);
        myTextView.setText(emojiString);
    }

    private String getEmojiStringByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    /**
     *消息状态显示
     * @param msg_status
     * @param progress_bar
     * @param message
     */
    private void messagesStatus(ImageView msg_status, ProgressBar progress_bar, EMMessage message ){

        // The callback is attached before the status is read, so status changes after this bind
        // reach updateView.
        setMessageSendCallback(message, progress_bar, msg_status);

        // CREATE and SUCCESS hide both views, FAIL shows only the failure icon, and INPROGRESS
        // shows only the progress bar. Any other status leaves the views as they were.
        EMMessage.Status sendStatus = message.status();
        switch (sendStatus) {
            case CREATE:
                progress_bar.setVisibility(View.GONE);
                msg_status.setVisibility(View.GONE);
                break;
            case SUCCESS:
                progress_bar.setVisibility(View.GONE);
                msg_status.setVisibility(View.GONE);
                break;
            case FAIL:
                progress_bar.setVisibility(View.GONE);
                msg_status.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progress_bar.setVisibility(View.VISIBLE);
                msg_status.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Built on the first call only and then attached to every message passed in. updateView
     * receives the message, progress bar and icon captured on that first call, whichever message
     * reports.
     */
    protected EMCallBack messageSendCallback;
    protected void setMessageSendCallback(final EMMessage message,final ProgressBar progress_bar,final ImageView msg_status) {
            if (messageSendCallback == null) {
                messageSendCallback = new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        LogUtil.i("消息发送成功");
                        updateView(message, progress_bar, msg_status);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        LogUtil.i("消息发送中...");
                    }

                    @Override
                    public void onError(int code, String error) {
                        LogUtil.i("消息发送失败");
                        updateView(message, progress_bar, msg_status);
                    }
                };
            }
            message.setMessageStatusCallback(messageSendCallback);
    }

    /**
     * Touches views, so it posts to the UI thread through the activity. A FAIL status also shows a
     * toast. notifyDataSetChanged then rebinds all rows, and messagesStatus reapplies each row's
     * own status.
     */
    protected void updateView(final EMMessage message, final ProgressBar progress_bar, final ImageView msg_status){
        context.runOnUiThread(new Runnable() {
            public void run() {
                if (message.status() == EMMessage.Status.SUCCESS) {
                        progress_bar.setVisibility(View.GONE);
                        msg_status.setVisibility(View.GONE);
                } else if (message.status() == EMMessage.Status.FAIL) {
                        Toast.makeText(context,"发送失败", Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                        msg_status.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        });
    }
    /**
     * A message with what == 1 refreshes every row, and other what values are ignored. The
     * no-argument Handler constructor binds to the looper of the thread that builds the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
