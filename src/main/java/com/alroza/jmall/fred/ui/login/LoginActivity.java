/*
 * Login screen that binds the phone and password fields and enables the login button only when the
 * phone passes StringUtil.isTel and the password is not blank. Clicks go through a debounce
 * transformer before reaching their actions. A login click posts a request, and LoginSubscriber
 * checks both transport and business success. On success, localLogin saves the user, finishes the
 * activity and posts two serial follow-up requests. HXAccountSubscriber merges the returned
 * account into the user bean and saves it again through an observable composed with a
 * WRITE_EXTERNAL_STORAGE permission transformer. The forget-password and register links only open
 * other activities.
 */
package com.alroza.jmall.fred.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.personal.GetBackPasswordActivity;
import com.alroza.jmall.activities.personal.RegisterActivity;
import com.alroza.jmall.fred.client.api.UserApiUtils;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.db.bean.UserBean;
import com.alroza.jmall.fred.ui.base.InputActivity;
import com.alroza.jmall.fred.utils.JPushUtils;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.fred.utils.StringUtil;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.fred.utils.UIUtils;
import com.alroza.jmall.fred.widget.TitleBar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class LoginActivity extends InputActivity{
    @BindView(R.id.login_tel_et)
    EditText mLoginTelEt;
    @BindView(R.id.login_pwd_et)
    EditText mLoginPwdEt;
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.login_error_tv)
    TextView mLoginErrorTv;
    @BindView(R.id.login_forget_pwd_tv)
    TextView mLoginForgetPwdTv;
    @BindView(R.id.login_register_tv)
    TextView mLoginRegisterTv;


    @BindString(R.string.please_input_tel)
    String loginTelHint;
    @BindString(R.string.please_input_login_pwd)
    String loginPwdHint;

    @BindView(R.id.login_title_tb)
    TitleBar mLoginTitleTb;

    /**
     * Builds an explicit intent with no extras and starts it from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View bindView() {
        return bindView(R.layout.login_new);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        mLoginTitleTb.bindActivity(this);
        // Text watchers are attached first; RxTextView emits the current text on subscribe, so the
        // button state is set right away.
        textChangeBind(mLoginTelEt,mLoginPwdEt);
        setEditHint(mLoginTelEt, loginTelHint);
        setEditHint(mLoginPwdEt,loginPwdHint);
        clickBind(mLoginTv,new LoginClickAction());
        clickBind(mLoginForgetPwdTv,new ForgetPwdAction());
        clickBind(mLoginRegisterTv,new RegisterAction());
    }

    private void setEditHint(EditText editText, String hint) {
        // Passes a fixed size of 12 along with the hint text to UIUtils.
        UIUtils.setViewHintSize(editText, 12, hint);
    }

    /**
     * Every click is passed through OperationUtils.debounceClick before the action runs; the
     * Action1 is raw, so any action type is accepted.
     */
    private void clickBind(View view,Action1 action){
        RxView.clicks(view).compose(OperationUtils.<Void>debounceClick()).subscribe(action);
    }

    /**
     * One shared action is subscribed to every field; it rereads both fields on each event, so
     * which field fired does not matter.
     */
    private void textChangeBind(EditText ... editTexts){
        InputTextChangeAction action = new InputTextChangeAction();
        for(EditText tv:editTexts){
            RxTextView.textChangeEvents(tv).subscribe(action);
        }
    }

    /**
     *本地登录
     * @param result
     */
    private void localLogin(String result) {
        // The raw response content is parsed into a UserBean and persisted; the activity is
        // finished before the follow-up requests are posted.
        UserBean userBean =  UserController.getInstance().getUserBeanFromHttp(result);
        UserController.getInstance().saveUserBean(getContext(),userBean);
        finish();
        getMessageMember(userBean);
    }

    /**
     * jpush
     * @param userToken
     * @return
     */
    private Observable getJpushObservable(String userToken){
        return JPushUtils.bindTag(getContext(),userToken);
    }

    private void getMessageMember(UserBean userBean){
        // The JPush bind request uses the token and member code and has no subscriber; the HX
        // account request follows it in the serial chain and is handled by HXAccountSubscriber.
        getHttpHolderBuilder(true)
                .addRequest(RequestParam.newBuilder().param(UserApiUtils.getJPushBindParam(userBean.getToken(),userBean.getMemberCode())).build())
                .addRequest(RequestParam.newBuilder().param(UserApiUtils.getHXAccount(userBean.getToken())).subscriber(new HXAccountSubscriber(userBean)).build())
                .serial().post();
    }

    /**
     * 保存本地登录信息（含环信登录）
     * @param userBean
     * @return
     */
    private Observable getUserSaveObservable(final UserBean userBean){
        // Has side effects only: nothing is saved until something subscribes, as
        // HXAccountSubscriber does. It emits no items.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                UserController.getInstance().saveUserBean(getContext(),userBean);
                // login_HX ends by calling finish().
                login_HX(userBean.getHx_userName(),userBean.getHx_userPwd());
            }
        });
    }

    private String getTelEdit(){
        // The phone number is read through StringUtil.clearSpace, and that same cleaned form is
        // used both for validation and for the login request.
        return StringUtil.clearSpace(mLoginTelEt.getText().toString());
    }

    private String getPwdEdit(){
        return StringUtil.clearSpace(mLoginPwdEt.getText().toString());
    }

    private boolean checkInput(String tel,String pwd){
        // Both conditions must hold; the password is only checked for being non-blank, not for
        // length or format.
        return StringUtil.isTel(tel) && StringUtil.isNotBlankStr(pwd);
    }

    //登录按钮点击事件
    class LoginClickAction implements Action1<Void>{

        @Override
        public void call(Void aVoid) {
            // The fields are read at click time, so the request carries whatever text is present
            // when the debounced click arrives.
            getHttpHolderBuilder(true)
                    .addRequest(RequestParam.newBuilder().param(UserApiUtils.getLoginParam(getTelEdit(),getPwdEdit())).subscriber(new LoginSubscriber()).build())
                    .post();
        }
    }

    //忘记密码按钮点击事件
    class ForgetPwdAction implements Action1<Void>{
        @Override
        public void call(Void aVoid) {
            startActivity(new Intent(getContext(), GetBackPasswordActivity.class));
        }
    }

    //注册按钮点击事件
    class RegisterAction implements Action1<Void>{
        @Override
        public void call(Void aVoid) {
            startActivity(new Intent(getContext(), RegisterActivity.class));
        }
    }

    class HXAccountSubscriber extends BaseHttpSubscriber {
        private UserBean mUserBean;

        public HXAccountSubscriber(UserBean userBean) {
            mUserBean = userBean;
        }

        @Override
        public void onNext(HttpBean httpBean) {
            // On success, the account content is merged with the bean from the login step, and the
            // save is subscribed through the permission transformer.
            if(httpBean.isSuccess()){
                getUserSaveObservable(UserController.getInstance().getHXAccountUserBean(httpBean.getContent(), mUserBean))
                        .compose(getRxPermissions().ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        .subscribe();
            }else {
                // On failure, the server message is shown and nothing is saved a second time.
                ToastUtils.showToast(getContext(),httpBean.getMessage());
            }
        }
    }

    class LoginSubscriber extends BaseHttpSubscriber{

        @Override
        public void onNext(HttpBean httpBean) {
            // Success is checked on two levels: the HTTP bean must succeed with non-null content,
            // and then the parsed LoginResult must also succeed. Each failing level shows its own
            // message.
            if(httpBean.isSuccess()&&httpBean.getContent()!=null){
                LoginResult result = UserController.getInstance().getLoginResult(httpBean.getContent());
                if(result.isSuccuss()){
                    // The content string is parsed again inside localLogin, this time into a
                    // UserBean.
                    localLogin(httpBean.getContent());
                }else {
                    ToastUtils.showToast(getContext(),result.getMessage());
                }
            }else {
                ToastUtils.showToast(getContext(),httpBean.getMessage());
            }
        }
    }

    class InputTextChangeAction implements Action1<TextViewTextChangeEvent>{
        @Override
        public void call(TextViewTextChangeEvent textViewTextChangeEvent) {
            // The enabled state is recomputed from both fields on every change, so clearing either
            // field disables the button again.
            mLoginTv.setEnabled(checkInput(getTelEdit(),getPwdEdit()));
        }
    }

    /**
     * Business-level outcome parsed from the login content by UserController; the fields are
     * package-private.
     */
    public static class LoginResult{
        String message;
        boolean succuss;

        public boolean isSuccuss() {
            return succuss;
        }

        public void setSuccuss(boolean succuss) {
            this.succuss = succuss;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }


    private boolean _isCurrentlyOnMainThread() {
        // True only when the calling thread's looper is the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 环信登录
     * @param hx_userName
     * @param hx_userPwd
     */
    private void login_HX(String hx_userName,String hx_userPwd){
        // Both branches are empty, so finish() runs whether or not the HX credentials are blank.
        if(StringUtil.isBlankStr(hx_userPwd)||StringUtil.isBlankStr(hx_userName)){
        //环信未填信息
        }else {
        }
        finish();
    }

}
