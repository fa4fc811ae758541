/*
 * Adapts AppModule's provideHttpHolder to Dagger's Factory interface. The module and a
 * ServiceManager provider are stored at construction. Each get call asks the provider for a
 * ServiceManager and passes it to the module, so a new HttpHolder is made on every call unless a
 * caching wrapper surrounds this factory.
 */
package com.alroza.jmall.fred.di;

import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.client.service.ServiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideHttpHolderFactory implements Factory<HttpHolder> {
  private final AppModule module;

  private final Provider<ServiceManager> serviceManagerProvider;

  public AppModule_ProvideHttpHolderFactory(
      AppModule module, Provider<ServiceManager> serviceManagerProvider) {
    assert module != null;
    this.module = module;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public HttpHolder get() {
    // A null from the module fails here with an exception instead of reaching the code that
    // receives the holder.
    return Preconditions.checkNotNull(
        module.provideHttpHolder(serviceManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpHolder> create(
      AppModule module, Provider<ServiceManager> serviceManagerProvider) {
    return new AppModule_ProvideHttpHolderFactory(module, serviceManagerProvider);
  }

  /** Proxies {@link AppModule#provideHttpHolder(ServiceManager)}. */
  public static HttpHolder proxyProvideHttpHolder(
      AppModule instance, ServiceManager serviceManager) {
    // Unlike get, this path has no null check on the module's result.
    return instance.provideHttpHolder(serviceManager);
  }
}
