/*
 * Factory that returns ClientModule's parsed server URL on each get.
 */
package com.alroza.jmall.fred.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ClientModule_ProvideHttpUrlFactory implements Factory<HttpUrl> {
  private final ClientModule module;

  public ClientModule_ProvideHttpUrlFactory(ClientModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    // A null URL, which HttpUrl.parse returns for a malformed server path, makes this throw
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideHttpUrl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(ClientModule module) {
    return new ClientModule_ProvideHttpUrlFactory(module);
  }

  /** Proxies {@link ClientModule#provideHttpUrl()}. */
  public static HttpUrl proxyProvideHttpUrl(ClientModule instance) {
    return instance.provideHttpUrl();
  }
}
