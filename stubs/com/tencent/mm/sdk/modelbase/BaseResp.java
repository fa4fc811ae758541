// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): WeChat's answer (errCode 0 done, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
