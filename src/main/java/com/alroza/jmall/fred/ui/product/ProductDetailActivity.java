/*
 * Shows one product, chosen by a topic id from the launching intent, and lets the user like it,
 * wish-list it, chat with service, pick specs and quantity, add it to the cart or buy it. init
 * wires click streams to small Action1 handlers, adds the quantity fragment, then requests the
 * detail. A successful response becomes productDetailModel, and refreshData fills the banner,
 * texts, spec layout and two pager tabs from it. productDetailModel is shared state that stays
 * null until that request succeeds. Buying first asks the server to price the chosen spec, then
 * passes count, price, sku and ware JSON to order confirmation.
 */
package com.alroza.jmall.fred.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.ChatUnEmActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.activities.order.OrderConfirmActivity;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.fred.client.api.LimitApiUtils;
import com.alroza.jmall.fred.client.api.ProductApiUtils;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.fred.utils.StringUtil;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.fred.widget.TitleBar;
import com.alroza.jmall.fred.widget.product.ProductSpecLayout;
import com.alroza.jmall.fred.widget.product.ProductSpecResult;
import com.alroza.jmall.fred.widget.product.RxProduct;
import com.alroza.jmall.fred.widget.product.SpecSelectEvent;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.views.custom.PingFangTextView;
import com.alroza.jmall.views.custom.ViewpagerIndicator;
import com.alroza.jmall.views.fragments.AddNumFragment;
import com.alroza.jmall.views.fragments.LimitWareCommentFragment;
import com.alroza.jmall.views.fragments.LimitWareDetailFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which start() stores the topic id that init reads back.
     */
    private static final String KEY_TOPIC_ID = "topicIdKey";
    /**
     * Tab titles for the pager, in the same order as the fragments refreshData adds: description
     * first, comments second.
     */
    private static final String[] PRODUCT_TITLES = {"商品描述", "评论"};

    /**
     * The id is later passed to Integer.parseInt for liking, buying and the comment tab, so it
     * must be a decimal integer string or those paths throw NumberFormatException.
     */
    public static void start(Context context, String topicId) {
        context.startActivity(new Intent(context, ProductDetailActivity.class)
                .putExtra(KEY_TOPIC_ID, topicId));
    }

    /**
     * Each view field below is assigned by ProductDetailActivity_ViewBinding from the id in its
     * annotation.
     */
    @BindView(R.id.product_detail_tb)
    TitleBar mProductDetailTb;
    @BindView(R.id.product_detail_bn)
    ConvenientBanner mProductDetailBn;
    @BindView(R.id.product_service_tv)
    PingFangTextView mProductServiceTv;
    @BindView(R.id.product_wish_tv)
    PingFangTextView mProductWishTv;
    @BindView(R.id.product_add_cart_tv)
    PingFangTextView mProductAddCartTv;
    @BindView(R.id.product_buy_tv)
    PingFangTextView mProductBuyTv;
    @BindView(R.id.product_detail_name_tv)
    TextView mProductDetailNameTv;
    @BindView(R.id.product_detail_liked_tv)
    TextView mProductDetailLikedTv;
    @BindView(R.id.product_detail_unit_price_tv)
    TextView mProductDetailUnitPriceTv;
    @BindView(R.id.product_buy_note_tv)
    TextView mProductBuyNoteTv;
    @BindView(R.id.product_spec_ll)
    ProductSpecLayout mProductSpecLl;
    @BindView(R.id.product_detail_vpi)
    ViewpagerIndicator mProductDetailVpi;
    @BindView(R.id.product_detail_vp)
    ViewPager mProductDetailVp;

    /**
     * Pager pages, appended by refreshData in PRODUCT_TITLES order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String topicId;
    /**
     * Null until getProductDetail succeeds. After that, the action handlers read it, and price and
     * wish changes are written back into it.
     */
    private ProductDetailModel productDetailModel;

    /**
     * The single source of the chosen quantity for both the cart request and the order extras.
     */
    private AddNumFragment addNumFragment;

    @Override
    protected View bindView() {
        return bindView(R.layout.activity_product_detail);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        mProductDetailTb.bindActivity(this);

        // Must be read before getProductDetail runs at the end of init, because that request is
        // built from it.
        topicId = getIntent().getStringExtra(KEY_TOPIC_ID);

        // Two indicator images, centred, and no looping from the last image back to the first.
        mProductDetailBn.setPageIndicator(new int[]{R.mipmap.home_radio_normal, R.mipmap
                .home_radio_select})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setCanLoop(false);

        mProductDetailVpi.setTabItemTitles(Arrays.asList(PRODUCT_TITLES));

        // Every button click goes through OperationUtils.debounceClick before reaching its handler
        // class.
        RxView.clicks(mProductDetailLikedTv)
                .compose(OperationUtils.<Void>debounceClick())
                .subscribe(new LikedPraiseAction());

        RxView.clicks(mProductBuyNoteTv)
                .compose(OperationUtils.<Void>debounceClick())
                .subscribe(new BuyNoteAction());

        RxView.clicks(mProductWishTv)
                .compose(OperationUtils.<Void>debounceClick())
                .subscribe(new WishAction());

        RxView.clicks(mProductServiceTv)
                .compose(OperationUtils.<Void>debounceClick())
                .subscribe(new ChatAction());

        // Spec-complete events are debounced by 500 ms, so only the last event of a burst within
        // that window reaches the handler. They are moved to the main thread because the handler
        // changes a TextView.
        RxProduct.specSelectOver(mProductSpecLl)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpecSelectOverAction());

        RxView.clicks(mProductAddCartTv)
                .compose(OperationUtils.<Void>debounceClick())
                .subscribe(new CartAction());

        RxView.clicks(mProductBuyTv)
                .compose(OperationUtils.<Void>debounceClick())
                .subscribe(new BuyAction());

        // Created with 99, the same number addCart checks the count against, and placed in the
        // add_num_fl container.
        addNumFragment = AddNumFragment.newInstance(99);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.add_num_fl, addNumFragment)
                .commit();

        // Runs last, after all handlers are wired, so until it answers the handlers see a null
        // productDetailModel.
        getProductDetail();
    }

    /**
     * Opens the service chat with product name, current unit price, first image URL and item code.
     * The image stays null when the list is null or empty. Nothing happens before the detail has
     * loaded.
     */
    class ChatAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            if (productDetailModel != null) {
                String img = null;
                if (productDetailModel.getProductImgs() != null && !productDetailModel.getProductImgs().isEmpty()) {
                    img = productDetailModel.getProductImgs().get(0);
                }
                Intent intent = new Intent(getContext(), ChatUnEmActivity.class);
                intent.putExtra("chatTo_name", "service_agent");
                Bundle bundle = new Bundle();
                bundle.putString("ware_name", productDetailModel.getProductName());
                // Reflects the latest spec selection, because SpecSelectOverAction writes the
                // selected price into the model.
                bundle.putString("price", String.valueOf(productDetailModel.getProductUnitPrice()));
                bundle.putString("picture_url", img);
                intent.putExtra("wareInfo", bundle);
                intent.putExtra("productno", productDetailModel.getItemCode());
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the order confirmation extras from the chosen spec and the price string quoted by the
     * server. topicType is fixed at 1, and topicId is parsed to an int. If building the ware JSON
     * throws, the trace is printed and ware is left out, but all other extras are still sent.
     */
    private void buy(ProductSpecResult result, String price) {
        Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
        Bundle bundle = new Bundle();
        // Read at buy time, so the quantity is whatever the picker shows at the moment the price
        // reply arrives.
        bundle.putInt("count", addNumFragment.getCount());
        bundle.putString("price", price);
        bundle.putString("itemCode", productDetailModel.getItemCode());
        bundle.putInt("topicId", Integer.parseInt(topicId));
        bundle.putInt("topicType", 1);

        // The spec result's sku array for this product's SPU id, passed as JSON text.
        bundle.putString("skuArray", result.getSkuAry(productDetailModel.getInfoSpuId()).toString());

        try {
            List<String> imgs = productDetailModel.getProductImgs();
            JSONArray wareArray = new JSONArray();
            JSONObject object = new JSONObject();
            // Records the ware currently selected in the spec layout next to the name, price,
            // image and count.
            object.put("ware", mProductSpecLl.getCurrentWare());
            object.put("name", productDetailModel.getProductName());
            object.put("price", price);
            // Uses an empty string rather than null when the product has no images.
            object.put("image", imgs != null && !imgs.isEmpty() ? imgs.get(0) : "");
            object.put("count", addNumFragment.getCount());

            wareArray.put(object);

            bundle.putString("ware", wareArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a null edit object into the four-letter text "null" rather than
        // leaving the extra out.
        bundle.putString("itemSizeCusInfoDto", String.valueOf(result.getEditObj()));

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A count above 99 is rejected locally with a toast, and no request is sent. Otherwise the
     * reply body is parsed as JSON. A missing or JSON-null error key counts as success; anything
     * else shows the error's errorInfo. A body that is not JSON only prints a stack trace.
     */
    private void addCart(ProductSpecResult result) {
        String token = UserController.getInstance().getToken(getContext());

        int count = addNumFragment.getCount();

        if (count > 99) {
            ToastUtils.showToast(getContext(), "商品最大购买数量为99");
        } else {
            LimitApiUtils.addCart(token, count, topicId, result, productDetailModel.getInfoSpuId(), new HttpBackString() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject object = new JSONObject(result);

                        if (object.isNull("error")) {
                            ToastUtils.showToast(getContext(), "添加成功,请去购物车查看");
                        } else {
                            ToastUtils.showToast(getContext(), object.optJSONObject("error").optString("errorInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

    /**
     * Called on first load and again after each spec selection, always with the ¥ prefix before
     * the formatted amount.
     */
    private void setPrice(float price) {
        mProductDetailUnitPriceTv.setText("¥" + FormatMoneyUtils.getDecimalFormat(price));
    }

    /**
     * Wish state is shown only by the top drawable; the start, end and bottom drawables are
     * cleared with 0.
     */
    private void setWish(boolean wish) {
        mProductWishTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                wish ? R.mipmap.icon_wish_select : R.mipmap.icon_wish_normal,
                0,
                0);
    }

    /**
     * Sends the requested state and updates the model and icon only in onOk, so a failed call
     * leaves both unchanged and toasts the error's errorInfo. Nothing happens before the detail
     * has loaded.
     */
    private void changeWished(final boolean wish) {
        if (productDetailModel != null) {
            LimitApiUtils.changeWished(wish,
                    UserController.getInstance().getToken(getContext()),
                    productDetailModel.getItemCode(),
                    new HttpCallBack() {
                        @Override
                        public void onOk(JSONObject result) throws JSONException {
                            productDetailModel.setWished(wish);
                            setWish(wish);
                        }

                        @Override
                        public void onFail(JSONObject error) {
                            try {
                                ToastUtils.showToast(getContext(), error.optString("errorInfo"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Keeps the model price in step with the chosen spec, so the chat extras carry the new price.
     * Events before the detail loads are dropped.
     */
    class SpecSelectOverAction implements Action1<SpecSelectEvent> {
        @Override
        public void call(SpecSelectEvent specSelectEvent) {
            if (productDetailModel != null) {
                productDetailModel.setProductUnitPrice(specSelectEvent.getPrice());
                setPrice(specSelectEvent.getPrice());
            }
        }
    }

    /**
     * Sends a like for the topic with type 1. On success the view shows the loaded count plus one
     * (for example 41 becomes 42), switches to the liked icon, and is disabled so it produces no
     * further clicks. The model's count itself is left unchanged.
     */
    class LikedPraiseAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            ApiDataTopic.getInstance().praiseLikeHttp(Integer.parseInt(topicId), 1, new HttpBackString() {
                @Override
                public void onSuccess(String result) {

                    if (productDetailModel != null) {
                        mProductDetailLikedTv.setText(String.valueOf(productDetailModel.getProductLikedCount() + 1));
                        mProductDetailLikedTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.limit_detail_liked, 0, 0);
                        mProductDetailLikedTv.setEnabled(false);
                    }

                }
            });

        }
    }

    /**
     * Opens the web view screen with the fixed key extra "103". It needs no loaded product.
     */
    class BuyNoteAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            startActivity(new Intent(getContext(), WebViewActivity.class)
                    .putExtra("key", "103"));
        }
    }

    /**
     * Toggles by asking the server for the opposite of the current wish state.
     */
    class WishAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            if (productDetailModel != null) {
                changeWished(!productDetailModel.isWished());
            }
        }
    }

    /**
     * A null spec result is treated as an incomplete selection: a toast is shown and nothing is
     * added.
     */
    class CartAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            ProductSpecResult result = mProductSpecLl.getProductSpecResult();
            if (result == null) {
                ToastUtils.showToast(getContext(), "亲,您选的商品规格不完整哦");
            } else {
                addCart(result);
            }
        }
    }

    /**
     * Prices the chosen spec on the server before buying, so the order screen gets the returned
     * price string, not the displayed one. The reply is parsed with fastjson. When
     * StringUtil.isBlankStr reports the error field blank, the response field is used as the
     * price; otherwise errorInfo is toasted.
     */
    class BuyAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            final ProductSpecResult specResult = mProductSpecLl.getProductSpecResult();
            if (specResult == null) {
                ToastUtils.showToast(getContext(), "亲,您选的商品规格不完整哦");
            } else {
                LimitApiUtils.getPrice(productDetailModel.getInfoSpuId(), specResult, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                        if (StringUtil.isBlankStr(obj.getString("error"))) {
                            buy(specResult, obj.getString("response"));
                        } else {
                            ToastUtils.showToast(getContext(),
                                    obj.getJSONObject("error").getString("errorInfo"));
                        }
                    }
                });
            }
        }
    }

    /**
     * One holder per banner page, holding the single full-size ImageView it creates. Images are
     * scaled to fit inside without cropping and loaded from the URL by Glide. UpdateUI does
     * nothing if createView has not run on this holder.
     */
    class ProductImgHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            if (imageView != null) {
                Glide.with(context).load(data).into(imageView);
            }
        }
    }

    /**
     * Supplies a fresh holder each time the banner asks for one, so holders never share an
     * ImageView.
     */
    class ProductImgCreator implements CBViewHolderCreator<ProductImgHolder> {
        @Override
        public ProductImgHolder createHolder() {
            return new ProductImgHolder();
        }
    }

    /**
     * Loads the product for topicId with the current user's token. On success the content becomes
     * productDetailModel and the screen is filled. Otherwise the server message is toasted and the
     * model stays null, so the wish, chat and like-count updates stay inert.
     */
    private void getProductDetail() {
        getHttpHolderBuilder(true)
                .addRequest(RequestParam.newBuilder()
                        .param(ProductApiUtils.getProductDetail(
                                UserController.getInstance().getToken(getContext()), topicId))
                        .subscriber(new BaseHttpSubscriber() {
                            @Override
                            public void onNext(HttpBean httpBean) {
                                if (httpBean.isSuccess()) {
                                    productDetailModel = ProductDetailController.getInstance().getProductDetail(httpBean.getContent());

                                    refreshData();
                                } else {
                                    ToastUtils.showToast(getContext(), httpBean.getMessage());
                                }
                            }
                        })
                        .build()
                ).post();
    }

    /**
     * Fills every view from productDetailModel, which must be non-null here. The page fragments
     * are appended to the shared list, which lines up with the two PRODUCT_TITLES only after a
     * single call.
     */
    private void refreshData() {
        mProductDetailBn.setPages(new ProductImgCreator(), productDetailModel.getProductImgs());
        mProductDetailNameTv.setText(StringUtil.getTrueString(productDetailModel.getProductName()));

        setPrice(productDetailModel.getProductUnitPrice());
        setWish(productDetailModel.isWished());
        mProductDetailLikedTv.setText(String.valueOf(productDetailModel.getProductLikedCount()));

        mProductSpecLl.setSpecPossible(productDetailModel.getSpecSkus());
        mProductSpecLl.setSpecGroupList(productDetailModel.getSpecGroups());

        LimitWareDetailFragment limitWareDetailFragment = LimitWareDetailFragment
                .newInstance(productDetailModel.getProductDescriptionWeb());
        fragments.add(limitWareDetailFragment);

        // The comment tab is keyed by the numeric topic id, not by the item code.
        LimitWareCommentFragment limitWareCommentFragment = LimitWareCommentFragment.newInstance(Integer.parseInt(topicId));
        fragments.add(limitWareCommentFragment);

        mProductDetailVp.setAdapter(
                new ViewPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(PRODUCT_TITLES)));
        // The indicator follows the pager and starts on tab 0, the description.
        mProductDetailVpi.setViewPager(mProductDetailVp, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
