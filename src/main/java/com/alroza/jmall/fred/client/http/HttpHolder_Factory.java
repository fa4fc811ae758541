/*
 * Creates HttpHolder instances for Dagger. Each get() builds a new HttpHolder from the
 * ServiceManager provider and then runs the members injector on it.
 */
package com.alroza.jmall.fred.client.http;

import com.alroza.jmall.fred.client.service.ServiceManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HttpHolder_Factory implements Factory<HttpHolder> {
  private final MembersInjector<HttpHolder> httpHolderMembersInjector;
  private final Provider<ServiceManager> serviceManagerProvider;

  public HttpHolder_Factory(
      MembersInjector<HttpHolder> httpHolderMembersInjector,
      Provider<ServiceManager> serviceManagerProvider) {
    // These null checks run only when Java assertions are enabled.
    assert httpHolderMembersInjector != null;
    this.httpHolderMembersInjector = httpHolderMembersInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public HttpHolder get() {
    // Constructor injection happens first, then field and method injection on the finished object.
    return MembersInjectors.injectMembers(
        httpHolderMembersInjector, new HttpHolder(serviceManagerProvider.get()));
  }

  public static Factory<HttpHolder> create(
      MembersInjector<HttpHolder> httpHolderMembersInjector,
      Provider<ServiceManager> serviceManagerProvider) {
    return new HttpHolder_Factory(httpHolderMembersInjector, serviceManagerProvider);
  }
}
