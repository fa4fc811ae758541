/*
 * Bridges ProductSpecLayout's spec-selection callback to an Rx subscriber. Subscribing on the main
 * thread installs a listener that forwards each SpecSelectEvent, and unsubscribing removes that
 * listener from the layout.
 */
package com.alroza.jmall.fred.widget.product;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

 final class SpecSelectEventOnSubscribe implements Observable.OnSubscribe<SpecSelectEvent> {
    final ProductSpecLayout mProductSpecLayout;

    public SpecSelectEventOnSubscribe(ProductSpecLayout productSpecLayout) {
        this.mProductSpecLayout = productSpecLayout;
    }

    @Override public void call(final Subscriber<? super SpecSelectEvent> subscriber) {
        // Throws when called off the main thread, because the layout's listener may only be
        // touched from the UI thread.
        MainThreadSubscription.verifyMainThread();

        ProductSpecLayout.OnSpecSelectOverAction action=new ProductSpecLayout.OnSpecSelectOverAction() {
            @Override
            public void select(SpecSelectEvent specSelectEvent) {
                // Drops any event that arrives after unsubscription but before the listener is
                // removed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(specSelectEvent);
                }
            }
        };

        // Removal is registered before the listener is set, so an unsubscribe at any point takes
        // it off the layout.
        subscriber.add(new MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                mProductSpecLayout.removeSpecSelectOverAction();
            }
        });

        mProductSpecLayout.setOnSpecSelectOverAction(action);
    }
}
