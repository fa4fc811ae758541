/*
 * Holds the editable fields of an invoice form for data binding and uses InvoiceModel to load
 * records, create invoices and upload images. getInvoiceById fills the fields from a server record
 * and maps server type codes 3 and 4 onto the local normal and special types. createInvoice maps
 * them back, so the two switches must stay in step. uploadImg gets an upload token, sends the file
 * at imgPath and emits a download URL, which callers pass to createInvoice. Bindable setters
 * notify views; imgPath and imgUrl do not.
 */
package com.alroza.jmall.fred.ui.product.invoice;

import android.databinding.Bindable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.MyApplication;
import com.alroza.jmall.fred.ui.base.mvvm.BaseMVVMActivity;
import com.alroza.jmall.fred.ui.base.mvvm.BaseViewModel;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.jaltania.syringe.core.response.HttpBean;

import java.io.File;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class InvoiceViewModel extends BaseViewModel<InvoiceModel> {

    /**
     * NONE and DEFAULT share the value 0, so an unset invoiceType reads as both; createInvoice
     * matches neither and then sends type 0 with a null title.
     */
    public final static int NONE_INVOICE_TYPE = 0;
    public final static int DEFAULT_INVOICE_TYPE = 0;
    public final static int NORMAL_INVOICE_TYPE = 1;
    public final static int SPECIAL_INVOICE_TYPE = 2;

    //发票类型
    private int invoiceType;
    //抬头
    private String invoiceTitle;
    //公司名称
    private String invoiceCompany;
    //识别号
    private String distinguishCode;
    //注册地址
    private String registerAddress;
    //注册电话
    private String registerTel;
    //开户银行
    private String openedBank;
    //银行账号
    private String bankAccount;

    //营业执照地址
    private String imgPath;
    /**
     * imgPath is the local file that uploadImg sends; imgUrl receives the recPhoto value of a
     * loaded record.
     */
    private String imgUrl;

    @Inject
    public InvoiceViewModel(InvoiceModel model, BaseMVVMActivity activity) {
        super(model, activity);
    }

    @Bindable
    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
        // The bindable setters each pass a different property id, so copying an id from one setter
        // to another would refresh the wrong bound view.
        notifyPropertyChanged(6);
    }

    @Bindable
    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
        notifyPropertyChanged(5);
    }

    @Bindable
    public String getInvoiceCompany() {
        return invoiceCompany;
    }

    public void setInvoiceCompany(String invoiceCompany) {
        this.invoiceCompany = invoiceCompany;
        notifyPropertyChanged(4);
    }

    @Bindable
    public String getDistinguishCode() {
        return distinguishCode;
    }

    public void setDistinguishCode(String distinguishCode) {
        this.distinguishCode = distinguishCode;
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
        notifyPropertyChanged(9);
    }

    @Bindable
    public String getRegisterTel() {
        return registerTel;
    }

    public void setRegisterTel(String registerTel) {
        this.registerTel = registerTel;
        notifyPropertyChanged(10);
    }

    @Bindable
    public String getOpenedBank() {
        return openedBank;
    }

    public void setOpenedBank(String openedBank) {
        this.openedBank = openedBank;
        notifyPropertyChanged(8);
    }

    @Bindable
    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
        notifyPropertyChanged(1);
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Click handlers supplied by the view layer; bound views read them through the getters, and
     * the field stays null until its setter runs.
     */
    private Action1<Void> saveAction;

    @Bindable
    public Action1<Void> getSaveAction() {
        return saveAction;
    }

    public void setSaveAction(Action1<Void> saveAction) {
        this.saveAction = saveAction;
        notifyPropertyChanged(11);
    }

    private Action1<Void> imgAction;

    @Bindable
    public Action1<Void> getImgAction() {
        return imgAction;
    }

    public void setImgAction(Action1<Void> imgAction) {
        this.imgAction = imgAction;
        notifyPropertyChanged(3);
    }


    /**
     * Emits one null item per response, and fills fields only when the response reports success,
     * so a failed call leaves the form unchanged. Example: type 3 with title "A" sets invoiceType
     * 1 and invoiceTitle "A"; type 4 sets invoiceType 2 and puts "A" in invoiceCompany; any other
     * type leaves invoiceType and both titles as they were.
     */
    public Observable<Void> getInvoiceById(final String invoiceId, String token) {
        return mModel.getInvoiceById(token, invoiceId).map(new Func1<HttpBean, Void>() {
            @Override
            public Void call(HttpBean httpBean) {
                if (httpBean.isSuccess()) {
                    // The setters run inside map, so bound views are notified on whichever thread
                    // the model's observable emits on.
                    JSONObject obj = JSON.parseObject(httpBean.getContent());
                    setImgUrl(obj.getString("recPhoto"));
                    setBankAccount(obj.getString("account"));
                    setOpenedBank(obj.getString("bank"));
                    setRegisterAddress(obj.getString("regAddress"));
                    setRegisterTel(obj.getString("regPhone"));
                    setDistinguishCode(obj.getString("taxpayerNumber"));
                    int type = obj.getIntValue("type");
                    String title = obj.getString("title");
                    if (type == 3) {
                        setInvoiceType(NORMAL_INVOICE_TYPE);
                        setInvoiceTitle(title);
                    } else if (type == 4) {
                        setInvoiceType(SPECIAL_INVOICE_TYPE);
                        setInvoiceCompany(title);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Sends the form with the imgUrl argument, not the field. invoiceType 1 sends invoiceTitle
     * with server type 3, invoiceType 2 sends invoiceCompany with type 4, and any other value
     * sends a null title with type 0.
     */
    public Observable<HttpBean> createInvoice(final String token, String imgUrl) {
        String title = null;
        int type = 0;
        if (invoiceType == NORMAL_INVOICE_TYPE) {
            title = invoiceTitle;
            type = 3;
        } else if (invoiceType == SPECIAL_INVOICE_TYPE) {
            title = invoiceCompany;
            type = 4;
        }

        return mModel.createInvoice(token, title, distinguishCode,
                bankAccount, openedBank, imgUrl, registerAddress, registerTel, type);
    }

    /**
     * The model is first asked for a token under a key made from the current time in milliseconds,
     * then the file is put under that same key. Emits the download URL, or null when no token came
     * back.
     */
    public Observable<String> uploadImg() {
        final String key = "" + System.currentTimeMillis();
        return mModel.uploadImg(key).flatMap(new Func1<HttpBean, Observable<String>>() {
            @Override
            public Observable<String> call(HttpBean httpBean) {
                final String token = httpBean.getContent();
                return token != null ? Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        // imgPath must be set before subscribing, since the File constructor
                        // throws NullPointerException for a null path.
                        final File data = new File(imgPath);
                        MyApplication.getInstance().getUploadManager().put(data, key
                                , token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                        // A successful upload emits the download URL, a failed one
                                        // null as without a token; either way the stream completes.
                                        if (info.isOK()) {
                                            String url = res.optString("downloadUrl");
                                            subscriber.onNext(url);
                                        } else {
                                            subscriber.onNext(null);
                                        }
                                        subscriber.onCompleted();
                                    }
                                }, null);
                    }
                }) : Observable.just(null);
            }
        });
    }
}
