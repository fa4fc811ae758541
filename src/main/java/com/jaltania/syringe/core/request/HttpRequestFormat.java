/*
 * Converts a request parameter map into a caller-chosen result type.
 */
package com.jaltania.syringe.core.request;

import java.util.Map;

/**
 * <p>Description:   请求参数格式化<br>
 */
public interface HttpRequestFormat<ResultType> {
  ResultType formatApiParam(Map<String, Object> requestParam);
}
