/*
 * Factory that gets an OkHttpClient.Builder from ClientModule each time get is called and rejects
 * a null result; this class keeps no instance between calls.
 */
package com.alroza.jmall.fred.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ClientModule_ProvideClientBuilderFactory
    implements Factory<OkHttpClient.Builder> {
  private final ClientModule module;

  public ClientModule_ProvideClientBuilderFactory(ClientModule module) {
    // Asserts run only when the JVM enables them; otherwise a null module surfaces later, in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    return Preconditions.checkNotNull(
        module.provideClientBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient.Builder> create(ClientModule module) {
    return new ClientModule_ProvideClientBuilderFactory(module);
  }

  /** Proxies {@link ClientModule#provideClientBuilder()}. */
  public static OkHttpClient.Builder proxyProvideClientBuilder(ClientModule instance) {
    // Calls the module directly, without the null check that get performs.
    return instance.provideClientBuilder();
  }
}
