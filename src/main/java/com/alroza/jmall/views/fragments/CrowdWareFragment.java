/*
 * Shows one crowdfunding item: the JSON passed in arguments is parsed into single-choice groups
 * (singleList) and multi-spec groups (multiList). One selector child fragment is added per group
 * into ll_group, with a quantity picker added last. Each M_SelectEvent from the selectors rebuilds
 * selectSkuArray, requests a price and refreshes the selected-sku lists that load3D turns into
 * UnityPlayer messages to "Manager". Funding figures come from getDetailInfo and are refetched by
 * a Handler countdown. The host reads the choice through checkRequire, generateGroupSkuList,
 * getSelectContent, getSelectCount and getSelectPrice, which all need the fragments that
 * onActivityCreated creates.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.activities.product.CrowdDetailActivity;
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
import com.alroza.jmall.views.custom.PingFangTextView;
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
import java.util.Iterator;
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
 * Registered on the default EventBus from onCreate to onDestroyView, so selector, 3D and price
 * events reach it only while it is registered.
 */
public class CrowdWareFragment extends Fragment {
    private Context context;
    private View view;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_prise_cnt;
    private LinearLayout ll_group;
    private TextView tv_rule;
    private LinearLayout ll_praise;
    private FrameLayout fl_pic;
    private DetailHeaderFragment headerFragment;
    private TextView tv_current_price;
    private AddNumFragment addNumFragment;
    /**
     * Filled by m_parseData; m_generateSingle then gives each wrapper its selector fragment, and
     * the read methods walk the list in this order.
     */
    private List<M_SingleWrapper> singleList;
    /**
     * Each item's fragment map is filled by m_generateMultiView, keyed by spec id, and is the only
     * link from an item to its current choice.
     */
    private List<M_MultiGroupItem> multiList;
    /**
     * The "itemInfo" object from the "string" argument; parsing, header text and picture list all
     * read it.
     */
    private JSONObject object;
    /**
     * Sent with every price, praise and detail request.
     */
    private int topicId;

    private ImageView iv_header;
    private TextView tv_provide;
    private ImageView iv_praise;
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Set only after a praise request succeeds, and kept only in this instance, so a new fragment
     * starts unpraised.
     */
    private boolean praiseFlag = false;
    private LinearLayout ll_header;
    /**
     * Null means there is no 3D model: the header fragment is told so, and select events are then
     * not forwarded as SpecSelEvent3D.
     */
    private String defaultModel;
    /**
     * Entries are {infoSpuId, skuCode}; replaced with a new array on every select event before the
     * price request.
     */
    private JSONArray selectSkuArray;
    /**
     * Choices from multiList, rebuilt by getMultiInfo3D; load3D, getEtchString and
     * getSelectModelBean read it.
     */
    private List<M_SkuBean> multi3DList = new ArrayList<>();
    /**
     * Choices from singleList, rebuilt by getSingleSku in the same pass that fills selectSkuArray.
     */
    private List<M_SkuBean> single3DList = new ArrayList<>();
    private TextView tv_percent;
    private TextView tv_people;
    private TextView tv_status;
    /**
     * Milliseconds until the next status change, from "nextStatusMil"; the handler takes 1000 off
     * per tick.
     */
    private long hms;
    private String status;
    private String percent;
    private int people;

    /**
     * Packs everything into the argument Bundle so it survives re-creation; "string" must be JSON
     * holding an "itemInfo" object, and status is later compared with three fixed strings in
     * getFunding.
     */
    public static CrowdWareFragment newInstance(String str, int topicId, String model, String status, String percent, int people) {
        CrowdWareFragment crowdWareFragment = new CrowdWareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("string", str);
        bundle.putInt("topicId", topicId);
        bundle.putString("model", model);
        bundle.putString("status", status);
        bundle.putString("percent", percent);
        bundle.putInt("people", people);
        crowdWareFragment.setArguments(bundle);
        return crowdWareFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any child fragment exists, so the first selection event from a child
        // is already received.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            topicId = getArguments().getInt("topicId");
            status = getArguments().getString("status");
            people = getArguments().getInt("people");
            percent = getArguments().getString("percent");
            try {
                object = new JSONObject(getArguments().getString("string")).optJSONObject("itemInfo");
                defaultModel = getArguments().getString("model");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parsing here, before any view exists, means both lists are ready when
            // onActivityCreated builds the selectors.
            m_parseData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls; a reused view is first detached from its old
        // parent, since a View may have only one parent, and initView runs only on the first
        // inflate.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_crowd_ware_detail, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData fills tv_name, which m_generateMultiView reads for carve
        // settings. The single groups are committed before the multi groups and the quantity
        // picker, so they are laid out in that order inside ll_group.
        initData(object);
        getDetailInfo();
        m_generateSingle();
        m_generateMultiView();
        generateAddNum();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping pending messages stops the countdown from calling getDetailInfo after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        fl_pic = (FrameLayout) view.findViewById(R.id.fl_pic);
        ScreenUtils.setWidthHeight(context, 16, 10, fl_pic);

        tv_name = (TextView) view.findViewById(R.id.title);
        tv_desc = (TextView) view.findViewById(R.id.desc);
        tv_prise_cnt = (TextView) view.findViewById(R.id.prise_cnt);
        ll_group = (LinearLayout) view.findViewById(R.id.ll_group);

        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(clickListener);
        ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(clickListener);
        tv_current_price = (TextView) view.findViewById(R.id.tv_current_price);

        iv_header = (ImageView) view.findViewById(R.id.iv_logo);
        tv_provide = (TextView) view.findViewById(R.id.tv_provide);

        iv_praise = (ImageView) view.findViewById(R.id.iv_praise);

        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        // The layout holds PingFangTextView, a TextView subclass, so the cast fits the TextView
        // fields.
        tv_percent = (PingFangTextView) view.findViewById(R.id.tv_percent);
        tv_people = (PingFangTextView) view.findViewById(R.id.tv_people);
        tv_status = (PingFangTextView) view.findViewById(R.id.tv_funding_status);
    }

    private void initData(JSONObject object) {
        // Each field is written only when present and not JSON null, so a missing field leaves the
        // layout's own text.
        if (!object.isNull("itemName")) {
            tv_name.setText(object.optString("itemName"));
        }
        if (!object.isNull("praiseCount")) {
            tv_prise_cnt.setText(object.optString("praiseCount"));
        }
        if (!object.isNull("itemTitle")) {
            tv_desc.setText(object.optString("itemTitle"));
        }
        if (!object.isNull("promotionPrice")) {
            // Shown with a "￥" prefix; getSelectPrice strips it again when the host reads the
            // price.
            tv_current_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(object.optString("promotionPrice")));
        }

        // The designer line is shown only when both avatar and nickname are present.
        if (!object.isNull("designerAvatarPath") && !object.isNull("designerNickname")) {
            x.image().bind(iv_header, object.optString("designerAvatarPath"), OptionUtils.getCircleOption());
            tv_provide.setText("由" + object.optString("designerNickname") + "提供");
        }

        if (!object.isNull("imgUrls")) {
            headerFragment = new DetailHeaderFragment();
            // The second argument tells the header fragment whether a 3D model exists.
            headerFragment = DetailHeaderFragment.newInstance(object.optJSONArray("imgUrls"), defaultModel != null);
            getChildFragmentManager().beginTransaction().add(R.id.fl_pic, headerFragment).commit();
        }
    }

    /**
     * Writes the funding figures and a status badge, and passes them to the host activity when it
     * is a CrowdDetailActivity. Only the first two statuses start the countdown, so an ended
     * project is not polled again. An unknown status only sets the text.
     */
    private void getFunding() {
        tv_percent.setText("达成率:" + percent);
        tv_people.setText("支持人数:" + people);
        tv_status.setText(status);
        if (status.equals("预热中")) {
            tv_status.setBackgroundResource(R.mipmap.fund_ready);
            if (context instanceof CrowdDetailActivity) {
                CrowdDetailActivity crowdDetailActivity = (CrowdDetailActivity) context;
                crowdDetailActivity.timeOut(percent, people, status);
            }
            // Sending message 0 runs handleMessage right away, which either schedules the first
            // one-second tick or refetches at once if hms is already 0 or less.
            handler.sendEmptyMessage(0);
        } else if (status.equals("众筹中")) {
            tv_status.setBackgroundResource(R.mipmap.fund_now);
            if (context instanceof CrowdDetailActivity) {
                CrowdDetailActivity crowdDetailActivity = (CrowdDetailActivity) context;
                crowdDetailActivity.timeOut(percent, people, status);
            }
            handler.sendEmptyMessage(0);
        } else if (status.equals("已结束")) {
            tv_status.setBackgroundResource(R.mipmap.fund_end);
            if (context instanceof CrowdDetailActivity) {
                CrowdDetailActivity crowdDetailActivity = (CrowdDetailActivity) context;
                crowdDetailActivity.timeOut(percent, people, status);
            }
        }
    }

    // Counts down to the next funding status change, then reloads the detail info
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: hms 2500 gives ticks to 1500, 500 and -500, each one second apart, and the
            // next message calls getDetailInfo, about three seconds after the start; getFunding
            // may then start a new countdown.
            if (hms > 0) {
                hms = hms - 1000;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                getDetailInfo();
            }
        }
    };

    /**
     * The quantity picker is added last to ll_group; getSelectCount reads from it, so it exists
     * only after onActivityCreated.
     */
    private void generateAddNum() {
        addNumFragment = AddNumFragment.newInstance(99);
        getChildFragmentManager().beginTransaction().add(R.id.ll_group, addNumFragment).commit();
    }

    /**
     * Returns false at the first required selector that is not complete; groups that are not
     * required are skipped, and empty lists give true. For a multi group every fragment in its map
     * must be complete.
     */
    public boolean checkRequire() {
        for (M_SingleWrapper w : singleList) {
            if (w.isRequire()) {
                if (!w.getFragment().isComplete()) {
                    return false;
                }
            }
        }
        for (M_MultiGroupItem item : multiList) {
            if (item.isRequire()) {
                ArrayMap<Integer, M_CommonFragment> map = item.getFragmentMap();
                for (M_CommonFragment fragment : map.values()) {
                    if (!fragment.isComplete()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks that every code occurs somewhere in the assemble string, e.g. "A1_B2" with
     * ["A1","B2"] gives true and with ["A1","B3"] gives false; an empty list gives true.
     */
    private boolean isContain(String assemble, List<String> subList) {
        for (String s : subList) {
            if (assemble.indexOf(s) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the current selectSkuArray with topicId. A price formatted as "0.00" leaves the shown
     * price as it was, but the PriceEvent is posted either way, carrying that value.
     */
    private void getPrice() {
        ApiDataTopic.getInstance().getPrice(selectSkuArray, topicId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject data) throws JSONException {
                LogUtil.i("getPrice>>>>>> " + data);
                String price = FormatMoneyUtils.getDecimalFormat(data.optDouble("promotionPrice"));
                if (!price.equals("0.00")) {
                    tv_current_price.setText("￥" + price);
                }
                EventBus.getDefault().post(new PriceEvent(price));
            }

            @Override
            public void onFail(JSONObject msg) {
                // Server errors show the "errorInfo" text; the shown price stays as it was.
                Toast.makeText(context, msg.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The rule link opens WebViewActivity with the fixed "key" extra; praise is refused
            // once praiseFlag is set.
            if (v.getId() == R.id.tv_rule) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("key", "103");
                startActivity(intent);
            } else if (v.getId() == R.id.ll_praise) {
                if (praiseFlag) {
                    Toast.makeText(context, "亲, 您已经点过赞了", Toast.LENGTH_SHORT).show();
                } else {
                    givePraise();
                }
            }
        }
    };

    public void givePraise() {
        // The loading dialog is dismissed on success, on a JSON parse error and on a request
        // error, because dismiss is called outside the try and in onError.
        loadingDialog.show(getChildFragmentManager(), "give praise");
        ApiDataTopic.getInstance().praiseLikeHttp(topicId, 1, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply without an "error" key counts as success: the shown count text goes
                    // up by one, e.g. "12" becomes "13", and a PraiseEvent is posted.
                    if (json.isNull("error")) {
                        praiseFlag = true;
                        String praiseCnt = tv_prise_cnt.getText().toString();
                        tv_prise_cnt.setText(String.valueOf(Integer.valueOf(praiseCnt) + 1));
                        iv_praise.setImageResource(R.mipmap.like_select);
                        EventBus.getDefault().post(new PraiseEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the cart payload: one {infoSpuId, skuList} entry per group, where each skuList item
     * is {skuCode, cusText, index} from getCartSelectObj. Groups without a usable choice add no
     * entry, so the result may be shorter than the group count.
     */
    public JSONArray generateGroupSkuList() {
        JSONArray skuList = new JSONArray();
        for (M_SingleWrapper w : singleList) {
            int selectId = w.getInfoSpuId();
            // With qty 1 the one chosen sku gets index 1; otherwise each chosen bean gets its list
            // position from indexOf, so the first is 0.
            if (w.getQty() == 1) {
                JSONArray arr_temp = new JSONArray();
                String skuCode = w.getFragment().getSelectSku().getSkuCode();
                JSONObject skuObj = getCartSelectObj(skuCode, "", 1);
                arr_temp.put(skuObj);
                skuList.put(getCartSkuObj(selectId, arr_temp));
            } else {
                List<M_SkuBean> list = w.getFragment().getSelectList();
                JSONArray jarr = new JSONArray();
                for (M_SkuBean bean : list) {
                    JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), "", list.indexOf(bean));
                    jarr.put(skuObj);
                }
                skuList.put(getCartSkuObj(selectId, jarr));
            }
        }

        for (M_MultiGroupItem item : multiList) {
            int infoSpuId = item.getInfoSpuId();
            int selLength = item.getSpecLength();
            if (selLength > 1) {
                List<M_ValueCode> valueList = item.getValueList();
                ArrayMap<Integer, M_CommonFragment> fragMap = item.getFragmentMap();
                List<String> prepareList = new ArrayList<>();
                for (int i = 0; i < fragMap.size(); i++) {
                    M_CommonFragment f = fragMap.valueAt(i);
                    if (f.isComplete()) {
                        prepareList.add(f.getSelectSku().getSkuCode());
                    }
                }

                // A multi-spec group gives no entry unless every spec has a choice, e.g. two specs
                // with one chosen gives a list of size 1 against a map of size 2.
                if (prepareList.size() != fragMap.size()) continue;
                for (M_ValueCode code : valueList) {
                    String assemble = code.getAssembleStr();
                    JSONArray jarr = new JSONArray();
                    // Picks the first value code whose assemble string contains every chosen sku
                    // code as a substring. This runs only when every spec has a selection.
                    // Order in valueList decides ties.
                    if (isContain(assemble, prepareList)) {
                        JSONObject skuObj = getCartSelectObj(code.getSkuCode(), "", 1);
                        jarr.put(skuObj);
                        skuList.put(getCartSkuObj(infoSpuId, jarr));
                        break;
                    }
                }
            } else {
                // A group with a single spec goes by its type: 1 is a normal choice, 2 is carve
                // text, and 3 adds nothing.
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        if (f.isComplete()) {
                            JSONArray jarr = new JSONArray();
                            M_SkuBean bean = f.getSelectSku();
                            JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), "", 1);
                            jarr.put(skuObj);
                            skuList.put(getCartSkuObj(infoSpuId, jarr));
                        }
                    } else {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        JSONArray multiSkuArray = new JSONArray();
                        List<M_SkuBean> beanList = f.getSelectList();
                        for (M_SkuBean bean : beanList) {
                            // Here index is the bean's list position plus one, so the first chosen
                            // bean gets 1.
                            JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), "", beanList.indexOf(bean) + 1);
                            multiSkuArray.put(skuObj);
                        }
                        skuList.put(getCartSkuObj(infoSpuId, multiSkuArray));
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment f = item.getFragmentMap().valueAt(0);
                    if (f.isComplete()) {
                        // A carve group is added only when its text is not empty; the text travels
                        // as cusText.
                        if (!TextUtils.isEmpty(f.getCarveText())) {
                            M_SkuBean bean = f.getSelectSku();
                            JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), f.getCarveText(), 1);
                            JSONArray jarr = new JSONArray();
                            jarr.put(skuObj);
                            skuList.put(getCartSkuObj(infoSpuId, jarr));
                        }
                    }
                } else if (specBean.getType() == 3) {

                }
            }
        }
        return skuList;
    }

    /**
     * Wraps one group's sku list under its infoSpuId; generateGroupSkuList is the only caller.
     */
    private JSONObject getCartSkuObj(int infoSpuId, JSONArray jarr) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("infoSpuId", infoSpuId);
            obj.put("skuList", jarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds display rows {title, type, value[]}, where type 2 means value holds image URLs and
     * type 1 means text. A single group with qty above 1 gives one row per chosen bean. Multi
     * groups give rows only for complete selectors. JSONException is passed to the caller.
     */
    public JSONArray getSelectContent() throws JSONException {
        JSONArray arr = new JSONArray();
        for (M_SingleWrapper w : singleList) {
            if (w.getQty() == 1) {
                JSONObject obj = new JSONObject();
                obj.put("type", 2);
                obj.put("title", w.getTitle());
                M_SkuBean bean = w.getFragment().getSelectSku();
                JSONArray valArray = new JSONArray();
                valArray.put(bean.getImgUrl());
                obj.put("value", valArray);
                arr.put(obj);
            } else {
                List<M_SkuBean> list = w.getFragment().getSelectList();
                for (M_SkuBean bean : list) {
                    JSONObject obj = new JSONObject();
                    obj.put("type", 2);
                    obj.put("title", w.getTitle());
                    JSONArray valArray = new JSONArray();
                    valArray.put(bean.getImgUrl());
                    obj.put("value", valArray);
                    arr.put(obj);
                }
            }
        }

        for (M_MultiGroupItem item : multiList) {
            int selLength = item.getSpecLength();
            if (selLength > 1) {
                ArrayMap<Integer, M_CommonFragment> fragMap = item.getFragmentMap();
                for (int i = 0; i < fragMap.size(); i++) {
                    M_CommonFragment f = fragMap.valueAt(i);
                    if (f.isComplete()) {
                        // Spec and fragment are paired by index: fragMap is keyed by spec id, and
                        // ArrayMap orders entries by key hash, which for Integer is its value, so
                        // the pairing needs specMap to hold the same keys.
                        M_SpecBean spec = item.getSpecMap().valueAt(i);
                        M_SkuBean bean = f.getSelectSku();
                        JSONObject obj = new JSONObject();
                        obj.put("title", spec.getTitle());
                        // Sku types 2 and 3 are shown by image URL, any other by title.
                        if (bean.getType() == 2 || bean.getType() == 3) {
                            obj.put("type", 2);
                            JSONArray valArray = new JSONArray();
                            valArray.put(bean.getImgUrl());
                            obj.put("value", valArray);
                        } else {
                            obj.put("type", 1);
                            JSONArray valArray = new JSONArray();
                            valArray.put(bean.getTitle());
                            obj.put("value", valArray);
                        }
                        arr.put(obj);
                    }
                }
            } else {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        if (f.isComplete()) {
                            M_SpecBean spec = item.getSpecMap().valueAt(0);
                            M_SkuBean bean = f.getSelectSku();
                            JSONObject obj = new JSONObject();
                            obj.put("title", spec.getTitle());
                            if (bean.getType() == 2 || bean.getType() == 3) {
                                obj.put("type", 2);
                                JSONArray valArray = new JSONArray();
                                valArray.put(bean.getImgUrl());
                                obj.put("value", valArray);
                            } else {
                                obj.put("type", 1);
                                JSONArray valArray = new JSONArray();
                                valArray.put(bean.getTitle());
                                obj.put("value", valArray);
                            }
                            arr.put(obj);
                        }
                    } else {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        if (f.isComplete()) {
                            M_SpecBean spec = item.getSpecMap().valueAt(0);
                            JSONObject obj = new JSONObject();
                            obj.put("title", spec.getTitle());
                            JSONArray array = new JSONArray();
                            List<M_SkuBean> list = f.getSelectList();
                            for (M_SkuBean bean : list) {
                                // The row type is set once per bean, so it ends as the last bean's
                                // type, e.g. [type 1, type 2] gives type 2 with value [title,
                                // url].
                                if (bean.getType() == 2 || bean.getType() == 3) {
                                    obj.put("type", 2);
                                    array.put(bean.getImgUrl());
                                } else {
                                    obj.put("type", 1);
                                    array.put(bean.getTitle());
                                }
                            }
                            obj.put("value", array);
                            arr.put(obj);
                        }
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment f = item.getFragmentMap().valueAt(0);
                    if (f.isComplete()) {
                        // An empty carve text gives no row, as in generateGroupSkuList.
                        if (!TextUtils.isEmpty(f.getCarveText())) {
                            M_SpecBean spec = item.getSpecMap().valueAt(0);
                            JSONObject obj = new JSONObject();
                            obj.put("title", spec.getTitle());
                            JSONArray valArray = new JSONArray();
                            valArray.put(f.getCarveText());
                            obj.put("value", valArray);
                            obj.put("type", 1);
                            arr.put(obj);
                        }
                    }
                } else if (specBean.getType() == 3) {

                }
            }
        }

        // The quantity row is appended last in every case, even when no spec row was added.
        JSONObject objQty = new JSONObject();
        objQty.put("title", "数量");
        JSONArray array = new JSONArray();
        array.put(getSelectCount());
        objQty.put("value", array);
        objQty.put("type", 1);
        arr.put(objQty);
        return arr;
    }

    public int getSelectCount() {
        // addNumFragment is set only in onActivityCreated, so this must not be called before that.
        return addNumFragment.getCount();
    }

    public String getSelectPrice() {
        // Strips the "￥" prefix set by initData or getPrice, e.g. "￥12.50" becomes "12.50".
        return tv_current_price.getText().toString().replace("￥", "").trim();
    }

    /**
     * The same "selectGroupList" array is parsed twice by M_DataUtils, once into single wrappers
     * and once into multi groups.
     */
    private void m_parseData() {
        M_DataUtils utils = new M_DataUtils();
        singleList = utils.parseSingleSku(object.optJSONArray("selectGroupList"));
        LogUtil.i("singleList size: >>> " + singleList.size());
        multiList = utils.parseMultiSkuData(object.optJSONArray("selectGroupList"));
    }

    /**
     * Adds one selector per spec for groups with several specs, or one selector chosen by spec
     * type and qty for single-spec groups. Each selector goes into the item's fragment map under
     * its spec id, which is where checkRequire and the builders look it up.
     */
    private void m_generateMultiView() {
        for (M_MultiGroupItem item : multiList) {
            int selLength = item.getSpecLength();
            int qty = item.getQty();
            if (selLength > 1) {
                ArrayMap<Integer, M_SpecBean> specMap = item.getSpecMap();
                for (int i = 0; i < specMap.size(); i++) {
                    M_SpecBean bean = specMap.valueAt(i);
                    M_SingleSelectFragment f = M_SingleSelectFragment.newInstance(bean, 1);
                    getChildFragmentManager().beginTransaction().add(R.id.ll_group, f).commit();
                    item.getFragmentMap().put(bean.getSpecId(), f);
                }
            } else if (selLength == 1) {
                M_SpecBean bean = item.getSpecMap().valueAt(0);
                if (bean.getType() == 1) {
                    if (qty == 1) {
                        M_SingleSelectFragment f = M_SingleSelectFragment.newInstance(bean, 1);
                        getChildFragmentManager().beginTransaction().add(R.id.ll_group, f).commit();
                        item.getFragmentMap().put(bean.getSpecId(), f);
                    } else if (qty > 1) {
                        M_MultiSelectFragment f = M_MultiSelectFragment.newInstance(bean, qty);
                        getChildFragmentManager().beginTransaction().add(R.id.ll_group, f).commit();
                        item.getFragmentMap().put(bean.getSpecId(), f);
                    }
                } else if (bean.getType() == 2) {
                    // The carve selector gets settings from UnityConstant.getExt, keyed by the
                    // item name and the key3d of the first sku of the first group, so that group
                    // and sku must exist.
                    JSONObject extObj = UnityConstant.getExt(tv_name.getText().toString(), bean.getGroupList().get(0).getList().get(0).getKey3d());
                    SkuCarveTextFragment f = SkuCarveTextFragment.newInstance(bean, qty, extObj == null ? null : extObj.toString());
                    getChildFragmentManager().beginTransaction().add(R.id.ll_group, f).commit();
                    item.getFragmentMap().put(bean.getSpecId(), f);
                } else if (bean.getType() == 3) {

                }
            }
        }
    }

    /**
     * Fills selectSkuArray for multi groups with the same choice rules as generateGroupSkuList,
     * but as flat {infoSpuId, skuCode} entries through m_addSelectSku.
     */
    private void getMultiSelectSku() {
        for (M_MultiGroupItem item : multiList) {
            int infoSpuId = item.getInfoSpuId();
            int selLength = item.getSpecLength();
            if (selLength > 1) {
                List<M_ValueCode> valueList = item.getValueList();
                ArrayMap<Integer, M_CommonFragment> fragMap = item.getFragmentMap();
                List<String> prepareList = new ArrayList<>();
                for (int i = 0; i < fragMap.size(); i++) {
                    M_CommonFragment f = fragMap.valueAt(i);
                    if (f.isComplete()) {
                        prepareList.add(f.getSelectSku().getSkuCode());
                    }
                }
                if (prepareList.size() == fragMap.size()) {
                    for (M_ValueCode code : valueList) {
                        String assemble = code.getAssembleStr();
                        if (isContain(assemble, prepareList)) {
                            m_addSelectSku(infoSpuId, code.getSkuCode());
                            break;
                        }
                    }
                }
            } else if (selLength == 1) {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        if (f.isComplete()) {
                            M_SkuBean bean = f.getSelectSku();
                            m_addSelectSku(infoSpuId, bean.getSkuCode());
                        }
                    } else {
                        // For qty above 1, every chosen bean is added without a completeness
                        // check.
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        List<M_SkuBean> list = f.getSelectList();
                        for (M_SkuBean bean : list) {
                            m_addSelectSku(infoSpuId, bean.getSkuCode());
                        }
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment f = item.getFragmentMap().valueAt(0);
                    if (f.isComplete()) {
                        m_addSelectSku(infoSpuId, f.getSelectSku().getSkuCode());
                    }
                } else if (specBean.getType() == 3) {

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecSelect(M_SelectEvent event) {
        // A fresh array per event, so it holds only the current choices: single groups first, then
        // multi groups, then it is sent by getPrice.
        selectSkuArray = new JSONArray();
        getSingleSku();
        getMultiSelectSku();
        LogUtil.i("selectSkuArray: " + selectSkuArray);
        getPrice();
        // Refreshes multi3DList; single3DList was already refreshed by getSingleSku above, so both
        // are current before any 3D load.
        getMultiInfo3D();
        // Only with a 3D model is the event forwarded as SpecSelEvent3D and the 2D header hidden;
        // showHeader2D shows it again.
        if (defaultModel != null) {
            EventBus.getDefault().post(new SpecSelEvent3D(event.getSkuBean()));
            ll_header.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to selectSkuArray, which is null until the first select event, so callers run only
     * inside onSpecSelect after the reset.
     */
    private void m_addSelectSku(int infoSpuId, String skuCode) {
        JSONObject skuObj = new JSONObject();
        try {
            skuObj.put("infoSpuId", infoSpuId);
            skuObj.put("skuCode", skuCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectSkuArray.put(skuObj);
    }

    /**
     * Qty 1 gets a single-choice fragment and qty above 1 a multi-choice one; any other qty leaves
     * the wrapper without a fragment, which getSingleSku checks for.
     */
    private void m_generateSingle() {
        for (M_SingleWrapper w : singleList) {
            int qty = w.getQty();
            List<M_SkuBean> list = w.getList();
            if (qty == 1) {
                SkuSingleFragment f = SkuSingleFragment.newInstance(list, w.getTitle());
                getChildFragmentManager().beginTransaction().add(R.id.ll_group, f).commit();
                w.setFragment(f);
            } else if (qty > 1) {
                SkuSingleMultiFragment f = SkuSingleMultiFragment.newInstance(list, w.getTitle(), qty);
                getChildFragmentManager().beginTransaction().add(R.id.ll_group, f).commit();
                w.setFragment(f);
            }
        }
    }

    /**
     * Records each complete selection twice, once as a request entry and once as a bean for the 3D
     * scene.
     */
    private void getSingleSku() {
        single3DList.clear();
        for (M_SingleWrapper w : singleList) {
            if (w.getFragment() != null) {
                M_CommonFragment fragment = w.getFragment();
                if (fragment.isComplete()) {
                    if (w.getQty() == 1) {
                        m_addSelectSku(w.getInfoSpuId(), fragment.getSelectSku().getSkuCode());
                        single3DList.add(fragment.getSelectSku());
                    } else {
                        List<M_SkuBean> list = fragment.getSelectList();
                        for (M_SkuBean bean : list) {
                            m_addSelectSku(w.getInfoSpuId(), bean.getSkuCode());
                            single3DList.add(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one cart line; cusText is empty except for carve groups.
     */
    private JSONObject getCartSelectObj(String skuCode, String cusText, int index) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("skuCode", skuCode);
            obj.put("cusText", cusText);
            obj.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * POSTING runs this on the poster's thread, and it changes a view, so Event3D must be posted
     * from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void render3D(Event3D event) {
        ll_header.setVisibility(View.GONE);
        load3D();
    }

    /**
     * Collects the chosen beans from multi groups for the 3D scene. A carve bean gets the typed
     * text copied onto it so that load3DSpec can read it through getCarveText.
     */
    public void getMultiInfo3D() {
        multi3DList.clear();
        for (M_MultiGroupItem item : multiList) {
            int selLength = item.getSpecLength();
            if (selLength > 1) {
                ArrayMap<Integer, M_CommonFragment> fragMap = item.getFragmentMap();
                for (int i = 0; i < fragMap.size(); i++) {
                    M_CommonFragment f = fragMap.valueAt(i);
                    if (f.isComplete()) {
                        multi3DList.add(f.getSelectSku());
                    }
                }
            } else if (selLength == 1) {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {
                    if (item.getQty() == 1) {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        if (f.isComplete()) {
                            multi3DList.add(f.getSelectSku());
                        }
                    } else {
                        M_CommonFragment f = item.getFragmentMap().valueAt(0);
                        List<M_SkuBean> list = f.getSelectList();
                        for (M_SkuBean bean : list) {
                            multi3DList.add(bean);
                        }
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment f = item.getFragmentMap().valueAt(0);
                    if (f.isComplete()) {
                        M_SkuBean carveBean = f.getSelectSku();
                        carveBean.setCarveText(f.getCarveText());
                        multi3DList.add(carveBean);
                    }
                }
            }
        }
    }

    /**
     * Joins the image URLs of beans in multi3DList that share the etch bean's typeKey and spec id,
     * e.g. key3d "k" with URLs "a" and "b" gives "k;ETCH_PIC;a^b". The final substring drops the
     * trailing "^".
     */
    private String getEtchString(M_SkuBean etchBean) {
        StringBuilder ret = new StringBuilder();
        ret.append(etchBean.getKey3d()).append(";ETCH_PIC;");
        String func = etchBean.getTypeKey();
        for (M_SkuBean b : multi3DList) {
            if (b.getTypeKey().equals(func)) {
                String url = b.getImgUrl();
                if (etchBean.getSpecId() == b.getSpecId()) {
                    ret.append(url).append("^");
                }
            }
        }
        return ret.substring(0, ret.length() - 1);
    }

    /**
     * The first bean with typeKey "model" wins; null when none is chosen.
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
     * The model and all materials are sent first, then each chosen spec in single-then-multi
     * order, so spec messages follow the model message.
     */
    public void load3D() {
        load3DModel();
        for (M_SkuBean b : single3DList) {
            load3DSpec(b);
        }
        for (M_SkuBean b : multi3DList) {
            load3DSpec(b);
        }
    }

    /**
     * A chosen model takes precedence over defaultModel; with neither, no model message is sent
     * but materials still are.
     */
    private void load3DModel() {
        String selectModel = getSelectModelBean();
        if (selectModel != null) {
            UnityPlayer.UnitySendMessage("Manager", "fun_model", selectModel);
        } else if (defaultModel != null) {
            UnityPlayer.UnitySendMessage("Manager", "fun_model", defaultModel);
        }
        loadMaterial();
    }

    /**
     * Beans with showType 1 carry one function per spec detail id, looked up in their maps. Other
     * beans have a single typeKey. Message formats are "key3d;type;value" for size and
     * "key3d;b_name;e_name" for material, e.g. "k;b_wood;e_wood".
     */
    public void load3DSpec(M_SkuBean b) {
        if (b.getShowType() == 1) {
            String key3d = b.getKey3d();
            b.getSpecDetailIDs();
            for (String detailId : b.getSpecDetailIDs()) {
                String funcStr = b.getFuncMap().get(detailId);

                if (funcStr.equals("model")) {
                    String modelName = b.getValue3DMap().get(detailId);
                    UnityPlayer.UnitySendMessage("Manager", "fun_model", modelName);
                } else if (funcStr.equals("size")) {
                    String para = key3d + ";type;" + b.getValue3DMap().get(detailId);
                    UnityPlayer.UnitySendMessage("Manager", "fun_size", para);
                } else if (funcStr.equals("material")) {
                    String materialName = b.getValue3DMap().get(detailId);
                    String para = key3d + ";b_" + materialName + ";e_" + materialName;
                    UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
                }
            }
        } else {
            String func = b.getTypeKey();
            if (func.equals("model")) {
                UnityPlayer.UnitySendMessage("Manager", "fun_model", b.getValue3d());
            } else if (func.equals("size")) {
                String key3d = b.getKey3d();
                String value3d = b.getValue3d();
                String para = key3d + ";type;" + value3d;
                UnityPlayer.UnitySendMessage("Manager", "fun_size", para);
            } else if (func.equals("material")) {
                String value3d = b.getValue3d();
                String para = b.getKey3d() + ";b_" + value3d + ";e_" + value3d;
                UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
            } else if (func.equals("etch")) {
                // Etch sends two fun_etch messages: the bare "key3d;ETCH_PIC;" prefix first, then
                // the joined URL string from getEtchString.
                String key3d = b.getKey3d();
                String para = key3d + ";ETCH_PIC;";
                UnityPlayer.UnitySendMessage("Manager", "fun_etch", para);
                String etchStr = getEtchString(b);
                UnityPlayer.UnitySendMessage("Manager", "fun_etch", etchStr);
            } else if (func.equals("carve")) {
                String carveStr = b.getCarveText();
                String key3d = b.getKey3d();

                // The item name from initData and the bean's key3d pick the carve settings passed
                // to getCarveText.
                String topicTitle = tv_name.getText().toString();
                JSONObject carveObj = UnityConstant.getExt(topicTitle, key3d);
                String carveText = getCarveText(carveStr, key3d, carveObj);
                UnityPlayer.UnitySendMessage("Manager", "fun_carve", carveText);
            }
        }
    }

    /**
     * Starts with "key3d;ETCH_WORD;" and appends the text, replacing characters by position when
     * the settings' "handle" has several "index^replacement" entries split by ";". Example: handle
     * "0^A;2^C", text "xyz", key3d "k" gives "k;ETCH_WORD;AyC". A handle with only one entry
     * leaves the text as it is.
     */
    private String getCarveText(String carveStr, String key3d, JSONObject carveObj) {
        StringBuilder builder = new StringBuilder();
        builder.append(key3d).append(";ETCH_WORD;");

        if (carveObj != null) {
            String handle = carveObj.optString("handle");
            if (handle != null) {
                String[] handleArr = handle.split(";");
                if (handleArr.length > 1) {
                    for (int i = 0; i < carveStr.length(); i++) {
                        String find = findSplit(handleArr, i);
                        if (find != null) {
                            builder.append(find);
                        } else {
                            builder.append(carveStr.charAt(i));
                        }
                    }
                } else {
                    builder.append(carveStr);
                }
            } else {
                builder.append(carveStr);
            }
        } else {
            builder.append(carveStr);
        }
        return builder.toString();
    }

    /**
     * Returns the replacement from the first entry whose part before "^" equals the index; entries
     * without "^" are skipped, and no match gives null, so the original character is kept.
     */
    private String findSplit(String[] strList, int index) {
        for (String s : strList) {
            String[] sp2 = s.split("\\^");
            if (sp2 != null && sp2.length > 1) {
                if (sp2[0].equals(String.valueOf(index))) {
                    return sp2[1];
                }
            }
        }
        return null;
    }

    /**
     * Sends a material message for every material sku of every group, chosen or not. Single groups
     * go through the per-detail function maps and multi groups through typeKey. load3D then sends
     * the chosen specs after these.
     */
    private void loadMaterial() {
        for (M_SingleWrapper w : singleList) {
            List<M_SkuBean> list = w.getList();
            for (M_SkuBean b : list) {
                for (String detailId : b.getSpecDetailIDs()) {
                    String funcStr = b.getFuncMap().get(detailId);
                    if (funcStr.equals("material")) {
                        String materialName = b.getValue3DMap().get(detailId);
                        String para = b.getKey3d() + ";b_" + materialName + ";e_" + materialName;
                        UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
                    }
                }
            }
        }

        for (M_MultiGroupItem group : multiList) {
            // Walks specMap by key and looks each spec up again with get.
            Iterator<Integer> ints = group.getSpecMap().keySet().iterator();
            while (ints.hasNext()) {
                M_SpecBean specBean = group.getSpecMap().get(ints.next());
                for (M_GroupBean bean : specBean.getGroupList()) {
                    for (M_SkuBean skuBean : bean.getList()) {
                        if (skuBean.getTypeKey().equals("material")) {
                            String materialName = skuBean.getValue3d();
                            String para = skuBean.getKey3d() + ";b_" + materialName + ";e_" + materialName;
                            UnityPlayer.UnitySendMessage("Manager", "fun_material", para);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the saved "token" preference, empty when absent. On success it stores the funding
     * fields and the countdown length, then calls getFunding, which may start a new countdown. On
     * failure nothing changes and no countdown is scheduled.
     */
    private void getDetailInfo() {
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataTopic.getInstance().getDetailInfo(topicId + "", token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject object) throws JSONException {
                JSONObject crowdfundingInfo = object.optJSONObject("crowdfundingInfo");
                percent = crowdfundingInfo.getString("percent");
                people = crowdfundingInfo.getInt("salesCount");
                status = crowdfundingInfo.getString("status");
                hms = crowdfundingInfo.getLong("nextStatusMil");
                getFunding();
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

    /**
     * Shows the 2D header again after onSpecSelect or render3D hid it.
     */
    public void showHeader2D() {
        ll_header.setVisibility(View.VISIBLE);
    }
}
