/*
 * Implements AppComponent by wiring a chain of providers. The chain runs from the Retrofit and
 * OkHttp builders, through the OkHttpClient, base HttpUrl, Retrofit and ServiceManager, to
 * HttpHolder, and each factory receives the providers it depends on. Every provider is wrapped in
 * DoubleCheck, so each object is created on first use and then reused for the life of this
 * component. Instances come from Builder, which fills in default modules for any not supplied.
 */
package com.alroza.jmall.fred.di;

import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.client.service.ServiceManager;
import com.alroza.jmall.fred.di.client.ClientModule;
import com.alroza.jmall.fred.di.client.ClientModule_ProvideClientBuilderFactory;
import com.alroza.jmall.fred.di.client.ClientModule_ProvideClientFactory;
import com.alroza.jmall.fred.di.client.ClientModule_ProvideHttpUrlFactory;
import com.alroza.jmall.fred.di.client.ClientModule_ProvideRetrofitBuilderFactory;
import com.alroza.jmall.fred.di.client.ClientModule_ProvideRetrofitFactory;
import com.alroza.jmall.fred.di.client.ClientModule_ProvideServiceManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private Provider<OkHttpClient.Builder> provideClientBuilderProvider;

  private Provider<OkHttpClient> provideClientProvider;

  private Provider<HttpUrl> provideHttpUrlProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ServiceManager> provideServiceManagerProvider;

  private Provider<HttpHolder> provideHttpHolderProvider;

  /**
   * Private so that instances come only through builder() or create().
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut that uses the default AppModule and ClientModule.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideRetrofitBuilderProvider =
        DoubleCheck.provider(ClientModule_ProvideRetrofitBuilderFactory.create(builder.clientModule));

    this.provideClientBuilderProvider =
        DoubleCheck.provider(ClientModule_ProvideClientBuilderFactory.create(builder.clientModule));

    // The client factory receives the builder provider rather than a built builder, so no client
    // is created during initialize.
    this.provideClientProvider =
        DoubleCheck.provider(
            ClientModule_ProvideClientFactory.create(
                builder.clientModule, provideClientBuilderProvider));

    this.provideHttpUrlProvider =
        DoubleCheck.provider(ClientModule_ProvideHttpUrlFactory.create(builder.clientModule));

    // Retrofit draws on three earlier providers, and through DoubleCheck it receives the same
    // client and URL instances any other consumer of those providers would get.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            ClientModule_ProvideRetrofitFactory.create(
                builder.clientModule,
                provideRetrofitBuilderProvider,
                provideClientProvider,
                provideHttpUrlProvider));

    this.provideServiceManagerProvider =
        DoubleCheck.provider(
            ClientModule_ProvideServiceManagerFactory.create(
                builder.clientModule, provideRetrofitProvider));

    this.provideHttpHolderProvider =
        DoubleCheck.provider(
            AppModule_ProvideHttpHolderFactory.create(
                builder.appModule, provideServiceManagerProvider));
  }

  @Override
  public HttpHolder httpHolder() {
    return provideHttpHolderProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private ClientModule clientModule;

    private Builder() {}

    /**
     * Modules not set explicitly are created with their no-argument constructors, so the factories
     * never receive a null module from build.
     */
    public AppComponent build() {
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A null module is rejected immediately through Preconditions instead of falling back to the
     * default.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }
  }
}
