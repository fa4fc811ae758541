/*
 * Screen for choosing, creating or editing an invoice. init injects the view model, binds it to
 * the layout, maps the three radio buttons to invoice types 0, 1 and 2, and then either loads an
 * existing invoice by id or defaults to type 0. Confirming goes through SaveAction. For type 0 it
 * just reports that no invoice was chosen; otherwise it validates the fields, uploads the taxpayer
 * photo for type 2, creates the invoice on the server and posts an InvoiceEvent on EventBus before
 * finishing. The photo is held in the view model either as a local imgPath or as a server imgUrl,
 * and ImageAction and onActivityResult keep those two values and the image view in step.
 */
package com.alroza.jmall.fred.ui.product.invoice;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.alroza.jmall.R;
import com.alroza.jmall.databinding.ActivityInvoiceBinding;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.event.InvoiceEvent;
import com.alroza.jmall.fred.ui.base.mvvm.BaseMVVMActivity;
import com.alroza.jmall.fred.ui.common.ShowPicActivity;
import com.alroza.jmall.fred.ui.common.ShowPicModel;
import com.alroza.jmall.fred.ui.product.invoice.di.DaggerInvoiceComponent;
import com.alroza.jmall.fred.ui.product.invoice.di.InvoiceModule;
import com.alroza.jmall.fred.utils.StringUtil;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.jaltania.syringe.core.response.HttpBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class InvoiceActivity extends BaseMVVMActivity<ActivityInvoiceBinding, InvoiceViewModel> {

    /**
     * Intent extra key that carries the invoice id; an absent or blank value puts the screen in
     * create mode.
     */
    private static final String KEY_INVOICE_ID = "invoiceIdKey";
    /**
     * These request codes let onActivityResult tell the gallery picker's result apart from the
     * picture viewer's result.
     */
    private static final int ADD_PIC_REQUEST_CODE = 1000;
    private static final int SHOW_PIC_REQUEST_CODE = 2000;

    /**
     * Passing a null or blank invoiceId opens the screen for a new invoice instead of loading one.
     */
    public static void start(Context context, String invoiceId) {
        context.startActivity(new Intent(context, InvoiceActivity.class).putExtra(KEY_INVOICE_ID, invoiceId));
    }

    @Override
    protected int bindLayoutRes() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void init() {
        //通过Dagger注入InvoiceViewModel
        DaggerInvoiceComponent.builder().appComponent(getAppComponent()).invoiceModule(new InvoiceModule(this)).build().inject(this);
        // The Dagger injection just above must run first, because it is what sets mViewModel, and
        // every following line uses it.
        String invoiceId = getIntent().getStringExtra(KEY_INVOICE_ID);
        //设置要显示的数据,在此之前mViewModel应该是被Dagger自动添加数据了
        mBinding.setModel(mViewModel);
        //toolbar绑定当前Activity
        mBinding.invoiceTb.bindActivity(this);
        //radioGroup选中变化时设置发票类型
        RxRadioGroup.checkedChanges(mBinding.invoiceTypeRp).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // A value of -1 means the group has no checked button, so clearing the selection
                // keeps the previous type. Checking a button from code, as done further down, also
                // passes through this callback, so the view model's type follows the visible
                // selection.
                if (integer != -1) {
                    switch (integer) {
                        case R.id.invoice_none_rb:
                            mViewModel.setInvoiceType(0);
                            break;
                        case R.id.invoice_normal_rb:
                            mViewModel.setInvoiceType(1);
                            break;
                        case R.id.invoice_special_rb:
                            mViewModel.setInvoiceType(2);
                            break;
                    }
                }
            }
        });

        // A non-blank id means edit mode; the radio selection is then set only when the server
        // data arrives, not here.
        if (StringUtil.isNotBlankStr(invoiceId)) {
            // 如果是编辑发票信息,从服务器获取数据填充到页面
            getInvoiceById(invoiceId);
        } else {
            // 如果是新增发票信息，页面为空
            //默认选择为不开发票
            RxRadioGroup.checked(mBinding.invoiceTypeRp).call(R.id.invoice_none_rb);
        }
        //点击确认或者添加图片时调用的事件函数
        mViewModel.setSaveAction(new SaveAction());
        // This class sets no click listeners of its own, so confirm and image taps reach it only
        // through these two actions stored on the view model.
        mViewModel.setImgAction(new ImageAction());
    }

    //编辑状态获取发票的信息和显示
    private void getInvoiceById(String invoiceId) {
        // The logged-in user's token is sent with each server request made from this screen.
        String token = UserController.getInstance().getToken(mContext);
        // The image and the radio button are refreshed only when the request emits, and they read
        // whatever the view model holds at that moment.
        mViewModel.getInvoiceById(invoiceId, token).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //填充图片
                Glide.with(InvoiceActivity.this).load(mViewModel.getImgUrl()).into(mBinding.invoiceTaxpayerIv);
                // Checking the matching button goes back through the radio group callback from
                // init, which writes the same type back; a type outside 0 to 2 leaves the group
                // unchanged.
                switch (mViewModel.getInvoiceType()) {
                    case 0:
                        RxRadioGroup.checked(mBinding.invoiceTypeRp).call(R.id.invoice_none_rb);
                        break;
                    case 1:
                        RxRadioGroup.checked(mBinding.invoiceTypeRp).call(R.id.invoice_normal_rb);
                        break;
                    case 2:
                        RxRadioGroup.checked(mBinding.invoiceTypeRp).call(R.id.invoice_special_rb);
                        break;
                }
            }
        });

    }
    //点击确认开发票之后保存发票信息
    private void save() {
        // Only types 1 and 2 lead to a request. SaveAction handles type 0 before this method is
        // reached, and any other value does nothing here.
        if (mViewModel.getInvoiceType() == 2) {
            // 专用发票需要先上传纳税人认定表照片后保存
            mViewModel.uploadImg().subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // A null upload result stops the save, so no type 2 invoice is created without
                    // a photo key.
                    if (s != null) {
                        createInvoice(s);
                    }
                }
            });
        } else if (mViewModel.getInvoiceType() == 1) {
            // 普通发票不需要上传照片，直接保存
            createInvoice(null);
        }
    }

    private void createInvoice(String imgKey) {
        String token = UserController.getInstance().getToken(mContext);
        // On success the new id is read from the response and posted on EventBus together with a
        // title; on failure the server message is shown as a toast and the screen stays open.
        mViewModel.createInvoice(token, imgKey).subscribe(new Action1<HttpBean>() {
            @Override
            public void call(HttpBean result) {
                if (result.isSuccess()) {
                    // If the content cannot be parsed, the catch below only logs the error, so no
                    // event is posted and the screen stays open.
                    try {
                        //保存成功之后返回包含invoiceId的Json数据,此处获取invoiceId
                        String invoiceId = JSON.parseObject(result.getContent()).getString("id");
                        String invoiceTitle = "";
                        // A special invoice (type 2) is titled by the company name, and every
                        // other type by the invoice title field.
                        if (mViewModel.getInvoiceType() == 2) {
                            invoiceTitle = mViewModel.getInvoiceCompany();
                        } else {
                            invoiceTitle = mViewModel.getInvoiceTitle();
                        }
                        //使用EventBus发送已选中的发票信息
                        InvoiceEvent invoiceEvent = new InvoiceEvent(invoiceTitle, invoiceId);
                        EventBus.getDefault().post(invoiceEvent);
                        InvoiceActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(mContext, result.getMessage());
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and shows a toast only for the first missing one. For
     * example, a type 2 invoice with the company filled in but no address stops at the address
     * message. The taxpayer code is checked before any type-specific field. Type 1 then needs only
     * the title, while type 2 needs five more fields plus a photo, which can be either already on
     * the server (imgUrl) or newly picked (imgPath). Types other than 1 and 2 pass.
     */
    private boolean isEditInfoComplete() {
        boolean result;
        if (StringUtil.isBlankStr(mViewModel.getDistinguishCode())) {
            result = false;
            com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写纳税人识别号");
        } else if (mViewModel.getInvoiceType() == 1) {
            if (StringUtil.isBlankStr(mViewModel.getInvoiceTitle())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写发票抬头");
                return false;
            }
            result = true;
        } else if (mViewModel.getInvoiceType() == 2) {
            if (StringUtil.isBlankStr(mViewModel.getInvoiceCompany())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写单位名称");
                return false;
            }
            if (StringUtil.isBlankStr(mViewModel.getRegisterAddress())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写注册地址");
                return false;
            }
            if (StringUtil.isBlankStr(mViewModel.getRegisterTel())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写注册电话");
                return false;
            }
            if (StringUtil.isBlankStr(mViewModel.getOpenedBank())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写开户银行");
                return false;
            }
            if (StringUtil.isBlankStr(mViewModel.getBankAccount())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请填写银行账户");
                return false;
            }
            if (StringUtil.isBlankStr(mViewModel.getImgUrl()) && StringUtil.isBlankStr(mViewModel.getImgPath())) {
                com.alroza.jmall.utils.ToastUtils.showToast(mContext, "请选择纳税人认定表照片");
                return false;
            }
            result = true;
        } else {
            result = true;
        }
        return result;
    }

    //点击照片后展示大图，需要判断是从网络上取到的图片展示还是新添加的图片展示
    private void showPic(String path, int requestCode) {
        // The requestCode argument is stored as the picture's type: ImageAction passes 1 for a
        // local file and 0 for a server URL. The viewer itself is always started with
        // SHOW_PIC_REQUEST_CODE, so its result comes back to the matching branch of
        // onActivityResult.
        List<ShowPicModel> showPicModels = new ArrayList<>();
        ShowPicModel showPicModel = new ShowPicModel();
        showPicModel.setType(requestCode);
        showPicModel.setUrl(path);
        showPicModels.add(showPicModel);
        ShowPicActivity.start(this, showPicModels, SHOW_PIC_REQUEST_CODE);
    }

    /**
     * Opens the gallery, with the camera allowed, for exactly one image with compression on; the
     * choice comes back to onActivityResult under ADD_PIC_REQUEST_CODE.
     */
    private void addPic() {
        // 进入相册，单选一张图片并压缩
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(1)
                .compressGrade(3)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .compressMode(1)
                .forResult(ADD_PIC_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PIC_REQUEST_CODE) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // A null or empty selection leaves the current image and both paths untouched.
            if (selectList == null || selectList.isEmpty()) {
                return;
            }

            LocalMedia localMedia = selectList.get(0);
            // The compressed file is preferred when the picker produced one. Only imgPath is set
            // here, and ImageAction checks imgPath first, so a newly picked local image takes
            // precedence over a previously loaded imgUrl.
            mViewModel.setImgPath(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath());
            if (StringUtil.isNotBlankStr(mViewModel.getImgPath())) {
                Glide.with(this).load(mViewModel.getImgPath()).into(mBinding.invoiceTaxpayerIv);
            }

        } else if (requestCode == SHOW_PIC_REQUEST_CODE) {
            // A null intent, or an extra that is not a JSON array, ends in the catch block, which
            // only logs and leaves the image state as it was.
            try {
                //ShowPicActivity返回的图片列表，为空表示图片已被删除
                List<ShowPicModel> showPicModels = JSON.parseArray(data.getStringExtra("picModelsKey"), ShowPicModel.class);
                if (showPicModels == null) {
                    return;
                }

                // An empty list means the picture was deleted in the viewer. Both sources are
                // cleared and the add-picture placeholder comes back, so the next tap on the image
                // opens the gallery.
                if (showPicModels.isEmpty()) {
                    mViewModel.setImgUrl("");
                    mViewModel.setImgPath("");
                    mBinding.invoiceTaxpayerIv.setImageResource(R.drawable.add_pic_ic);
                } else {
                    ShowPicModel showPicModel = showPicModels.get(0);
                    // A type 1 entry is a local file and is loaded as a File into imgPath; every
                    // other type is treated as a server URL and stored in imgUrl.
                    if (showPicModel.getType() == 1) {//1:本地图片
                        mViewModel.setImgPath(showPicModel.getUrl());
                        Glide.with(this).load(new File(showPicModel.getUrl())).into(mBinding.invoiceTaxpayerIv);
                    } else {
                        mViewModel.setImgUrl(showPicModel.getUrl());
                        Glide.with(this).load(showPicModel.getUrl()).into(mBinding.invoiceTaxpayerIv);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //点击确定按钮之后的事件在这里处理
    class SaveAction implements Action1<Void> {
        @Override
        public void call(Void aVoid) {
            // Type 0 needs no server call: an event with an empty title and a null id tells the
            // receiver that no invoice was chosen.
            if (mViewModel.getInvoiceType() == 0) {
                //不开发票的时候发送空的发票抬头
                InvoiceEvent invoiceEvent = new InvoiceEvent("", null);
                EventBus.getDefault().post(invoiceEvent);
                InvoiceActivity.this.finish();
            } else if (isEditInfoComplete()) {
                //开发票的时候调用
                save();
            }
        }
    }

    //点击添加照片或者显示照片时触发的事件
    class ImageAction implements Action1<Void> {

        @Override
        public void call(Void aVoid) {
            // Opens the gallery only when neither a local path nor a server URL exists. Otherwise
            // it shows the existing picture, preferring the local imgPath (type 1) over the server
            // imgUrl (type 0).
            if (StringUtil.isBlankStr(mViewModel.getImgPath()) && StringUtil.isBlankStr(mViewModel.getImgUrl())) {
                //如果本地新添加的图片的imagePath为空，和网络上获取的图片的图片地址也为空的话
                addPic();
            } else {
                if (StringUtil.isNotBlankStr(mViewModel.getImgPath())) {
                    //如果显示本地数据的话，使用本地图片地址
                    showPic(mViewModel.getImgPath(), 1);
                } else {
                    //使用网络上获取的图片地址
                    showPic(mViewModel.getImgUrl(), 0);
                }
            }
        }
    }
}
