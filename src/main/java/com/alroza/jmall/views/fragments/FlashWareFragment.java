/*
 * Shows one flash-sale product. The item JSON passed through newInstance is parsed into single-sku
 * wrappers and multi-spec groups, and a child selector fragment for each is added into ll_group. A
 * one-second countdown runs according to the status string. Every M_SelectEvent from those
 * selectors rebuilds selectSkuArray, asks the server for the price again, and refreshes the lists
 * used for the Unity 3D preview; load3D turns those lists into UnitySendMessage calls to the
 * "Manager" object. The host reads the selection back through checkRequire, generateGroupSkuList,
 * getSelectContent and getSelectPrice. onCreate must run before onActivityCreated, because every
 * later step uses the lists and item object that onCreate sets.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.activities.product.FlashDetailActivity;
import com.alroza.jmall.entities.event.Event3D;
import com.alroza.jmall.entities.event.PraiseEvent;
import com.alroza.jmall.entities.event.PriceEvent;
import com.alroza.jmall.entities.event.SpecSelEvent3D;
import com.alroza.jmall.unity.UnityConstant;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;
import com.alroza.jmall.ware.M_CommonFragment;
import com.alroza.jmall.ware.M_DataUtils;
import com.alroza.jmall.ware.M_GroupBean;
import com.alroza.jmall.ware.M_MultiGroupItem;
import com.alroza.jmall.ware.M_MultiSelectFragment;
import com.alroza.jmall.ware.M_SelectEvent;
import com.alroza.jmall.ware.M_SingleSelectFragment;
import com.alroza.jmall.ware.M_SingleWrapper;
import com.alroza.jmall.ware.M_SkuBean;
import com.alroza.jmall.ware.M_SpecBean;
import com.alroza.jmall.ware.M_ValueCode;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Registered on the default EventBus from onCreate until onDestroyView. It receives M_SelectEvent
 * on the main thread and Event3D on the posting thread.
 */
public class FlashWareFragment extends Fragment {

    /**
     * One of three status labels taken from the arguments. initView and the countdown handler
     * compare it with exact literal text, so any other value starts no countdown and sets no
     * title.
     */
    private String status;
    /**
     * Text shown as the finish time once the sale has ended. It is displayed as given and never
     * parsed.
     */
    private  String endDate;

    private FrameLayout fl_pic;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_prise_cnt;
    private LinearLayout ll_group;
    private TextView tv_rule;
    private LinearLayout ll_praise;
    private TextView tv_current_price;
    private TextView tv_old_price;
    private TextView tv_remain_amount;
    private TextView tv_remain_time;
    private TextView tv_remain_title;
    private ImageView iv_praise;
    private ImageView iv_header;
    private TextView tv_provide;

    private RelativeLayout rl_3d;
    private RelativeLayout rl_3d_content;
    private UnityPlayer unityPlayer;
    private TextView tv_3d;

    private Context context;
    private int topicId;
    private int remainAmount;
    private int totalCount;
    /**
     * Remaining milliseconds of the current countdown. Both handlers subtract 1000 per tick, and
     * getDetailInfo overwrites it with the server value once an upcoming sale starts.
     */
    private long leftTime;
    /**
     * Rebuilt from scratch on every selection event as a list of {infoSpuId, skuCode} objects,
     * then sent by getPrice. It stays null until the first event.
     */
    private JSONArray selectSkuArray;
    private View view;
    private View view3d;
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Set only after a successful praise response. While it is true, the click listener and
     * givePraise show a toast instead of sending another request.
     */
    private boolean praiseFlag = false;

    /**
     * All six values travel in the argument bundle, so they survive fragment recreation.
     * jsonString is the whole flash item; onCreate reads its amounts and its itemInfo object.
     */
    public static FlashWareFragment newInstance(String jsonString, int id, long leftTime1, String model,String status,String endDate) {
        FlashWareFragment fragment = new FlashWareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("string", jsonString);
        bundle.putInt("topicId", id);
        bundle.putLong("leftTime", leftTime1);
        bundle.putString("model", model);
        bundle.putString("status",status);
        bundle.putString("endDate",endDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and unregistering happens in onDestroyView, so events arrive
        // from creation until the view is torn down.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            topicId = getArguments().getInt("topicId");
            leftTime = getArguments().getLong("leftTime");
            status=getArguments().getString("status");
            endDate=getArguments().getString("endDate");
            JSONObject object1 = null;
            try {
                object1 = new JSONObject(getArguments().getString("string"));
                // optInt is used, so a missing amount reads as 0 and the labels built from it show
                // 0.
                remainAmount = object1.optInt("leftAmount");
                totalCount = object1.optInt("totalAmount");
                saleCount = object1.optInt("salesCount");
                object = object1.optJSONObject("itemInfo");
                defaultModel = getArguments().getString("model");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after object has been set, so both sku lists exist before onActivityCreated
            // builds the selector fragments from them.
            m_parseData();
        }
    }

    /**
     * The itemInfo sub-object. It is the source of both sku lists and of the names, prices and
     * images that initData shows.
     */
    private JSONObject object;
    /**
     * Multi-spec groups. Each group holds its specs, one selector fragment per spec keyed by
     * specId, and value codes that pair an assemble string with a combined sku code.
     */
    private List<M_MultiGroupItem> multiList;
    /**
     * Groups picked directly from a sku list. Each wrapper has a qty that decides between a
     * single-pick and a multi-pick selector.
     */
    private List<M_SingleWrapper> singleList;

    private void m_parseData() {
        M_DataUtils utils = new M_DataUtils();
        // Both lists are read from the same selectGroupList array; M_DataUtils decides which
        // entries become single wrappers and which become multi-spec groups.
        singleList = utils.parseSingleSku(object.optJSONArray("selectGroupList"));
        LogUtil.i("singleList size: >>> " + singleList.size());
        multiList = utils.parseMultiSkuData(object.optJSONArray("selectGroupList"));
    }


    private LinearLayout ll_header;
    private int saleCount;
    /**
     * A non-null value means the item has a 3D model. It is the fallback model name in
     * load3DModel, it makes selection events post SpecSelEvent3D, and its presence is passed as a
     * flag to the header fragment.
     */
    private String defaultModel;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field. On a later call it is detached from its old parent
        // before being returned again, so initView runs only on the first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null){
                parent.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.fragment_flash_ware_detail, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initData fills tv_name, which m_generateMultiView reads for carve
        // groups. The selectors are committed into ll_group before the quantity stepper, so the
        // stepper is added after them.
        initData(object);
        m_generateSingle();
        m_generateMultiView();
        generateAddNum();
    }

    private void initView() {
        fl_pic = (FrameLayout) view.findViewById(R.id.fl_pic);
        ScreenUtils.setWidthHeight(context, 16, 10, fl_pic);
        tv_name=(TextView)view.findViewById(R.id.title);
        tv_desc=(TextView)view.findViewById(R.id.desc);
        tv_prise_cnt=(TextView)view.findViewById(R.id.prise_cnt);
        ll_group=(LinearLayout)view.findViewById(R.id.ll_group);
        tv_rule=(TextView)view.findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(clickListener);
        ll_praise=(LinearLayout)view.findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(clickListener);
        tv_current_price=(TextView)view.findViewById(R.id.tv_current_price);
        tv_old_price=(TextView)view.findViewById(R.id.tv_old_price);
        tv_remain_amount=(TextView)view.findViewById(R.id.tv_remain_amount);
        tv_remain_time=(TextView)view.findViewById(R.id.tv_remind_time);
        tv_remain_title=(TextView)view.findViewById(R.id.tv_remind_title);
        // The first two statuses start the countdown with message 0 and differ only in the title
        // text. The ended status shows endDate and starts no timer. status must be non-null at
        // this point.
        if (status.equals("即将开始")){
            tv_remain_title.setText("距离开始还剩");
            handler.sendEmptyMessage(0);
        }else if (status.equals("抢购中")){
            tv_remain_title.setText("距离结束还剩");
            handler.sendEmptyMessage(0);
        }else if (status.equals("已结束")){
            tv_remain_title.setText("活动已结束于");
            tv_remain_time.setText(endDate);
        }

        iv_header=(ImageView)view.findViewById(R.id.iv_logo);
        tv_provide=(TextView)view.findViewById(R.id.tv_provide);
        iv_praise=(ImageView)view.findViewById(R.id.iv_praise);

        // Hidden while the 3D view is shown; showHeader2D makes it visible again.
        ll_header= (LinearLayout) view.findViewById(R.id.ll_header);

    }

    private DetailHeaderFragment headerFragment;
    private void initData(JSONObject object) {
        // Each field is written only when its key is present and not JSON null, so a missing value
        // keeps the layout's default text.
        if (!object.isNull("itemName"))
            tv_name.setText(object.optString("itemName"));
        if (!object.isNull("praiseCount"))
            tv_prise_cnt.setText(object.optString("praiseCount"));
        if (!object.isNull("itemTitle")){
            tv_desc.setText(object.optString("itemTitle"));
        }
        if (!object.isNull("promotionPrice")){
            // Prices pass through FormatMoneyUtils and get the currency sign prefixed;
            // getSelectPrice later strips that sign again.
            tv_current_price.setText("￥"+ FormatMoneyUtils.getDecimalFormat(object.optString("promotionPrice")));
        }
        if (!object.isNull("unitPrice")) {
            tv_old_price.setText("￥"+FormatMoneyUtils.getDecimalFormat(object.optString("unitPrice")));
            // The original price is drawn with a strike-through next to the promotion price.
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Shows totalAmount from the arguments, not leftAmount.
        tv_remain_amount.setText("共"+totalCount+"件");
        // The designer row is filled only when both the avatar path and the nickname exist.
        if (!object.isNull("designerAvatarPath")&&!object.isNull("designerNickname")){
                x.image().bind(iv_header,object.optString("designerAvatarPath"), OptionUtils.getCircleOption());
                tv_provide.setText("由"+object.optString("designerNickname")+"提供");
        }
        if (!object.isNull("imgUrls")){
            headerFragment = new DetailHeaderFragment();
            // The boolean tells the header fragment whether a default 3D model exists.
            headerFragment = DetailHeaderFragment.newInstance(object.optJSONArray("imgUrls"), defaultModel != null);
            getChildFragmentManager().beginTransaction().add(R.id.fl_pic, headerFragment).commit();
        }
    }

    private AddNumFragment addNumFragment;
    private void generateAddNum() {
        // Adds the quantity stepper with a starting value of 1, below the selectors in ll_group.
        addNumFragment = AddNumFragment.newInstance(1);
        getChildFragmentManager().beginTransaction().add(R.id.ll_group,addNumFragment).commit();
    }

    @Override
    public void onAttach(Context context) {
        // The context is kept for toasts, intents and preferences, and for the instanceof checks
        // that forward countdown text to FlashDetailActivity.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Stops the queued countdown ticks and leaves the EventBus, so no tick or event reaches
        // views that are gone.
        super.onDestroyView();
        handler.removeMessages(0);
        timeOutHandler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Clears every callback and message still queued on timeOutHandler.
        super.onDestroy();
        timeOutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Main countdown, started by initView with message 0. Each tick moves one second closer to
     * zero, updates the label, and schedules the next tick one second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks only while more than one second remains. For example, leftTime 2500 shows
            // 1500, then 500. On the next message 500 fails this test and the end branch runs.
            if (leftTime>1000){
                leftTime = leftTime - 1000;
                tv_remain_time.setText(getLeftTimeString(leftTime));
                // When the host is FlashDetailActivity, the same text is mirrored to it.
                if (context instanceof FlashDetailActivity) {
                    FlashDetailActivity activity = (FlashDetailActivity) context;
                    activity.setTime(getLeftTimeString(leftTime));
                }
                // Reschedules itself. The chain stops only through the else branch or through
                // removeMessages in onDestroyView.
                handler.sendEmptyMessageDelayed(0, 1000);
            }else {
                // The host is told which status just ran out before this fragment updates its own
                // labels.
                if (context instanceof FlashDetailActivity) {
                    FlashDetailActivity activity = (FlashDetailActivity) context;
                    activity.timeOut(status);
                }
                if (status.equals("抢购中")){
                    tv_remain_title.setText("活动已结束于");
                    tv_remain_time.setText(endDate);
                }
                // An upcoming sale has just started. The title switches to time-until-end, and
                // getDetailInfo fetches the new remaining time, which timeOutHandler then counts
                // down.
                if (status.equals("即将开始")){
                    tv_remain_title.setText("距离结束还剩");
                    getDetailInfo();
                }
            }
        }
    };

    /**
     * Second countdown, used after the start time has passed. It uses the same one-second
     * decrement and display, but it mirrors nothing to the host and does nothing when the last
     * second is reached.
     */
    private Handler timeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (leftTime>1000){
                leftTime = leftTime - 1000;
                tv_remain_time.setText(getLeftTimeString(leftTime));
                timeOutHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_rule) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("key", "103");
                startActivity(intent);
            }else if (v.getId() == R.id.ll_praise) {
                // The same check exists in givePraise; doing it here shows the toast without
                // entering that method.
                if (praiseFlag) {
                    Toast.makeText(context, "亲, 您已经点过赞了", Toast.LENGTH_SHORT).show();
                } else {
                    givePraise();
                }
            }
        }
    };

    /**
     * Returns false as soon as a required single wrapper's fragment is incomplete, or any fragment
     * of a required multi group is incomplete. With empty lists it returns true. It needs the
     * selector fragments created in onActivityCreated.
     */
    public boolean checkRequire() {
        for (M_SingleWrapper wrapper : singleList) {
            if (wrapper.isRequire() && !wrapper.getFragment().isComplete())
                return false;
        }
        for (M_MultiGroupItem item : multiList) {
            if (item.isRequire()) {
                for (M_CommonFragment fragment : item.getFragmentMap().values()) {
                    if (!fragment.isComplete()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when every code in subList occurs as a substring of assemble. For example, "A1" and
     * "B2" are both found in "A1,B2". An empty list gives true, and the order and separators of
     * the codes play no part.
     */
    private boolean isContain(String assemble, List<String> subList) {
        for (String item : subList) {
            if (assemble.indexOf(item) <0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the current selectSkuArray together with topicId. The callback updates the price label
     * and tells other listeners about the new price.
     */
    private void getPrice() {
        ApiDataTopic.getInstance().getPrice(selectSkuArray, topicId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.i("getPrice>>>>>> " + result);
                String price = FormatMoneyUtils.getDecimalFormat(result.optDouble("promotionPrice"));
                // A zero price keeps the previous label text, but the PriceEvent is posted either
                // way, carrying the formatted string.
                if (!price.equals("0.00"))
                    tv_current_price.setText("￥" + price);
                EventBus.getDefault().post(new PriceEvent(price));
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the loading dialog while the praise request runs. A successful reply marks the item as
     * praised locally and notifies other listeners through PraiseEvent.
     */
    public void givePraise() {
        if (praiseFlag) {
            Toast.makeText(context, "亲, 您已经点过赞了", Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show(getChildFragmentManager(), "give praise");
            // The request sends topicId and the fixed value 1.
            ApiDataTopic.getInstance().praiseLikeHttp(topicId, 1, new HttpBackString() {
                @Override
                public void onSuccess(String result) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        // Success means the response has no "error" value. Any other reply leaves
                        // the flag, count and icon unchanged.
                        if (json.isNull("error")) {
                            praiseFlag = true;
                            String praiseCnt = tv_prise_cnt.getText().toString();
                            // The new count comes from the label text. For example, "41" becomes
                            // "42"; the server count is not read again.
                            tv_prise_cnt.setText(String.valueOf(Integer.valueOf(praiseCnt) + 1));
                            iv_praise.setImageResource(R.mipmap.like_select);
                            EventBus.getDefault().post(new PraiseEvent());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The loading dialog opened before the request is closed here, in the finish
                    // callback, and not in onSuccess.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the cart payload: one {infoSpuId, skuList} entry per group, where each skuList item
     * is a {skuCode, cusText, index} object from getCartSelectObj. Single wrappers are read
     * without a completeness check, so their fragments must already hold a selection.
     */
    public JSONArray generateGroupSkuList() {
        JSONArray array = new JSONArray();
        for (M_SingleWrapper wrapper : singleList) {
            int infoSpuId = wrapper.getInfoSpuId();
            // qty 1 gives one item with index 1. Otherwise every selected sku is listed with its
            // position in the selection list as index; for example, three picks get 0, 1 and 2.
            if (wrapper.getQty() == 1) {
                JSONArray tempArray = new JSONArray();
                String skuCode = wrapper.getFragment().getSelectSku().getSkuCode();
                JSONObject skuObj = getCartSelectObj(skuCode, "", 1);
                tempArray.put(skuObj);
                array.put(getCartSkuObj(infoSpuId, tempArray));
            } else {
                List<M_SkuBean> list = wrapper.getFragment().getSelectList();
                JSONArray tempArray = new JSONArray();
                for (M_SkuBean bean: list) {
                    JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), "", list.indexOf(bean));
                    tempArray.put(skuObj);
                }
                array.put(getCartSkuObj(infoSpuId, tempArray));
            }
        }
        for (M_MultiGroupItem item : multiList) {
            int infoSpuId = item.getInfoSpuId();
            // A group with several specs stands for one combined sku. The selected code of each
            // spec is collected, and the value code whose assemble string holds all of them is
            // looked up.
            if (item.getSpecLength() > 1) {
                List<M_ValueCode> valueCodes = item.getValueList();
                ArrayMap<Integer, M_CommonFragment> map = item.getFragmentMap();
                List<String> subCodeList = new ArrayList<>();
                for (int i = 0; i < map.size(); i++) {
                    M_CommonFragment fragment = map.valueAt(i);
                    if (fragment.isComplete())
                        subCodeList.add(fragment.getSelectSku().getSkuCode());
                }
                // A group with any unselected spec is left out of the payload entirely.
                if (subCodeList.size() != map.size()) {
                    continue;
                }
                // The first value code whose assemble string contains every picked code supplies
                // the combined sku. Later matches are not looked at.
                for (M_ValueCode code : valueCodes) {
                    String assembleStr = code.getAssembleStr();
                    JSONArray tempArray = new JSONArray();
                    // Like getMultiSelectSku, this only runs when all specs of the group are
                    // complete.
                    if (isContain(assembleStr, subCodeList)) {
                        JSONObject skuObj = getCartSelectObj(code.getSkuCode(), "", 1);
                        tempArray.put(skuObj);
                        array.put(getCartSkuObj(infoSpuId, tempArray));
                        break;
                    }
                }
            } else {
                // A single-spec group is read by the spec's type: type 1 is a plain pick, type 2
                // also carries carve text, and type 3 adds nothing.
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        if (fragment.isComplete()) {
                            JSONArray tempArray = new JSONArray();
                            M_SkuBean skuBean = fragment.getSelectSku();
                            JSONObject skuObj = getCartSelectObj(skuBean.getSkuCode(), "", 1);
                            tempArray.put(skuObj);
                            array.put(getCartSkuObj(infoSpuId, tempArray));
                        }
                    } else {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        JSONArray multiSkuArray = new JSONArray();
                        List<M_SkuBean> list = fragment.getSelectList();
                        for (M_SkuBean bean: list) {
                            // In this branch positions start at 1; for example, three picks get 1,
                            // 2 and 3.
                            JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), "", list.indexOf(bean)+1);
                            multiSkuArray.put(skuObj);
                        }
                        array.put(getCartSkuObj(infoSpuId, multiSkuArray));
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    // A carve pick is added only when its text is non-empty, and that text goes
                    // into cusText.
                    if (fragment.isComplete() && !TextUtils.isEmpty(fragment.getCarveText())) {
                        M_SkuBean bean = fragment.getSelectSku();
                        JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), fragment.getCarveText(), 1);
                        JSONArray tempArray = new JSONArray();
                        tempArray.put(skuObj);
                        array.put(getCartSkuObj(infoSpuId, tempArray));
                    }
                } else if (specBean.getType() == 3) {
                    //TODO 刻字
                }
            }
        }
        return array;
    }

    /**
     * Wraps one group's sku items under its infoSpuId. A JSONException is only logged, so the
     * object is still returned.
     */
    private JSONObject getCartSkuObj(int infoSpuId, JSONArray skuCodeArray) {
        JSONObject object = new JSONObject();
        try {
            object.put("infoSpuId", infoSpuId);
            object.put("skuList", skuCodeArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds display rows for the current selection. Each row is {title, type, value[]}: type 2
     * means value holds image URLs, and type 1 means it holds text. A final row with the quantity
     * title and getSelectCount() is appended in every case.
     */
    public JSONArray getSelectContent() throws JSONException {
        JSONArray ret = new JSONArray();
        for (M_SingleWrapper wrapper : singleList) {
			
			// A multi-pick single wrapper yields one row per selected sku, all under the wrapper
			// title.
			if (wrapper.getQty() == 1) {
                JSONObject object = new JSONObject();
                object.put("type", 2);
                object.put("title", wrapper.getTitle());
                M_SkuBean bean = wrapper.getFragment().getSelectSku();
                JSONArray picArray = new JSONArray();
                picArray.put(bean.getImgUrl());
                object.put("value", picArray);
                ret.put(object);
            } else {
                List<M_SkuBean> list = wrapper.getFragment().getSelectList();
                for (M_SkuBean bean: list) {
                    JSONObject object = new JSONObject();
                    object.put("type", 2);
                    object.put("title",wrapper.getTitle());
                    JSONArray picArray = new JSONArray();
                    picArray.put(bean.getImgUrl());
                    object.put("value", picArray);
                    ret.put(object);
                }
            }
        }
        for (M_MultiGroupItem item : multiList) {
            if (item.getSpecLength() > 1) {
                ArrayMap<Integer, M_CommonFragment> map = item.getFragmentMap();
                for (int i = 0; i < map.size(); i++) {
                    M_CommonFragment fragment = map.valueAt(i);
                    if (fragment.isComplete()) {
                        // Pairs fragment i with spec i, so it relies on the fragment map and the
                        // spec map keeping their entries in the same index order.
                        M_SpecBean specBean = item.getSpecMap().valueAt(i);
                        M_SkuBean bean = fragment.getSelectSku();
                        JSONObject object = new JSONObject();
                        object.put("title",specBean.getTitle());
						// Sku types 2 and 3 are shown by their picture, and any other type by its
						// title.
						if (bean.getType() == 2 || bean.getType() == 3) {
							object.put("type", 2);
							JSONArray array = new JSONArray();
							array.put(bean.getImgUrl());
							object.put("value", array);

						} else {
							object.put("type", 1);
							JSONArray array = new JSONArray();
							array.put(bean.getTitle());
							object.put("value", array);
						}
                        ret.put(object);
                    }
                }
            } else {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
				if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        if (fragment.isComplete()) {
                            M_SpecBean spec = item.getSpecMap().valueAt(0);
                            M_SkuBean bean = fragment.getSelectSku();
                            JSONObject object = new JSONObject();
                            object.put("title", spec.getTitle());
                            if (bean.getType() == 2 || bean.getType() == 3) {
                                object.put("type", 2);
                                JSONArray array = new JSONArray();
                                array.put(bean.getImgUrl());
                                object.put("value", array);
                            } else {
                                object.put("type", 1);
                                JSONArray array = new JSONArray();
                                array.put(bean.getTitle());
                                object.put("value", array);
                            }
                            ret.put(object);
                        }
                    } else {
                        // A multi-pick spec gives one row whose value lists every pick. The row
                        // type follows the sku type of the last pick, because each pick overwrites
                        // it.
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        if (fragment.isComplete()) {
                            M_SpecBean spec = item.getSpecMap().valueAt(0);
                            JSONObject object = new JSONObject();
                            object.put("title", spec.getTitle());
                            JSONArray array = new JSONArray();
                            List<M_SkuBean> list = fragment.getSelectList();
                            for (M_SkuBean bean : list) {
                                if (bean.getType() == 2 || bean.getType() == 3) {
                                    object.put("type", 2);
                                    array.put(bean.getImgUrl());
                                } else {
                                    object.put("type", 1);
                                    array.put(bean.getTitle());
                                }
                            }
                            object.put("value", array);
                            ret.put(object);
                        }
                    }
				} else if (specBean.getType() == 2) {
					M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
					// A carve spec gives a text row holding the carved text, and only when that
					// text is non-empty.
					if (fragment.isComplete() && !TextUtils.isEmpty(fragment.getCarveText())) {
						M_SpecBean spec = item.getSpecMap().valueAt(0);
						JSONObject object = new JSONObject();
						object.put("title", spec.getTitle());
						JSONArray array = new JSONArray();
						array.put(fragment.getCarveText());
						object.put("value", array);
						object.put("type", 1);
                        ret.put(object);
					}
				} else if (specBean.getType() == 3) {
					//TODO 刻字
				}



			}
        }
		// The quantity row is added after all group rows.
		JSONObject object = new JSONObject();

		object.put("title", "数量");
		JSONArray array = new JSONArray();
		array.put(getSelectCount());
		object.put("value", array);
        object.put("type", 1);
        ret.put(object);

        return ret;
    }

    public int getSelectCount() {
        return 1;
    }

    /**
     * 
     * @return the string of Current price
     */
    public String getSelectPrice() {
        // Reads the price back from the label. For example, "￥12.50" gives "12.50". It therefore
        // reflects the last non-zero price from getPrice, or the initial promotion price.
        return tv_current_price.getText().toString().replace("￥", "").trim();
    }

    /**
     * Attaches one selector per wrapper. qty 1 gets SkuSingleFragment, and qty above 1 gets
     * SkuSingleMultiFragment with qty passed along. A qty of 0 or below gets no fragment and
     * leaves the wrapper's fragment null, which getSingleSku skips.
     */
    private void m_generateSingle() {
        for (M_SingleWrapper wrapper : singleList) {
            int qty = wrapper.getQty();
            List<M_SkuBean> skuList = wrapper.getList();
            if (qty == 1) {
                SkuSingleFragment fragment = SkuSingleFragment.newInstance(skuList, wrapper.getTitle());
                getChildFragmentManager().beginTransaction()
                        .add(R.id.ll_group, fragment)
                        .commit();
                // The wrapper keeps its fragment, so later reads of the selection go through it.
                wrapper.setFragment(fragment);
            } else if (qty > 1) {
                SkuSingleMultiFragment fragment = SkuSingleMultiFragment.newInstance(skuList, wrapper.getTitle(), qty);
                getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                wrapper.setFragment(fragment);
            }
        }
    }

    /**
     * For a group with several specs, adds one single-pick selector per spec. For a one-spec
     * group, the spec type and qty pick a single-pick, multi-pick or carve selector. Each fragment
     * is stored in the group's fragment map under its specId.
     */
    private void m_generateMultiView() {
        for (M_MultiGroupItem item : multiList) {
            int specLength = item.getSpecLength();
            int qty = item.getQty();
            if (specLength > 1) {
                ArrayMap<Integer, M_SpecBean> specMap = item.getSpecMap();
                for (int i=0; i<specMap.size(); i++) {
                    M_SpecBean bean = specMap.valueAt(i);
                    M_SingleSelectFragment fragment = M_SingleSelectFragment.newInstance(bean, 1);
                    getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                    item.getFragmentMap().put(bean.getSpecId(), fragment);
                }
            } else if (specLength == 1){
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (qty == 1) {
                        M_SingleSelectFragment fragment = M_SingleSelectFragment.newInstance(specBean, 1);
                        getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                        item.getFragmentMap().put(specBean.getSpecId(), fragment);
                    } else if (qty > 1) {
                        M_MultiSelectFragment fragment = M_MultiSelectFragment.newInstance(specBean, qty);
                        getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                        item.getFragmentMap().put(specBean.getSpecId(), fragment);
                    }
                } else if (specBean.getType() == 2) {
					// Extra Unity parameters are looked up from the item name in tv_name and from
					// the 3D key of the first sku of this spec's first group. tv_name must already
					// be filled by initData.
					JSONObject extObj = UnityConstant.getExt(tv_name.getText().toString(),(specBean.getGroupList().get(0)).getList().get(0).getKey3d());
                    SkuCarveTextFragment fragment = SkuCarveTextFragment.newInstance(specBean, qty,extObj==null?null:extObj.toString());
                    getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                    item.getFragmentMap().put(specBean.getSpecId(), fragment);
                } else if (specBean.getType() == 3) {

                }
            }
        }
    }

	/**
	 * Current picks for the 3D preview. getMultiInfo3D refills multi3DList and getSingleSku
	 * refills single3DList, both on each selection event.
	 */
	private List<M_SkuBean> multi3DList = new ArrayList<>();
	private List<M_SkuBean> single3DList = new ArrayList<>();
    /**
     * Runs on the main thread for each selection change. The array is replaced first because
     * getSingleSku and getMultiSelectSku both append to it. The price request then sends the new
     * array, and the 3D lists are refreshed for load3D.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecSelect(M_SelectEvent event) {
        selectSkuArray = new JSONArray();
        getSingleSku();
        getMultiSelectSku();
        LogUtil.i("selectSkuArray: " + selectSkuArray);
        getPrice();
        getMultiInfo3D();
        // Only items with a model forward the picked sku as a SpecSelEvent3D and hide the 2D
        // header.
        if (defaultModel != null) {
                EventBus.getDefault().post(new SpecSelEvent3D(event.getSkuBean()));
            ll_header.setVisibility(View.GONE);
        }
    }

    /**
     * Appends {infoSpuId, skuCode} for every complete wrapper and records the same picks in
     * single3DList. Wrappers without a fragment are skipped.
     */
    private void getSingleSku() {
        single3DList.clear();
        for (M_SingleWrapper wrapper : singleList) {
            if (wrapper.getFragment() != null) {
                M_CommonFragment fragment = wrapper.getFragment();
                if (fragment.isComplete()) {
                    if (wrapper.getQty() == 1) {
                        m_addSelectSku(wrapper.getInfoSpuId(), fragment.getSelectSku().getSkuCode());
                        single3DList.add(fragment.getSelectSku());
                    } else {
                        for (M_SkuBean bean : fragment.getSelectList()) {
                            m_addSelectSku(wrapper.getInfoSpuId(), bean.getSkuCode());
                            single3DList.add(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same combination lookup as generateGroupSkuList but writes into selectSkuArray and
     * skips incomplete groups. Multi-pick specs are appended without a completeness check, so
     * partial picks still reach the price request.
     */
    private void getMultiSelectSku() {
        for (M_MultiGroupItem item : multiList) {
            int infoSpuId = item.getInfoSpuId();
            int specLength = item.getSpecLength();
            if (specLength > 1) {
                List<M_ValueCode> valueCodes = item.getValueList();
                ArrayMap<Integer, M_CommonFragment> map = item.getFragmentMap();
                List<String> subCodeList = new ArrayList<>();
                for (int i = 0; i < map.size(); i++) {
                    M_CommonFragment fragment = map.valueAt(i);
                    if (fragment.isComplete())
                        subCodeList.add(fragment.getSelectSku().getSkuCode());
                }
                if (subCodeList.size() == map.size()) {
                    for (M_ValueCode code : valueCodes) {
                        String assembleStr = code.getAssembleStr();
                        if (isContain(assembleStr, subCodeList)) {
                            m_addSelectSku(infoSpuId, code.getSkuCode());
                            break;
                        }
                    }
                }
            } else if (specLength == 1) {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        if (fragment.isComplete()) {
                            M_SkuBean skuBean = fragment.getSelectSku();
                            m_addSelectSku(infoSpuId, skuBean.getSkuCode());
                        }

                    } else {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        List<M_SkuBean> list = fragment.getSelectList();
                        for (M_SkuBean bean: list) {
                            m_addSelectSku(infoSpuId, bean.getSkuCode());
                        }
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    if (fragment.isComplete()) {
                        m_addSelectSku(infoSpuId, fragment.getSelectSku().getSkuCode());
                    }

                } else if (specBean.getType() == 3) {
                    //TODO 刻字
                }
            }
        }
    }

    /**
     * Appends one {infoSpuId, skuCode} object to selectSkuArray, which must already be created by
     * onSpecSelect.
     */
    private void m_addSelectSku(int infoSpuId, String skuCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("infoSpuId", infoSpuId);
            object.put("skuCode", skuCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectSkuArray.put(object);
    }

    /**
     * get cart contract json object of select skucode, the specail select with custom message
     * @param skuCode
     * @param cusText custom message, the string default is empty string if there is no message.
     * @return JSONObject
     */
    private JSONObject getCartSelectObj(String skuCode, String cusText, int index) {
        // index is whatever position value the caller passes: 1 for single picks, or a list
        // position for multi picks.
        JSONObject object = new JSONObject();
        try {
            object.put("skuCode", skuCode);
            object.put("cusText", cusText);
            object.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Formats milliseconds as days, hours, minutes and seconds with two digits each. For example,
     * 93,784,000 ms is 93784 seconds: 26 hours gives 1 day and 2 hours, 184 seconds leave 3
     * minutes, and 4 seconds remain, so the result is "01天02时03分04秒".
     */
    private  String getLeftTimeString(Long leftTime) {
        // Integer division drops any part below a full second.
        int second = (int) (leftTime / 1000);
        String ret = String.format("%02d天%02d时%02d分%02d秒",
                ((second / 3600) / 24),
                (second / 3600) % 24,
                (second % 3600) / 60,
                (second % 60));
        return ret;
    }

    /**
     * POSTING mode runs this on the thread that posted the Event3D. It hides the header and sends
     * the whole current selection to Unity.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void render3D(Event3D event) {
        ll_header.setVisibility(View.GONE);
        load3D();
    }

    /**
     * Refills multi3DList with the picked skus of every group, using the same branching by spec
     * count, type and qty as getMultiSelectSku, so the 3D view matches the priced selection.
     */
    public void getMultiInfo3D() {
		multi3DList.clear();
        for (M_MultiGroupItem item : multiList) {
            int specLength = item.getSpecLength();
            if (specLength > 1) {
                ArrayMap<Integer, M_CommonFragment> map = item.getFragmentMap();
                for (int i = 0; i < map.size(); i++) {
                    M_CommonFragment fragment = map.valueAt(i);
                    if (fragment.isComplete()) {
                        multi3DList.add(fragment.getSelectSku());
                    }
                }
            } else if (specLength == 1) {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        if (fragment.isComplete()) {
                           multi3DList.add(fragment.getSelectSku());
                        }
                    } else {
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        List<M_SkuBean> list = fragment.getSelectList();
                        for (M_SkuBean bean: list) {
                            multi3DList.add(bean);
                        }
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    if (fragment.isComplete()) {
						M_SkuBean carveBean = fragment.getSelectSku();
						// The carve text is copied onto the sku bean, so load3DSpec can read it
						// later without the fragment.
						carveBean.setCarveText(fragment.getCarveText());
                        multi3DList.add(carveBean);
                    }
                }
            }
        }
    }

    /**
     * Joins the image URLs of every pick that shares this bean's type key and specId. For example,
     * key "K" with two matches url1 and url2 gives "K;ETCH_PIC;url1^url2".
     */
    private String getEtchString(M_SkuBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append(bean.getKey3d());
        builder.append(";ETCH_PIC;");
        String func = bean.getTypeKey();
        for (M_SkuBean item : multi3DList) {
            if (item.getTypeKey().equals(func)) {
                if (bean.getSpecId() == item.getSpecId()) {
                    builder.append(item.getImgUrl());
                    builder.append("^");
                }
            }
        }
        // Drops the final character, which is the '^' after the last URL.
        return builder.substring(0, builder.length()-1);
    }

    /**
     * The first pick with type key "model" wins. A null result makes load3DModel fall back to
     * defaultModel.
     */
    private String getSelectModelBean() {
        for (M_SkuBean bean : multi3DList) {
            if (bean.getTypeKey().equals("model")) {
                return bean.getValue3d();
            }
        }
        return null;
    }

    /**
     * Sends the model and the default material first, then the single picks, then the multi picks,
     * so the picks are applied after the defaults.
     */
    public void load3D() {
        load3DModel();
        for (M_SkuBean bean: single3DList) {
            load3DSpec(bean);
        }
        for (M_SkuBean bean: multi3DList) {
            load3DSpec(bean);
        }
    }

    private void load3DModel() {
        String selectModelName = getSelectModelBean();
        if (selectModelName != null) {
            // Every call names the Unity object "Manager" and a function, and passes one string
            // parameter.
            UnityPlayer.UnitySendMessage("Manager", "fun_model", selectModelName);
        }else if (defaultModel != null) {
            UnityPlayer.UnitySendMessage("Manager", "fun_model", defaultModel);
        }
        // The default material is sent after the model choice.
        loadMaterial();
    }

    public void load3DSpec(M_SkuBean bean) {
        // showType 1 beans carry several detail ids, each with its own function in funcMap and 3D
        // value in value3DMap. Other beans carry one function in typeKey with a single key3d and
        // value3d.
        if (bean.getShowType() == 1) {
            String position = bean.getKey3d();
            bean.getSpecDetailIDs();
            for (String id : bean.getSpecDetailIDs()) {
                String func = bean.getFuncMap().get(id);
                if (func.equals("model")) {
                    UnityPlayer.UnitySendMessage("Manager", "fun_model", bean.getValue3DMap().get(id));
                } else if (func.equals("size")) {
                    // The size parameter has the form position;type;value.
                    String para = position+";type;"+bean.getValue3DMap().get(id);
                    UnityPlayer.UnitySendMessage("Manager", "fun_size", para);
                } else if (func.equals("material")) {
                    String value = bean.getValue3DMap().get(id);
                    // For example, position "P1" and value "gold" give "P1;b_gold;e_gold".
                    String para = position+";b_"+value+";e_"+value;
                    UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
                }
            }
        } else {
            String func = bean.getTypeKey();
            if (func.equals("model")) {
                UnityPlayer.UnitySendMessage("Manager", "fun_model", bean.getValue3d());
            } else if (func.equals("size")) {
                String position = bean.getKey3d();
                String value = bean.getValue3d();
                String para = position+";type;"+value;
                UnityPlayer.UnitySendMessage("Manager", "fun_size", para);
            } else if (func.equals("material")) {
                String value = bean.getValue3d();
                String para = bean.getKey3d()+";b_"+value+";e_"+value;
                UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
            } else if (func.equals("etch")) {
                // Etch is sent twice: first with only the position and tag, then with the picture
                // URLs from getEtchString.
                String para = bean.getKey3d()+";ETCH_PIC;";
                UnityPlayer.UnitySendMessage("Manager", "fun_etch", para);
                para = getEtchString(bean);
                UnityPlayer.UnitySendMessage("Manager", "fun_etch", para);
            } else if (func.equals("carve")) {
			String carveStr = bean.getCarveText();
			String position = bean.getKey3d();
			String itemName = tv_name.getText().toString();
			// The same ext lookup used when the carve selector was created, here keyed by this
			// bean's own 3D key.
			JSONObject extObj = UnityConstant.getExt(itemName,position);
			String resultCarveText = getCarveText(carveStr,position,extObj);
			UnityPlayer.UnitySendMessage("Manager", "fun_carve", resultCarveText );
            }
        }
    }

	/**
	 * Starts with position and ";ETCH_WORD;" and appends the carve text, replacing characters by
	 * index when the ext handle has at least two ';'-separated entries. For example, handle
	 * "0^A;2^B" and text "xyz" give "AyB". A handle with fewer entries, or no ext object, appends
	 * the text unchanged.
	 */
	private String getCarveText(String carveStr,String position,JSONObject extObj) {
		StringBuilder sb = new StringBuilder();
		sb.append(position);
		sb.append(";ETCH_WORD;");
		if(extObj != null) {
			String handle = extObj.optString("handle");
			if(handle != null) {
				String[] splits = handle.split(";");
				if(splits.length > 1) {
					for (int i = 0; i < carveStr.length(); i++) {
						String s = findSplit(splits, i);
						if (s != null) {
							sb.append(s);
						} else {
							sb.append(carveStr.charAt(i));
						}
					}
				} else {
					sb.append(carveStr);
				}
			}else {
				sb.append(carveStr);
			}
		}else {
			sb.append(carveStr);
		}
		return sb.toString();
	}

	private String findSplit(String[] splits,int index) {
		// The first entry whose part before '^' equals the index wins. Entries without '^' are
		// passed over, and a null result keeps the original character.
		for(String s :splits) {
			// entries look like "index^replacement"
			String[] array = s.split("\\^");
			if(array != null && array.length >1) {
				if(array[0].equals(String.valueOf(index))) {
					return array[1];
				}
			}
		}
		return null;
	}


	/**
	 * Sends one default material: the first material detail found in any single wrapper's full sku
	 * list, otherwise the first material sku in any multi group. It then returns. If no material
	 * exists, nothing is sent. It scans all offered skus, not the current picks.
	 */
	private void loadMaterial() {
		for (M_SingleWrapper wrapper : singleList) {
			List<M_SkuBean> list = wrapper.getList();
			for (M_SkuBean bean: list) {
				for (String key : bean.getSpecDetailIDs()) {
					if (bean.getFuncMap().get(key).equals("material")) {
						String value = bean.getValue3DMap().get(key);
						String para = bean.getKey3d() + ";b_" + value + ";e_" + value;
						UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
						return;
					}
				}
			}
		}
		for (M_MultiGroupItem group : multiList) {
			for (int key : group.getSpecMap().keySet()) {
				M_SpecBean specBean = group.getSpecMap().get(key);
				for (M_GroupBean groupBean : specBean.getGroupList()) {
					for (M_SkuBean skuBean : groupBean.getList()) {
						if (skuBean.getTypeKey().equals("material")) {
							String value = skuBean.getValue3d();
							String para = skuBean.getKey3d() + ";b_" + value + ";e_" + value;
							UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
							return;
						}
					}
				}
			}
		}
	}

    /**
     * Called when an upcoming sale starts. It reads the saved token, with an empty default, and
     * requests the detail. On success it takes "hms" as the new remaining milliseconds and starts
     * timeOutHandler. A failure leaves that timer unstarted.
     */
    private void getDetailInfo() {
        String userToken = SharePrefUtil.getString(context, "token", "");
        ApiDataTopic.getInstance().flashDetailHttp(userToken, topicId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                leftTime=result.optLong("hms");
                timeOutHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public void showHeader2D() {
        // Shows the 2D header that onSpecSelect and render3D hide.
        ll_header.setVisibility(View.VISIBLE);
    }

}
