/*
 * Dagger module that wires the network stack. It provides fresh Retrofit and OkHttp builders, a
 * client that uses one timeout for connect, read and write, a base URL parsed from CommonConfig, a
 * Retrofit built from those three, and a ServiceManager wrapping the CgiService proxy. Every
 * provider is marked @Singleton.
 */
package com.alroza.jmall.fred.di.client;

import com.alroza.jmall.fred.client.config.CommonConfig;
import com.alroza.jmall.fred.client.service.CgiService;
import com.alroza.jmall.fred.client.service.ServiceManager;

import java.util.concurrent.TimeUnit;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络: OkHttp + Retrofit(字符串请求体/响应, RxJava 1), 地址来自 CommonConfig
 */
@dagger.Module
public class ClientModule {

    @Provides
    @Singleton
    Retrofit.Builder provideRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    @Provides
    @Singleton
    OkHttpClient.Builder provideClientBuilder() {
        return new OkHttpClient.Builder();
    }

    @Provides
    @Singleton
    OkHttpClient provideClient(OkHttpClient.Builder builder) {
        // NETWORK_TIME_OUT is read as seconds for all three timeouts.
        return builder.connectTimeout(CommonConfig.NETWORK_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(CommonConfig.NETWORK_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(CommonConfig.NETWORK_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    HttpUrl provideHttpUrl() {
        // HttpUrl.parse returns null for a malformed address, and the factory's null check then
        // throws, so the server path must be valid before the first request.
        return HttpUrl.parse(CommonConfig.getServerPath());
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl) {
        // 请求体已是 json 字符串, 响应也按字符串交给 CgiResponseFormat: scalars 放第一个
        return builder.baseUrl(httpUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    ServiceManager provideServiceManager(Retrofit retrofit) {
        // retrofit.create returns a proxy that turns each method declared in CgiService into an
        // HTTP call.
        return new ServiceManager(retrofit.create(CgiService.class));
    }
}
