/*
 * Wires the shared HTTP holder for dependency injection and adds a request builder whose post()
 * checks connectivity first. A caller creates Builder with the holder and a HolderCallBack. When
 * the device is offline, the callback receives a string resource id and no request is sent;
 * otherwise the base class posts the request. ToastErrorHolder is a ready-made callback that shows
 * that value as a toast using its stored Context.
 */
package com.alroza.jmall.fred.client.http;

import android.content.Context;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.client.service.ServiceManager;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.NetworkUtil;
import com.jaltania.syringe.core.BaseHttpHolder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpHolder extends BaseHttpHolder {

    @Inject
    public HttpHolder(ServiceManager apiService) {
        super(apiService);
    }

    public static class Builder extends BasePostBuilder<Builder> {

        public interface HolderCallBack {
            Context getContext();

            void networkError(Object tip);
        }


        private HolderCallBack mHolderCallBack;

        public Builder(BaseHttpHolder baseHttpHolder, HolderCallBack holderCallBack) {
            super(baseHttpHolder);
            mHolderCallBack = holderCallBack;
        }


        @Override
        public void post() {
            // A null callback skips the connectivity check and posts straight away.
            if (mHolderCallBack != null && !NetworkUtil.isConnectInternet(mHolderCallBack.getContext())) {
                // The argument is an int resource id boxed to Object, not text.
                mHolderCallBack.networkError(R.string.error_network_unconnect);
                return;
            }
            super.post();
        }


        public static class ToastErrorHolder implements HolderCallBack {

            private Context mContext;


            public ToastErrorHolder(Context mContext) {
                this.mContext = mContext;
            }

            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public void networkError(Object str) {
                ToastUtils.showToast(mContext, str);
            }
        }

    }


}
