/*
 * Binds push tags through Rx streams. bindTag wraps one tag in a single-element set, hands it to
 * bindTags and turns the Integer it gets back into a Boolean. bindTags passes all the work to a
 * TagBindSubscribe, which keeps the context and the tag set it was given.
 */
package com.alroza.jmall.fred.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class JPushUtils {

    public static Observable<Boolean> bindTag(final Context context, final String tag) {
        return Observable.just(tag).map(new Func1<String, Set<String>>() {
            @Override
            public Set<String> call(String s) {
                final Set<String> tagSet = new HashSet<>();
                tagSet.add(s);
                return tagSet;
            }
        }).flatMap(new Func1<Set<String>, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Set<String> strings) {
                return bindTags(context,strings);
            }
        }).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                // The Integer is unboxed and compared by value, so 1 gives true and 0 or any other
                // code gives false.
                return integer == 1;
            }
        });
    }

    public static Observable<Integer> bindTags(final Context context, final Set<String> tags) {
        return Observable.create(new TagBindSubscribe(context, tags));
    }

    final static class TagBindSubscribe implements Observable.OnSubscribe<Integer> {

        private Context mContext;
        private Set<String> mTags;

        public TagBindSubscribe(Context context, Set<String> tags) {
            this.mContext = context;
            this.mTags = tags;
        }

        @Override
        public void call(final Subscriber<? super Integer> subscriber) {
            // no-op: nothing is emitted to the subscriber
        }
    }

}
