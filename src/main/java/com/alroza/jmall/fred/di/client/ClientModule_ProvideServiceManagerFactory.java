/*
 * Factory that produces the ServiceManager by pulling a Retrofit from retrofitProvider and passing
 * it to ClientModule.provideServiceManager, which wraps the CgiService proxy. Calling get
 * therefore asks for the Retrofit, and through it the client and URL, at that moment.
 */
package com.alroza.jmall.fred.di.client;

import com.alroza.jmall.fred.client.service.ServiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ClientModule_ProvideServiceManagerFactory implements Factory<ServiceManager> {
  private final ClientModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ClientModule_ProvideServiceManagerFactory(
      ClientModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ServiceManager get() {
    // A failure further up the chain, such as a malformed server URL, is thrown from here when the
    // service manager is first requested.
    return Preconditions.checkNotNull(
        module.provideServiceManager(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServiceManager> create(
      ClientModule module, Provider<Retrofit> retrofitProvider) {
    return new ClientModule_ProvideServiceManagerFactory(module, retrofitProvider);
  }

  /** Proxies {@link ClientModule#provideServiceManager(Retrofit)}. */
  public static ServiceManager proxyProvideServiceManager(
      ClientModule instance, Retrofit retrofit) {
    // Skips the provider and the null check.
    return instance.provideServiceManager(retrofit);
  }
}
