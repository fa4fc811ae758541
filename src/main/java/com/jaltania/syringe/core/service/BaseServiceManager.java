/*
 * Abstract source that returns a service instance for a requested class.
 */
package com.jaltania.syringe.core.service;

public abstract class BaseServiceManager {

  public abstract <T> T getService(Class<T> pClz);
}
