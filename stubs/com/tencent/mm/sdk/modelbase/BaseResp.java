// Stand-in for the WeChat SDK: WeChat's answer (billing stand-in, see README). errCode 0 would be
// success; the stand-in never sends it.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
