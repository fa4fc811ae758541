/*
 * Horizontal row of square thumbnails for up to three local image files, followed by an add tile
 * while fewer than three are shown. updateVoucher rebuilds the whole row from an array of paths
 * and records them in mVouchers. Taps go to the VoucherAction, either with the tapped thumbnail's
 * index or as an add request. Nothing is shown until updateVoucher or addDefault is called.
 */
package com.alroza.jmall.fred.widget.uploadvoucher;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * function : 上传凭证的图片行, 最多 MAX_VOUCHER 张, 未满时最后是添加按钮
 */
public class UploadVoucherLayout extends LinearLayout {
    private static final int MAX_VOUCHER = 3;

    private List<String> mVouchers = new ArrayList<>();
    private VoucherAction mVoucherAction;

    public UploadVoucherLayout(Context context) {
        this(context, null);
    }

    public UploadVoucherLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setVoucherAction(VoucherAction voucherAction) {
        mVoucherAction = voucherAction;
    }

    /**
     * 添加按钮
     */
    public void addDefault() {
        ImageView addIv = newItem();
        addIv.setImageResource(R.drawable.add_pic_ic);
        addIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no VoucherAction set, taps on the add tile do nothing.
                if (mVoucherAction != null) {
                    mVoucherAction.voucherAdd();
                }
            }
        });
        addView(addIv);
    }

    /**
     * 当前的凭证(副本)
     */
    public List<String> getCurrentVoucher() {
        return new ArrayList<>(mVouchers);
    }

    /**
     * 还能添加的张数
     */
    public int getRemainderVoucher() {
        // Ranges from 3 down to 0, because updateVoucher never stores more than MAX_VOUCHER paths.
        return MAX_VOUCHER - mVouchers.size();
    }

    /**
     * 用 vouchers 替换当前的凭证, null 为清空
     */
    public void updateVoucher(String[] vouchers) {
        // Clearing both the list and the child views first keeps them in step, so index pos in
        // mVouchers is the thumbnail at that position.
        mVouchers.clear();
        removeAllViews();
        if (vouchers != null) {
            // Extra paths are dropped: five paths keep the first three, leaving a remainder of 0
            // and therefore no add tile.
            for (int i = 0; i < vouchers.length && i < MAX_VOUCHER; i++) {
                mVouchers.add(vouchers[i]);
                final int pos = i;
                ImageView voucherIv = newItem();
                // Each entry is loaded as a local File path, not as a URL.
                Glide.with(getContext()).load(new File(vouchers[i])).into(voucherIv);
                voucherIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVoucherAction != null) {
                            mVoucherAction.voucherView(pos);
                        }
                    }
                });
                addView(voucherIv);
            }
        }
        if (getRemainderVoucher() > 0) {
            addDefault();
        }
    }

    private ImageView newItem() {
        // At density 2 the tile is 160 px square, with 16 px margins on every side.
        int size = DensityUtils.dip2px(getContext(), 80);
        ImageView iv = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(size / 10, size / 10, size / 10, size / 10);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }
}
