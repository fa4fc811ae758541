/*
 * Exposes a ProductSpecLayout's spec-selection callback as an Observable; each subscription
 * installs its own listener through SpecSelectEventOnSubscribe.
 */
package com.alroza.jmall.fred.widget.product;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import rx.Observable;

public class RxProduct {
    @CheckResult @NonNull
    public static Observable<SpecSelectEvent> specSelectOver(@NonNull ProductSpecLayout productSpecLayout) {
        return Observable.create(new SpecSelectEventOnSubscribe(productSpecLayout));
    }
}
