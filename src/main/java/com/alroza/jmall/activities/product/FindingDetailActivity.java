/*
 * Shows one product's detail screen for a topic id taken from the launching intent. onCreate wires
 * the views, then getDetail fetches the detail JSON with the saved login token, and initData fills
 * the header, designer card and bottom bar from it. initData's click handlers capture that same
 * JSON object and use it to open the spec dialog and order confirmation, start a chat, toggle the
 * wish list and send a praise. isWish holds the wish state and decides whether a tap calls addWish
 * or cancelWish; both send itemCode. The two ViewPager pages, description and comments, are built
 * only once the detail arrives.
 */
package com.alroza.jmall.activities.product;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.ChatUnEmActivity;
import com.alroza.jmall.activities.DesignerHomeActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.activities.order.FindOrderConfirmActivity;
import com.alroza.jmall.adapters.FindingDetailAdapter;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.FindSpecDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;
import com.alroza.jmall.views.fragments.FindingDescFragment;
import com.alroza.jmall.views.fragments.LimitWareCommentFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FindingDetailActivity extends BaseActivity implements View.OnClickListener {
    private FindingDetailAdapter findingDetailAdapter;
    private ImageView iv_top,iv_expand;
    private TextView tv_name;
    private ImageView iv_designer_header;
    private TextView tv_designer_name, tv_designer_desc,tv_notice;
    private TextView tv_focus, tv_works;
    private ImageView iv_wish;
    private TextView tv_wish, tv_price, tv_praise_cnt;
    private TextView tv_tab_desc, tv_tab_comment;
    private LinearLayout ll_wish;
    private LinearLayout ll_praise;
    private LinearLayout ll_cousult;
    private Context context;
    /**
     * One dialog instance is shared by the detail fetch, addWish and cancelWish. Each shows it
     * under its own tag and dismisses it in onFinished.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Filled by initData from the response. It is used as the key for the wish calls and the chat
     * extra.
     */
    private String itemCode;
    private String designerCode;
    /**
     * Stays 0 when the intent has no "topicId" extra. It is sent with the detail request, the
     * praise call, the comments page and the order screen.
     */
    private int topicId;
    /**
     * Starts from the server's "wish" flag and changes only in the success callbacks of addWish
     * and cancelWish. A failed call therefore leaves the icon and the next action unchanged.
     */
    private boolean isWish;
    private ViewPager viewPager;
    /**
     * Filled in initData. Index 0 is the description page and index 1 the comment page, matching
     * the positions used by onPageSelected and the tab clicks.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * False means the designer resume is shown on a single line.
     */
    private boolean expand = false;
    private FindSpecDialog specDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_finding_detail);
        // getIntExtra already defaults to 0, so the hasExtra check only skips the read.
        if (getIntent().hasExtra("topicId"))
            topicId = getIntent().getIntExtra("topicId", 0);
        // initView must run before getDetail because initData and its callbacks write to the view
        // fields set up here.
        initView();
        getDetail();
    }

    private void initView() {
        setTitle("商品详情");
        iv_top = (ImageView) findViewById(R.id.iv_top_img);
        ScreenUtils.setWidthHeight(context, 16, 10, iv_top);
        tv_name = (TextView) findViewById(R.id.tv_find_name);
        iv_designer_header = (ImageView) findViewById(R.id.iv_designer_header);
        iv_designer_header.setOnClickListener(this);
        tv_designer_name = (TextView) findViewById(R.id.tv_designer_name);
        tv_designer_desc = (TextView) findViewById(R.id.tv_designer_desc);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        tv_works = (TextView) findViewById(R.id.tv_works);
        tv_notice=(TextView)findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("key","103");
                startActivity(intent);
            }
        });
        tv_praise_cnt = (TextView) findViewById(R.id.tv_find_praise_cnt);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_wish = (ImageView) findViewById(R.id.iv_wish);
        tv_wish = (TextView) findViewById(R.id.tv_wish);
        tv_tab_desc = (TextView) findViewById(R.id.tv_tab_desc);
        tv_tab_desc.setOnClickListener(this);
        tv_tab_comment = (TextView) findViewById(R.id.tv_tab_comment);
        tv_tab_comment.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Swiping only moves the underline drawable. The tab text colours change only through the
        // tab clicks in onClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter holds two pages, so only positions 0 and 1 are handled.
                if (position == 0) {
                    setDescAndComment(ContextCompat.getDrawable(context, R.mipmap.icon_tab_under_line), null);
                } else if (position == 1) {
                    setDescAndComment(null, ContextCompat.getDrawable(context, R.mipmap.icon_tab_under_line));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        iv_expand = (ImageView) findViewById(R.id.iv_expand);
        iv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old value of expand is passed before it is flipped. On the first tap expand
                // is false, so setSingleLine(false) shows the full resume, the arrow turns from 0
                // to 180 degrees, and expand becomes true. The next tap restores a single line and
                // turns the arrow back.
                tv_designer_desc.setSingleLine(expand);
                if (!expand) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_expand, "rotation", 0f, 180f);
                    objectAnimator.start();
                } else {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_expand, "rotation", 180f, 0f);
                    objectAnimator.start();
                }
                expand = !expand;
            }
        });
    }

    /**
     * Handles the three views registered with this activity: the two tab labels and the designer
     * avatar.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tab_desc) {
            setDescAndComment(ContextCompat.getDrawable(context, R.mipmap.icon_tab_under_line), null);
            tv_tab_desc.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
            tv_tab_comment.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_tab_comment) {
            setDescAndComment(null, ContextCompat.getDrawable(context, R.mipmap.icon_tab_under_line));
            tv_tab_desc.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            tv_tab_comment.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
            viewPager.setCurrentItem(1);
        }else if (v.getId()==R.id.iv_designer_header){
            // designerCode stays null until the detail has loaded, so the designer screen receives
            // a null code if the avatar is tapped earlier.
            Intent intent=new Intent(context,DesignerHomeActivity.class);
            intent.putExtra("code",designerCode);
            startActivity(intent);
        }
    }

    /**
     * A request is made only when a token is saved. Without one the login screen is started and
     * the layout keeps its placeholder content.
     */
    private void getDetail() {
        String userToken = SharePrefUtil.getString(this, "token", "");
        if (!TextUtils.isEmpty(userToken)) {
            loadingDialog.show(getSupportFragmentManager(), "discovery detail");
            ApiDataMemberAndItem.getInstance().findingWareDetailHttp(topicId, userToken, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    initData(result);
                }

                // The screen closes on failure, because nothing on it can work without the detail.
                @Override
                public void onFail(JSONObject error) {
                    ToastUtils.showToast(context, error.optString("errorInfo"));
                    finish();
                }

                @Override
                public void onFinished() {
                    // The loading dialog is dismissed here rather than in onOk or onFail, so that
                    // one place covers both outcomes.
                    super.onFinished();
                    loadingDialog.dismiss();
                }
            });
        } else {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Each display field is set only when its key is present and not JSON null; otherwise the
     * layout's default text or image stays. The result parameter is final because every listener
     * created below reads it later.
     */
    private void initData(final JSONObject result) {
        itemCode = result.optString("itemCode");
        designerCode=result.optString("memberCode");
        if (!result.isNull("coverImage")) {
            x.image().bind(iv_top, result.optString("coverImage"), OptionUtils.getCommonOption());
        }
        if (!result.isNull("itemName")) {
            tv_name.setText(result.optString("itemName"));
        }
        if (!result.isNull("avatarPath")) {
            x.image().bind(iv_designer_header, result.optString("avatarPath"), OptionUtils.getCircleOption());
        }
        if (!result.isNull("memberName")) {
            tv_designer_name.setText(result.optString("memberName"));
        }
        if (!result.isNull("resume")) {
            tv_designer_desc.setText(result.optString("resume"));
        }
        if (!result.isNull("attentionQty")) {
            tv_focus.setText("关注:" + result.optInt("attentionQty"));
        }
        if (!result.isNull("workNum")) {
            tv_works.setText("作品数:" + result.optInt("workNum"));
        }
        if (!result.isNull("praiseCount")) {
            tv_praise_cnt.setText(String.valueOf(result.optInt("praiseCount")));
        }
        // The price label acts as the buy button. Each tap builds a new spec dialog from the
        // detail JSON string, so no selection carries over between taps.
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specDialog = new FindSpecDialog(context,result.toString());
                specDialog.setBtnClickListener(new FindSpecDialog.BtnClickListener() {
                    @Override
                    public void onClick() {
                        // The dialog's current selection is read at confirm time and passed on to
                        // the order confirmation screen, together with the item fields taken
                        // straight from the detail JSON.
                        int count = specDialog.getSelectCount();
                        String skuCode = specDialog.getSelectSkuCode();
                        String price = specDialog.getSelectPrice();
                        String specValue = specDialog.getSpecValue();
                        Intent intent = new Intent(context, FindOrderConfirmActivity.class);
                        // The order screen gets the "image" key, which is a different key from the
                        // "coverImage" shown at the top of this screen.
                        intent.putExtra("url", result.optString("image"));
                        intent.putExtra("count", count);
                        intent.putExtra("skuCode", skuCode);
                        intent.putExtra("price", price);
                        intent.putExtra("topicId", topicId);
                        intent.putExtra("itemCode", result.optString("itemCode"));
                        intent.putExtra("itemName", result.optString("itemName"));
                        intent.putExtra("spec", specValue);
                        startActivity(intent);
                        specDialog.dismiss();
                    }
                });
                specDialog.show();
            }
        });
        // optBoolean gives false when "wish" is missing, so a response without it shows the
        // not-wished state.
        isWish = result.optBoolean("wish");
        if (isWish) {
            iv_wish.setImageResource(R.mipmap.icon_wish_select);
            tv_wish.setText("已收藏");
        } else {
            iv_wish.setImageResource(R.mipmap.icon_wish_normal);
            tv_wish.setText("愿望清单");
        }
        // The consult, wish and praise rows are looked up here rather than in initView. Their
        // listeners therefore exist only after the detail request succeeds.
        ll_cousult = (LinearLayout) findViewById(R.id.ll_consult);
        ll_cousult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatUnEmActivity.class);
                // The chat target is the lowercased designer memberCode.
                intent.putExtra("chatTo_name", result.optString("memberCode").toLowerCase());
                Bundle bundle = new Bundle();
                bundle.putString("ware_name", result.optString("itemName"));
                // The price is read with optInt, so a fractional price such as 12.5 is sent as
                // "12".
                bundle.putString("price", String.valueOf(result.optInt("price")));
                bundle.putString("picture_url", result.optString("coverImage"));
                intent.putExtra("wareInfo", bundle);
                intent.putExtra("productno", itemCode);
                startActivity(intent);
            }
        });
        ll_wish = (LinearLayout) findViewById(R.id.ll_wish);
        ll_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read again on every tap, so a login made after this screen opened
                // is picked up.
                String token = SharePrefUtil.getString(context, "token", "");
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(context, "亲, 请登录", Toast.LENGTH_SHORT).show();
                } else {
                    if (isWish) {
                        cancelWish(token);
                    } else {
                        addWish(token);
                    }
                }
            }
        });
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success is judged by the reply having no "error" key, or a null one. Anything
                // else shows that error's errorInfo.
                ApiDataMemberAndItem.getInstance().praiseHttp(2, topicId, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.isNull("error")) {
                                ToastUtils.showToast(context, "商品点赞成功");
                                // The new count is worked out from the label rather than the
                                // server. For example, "7" becomes "8". The row and icon are then
                                // disabled, so only one praise can be sent from this screen.
                                int praiseCnt = Integer.valueOf(tv_praise_cnt.getText().toString());
                                tv_praise_cnt.setText(String.valueOf(praiseCnt + 1));
                                ll_praise.setClickable(false);
                                findViewById(R.id.img_praise).setEnabled(false);
                            } else {
                                JSONObject errorObj = object.optJSONObject("error");
                                Toast.makeText(context, errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
        // The description page gets the full detail JSON as a string, and the comment page gets
        // only topicId. The adapter is attached only after both pages are in the list.
        fragments.add(FindingDescFragment.newInstance(result.toString()));
        fragments.add(LimitWareCommentFragment.newInstance(topicId));
        findingDetailAdapter = new FindingDetailAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(findingDetailAdapter);
    }

    /**
     * Sets the bottom compound drawable of each tab label. Passing null removes the underline, so
     * each call marks exactly the tab given a drawable.
     */
    private void setDescAndComment(Drawable desc, Drawable comment) {
        tv_tab_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, desc);
        tv_tab_comment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, comment);
    }

    /**
     * Adds the current itemCode to the wish list. The icon, text and isWish change only in onOk.
     */
    private void addWish(String token) {
        loadingDialog.show(getSupportFragmentManager(), "add wish");
        ApiDataTopic.getInstance().wishListAddHttp(itemCode, 2, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                ToastUtils.showToast(context, "收藏成功!");
                iv_wish.setImageResource(R.mipmap.icon_wish_select);
                tv_wish.setText("已收藏");
                isWish = true;
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }

    private void cancelWish(final String token) {
        loadingDialog.show(getSupportFragmentManager(), "cancel wish");
        try {
            JSONArray array = new JSONArray();
            // The cancel request takes an array of item objects. Here it holds a single
            // {"itemCode": itemCode} entry, for example [{"itemCode":"A1"}].
            JSONObject cancelObj = new JSONObject().put("itemCode", itemCode);
            array.put(cancelObj);
            // Uses the same page-level loading dialog as addWish. On success the label is restored
            // from the str_wish_list string resource.
            ApiDataMemberAndItem.getInstance().attentionCancelItemHttp(2, array, token, new HttpCallBack() {
                        @Override
                        public void onOk(JSONObject result) throws JSONException {
                            ToastUtils.showToast(context, "取消收藏成功！");
                            iv_wish.setImageResource(R.mipmap.icon_wish_normal);
                            tv_wish.setText(FindingDetailActivity.this.getResources().getString(R.string.str_wish_list));
                            isWish = false;
                        }

                        @Override
                        public void onFail(JSONObject error) {
                            Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            loadingDialog.dismiss();
                        }
                    }
            );
        } catch (JSONException e) {
            // put is the only step that can throw here. No request was sent, so no onFinished
            // callback will run, and the dialog shown above is dismissed directly.
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

}
