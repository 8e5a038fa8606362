// Stand-in for the Tencent IM SDK: result of a call (see README).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
