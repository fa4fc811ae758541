/*
 * Defines a hook that builds a chained request's parameters from the preceding response.
 */
package com.jaltania.syringe.core.request;

import com.jaltania.syringe.core.response.HttpBean;

/**
 * <p>Description:   级联请求构造type<br>
 */

public interface CascadeParamInterface {
  BaseRequestParam getCascadeParam(BaseRequestParam curRequestParam, HttpBean preResponseParam);

  class DefaultCascadeParamImpl implements CascadeParamInterface {
    @Override public BaseRequestParam getCascadeParam(BaseRequestParam curRequestParam,
        HttpBean preResponseParam) {
      // Ignores the previous response and passes the current parameters through as is.
      return curRequestParam;
    }
  }
}
