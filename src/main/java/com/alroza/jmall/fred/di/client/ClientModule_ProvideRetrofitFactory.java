/*
 * Factory that assembles Retrofit from three providers: the builder, the OkHttpClient and the base
 * HttpUrl. It pulls each one when get runs and passes them to ClientModule.provideRetrofit. The
 * constructor only stores the providers, so nothing in the chain is created before get. A failure
 * in any of them, such as a null URL, surfaces from this get.
 */
package com.alroza.jmall.fred.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ClientModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ClientModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<HttpUrl> httpUrlProvider;

  public ClientModule_ProvideRetrofitFactory(
      ClientModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<HttpUrl> httpUrlProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert httpUrlProvider != null;
    this.httpUrlProvider = httpUrlProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(
            builderProvider.get(), clientProvider.get(), httpUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      ClientModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<HttpUrl> httpUrlProvider) {
    // Stores the providers without calling them; nothing is built until get.
    return new ClientModule_ProvideRetrofitFactory(
        module, builderProvider, clientProvider, httpUrlProvider);
  }

  /** Proxies {@link ClientModule#provideRetrofit(Retrofit.Builder, OkHttpClient, HttpUrl)}. */
  public static Retrofit proxyProvideRetrofit(
      ClientModule instance, Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl) {
    // Uses the given objects as they are, without providers or the null check.
    return instance.provideRetrofit(builder, client, httpUrl);
  }
}
