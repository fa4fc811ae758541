/*
 * Dagger module that builds the HttpHolder from a ServiceManager supplied by another module's
 * binding; @Singleton makes the component reuse one instance.
 */
package com.alroza.jmall.fred.di;

import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.client.service.ServiceManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {
    @Provides
    @Singleton
    HttpHolder provideHttpHolder(ServiceManager serviceManager) {
        return new HttpHolder(serviceManager);
    }


}
