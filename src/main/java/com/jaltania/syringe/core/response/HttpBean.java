package com.jaltania.syringe.core.response;

/**
 * <p>Description:   接口返回数据<br>
 * success 为 false 时 message 是错误信息; 为 true 时 content/extralInfo 是原始 json 字符串.
 */
public class HttpBean {
  /**
   * False by default, so a bean filled without setSuccess reads as a failure.
   */
  private boolean success;
  private String message;
  private String content;
  private String extralInfo;

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getExtralInfo() {
    return extralInfo;
  }

  public void setExtralInfo(String extralInfo) {
    this.extralInfo = extralInfo;
  }
}
