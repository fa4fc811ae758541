/*
 * Shows a detail screen for a limited item and lets the user pick its specs, quantity and a 3D
 * preview. onCreate parses the JSON passed in the arguments into single-spec wrappers (singleList)
 * and multi-spec groups (multiList). onActivityCreated then adds one child selection fragment per
 * spec, and finally a quantity picker, into ll_group. Each M_SelectEvent rebuilds selectSkuArray
 * from the completed child fragments, requests a price through ApiDataTopic and refreshes the SKU
 * lists used for 3D. Event3D replays those lists as messages to the Unity "Manager" object. The
 * public getters read the same child fragments, so they are only usable after onActivityCreated
 * has run.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class LimitWareFragment extends Fragment {
    private LinearLayout ll_group;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_desc;
    private TextView tv_prise_cnt;
    private TextView tv_rule;

    /**
     * Item JSON parsed from the "string" argument; onActivityCreated reads it to fill the text
     * views, and m_parseData reads its "selectGroupList" array.
     */
    private JSONObject object;
    private List<M_MultiGroupItem> multiList;
    private Context context;
    private AddNumFragment addNumFragment;
    /**
     * Request body for the price call, one {infoSpuId, skuCode} object per selected SKU. It stays
     * null until the first onSpecSelect, which must create it before m_addSelectSku appends to it.
     */
    private JSONArray selectSkuArray;
    private FrameLayout fl_pic;
    private int topicId;
    /**
     * One dialog shared by the praise and price requests; both dismiss it in their onFinished
     * callbacks.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Root view kept across onCreateView calls so the inflated hierarchy and its child fragments
     * are built only once.
     */
    private View view;
    private List<M_SingleWrapper> singleList;
    /**
     * Set only after a successful praise response and kept in memory only, so a new fragment
     * instance starts at false again.
     */
    private boolean praiseFlag = false;
    private RelativeLayout rl_3d;
    private RelativeLayout rl_3d_content;
    private TextView tv_3d;
    private ImageView iv_header;
    private DetailHeaderFragment headerFragment;
    private TextView tv_provide;
    private LinearLayout ll_header;
    /**
     * Model string from the "model" argument. When it is non-null, spec selections are forwarded
     * as SpecSelEvent3D and it becomes the fallback model in load3DModel.
     */
    private String defaultModel;

    /**
     * Selected SKUs from multiList, rebuilt by getMultiInfo3D on each selection. load3D,
     * getEtchString and getSelectModelBean read it.
     */
    private List<M_SkuBean> multi3DList = new ArrayList<>();
    /**
     * Selected SKUs from singleList, rebuilt by getSingleSku on each selection and replayed by
     * load3D.
     */
    private List<M_SkuBean> single3DList = new ArrayList<>();


    /**
     * The SKU JSON travels as a string under "string", so onCreate has to parse it again. The
     * extras here are all a Bundle carries into the fragment.
     */
    public static LimitWareFragment newInstance(String skuInfo, int topicId, String model) {
        LimitWareFragment fragment = new LimitWareFragment();
        Bundle args = new Bundle();
        args.putString("string", skuInfo);
        args.putInt("topicId", topicId);
        args.putString("model", model);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets selection events posted by the child fragments reach onSpecSelect
        // and render3D.
        EventBus.getDefault().register(this);

        // With no arguments nothing is parsed, and singleList and multiList stay null.
        if (getArguments() != null) {
            try {
                object = new JSONObject(getArguments().getString("string"));
                topicId = getArguments().getInt("topicId");
                defaultModel = getArguments().getString("model");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parsing happens before any view exists, so the lists are ready when
            // onActivityCreated creates the child fragments from them.
            m_parseData();          //数据准备//
        }
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Kept for Toasts and for ScreenUtils sizing in initView.
        this.context = c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second call the cached view may still sit in its old container. It is detached
        // first, because adding a view that already has a parent throws IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.layout_fragment_limit_ware, container, false);
            // initView runs only on first inflation, so listeners and field lookups are not
            // repeated.
            initView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come before m_generateMultiView, because a carve-text spec reads tv_name's
        // text to look up its Unity extension data.
        initData(object);           //填充数据//
        m_generateSingle();
        m_generateMultiView();
        // The quantity picker is committed last, so it is added to ll_group after all spec
        // fragments.
        generateAddNum();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        fl_pic = (FrameLayout) view.findViewById(R.id.fl_pic);
        // Sizes the picture frame with the 16 and 10 values as its proportions before the header
        // fragment is added into it.
        ScreenUtils.setWidthHeight(context, 16, 10,fl_pic);
        tv_name = (TextView) view.findViewById(R.id.title);
        tv_desc = (TextView) view.findViewById(R.id.desc);
        tv_price = (TextView) view.findViewById(R.id.price);
        tv_prise_cnt = (TextView) view.findViewById(R.id.praise_tv);

        ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
        tv_rule = (TextView) view.findViewById(R.id.limit_rule_tv);
        // Opens WebViewActivity with key "103"; the activity decides which page that key shows.
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("key", "103"));
            }
        });
        tv_prise_cnt.setOnClickListener(clickListener);

        iv_header = (ImageView) view.findViewById(R.id.iv_logo);
        tv_provide = (TextView) view.findViewById(R.id.tv_provide);
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
    }

    /**
     * 填充各项数据
     */
    private void initData(JSONObject item) {
        // isNull is true both for a missing key and for JSON null, so absent fields leave the
        // layout's defaults in place.
        if (!item.isNull("itemName")) {
            tv_name.setText(item.optString("itemName"));
        }
        if (!item.isNull("praiseCount")) {
            tv_prise_cnt.setText(item.optString("praiseCount"));
        }
        if (!item.isNull("unitPrice")) {
            tv_price.setText(FormatMoneyUtils.getDecimalFormat(item.optString("unitPrice")));
        }
        if (!item.isNull("itemTitle")) {
            tv_desc.setText(item.optString("itemTitle"));
        }
        // The avatar and the "provided by" text are set only when both avatar path and nickname
        // are present.
        if (!item.isNull("designerAvatarPath") && !item.isNull("designerNickname")){
            x.image().bind(iv_header, item.optString("designerAvatarPath"), OptionUtils.getCircleOption());
            tv_provide.setText("由"+item.optString("designerNickname")+"提供");
        }
        if (!item.isNull("imgUrls")) {   //主图片
            // The header fragment gets the image URL array and a flag that is true when a default
            // 3D model was passed in.
            headerFragment = new DetailHeaderFragment().newInstance(item.optJSONArray("imgUrls"),defaultModel!= null);
            getChildFragmentManager().beginTransaction().add(R.id.fl_pic, headerFragment).commit();
        }
    }

    private void generateAddNum() {
        // 99 is passed as the picker's argument; getSelectCount later reads the chosen count back
        // from this fragment.
        addNumFragment = AddNumFragment.newInstance(99);
        getChildFragmentManager().beginTransaction().add(R.id.ll_group, addNumFragment).commit();
    }

    /**
     * 判断是否已经选择了必要的规格
     */
    public boolean checkRequire() {
        // Returns false as soon as any required single wrapper or required multi group has an
        // incomplete fragment, and true otherwise. Optional specs never block. Required multi
        // groups are checked across every fragment in their map, so a two-spec combination needs
        // both parts.
        boolean isAllSelect = false;
        for (M_SingleWrapper wrapper : singleList) {   //单规格
            if (wrapper.isRequire() && !wrapper.getFragment().isComplete()) {
                return isAllSelect;
            }
        }

        for (M_MultiGroupItem item : multiList) {
            if (item.isRequire()) {
                for (M_CommonFragment commonFragment : item.getFragmentMap().values()) {
                    if (!commonFragment.isComplete()) {
                        return isAllSelect;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when every string in subList occurs somewhere inside orginal; an empty list yields
     * true. Matching is by substring: for orginal "12_34" and ["12", "34"] both indexOf calls are
     * non-negative, so the result is true.
     */
    private boolean isContain(String orginal, List<String> subList) {
        for (String str : subList) {
            if (orginal.indexOf(str) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the current selectSkuArray and topicId to the price API. The shown price changes only
     * when the answer formats to something other than "0.00", but PriceEvent is posted with the
     * formatted string either way.
     */
    private void getPrice() {
        ApiDataTopic.getInstance().getPrice(selectSkuArray, topicId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject obj) throws JSONException {
                LogUtil.i("getPrice>>>>>> " + obj);
                String price = FormatMoneyUtils.getDecimalFormat(obj.optDouble("price"));
                if (!price.equals("0.00")){
                    tv_price.setText(FormatMoneyUtils.getDecimalFormat(price));
                }
                EventBus.getDefault().post(new PriceEvent(price));
            }

            @Override
            public void onFail(JSONObject obj) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shared by the praise count label; each click goes through givePraise and its already-praised
     * check.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            givePraise();
        }
    };

    /**
     * 点赞
     */
    public void givePraise() {
        // Only a successful response in this fragment's lifetime blocks a second request; the
        // server is not asked whether the user already praised.
        if (praiseFlag) {
            Toast.makeText(context, "亲, 您已经点过赞了", Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show(getChildFragmentManager(), "give praise");
            ApiDataTopic.getInstance().praiseLikeHttp(topicId, 1, new HttpBackString() {
                @Override
                public void onSuccess(String ret) {
                    try {
                        JSONObject obj = new JSONObject(ret);
                        // Success is judged by the absence of an "error" key. On success the
                        // label, which must hold a plain integer as set from praiseCount, is
                        // bumped by one locally and the icon is switched to the liked drawable.
                        if (obj.isNull("error")) {
                            praiseFlag = true;
                            String praiseCnt = tv_prise_cnt.getText().toString();
                            tv_prise_cnt.setText(String.valueOf(Integer.valueOf(praiseCnt) + 1));
                            tv_prise_cnt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.limit_detail_liked, 0, 0, 0);

                            // Tells other subscribers that the praise went through.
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
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 生成需要组装的json
     * [
     * {
     * "infoSpuId": 1,
     * "skuList": [
     * {
     * "skuCode":"123",
     * "cusText":"custext",
     * "index":1
     * }
     * ]
     * }
     * ]
     */
    public JSONArray generateGroupSkuList() {
        // Builds the cart payload shown in the doc comment. Single-select entries use index 1.
        // Entries from a multi-select single wrapper use their 0-based position in the selection,
        // and entries from a multi-select group use their 1-based position. Positions come from
        // indexOf, so a repeated bean gets its first position.
        JSONArray ret = new JSONArray();
        for (M_SingleWrapper wrapper : singleList) {          //单规格
            int infoSpuId = wrapper.getInfoSpuId();
            // With qty 1 a wrapper adds an entry only when something is selected. A multi-select
            // wrapper always adds an entry, even with an empty skuList.
            if (wrapper.getQty() == 1) {
                JSONArray tempArray = new JSONArray();
                M_SkuBean selectBean = wrapper.getFragment().getSelectSku();
                if (selectBean != null) {
                    String skuCode = wrapper.getFragment().getSelectSku().getSkuCode();
                    JSONObject skuObj = getCartSelectObj(skuCode, "",1);
                    tempArray.put(skuObj);

                    JSONObject tempObj = getCartSkuObj(infoSpuId, tempArray);
                    ret.put(tempObj);
                }
            } else {
                List<M_SkuBean> beanList = wrapper.getFragment().getSelectList();
                JSONArray tempArray = new JSONArray();
                for (M_SkuBean bean : beanList) {
                    JSONObject skuObj = getCartSelectObj(bean.getSkuCode(), "",beanList.indexOf(bean));
                    tempArray.put(skuObj);
                }

                JSONObject tempObj = getCartSkuObj(infoSpuId, tempArray);
                ret.put(tempObj);
            }
        }

        for (M_MultiGroupItem item : multiList) {                 //多规格
            int infoSpuId = item.getInfoSpuId();
            // Combination specs: each part's selected skuCode is collected, and then the first
            // value code whose assemble string contains all of them is taken as the combined SKU.
            if (item.getSpecLength() > 1) {
                List<M_ValueCode> valueCodes = item.getValueList();
                ArrayMap<Integer, M_CommonFragment> fragmentArrayMap = item.getFragmentMap();
                List<String> subCodeList = new ArrayList<>();
                for (int i = 0; i < fragmentArrayMap.size(); i++) {
                    M_CommonFragment fragment = fragmentArrayMap.valueAt(i);
                    if (fragment.isComplete()) {
                        subCodeList.add(fragment.getSelectSku().getSkuCode());
                    }
                }
                // Like getMultiSelectSku, a combination SKU is added to the cart list only when
                // every sub-spec is complete.
                if (subCodeList.size() != fragmentArrayMap.size()) {
                    continue;
                }
                for (M_ValueCode code : valueCodes) {
                    String assembleStr = code.getAssembleStr();
                    JSONArray tempArray = new JSONArray();

                    if (isContain(assembleStr, subCodeList)) {
                        JSONObject skuObj = getCartSelectObj(code.getSkuCode(), "",1);
                        tempArray.put(skuObj);
                        JSONObject tempObj = getCartSkuObj(infoSpuId, tempArray);
                        ret.put(tempObj);
                        break;
                    }
                }
            } else {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                // Type 1 is a normal spec; qty decides between one complete selection and a list
                // of selected SKUs.
                if (specBean.getType() == 1) {      //普通规格
                    if (item.getQty() == 1) {
                        M_CommonFragment commonFragment = item.getFragmentMap().valueAt(0);
                        if (commonFragment.isComplete()) {
                            JSONArray tempArray = new JSONArray();
                            M_SkuBean selectBean = commonFragment.getSelectSku();
                            JSONObject skuObj = getCartSelectObj(selectBean.getSkuCode(),"",1);
                            tempArray.put(skuObj);

                            JSONObject tempObj = getCartSkuObj(infoSpuId, tempArray);
                            ret.put(tempObj);
                        }
                    } else {
                        M_CommonFragment commonFragment = item.getFragmentMap().valueAt(0);
                        JSONArray multiSkuArray = new JSONArray();
                        List<M_SkuBean> multiSelectList = commonFragment.getSelectList();
                        for (M_SkuBean bean : multiSelectList) {   //SKU
                            JSONObject skuObj = getCartSelectObj(bean.getSkuCode(),"", multiSelectList.indexOf(bean) + 1);
                            multiSkuArray.put(skuObj);
                        }
                        JSONObject tempObj = getCartSkuObj(infoSpuId, multiSkuArray);
                        ret.put(tempObj);
                    }
                } else if (specBean.getType() == 2) {    //刻字
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    if (fragment.isComplete() && !TextUtils.isEmpty(fragment.getCarveText())) {
                        M_SkuBean skuBean = fragment.getSelectSku();
                        JSONObject skuObj = getCartSelectObj(skuBean.getSkuCode(), fragment.getCarveText(),1);
                        JSONArray tempArray = new JSONArray();
                        tempArray.put(skuObj);
                        JSONObject tempObj = getCartSkuObj(infoSpuId, tempArray);
                        ret.put(tempObj);
                    }
                } else if (specBean.getType() == 3) {

                }
            }
        }

        return ret;
    }

    /**
     * Wraps one spu id and its SKU array in the {infoSpuId, skuList} shape expected by
     * generateGroupSkuList.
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
     * Builds a summary list of {title, type, value} objects. Type 2 means value holds image URLs
     * and type 1 means value holds text. A "数量" entry with the picker count is always appended
     * last, so the result is never empty once addNumFragment exists.
     */
    public JSONArray getSelectContent() throws JSONException {        //规格属性
        JSONArray beanArray = new JSONArray();
        for (M_SingleWrapper wrapper : singleList) {
            // Single wrappers are always reported as pictures. A multi-select wrapper emits one
            // entry per selected SKU, all under the same title.
            if (wrapper.getQty() == 1) {    //只选一个
                M_SkuBean bean = wrapper.getFragment().getSelectSku();
                if (bean != null) {
                    JSONObject tempObj = new JSONObject();
                    tempObj.put("type", 2);
                    tempObj.put("title", wrapper.getTitle());

                    JSONArray picArray = new JSONArray();
                    picArray.put(bean.getImgUrl());

                    tempObj.put("value", picArray);

                    beanArray.put(tempObj);
                }
            } else {    //多选
                List<M_SkuBean> tempList = wrapper.getFragment().getSelectList();
                for (M_SkuBean bean : tempList) {
                    JSONObject tempObj = new JSONObject();
                    tempObj.put("type", 2);
                    tempObj.put("title", wrapper.getTitle());

                    JSONArray picArray = new JSONArray();
                    picArray.put(bean.getImgUrl());

                    tempObj.put("value", picArray);

                    beanArray.put(tempObj);
                }
            }
        }

        for (M_MultiGroupItem item : multiList) {
            if (item.getSpecLength() > 1) {   //组合规格
                // Fragment i is paired with spec i by index. Both maps are filled under specId
                // keys, and ArrayMap orders Integer keys by value, so the indexes line up when
                // specMap uses the same ids.
                ArrayMap<Integer, M_CommonFragment> fragmentArrayMap = item.getFragmentMap();
                for (int i = 0; i < fragmentArrayMap.size(); i++) {
                    M_CommonFragment fragment = fragmentArrayMap.valueAt(i);
                    M_SpecBean specBean = item.getSpecMap().valueAt(i);
                    // An incomplete fragment returns no SKU and is skipped.
                    M_SkuBean bean = fragment.getSelectSku();
                    if (bean == null) {
                        continue;
                    }

                    JSONObject tempObj = new JSONObject();
                    tempObj.put("title", specBean.getTitle());

                    // SKU types 2 and 3 are shown by image and any other type by title.
                    if (bean.getType() == 2 || bean.getType() == 3) {  //有图
                        tempObj.put("type", 2);

                        JSONArray picArray = new JSONArray();
                        picArray.put(bean.getImgUrl());

                        tempObj.put("value", picArray);
                    } else {   //无图的
                        tempObj.put("type", 1);

                        JSONArray valueArray = new JSONArray();
                        valueArray.put(bean.getTitle());
                        tempObj.put("value", valueArray);
                    }
                    beanArray.put(tempObj);
                }
            } else { //单规格
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {  //普通规格
                    if (item.getQty() == 1) {  //只选一个
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        M_SpecBean specBean1 = item.getSpecMap().valueAt(0);
                        M_SkuBean bean = fragment.getSelectSku();
                        if (bean == null) {
                            continue;
                        }

                        JSONObject tempObj = new JSONObject();
                        tempObj.put("title", specBean1.getTitle());

                        if (bean.getType() == 2 || bean.getType() == 3) {  //有图
                            tempObj.put("type", 2);

                            JSONArray picArray = new JSONArray();
                            picArray.put(bean.getImgUrl());

                            tempObj.put("value", picArray);
                        } else {   //无图的
                            tempObj.put("type", 1);

                            JSONArray valueArray = new JSONArray();
                            valueArray.put(bean.getTitle());
                            tempObj.put("value", valueArray);
                        }
                        beanArray.put(tempObj);
                    } else {   //多选
                        M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                        M_SpecBean specBean1 = item.getSpecMap().valueAt(0);

                        JSONObject tempObj = new JSONObject();
                        tempObj.put("title", specBean1.getTitle());

                        JSONArray valueArray = new JSONArray();
                        List<M_SkuBean> multiSelectList = fragment.getSelectList();
                        for (M_SkuBean bean : multiSelectList) {   //SKU
                            if (bean.getType() == 2 || bean.getType() == 3) {  //有图
                                tempObj.put("type", 2);
                                valueArray.put(bean.getImgUrl());
                            } else {
                                tempObj.put("type", 1);
                                valueArray.put(bean.getTitle());
                            }
                        }
                        tempObj.put("value", valueArray);
                        beanArray.put(tempObj);
                    }
                } else if (specBean.getType() == 2) {  //字段属性
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    if (fragment.isComplete() && !TextUtils.isEmpty(fragment.getCarveText())) {
                        M_SpecBean specBean1 = item.getSpecMap().valueAt(0);

                        JSONObject tempObj = new JSONObject();
                        tempObj.put("title", specBean1.getTitle());

                        JSONArray valueArray = new JSONArray();
                        valueArray.put(fragment.getCarveText());

                        tempObj.put("value", valueArray);
                        tempObj.put("type", 1);
                        beanArray.put(tempObj);
                    }
                } else if (specBean.getType() == 3) {

                }
            }
        }
        JSONObject countObj = new JSONObject();
        countObj.put("title", "数量");
        JSONArray countArray = new JSONArray();
        countArray.put(getSelectCount());
        countObj.put("value", countArray);
        countObj.put("type", 1);
        beanArray.put(countObj);
        return beanArray;
    }

    /**
     * 获取选择的数量
     */
    public int getSelectCount() {
        // Needs addNumFragment, which exists only after onActivityCreated.
        return addNumFragment.getCount();
    }

    /**
     * 获取当前的价钱
     */
    public String getSelectPrice() {
        // Returns the displayed, already formatted text, which getPrice updates after each
        // selection.
        return tv_price.getText().toString();
    }

    private void m_parseData() {
        // Both lists are parsed from the same "selectGroupList" array; which entries go to which
        // list is up to M_DataUtils.
        M_DataUtils dataUtils = new M_DataUtils();

        singleList = dataUtils.parseSingleSku(object.optJSONArray("selectGroupList"));
        LogUtil.i("singleList size: >>> " + singleList.size());
        multiList = dataUtils.parseMultiSkuData(object.optJSONArray("selectGroupList"));
    }

    //初始化多组规格
    private void m_generateMultiView() {
        // Child fragments are registered in each group's fragment map under the spec id. That map
        // is what checkRequire, the selection readers and the 3D readers iterate later.
        for (M_MultiGroupItem item : multiList) {  //一级列表
            int specLength = item.getSpecLength();
            int qty = item.getQty();
            // Every part of a combination gets a single-select fragment, whatever its qty.
            if (specLength > 1) { //多组合
                ArrayMap<Integer, M_SpecBean> specBeanArrayMap = item.getSpecMap();  //规格列表
                for (int i = 0; i < specBeanArrayMap.size(); i++) {
                    M_SpecBean bean = specBeanArrayMap.valueAt(i);
                    M_SingleSelectFragment fragment = M_SingleSelectFragment.newInstance(bean, 1);
                    getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                    item.getFragmentMap().put(bean.getSpecId(), fragment);
                }
            } else if (specLength == 1) {  //单组合
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {  //普通
                    // qty 1 gives a single-select fragment and qty above 1 a multi-select fragment
                    // limited by qty. With qty 0 or less no fragment is added.
                    if (qty == 1) {  //只选一个
                        M_SingleSelectFragment fragment = M_SingleSelectFragment.newInstance(specBean, 1);
                        getChildFragmentManager().beginTransaction().add(R.id.ll_group, fragment).commit();
                        item.getFragmentMap().put(specBean.getSpecId(), fragment);
                    } else if (qty > 1) {
                        M_MultiSelectFragment multiFragment = M_MultiSelectFragment.newInstance(specBean, qty);
                        getChildFragmentManager().beginTransaction().add(R.id.ll_group, multiFragment).commit();
                        item.getFragmentMap().put(specBean.getSpecId(), multiFragment);
                    }
                } else if (specBean.getType() == 2) {      //字段属性
                    // The carve fragment gets the extension JSON for this item name and the key3d
                    // of the first SKU in the first group, passed as a string or null when there
                    // is none.
                    JSONObject object = UnityConstant.getExt(tv_name.getText().toString(),
                            specBean.getGroupList().get(0).getList().get(0).getKey3d());
                    SkuCarveTextFragment carveTextFragment = SkuCarveTextFragment.newInstance(specBean, qty,
                            object == null ? null : object.toString());
                    getChildFragmentManager().beginTransaction().add(R.id.ll_group, carveTextFragment).commit();
                    item.getFragmentMap().put(specBean.getSpecId(), carveTextFragment);
                } else if (specBean.getType() == 3) {

                }
            }
        }
    }


    /**
     * Appends the chosen SKUs of every multi group to selectSkuArray with the same completeness
     * rules as generateGroupSkuList. Here the combined skuCode is found by the value code search
     * rather than the per-part codes.
     */
    private void getMultiSelectSku() {
        for (M_MultiGroupItem item : multiList) {
            int infoSpuId = item.getInfoSpuId();
            int specLength = item.getSpecLength();
            if (specLength > 1) {
                List<M_ValueCode> valueCodes = item.getValueList();
                ArrayMap<Integer, M_CommonFragment> fragmentArrayMap = item.getFragmentMap();
                List<String> subCodeList = new ArrayList<>();
                for (int i = 0; i < fragmentArrayMap.size(); i++) {
                    M_CommonFragment fragment = fragmentArrayMap.valueAt(i);
                    if (fragment.isComplete()) {
                        subCodeList.add(fragment.getSelectSku().getSkuCode());
                    }
                }
                if (subCodeList.size() == fragmentArrayMap.size()) {
                    //可以添加了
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
                    if (item.getQty() == 1) {     //只选一个
                        M_CommonFragment commonFragment = item.getFragmentMap().valueAt(0);
                        if (commonFragment.isComplete()) {
                            M_SkuBean bean = commonFragment.getSelectSku();
                            m_addSelectSku(infoSpuId, bean.getSkuCode());
                        }
                    } else {
                        M_CommonFragment commonFragment = item.getFragmentMap().valueAt(0);
                        List<M_SkuBean> multiSelectList = commonFragment.getSelectList();
                        for (M_SkuBean bean : multiSelectList) {
                            m_addSelectSku(infoSpuId, bean.getSkuCode());
                        }
                        // After its SKUs are recorded, a multi-select fragment is told through
                        // onMoveSelect.
                        if (commonFragment instanceof M_MultiSelectFragment) {
                            ((M_MultiSelectFragment) commonFragment).onMoveSelect();
                        }
                    }
                } else if (specBean.getType() == 2) {
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    if (fragment.isComplete()) {
                        m_addSelectSku(infoSpuId, fragment.getSelectSku().getSkuCode());
                    }
                } else if (specBean.getType() == 3) {
                }
            }
        }
    }

    /**
     * 规格选择完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecSelect(M_SelectEvent event) {
        // The array is recreated before the two collectors because m_addSelectSku only appends.
        // Without this, SKUs from earlier selections would stay in the price request.
        selectSkuArray = new JSONArray();
        // getSingleSku and getMultiInfo3D also rebuild single3DList and multi3DList, so a later
        // Event3D replays the current selection.
        getSingleSku();
        getMultiSelectSku();

        LogUtil.i("selectSkuArray: " + selectSkuArray);
        getPrice();    //得到价格
        getMultiInfo3D();

        // With a default model the selection is forwarded as SpecSelEvent3D and the header row is
        // hidden.
        if (defaultModel != null) {
            EventBus.getDefault().post(new SpecSelEvent3D(event.getSkuBean()));
            ll_header.setVisibility(View.GONE);
        }
    }

    /**
     * selectSkuArray must already exist; onSpecSelect creates it before calling the collectors
     * that use this.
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

    private void m_generateSingle() {
        for (M_SingleWrapper wrapper : singleList) {
            int qty = wrapper.getQty();
            List<M_SkuBean> skuBeanList = wrapper.getList();
            // qty 1 gets a single-choice fragment and qty above 1 a multi-choice one. Other values
            // leave the wrapper's fragment unset, which getSingleSku checks for.
            if (qty == 1) {
                SkuSingleFragment singleFragment = SkuSingleFragment.newInstance(skuBeanList, wrapper.getTitle());
                getChildFragmentManager().beginTransaction().add(R.id.ll_group, singleFragment).commit();
                wrapper.setFragment(singleFragment);
            } else if (qty > 1) {
                SkuSingleMultiFragment singleMultiFragment = SkuSingleMultiFragment.newInstance(skuBeanList, wrapper.getTitle(), qty);
                getChildFragmentManager().beginTransaction().add(R.id.ll_group, singleMultiFragment).commit();
                wrapper.setFragment(singleMultiFragment);
            }
        }
    }

    /**
     * Records complete single wrappers both in selectSkuArray and in single3DList, which is
     * cleared first so it holds only the current selection.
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
                        List<M_SkuBean> tarList = fragment.getSelectList();
                        for (M_SkuBean bean : tarList) {
                            m_addSelectSku(wrapper.getInfoSpuId(), bean.getSkuCode());
                            single3DList.add(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * One skuList element: skuCode, custom text (empty unless carving) and the index value chosen
     * by the caller.
     */
    private JSONObject getCartSelectObj(String skuCode, String cusText, int index) {
        JSONObject object = new JSONObject();
        try {
            object.put("skuCode", skuCode);
            object.put("cusText", cusText);
            object.put("index",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 需要完整属性的3D数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void render3D(Event3D event) {
        // POSTING delivers on the poster's thread, so this view change needs Event3D to be posted
        // from the main thread.
        ll_header.setVisibility(View.GONE);
        load3D();    //执行3D
    }

    public void showHeader(){
        ll_header.setVisibility(View.VISIBLE);
    }

    /**
     * 得到多SKU
     */
    public void getMultiInfo3D() {
        // Cleared and rebuilt from the current child fragments. Incomplete parts of a combination
        // are skipped, but the complete ones are still added.
        multi3DList.clear();
        for (M_MultiGroupItem item : multiList) {
            int specLength = item.getSpecLength();
            if (specLength > 1) {
                ArrayMap<Integer, M_CommonFragment> fragmentArrayMap = item.getFragmentMap();
                for (int i = 0; i < fragmentArrayMap.size(); i++) {
                    M_CommonFragment fragment = fragmentArrayMap.valueAt(i);
                    if (fragment.isComplete()) {
                        multi3DList.add(fragment.getSelectSku());
                    }
                }
            } else if (specLength == 1) {
                M_SpecBean specBean = item.getSpecMap().valueAt(0);
                if (specBean.getType() == 1) {   //普通
                    if (item.getQty() == 1) {
                        M_CommonFragment commonFragment = item.getFragmentMap().valueAt(0);
                        if (commonFragment.isComplete()) {
                            multi3DList.add(commonFragment.getSelectSku());
                        }
                    } else {
                        M_CommonFragment commonFragment = item.getFragmentMap().valueAt(0);
                        List<M_SkuBean> selectList = commonFragment.getSelectList();
                        for (M_SkuBean bean : selectList) {
                            multi3DList.add(bean);
                        }
                    }
                } else if (specBean.getType() == 2) {  //刻字规格
                    M_CommonFragment fragment = item.getFragmentMap().valueAt(0);
                    if (fragment.isComplete()) {
                        M_SkuBean bean = fragment.getSelectSku();
                        // The entered text is stored on the SKU bean itself so that load3DSpec can
                        // read it from the bean when building the carve message.
                        bean.setCarveText(fragment.getCarveText());
                        multi3DList.add(bean);
                    }
                }
            }
        }
    }

    /**
     * Produces "key3d;ETCH_PIC;" followed by the image URLs of every selected multi SKU with the
     * same typeKey and specId, joined by '^'. The final character removed is the trailing '^' when
     * at least one URL was appended. Example: URLs a and b give "K;ETCH_PIC;a^b".
     */
    private String getEtchString(M_SkuBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append(bean.getKey3d());
        builder.append(";ETCH_PIC;");
        String typeKey = bean.getTypeKey();
        for (M_SkuBean bean1 : multi3DList) {
            if (bean1.getTypeKey().equals(typeKey)){
                if (bean.getSpecId() == bean1.getSpecId()){
                    builder.append(bean1.getImgUrl()).append("^");
                }
            }
        }
        return builder.substring(0,builder.length() - 1);
    }

    /**
     * 判断是否有模型数据
     */
    private String getSelectModelBean() {
        // Returns value3d of the first selected multi SKU whose typeKey is "model", or null when
        // none is selected.
        String ret = null;
        for (M_SkuBean bean : multi3DList) {
            if (bean.getTypeKey().equals("model")) {
                ret = bean.getValue3d();
                return ret;
            }
        }
        return ret;
    }


    /**
     * 加载3D信息
     */
    public void load3D() {
        // Message order: model first, then one default material, then every selected single SKU,
        // then every selected multi SKU. A selected material therefore arrives after the default
        // one.
        load3DModel();             //模型加载
        for (M_SkuBean bean : single3DList) {    //单SKU加载
            load3DSpec(bean);
        }
        for (M_SkuBean bean : multi3DList) {     //多SKU加载
            load3DSpec(bean);
        }
    }

    /**
     * 先加载模型
     */
    private void load3DModel() {
        String select = getSelectModelBean();
        // A selected model wins over defaultModel; with neither, no model message is sent, but
        // loadMaterial still runs.
        if (select != null) {
            UnityPlayer.UnitySendMessage("Manager", "fun_model", select);
        } else {
            if (defaultModel != null) {
                UnityPlayer.UnitySendMessage("Manager", "fun_model", defaultModel);
            }
        }
        loadMaterial();
    }

    /**
     * 单个属性加载3D
     */
    public void load3DSpec(M_SkuBean bean) {
        // showType 1 SKUs carry per-detail maps: each id in getSpecDetailIDs is looked up in the
        // function map and the 3D value map. Other SKUs use their single typeKey, key3d and
        // value3d.
        if (bean.getShowType() == 1) {                    //单规格
            String key3d = bean.getKey3d();
            String[] specIDs = bean.getSpecDetailIDs();
            for (String id : specIDs) {
                String funStr = bean.getFuncMap().get(id);
                if (funStr.equals("model")) {
                    UnityPlayer.UnitySendMessage("Manager",
                            "fun_model",
                            bean.getValue3DMap().get(id));
                    LogUtil.i("single model: " + bean.getValue3DMap().get(id));
                } else if (funStr.equals("size")) {
                    // Size messages have the form "key3d;type;value", for example key3d K and
                    // value 2 give "K;type;2".
                    String result = key3d + ";type;" + bean.getValue3DMap().get(id);
                    UnityPlayer.UnitySendMessage("Manager", "fun_size", result);
                    LogUtil.i("single size: " + result);
                } else if (funStr.equals("material")) {
                    String materil = bean.getValue3DMap().get(id);
                    // Material messages repeat the value after "b_" and "e_": key3d K and material
                    // m give "K;b_m;e_m".
                    String result = key3d + ";b_" + materil + ";e_" + materil;
                    UnityPlayer.UnitySendMessage("Manager", "fun_material", result);
                    LogUtil.i("single material: " + result);
                }
            }
        } else {   //多规格
            String type = bean.getTypeKey();
            if (type.equals("model")) {
                UnityPlayer.UnitySendMessage("Manager",
                        "fun_model",
                        bean.getValue3d());
                LogUtil.i("multi model: " + bean.getValue3d());
            } else if (type.equals("size")) {
                String key3d = bean.getKey3d();
                String value3d = bean.getValue3d();
                String result = key3d + ";type;" + value3d;
                UnityPlayer.UnitySendMessage("Manager", "fun_size", result);
                LogUtil.i("multi size: " + result);
            } else if (type.equals("material")) {
                String value3d = bean.getValue3d();
                String key3d = bean.getKey3d();
                String result = key3d + ";b_" + value3d + ";e_" + value3d;
                UnityPlayer.UnitySendMessage("Manager", "fun_material", result);
                LogUtil.i("multi material: " + result);
            } else if (type.equals("etch")) {
                String key3d = bean.getKey3d() + ";ETCH_PIC;";
                // Etch sends two messages to fun_etch: first the bare "key3d;ETCH_PIC;" prefix,
                // then the prefix with the joined image URLs from getEtchString.
                UnityPlayer.UnitySendMessage("Manager","fun_etch",key3d);

                String result = getEtchString(bean);
                UnityPlayer.UnitySendMessage("Manager","fun_etch",result);
                LogUtil.i("multi etch: " + result);
            } else if (type.equals("carve")) {
                String carveStr = bean.getCarveText();
                String key3d = bean.getKey3d();
                String itemName = tv_name.getText().toString();

                // The extension JSON for this item name and key3d supplies the "handle" rule used
                // to insert extra text between the carved characters.
                JSONObject object = UnityConstant.getExt(itemName, key3d);
                String resultCarveText = getCarveText(carveStr, key3d, object);

                UnityPlayer.UnitySendMessage("Manager", "fun_carve", resultCarveText);
                LogUtil.i("multi carve: " + resultCarveText);
            }
        }
    }

    /**
     * Builds "key3d;ETCH_WORD;" followed by the carve text. Each ';'-separated handle piece "i^s"
     * inserts s after character i. Example: handle "0^a;2^b" and text "XYZ" give "XaYZb". Without
     * an extension object the text is appended unchanged.
     */
    private String getCarveText(String carString, String key3d, JSONObject object) {
        StringBuilder builder = new StringBuilder();
        builder.append(key3d);
        builder.append(";ETCH_WORD;");
        if (object != null) {
            String handle = object.optString("handle");
            if (handle != null) {
                String[] tempStr = handle.split(";");
                if (tempStr.length > 0) {
                    for (int i = 0; i < carString.length(); i++) {
                        String s = findSplit(tempStr, i);
                        if (s != null) {
                            builder.append(carString.charAt(i));
                            builder.append(s);
                        } else {
                            builder.append(carString.charAt(i));
                        }
                    }
                }
            } else {
                builder.append(carString);
            }
        } else {
            builder.append(carString);
        }
        return builder.toString();
    }

    /**
     * Returns the part after '^' of the first piece whose part before '^' equals index in decimal.
     * Pieces without a '^' never match, and the result is null when nothing matches.
     */
    private String findSplit(String[] tempStr, int index) {
        for (String str : tempStr) {
            String[] array = str.split("\\^");
            if (array != null && array.length > 1) {   //正确的话
                if (array[0].equals(String.valueOf(index))) {
                    return array[1];
                }
            }
        }
        return null;
    }

    /**
     * 遍历所有sku，如果有类型为material则直接调用3D方法，否则跳过
     */
    private void loadMaterial() {
        // Scans every SKU of every single wrapper, selected or not. The first one with a
        // "material" function sends its material message, and the method returns, so at most one
        // default material is sent.
        for (M_SingleWrapper wrapper : singleList) {
            List<M_SkuBean> tempList = wrapper.getList();
            for (M_SkuBean bean : tempList) {
                boolean flag = false;
                String[] ids = bean.getSpecDetailIDs();
                for (String id : ids) {
                    if (bean.getFuncMap().get(id).equals("material")) {
                        String value = bean.getValue3DMap().get(id);
                        String key3d = bean.getKey3d();

                        String result = key3d + ";b_" + value + ";e_" + value;
                        UnityPlayer.UnitySendMessage("Manager", "fun_material", result);
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    return;
                }
            }
        }
        // Multi groups are searched only if no single wrapper had a material, across all their
        // specs, groups and SKUs. The first SKU with typeKey "material" is sent and ends the
        // method.
        for (M_MultiGroupItem group : multiList) {
            ArrayMap<Integer, M_SpecBean> specMap = group.getSpecMap();
            boolean secondFlag = false;
            for (Integer specKey : specMap.keySet()) {
                M_SpecBean bean = specMap.get(specKey);
                for (M_GroupBean groupBean : bean.getGroupList()) {
                    for (M_SkuBean skuBean : groupBean.getList()) {
                        if (skuBean.getTypeKey().equals("material")) {
                            String value = skuBean.getValue3d();
                            String key3d = skuBean.getKey3d();

                            String result = key3d + ";b_" + value + ";e_" + value;
                            UnityPlayer.UnitySendMessage("Manager", "fun_material", result);

                            secondFlag = true;
                            break;
                        }
                    }
                    if (secondFlag) {
                        return;
                    }
                }
            }
        }
    }
}
