/*
 * Binds ProductDetailActivity's annotated view fields by looking up each id in a source view and
 * casting it to the field's type. unbind sets them all back to null. Each field must be bound
 * before the activity reads it, and unbind may be called at most once per binding.
 */
package com.alroza.jmall.fred.ui.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;
import com.alroza.jmall.fred.widget.product.ProductSpecLayout;
import com.alroza.jmall.views.custom.PingFangTextView;
import com.alroza.jmall.views.custom.ViewpagerIndicator;

public class ProductDetailActivity_ViewBinding implements Unbinder {

    private ProductDetailActivity target;

    /**
     * Uses the window's decor view as the source, so lookups cover the whole activity layout.
     */
    @UiThread
    public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
        this.target = target;

        target.mProductDetailTb =
                Utils.findRequiredViewAsType(source, R.id.product_detail_tb, "field 'mProductDetailTb'", TitleBar.class);

        target.mProductDetailBn =
                Utils.findRequiredViewAsType(source, R.id.product_detail_bn, "field 'mProductDetailBn'", ConvenientBanner.class);

        target.mProductServiceTv =
                Utils.findRequiredViewAsType(source, R.id.product_service_tv, "field 'mProductServiceTv'", PingFangTextView.class);

        target.mProductWishTv =
                Utils.findRequiredViewAsType(source, R.id.product_wish_tv, "field 'mProductWishTv'", PingFangTextView.class);

        target.mProductAddCartTv =
                Utils.findRequiredViewAsType(source, R.id.product_add_cart_tv, "field 'mProductAddCartTv'", PingFangTextView.class);

        target.mProductBuyTv =
                Utils.findRequiredViewAsType(source, R.id.product_buy_tv, "field 'mProductBuyTv'", PingFangTextView.class);

        target.mProductDetailNameTv =
                Utils.findRequiredViewAsType(source, R.id.product_detail_name_tv, "field 'mProductDetailNameTv'", TextView.class);

        target.mProductDetailLikedTv =
                Utils.findRequiredViewAsType(source, R.id.product_detail_liked_tv, "field 'mProductDetailLikedTv'",
                        TextView.class);

        target.mProductDetailUnitPriceTv =
                Utils.findRequiredViewAsType(source, R.id.product_detail_unit_price_tv, "field 'mProductDetailUnitPriceTv'",
                        TextView.class);

        target.mProductBuyNoteTv =
                Utils.findRequiredViewAsType(source, R.id.product_buy_note_tv, "field 'mProductBuyNoteTv'", TextView.class);

        target.mProductSpecLl =
                Utils.findRequiredViewAsType(source, R.id.product_spec_ll, "field 'mProductSpecLl'", ProductSpecLayout.class);

        target.mProductDetailVpi =
                Utils.findRequiredViewAsType(source, R.id.product_detail_vpi, "field 'mProductDetailVpi'",
                        ViewpagerIndicator.class);

        target.mProductDetailVp =
                Utils.findRequiredViewAsType(source, R.id.product_detail_vp, "field 'mProductDetailVp'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing target before nulling the fields makes a second unbind hit the null check and
        // throw, instead of quietly running again.
        ProductDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, every view field of the activity reads as null, so any later handler that
        // touches a view would fail.
        target.mProductDetailTb = null;
        target.mProductDetailBn = null;
        target.mProductServiceTv = null;
        target.mProductWishTv = null;
        target.mProductAddCartTv = null;
        target.mProductBuyTv = null;
        target.mProductDetailNameTv = null;
        target.mProductDetailLikedTv = null;
        target.mProductDetailUnitPriceTv = null;
        target.mProductBuyNoteTv = null;
        target.mProductSpecLl = null;
        target.mProductDetailVpi = null;
        target.mProductDetailVp = null;
    }
}
