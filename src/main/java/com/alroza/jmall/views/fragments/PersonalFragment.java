/*
 * Personal-center tab: shows the signed-in user's avatar, nickname and four order-status counts as
 * badges, and sends taps to settings, messages, profile, orders, favourites, coupons, about and
 * customer-service screens. refreshData runs on every resume and on a SignSuccessEvent whose
 * isSign() is true. It reads the token from shared preferences and either requests the member
 * summary or resets the display through clearUser. userToken holds the token read by the last
 * refresh, and checkToken gates most click listeners on it. initView must run before any refresh,
 * since refreshData and clearUser use the views and base drawables it loads.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.activities.personal.AboutDooneActivity;
import com.alroza.jmall.activities.personal.CouponActivity;
import com.alroza.jmall.activities.personal.MyFocusActivity;
import com.alroza.jmall.activities.personal.ProfileActivity;
import com.alroza.jmall.activities.personal.SettingActivity;
import com.alroza.jmall.activities.product.MessageUnEmActivity;
import com.alroza.jmall.entities.event.SignSuccessEvent;
import com.alroza.jmall.fred.BaseApplication;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.fred.ui.order.OrderManagerActivity;
import com.alroza.jmall.fred.utils.CallPhoneUtil;
import com.alroza.jmall.fred.widget.CallPhoneDialog;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.BadgeViewUtil;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import rx.functions.Action1;

public class PersonalFragment extends Fragment {

    /**
     * Root of the layout inflated in onCreateView; initView finds every child through it.
     */
    private View view;

    /**
     * Set in onAttach and used for intents, shared preferences, density conversion and toasts.
     */
    private Context context;
    private CircleImageView personalAvatarIv;
    private TextView personalUserTv;
    /**
     * onResume switches its icon between the active and plain comment image, following
     * MainActivity's unread-message state.
     */
    private ImageView personalChatIv;

    private TextView personalWaitPayTv;
    private TextView personalWaitDeliveryTv;
    private TextView personalWaitReceiveTv;
    private TextView personalRefundTv;

    /**
     * Token seen by the last refreshData call; empty means logged out. checkToken reads only this
     * field, so a gated click uses the value from the last resume or sign event, not the current
     * preference.
     */
    private String userToken = "";

    /**
     * Unbadged icons for the four order entries, kept so addBadge can draw a badge over them or
     * put them back when the count drops to zero.
     */
    private Drawable personalWaitPayDrawable;
    private Drawable personalWaitDeliveryDrawable;
    private Drawable personalWaitReceiveDrawable;
    private Drawable personalRefundDrawable;

    /**
     * Order filters that OrderManagerClickListener hands to OrderManagerActivity.start, one per
     * order entry; the all-orders link uses ORDER_ALL.
     */
    public static final int ORDER_ALL = 0;
    public static final int ORDER_WAIT_PAY = 1;
    public static final int ORDER_WAIT_DELIVERY = 2;
    public static final int ORDER_WAIT_RECEIVE = 3;
    public static final int ORDER_REFUND = 4;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so sign events reach this fragment for its whole
        // lifetime, across view re-creations.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a new view, and initView rebinds all view fields and reloads the
        // drawables.
        view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the login or profile screens re-reads the
        // token and reloads the summary.
        refreshData();
        // Unread state is only read from MainActivity; under any other host the chat icon keeps
        // what the layout or an earlier resume set.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.hasUnReadMsg()) {
                personalChatIv.setImageResource(R.drawable.icon_personal_comment_active);
            } else {
                personalChatIv.setImageResource(R.drawable.icon_personal_comment);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refreshData updates views; events with isSign() false
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventSignSuccess(SignSuccessEvent event) {
        if (event.isSign()) {
            refreshData();
        }
    }

    /**
     * Wires every clickable entry to its listener and loads the four base drawables; runs once per
     * inflated view.
     */
    private void initView() {

        view.findViewById(R.id.personal_setting_iv).setOnClickListener(new SettingClickListener());

        personalChatIv = ((ImageView) view.findViewById(R.id.personal_chat_iv));
        personalChatIv.setOnClickListener(new ChatClickListener());

        personalAvatarIv = ((CircleImageView) view.findViewById(R.id.personal_avatar_iv));
        personalAvatarIv.setOnClickListener(new AvatarClickListener());

        personalUserTv = ((TextView) view.findViewById(R.id.personal_user_tv));
        personalUserTv.setOnClickListener(new UserClickListener());

        view.findViewById(R.id.personal_all_order_tv).setOnClickListener(new OrderManagerClickListener(ORDER_ALL));

        personalWaitDeliveryTv = ((TextView) view.findViewById(R.id.personal_order_wait_delivery_tv));
        personalWaitPayTv = ((TextView) view.findViewById(R.id.personal_order_wait_pay_tv));
        personalWaitReceiveTv = ((TextView) view.findViewById(R.id.personal_order_wait_receive_tv));
        personalRefundTv = ((TextView) view.findViewById(R.id.personal_order_refund_tv));
        personalWaitDeliveryTv.setOnClickListener(new OrderManagerClickListener(ORDER_WAIT_DELIVERY));
        personalWaitPayTv.setOnClickListener(new OrderManagerClickListener(ORDER_WAIT_PAY));
        personalWaitReceiveTv.setOnClickListener(new OrderManagerClickListener(ORDER_WAIT_RECEIVE));
        personalRefundTv.setOnClickListener(new OrderManagerClickListener(ORDER_REFUND));


        view.findViewById(R.id.personal_collection_tv).setOnClickListener(new MyCollectionClickListener());
        view.findViewById(R.id.personal_about_tv).setOnClickListener(new AboutClickListener());
        view.findViewById(R.id.personal_coupon_tv).setOnClickListener(new CouponClickListener());
        view.findViewById(R.id.personal_call_us_tv).setOnClickListener(new CallServerListener());


        // Loaded once per view. addBadge() gives these their intrinsic bounds when they have
        // none.
        Resources resources = getResources();

        personalWaitDeliveryDrawable = resources.getDrawable(R.mipmap.icon_truck);
        personalWaitPayDrawable = resources.getDrawable(R.mipmap.icon_pay);
        personalWaitReceiveDrawable = resources.getDrawable(R.mipmap.icon_package);
        personalRefundDrawable = resources.getDrawable(R.mipmap.icon_cash);


    }

    /**
     * Returns false and shows a short toast asking the user to log in when userToken is empty; it
     * does not re-read preferences.
     */
    private boolean checkToken() {
        if (TextUtils.isEmpty(userToken)) {
            Toast.makeText(getActivity(), "亲，请先登录", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void refreshData() {
        // Badge text size: 9 dp converted to pixels by DensityUtils for this context.
        final float size = DensityUtils.dip2px(context, 9f);
        // An empty default means no stored login; that path ends in clearUser without a network
        // call.
        userToken = SharePrefUtil.getString(context, "token", "");
        if (!TextUtils.isEmpty(userToken)) {
            ApiDataMemberAndItem.getInstance().indexHttp(userToken, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    // Each field is applied only when present and non-null, so a partial response
                    // leaves the other views as they were. getInt throws JSONException for a
                    // non-numeric count, which onOk declares.
                    if (!result.isNull("avatarPath")) {
                        x.image().bind(personalAvatarIv, result.optString("avatarPath"),
                                OptionUtils.getHeaderOption(personalAvatarIv));
                    }
                    if (!result.isNull("pendingPayment")) {
                        addBadge(personalWaitPayTv, personalWaitPayDrawable,
                                result.getInt("pendingPayment"), size);
                    }
                    if (!result.isNull("pendingReceive")) {
                        addBadge(personalWaitReceiveTv, personalWaitReceiveDrawable,
                                result.getInt("pendingReceive"), size);
                    }
                    if (!result.isNull("pendingSend")) {
                        addBadge(personalWaitDeliveryTv, personalWaitDeliveryDrawable,
                                result.getInt("pendingSend"), size);
                    }
                    // The "finish" count is what the refund entry shows.
                    if (!result.isNull("finish")) {
                        addBadge(personalRefundTv, personalRefundDrawable,
                                result.getInt("finish"), size);
                    }
                    if (!result.isNull("nickName")) {
                        personalUserTv.setText(result.optString("nickName"));
                        // A disabled view does not fire its click listener, so tapping the
                        // nickname no longer opens LoginActivity; clearUser enables it again.
                        personalUserTv.setEnabled(false);
                    }
                }

                @Override
                public void onFail(JSONObject error) {
                    // Shows the server's errorInfo and switches to the logged-out display;
                    // userToken and the stored preference keep their value, so checkToken still
                    // passes and the next resume repeats the request.
                    ToastUtils.showToast(context, error.optString("errorInfo"));
                    clearUser();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });

        } else {
            clearUser();
        }
    }

    /**
     * Logged-out display: empty avatar path and login prompt text made clickable again. Every
     * order entry gets a count of 0, which makes addBadge restore the plain icons, so the size
     * argument here is never read.
     */
    private void clearUser() {
        x.image().bind(personalAvatarIv, "", OptionUtils.getHeaderOption(personalAvatarIv));
        personalUserTv.setText(R.string.register_or_login);
        personalUserTv.setEnabled(true);
        addBadge(personalWaitPayTv, personalWaitPayDrawable, 0, 2.131297E9F);
        addBadge(personalWaitReceiveTv, personalWaitReceiveDrawable, 0, 2.131297E9F);
        addBadge(personalWaitDeliveryTv, personalWaitDeliveryDrawable, 0, 2.131297E9F);
        addBadge(personalRefundTv, personalRefundDrawable, 0, 2.131297E9F);
    }

    /**
     * count > 0 draws the number over the top drawable. Otherwise the plain icon is restored. A
     * drawable with zero width or height is given its intrinsic bounds before the badge is drawn.
     */
    private void addBadge(TextView view, Drawable content, int count, float size) {

        Drawable baseDrawable = content;
        if (baseDrawable.getBounds().width() == 0 || baseDrawable.getBounds().height() == 0) {
            baseDrawable.setBounds(0, 0, baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight());
        }

        if (count > 0) {
            // The second argument is the top slot, so the icon sits above the label; for a count
            // of 3, BadgeViewUtil gets the text "3" and the bounded base drawable.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    BadgeViewUtil.badgeDrawableRight(baseDrawable, String.valueOf(count), size)
                    , null, null);
        } else {
            // Zero or negative counts put the original drawable back, replacing any badge drawn by
            // an earlier refresh.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    content
                    , null, null);
        }
    }

    /**
     * The settings, chat, avatar, order, collection and coupon listeners all open their screen
     * only after checkToken passes.
     */
    class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (checkToken()) {
                startActivity(new Intent(context, SettingActivity.class));
            }
        }
    }

    class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (checkToken()) {
                startActivity(new Intent(getActivity(), MessageUnEmActivity.class));
            }
        }
    }

    class AvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (checkToken()) {
                startActivity(new Intent(context, ProfileActivity.class));
            }
        }
    }

    /**
     * Not gated by checkToken: it can only fire while the nickname view is enabled, which is the
     * logged-out display.
     */
    class UserClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    class OrderManagerClickListener implements View.OnClickListener {
        /**
         * One of the ORDER_ constants, fixed when initView builds the listener for each entry.
         */
        private int type;

        public OrderManagerClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (checkToken()) {
               OrderManagerActivity.start(context,type);
            }
        }
    }

    class MyCollectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (checkToken()) {
                startActivity(new Intent(context, MyFocusActivity.class));
            }
        }
    }

    /**
     * Opens the about screen without a login check.
     */
    class AboutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(context, AboutDooneActivity.class));
        }
    }

    class CouponClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (checkToken()) {
                startActivity(new Intent(context, CouponActivity.class));
            }
        }
    }

    /**
     * 拨打客服电话
     */
    class CallServerListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Asks CallPhoneUtil for the customer-service number through the application's http
            // holder; each emitted string is shown in a CallPhoneDialog.
            CallPhoneUtil.callCustomerService(false,getContext(),((BaseApplication) getActivity().getApplication()).getAppComponent().httpHolder())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            CallPhoneDialog.getInstance(getActivity(), s).show();
                        }
                    });
        }
    }
}
