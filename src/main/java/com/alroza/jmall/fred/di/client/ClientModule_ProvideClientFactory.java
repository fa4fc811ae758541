/*
 * Factory that builds the OkHttpClient on every get: it asks builderProvider for a builder and
 * hands it to ClientModule.provideClient. If the module returns null, it fails at once.
 */
package com.alroza.jmall.fred.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ClientModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final ClientModule module;

  private final Provider<OkHttpClient.Builder> builderProvider;

  public ClientModule_ProvideClientFactory(
      ClientModule module, Provider<OkHttpClient.Builder> builderProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    // The builder is fetched when get runs, not in the constructor, so nothing is built until the
    // client is first requested.
    return Preconditions.checkNotNull(
        module.provideClient(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      ClientModule module, Provider<OkHttpClient.Builder> builderProvider) {
    return new ClientModule_ProvideClientFactory(module, builderProvider);
  }

  /** Proxies {@link ClientModule#provideClient(OkHttpClient.Builder)}. */
  public static OkHttpClient proxyProvideClient(
      ClientModule instance, OkHttpClient.Builder builder) {
    // Bypasses the provider and the null check; the caller supplies the builder.
    return instance.provideClient(builder);
  }
}
