/*
 * Custom Dagger scope annotation, retained at runtime, that declares no members.
 */
package com.alroza.jmall.fred.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
