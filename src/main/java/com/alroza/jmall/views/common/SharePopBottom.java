/*
 * Shows a bottom-anchored share dialog with three rows, each posting the same fixed title, text,
 * image and link to one platform through the Umeng ShareAction builder. show() must run before any
 * click or share callback, because it creates the Dialog that onClick and the listener dismiss. It
 * also binds this object as the click listener of the rows and the cancel button. Results come
 * back through umShareListener, which reports each outcome with a Toast.
 */
package com.alroza.jmall.views.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class SharePopBottom implements View.OnClickListener {

    private Activity activity;
    private LinearLayout weixinCircle, weixin, qq;
    private Button btn_cancle;
    private String share_title, share_text, share_url;//分享的标题，内容，连接地址
    private UMImage share_image_url;//分享的图标
    private Dialog shareDialog;

    //用于分享事件回调的接口
    private UMShareListener umShareListener = new UMShareListener() {
        // All three ShareAction calls share this listener. Only a successful result also dismisses
        // the dialog; error and cancel just show a Toast.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Every platform action sends the title, text, image and link set here. The image is built
     * from an app mipmap with the given Activity as its context.
     */
    public SharePopBottom(Activity activity, String share_title,
                          String share_text, UMImage share_image_url, String share_url) {
        this.activity = activity;
        this.share_title = "定意DoOne";
        this.share_text = "定意有超多个性定制珠宝,还可以与大牌珠宝设计师零距离,太棒了!";
        this.share_image_url = new UMImage(activity, R.mipmap.doone_golden_logo);
        this.share_url = "http://share.example";
    }

    /**
     * Each platform case builds a fresh ShareAction with identical content and differs only in the
     * SHARE_MEDIA value. Ids not listed in the switch do nothing there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixinCircle: //微信朋友圈
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(share_title)
                        .withText(share_text)
                        .withMedia(share_image_url)
                        .withTargetUrl(share_url)
                        .share();
                break;
            case R.id.weixin:     //微信朋友
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle(share_title)
                        .withText(share_text)
                        .withMedia(share_image_url)
                        .withTargetUrl(share_url)
                        .share();
                break;
            case R.id.qq:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withTitle(share_title)
                        .withText(share_text)
                        .withMedia(share_image_url)
                        .withTargetUrl(share_url)
                        .share();
                break;
            case R.id.btn_cancle:
                shareDialog.dismiss();
                break;
        }
        // This runs for every click, so the dialog closes as soon as a share starts or cancel is
        // pressed. In the cancel case it has already been dismissed once by then.
        shareDialog.dismiss();
    }


    /**
     * Each call builds a new Dialog and replaces the one held in shareDialog, so onClick and the
     * listener act on the most recent dialog.
     */
    public void show() {
        //初始化分享面板的布局
        shareDialog = new Dialog(activity, R.style.share_dialog);
        shareDialog.setContentView(R.layout.layout_share_dialog);
        shareDialog.setCanceledOnTouchOutside(true);
        // The dim amount, full width and wrapped height are written into the window's attributes
        // before show(). Together with bottom gravity and zero decor padding, they lay the panel
        // out as a bottom sheet.
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        shareDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //设置window的宽，设置window的gravity;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);

        // These ids must exist in layout_share_dialog, because a missing view would make the
        // setOnClickListener calls below fail.
        weixinCircle = (LinearLayout) shareDialog.findViewById(R.id.weixinCircle);
        weixin = (LinearLayout) shareDialog.findViewById(R.id.weixin);
        qq = (LinearLayout) shareDialog.findViewById(R.id.qq);
        btn_cancle = (Button) shareDialog.findViewById(R.id.btn_cancle);
        //为按钮绑定事件监听
        weixinCircle.setOnClickListener(this);
        weixin.setOnClickListener(this);
        qq.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        //显示dialog
        shareDialog.show();
    }


}
