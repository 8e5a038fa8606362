// Stand-in for the WeChat SDK: a request to WeChat (billing stand-in, see README).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
