/*
 * Provides Rx helpers for click handling and login gating. One is a shared transformer that thins
 * out rapid clicks, and the other is a check based on the stored token.
 */
package com.alroza.jmall.fred.utils;

import android.content.Context;

import com.alroza.jmall.fred.client.config.CommonConfig;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.ui.login.LoginActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class OperationUtils {

    private static DebounceClickTransformer mDebounceClickTransformer;

    /**
     * Creates one transformer lazily and hands the same instance to every caller. Sharing it does
     * no harm because it holds no state.
     */
    public static DebounceClickTransformer debounceClick() {
        if (null == mDebounceClickTransformer) {
            mDebounceClickTransformer = new DebounceClickTransformer();
        }
        return mDebounceClickTransformer;
    }

    /**
     * Emits true when a token is present. With a blank token it opens the login screen and emits
     * false.
     */
    public static Observable<Boolean> checkLogin(Context context) {
        // The login screen opens right here, when checkLogin is called, not when the returned
        // Observable is subscribed.
        String token = UserController.getInstance().getToken(context);
        boolean notLoggedIn = StringUtil.isBlankStr(token);
        if (notLoggedIn) {
            LoginActivity.start(context);
        }
        return Observable.just(!notLoggedIn);
    }

    public static class DebounceClickTransformer implements Observable.Transformer<Void, Void> {

        DebounceClickTransformer() {
        }

        @Override
        public Observable<Void> call(Observable<Void> voidObservable) {
            // throttleFirst lets the first click through and drops any further clicks that arrive
            // within CommonConfig.DEBOUNCE_TIME milliseconds of it.
            return voidObservable.throttleFirst(CommonConfig.DEBOUNCE_TIME, TimeUnit.MILLISECONDS);
        }
    }

}
