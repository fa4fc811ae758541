// Stand-in for rxpermissions 0.9 (not served by Maven Central): answers from the permissions the host has granted; asks nothing.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.functions.Func1;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true when every permission is granted to the host. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.just(null).compose(ensure(permissions));
    }

    /** Each upstream item becomes whether every permission is granted to the host. */
    public <T> Observable.Transformer<T, Boolean> ensure(final String... permissions) {
        return new Observable.Transformer<T, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<T> source) {
                return source.map(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T t) {
                        for (String p : permissions) {
                            // Never prompts, unlike rxpermissions, which asks for missing ones; an
                            // ungranted permission gives false.
                            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
        };
    }
}
