/*
 * Dagger singleton component assembled from AppModule and ClientModule; its only exposed binding
 * is the shared HttpHolder.
 */
package com.alroza.jmall.fred.di;

import com.alroza.jmall.fred.client.http.HttpHolder;
import com.alroza.jmall.fred.di.client.ClientModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = { AppModule.class, ClientModule.class })
public interface AppComponent {
    HttpHolder httpHolder();
}
