package com.jaltania.syringe.core.response;

/**
 * <p>
 * Description: 服务器接口返回数据格式化<br>
 * Function List: 1. 这里将他转换成HttpBean.<br>
 */
public interface HttpResponseFormat {

  /**
   * Converts a raw server response of any type into an HttpBean.
   */
  HttpBean formatHttpBean(Object response);
}
