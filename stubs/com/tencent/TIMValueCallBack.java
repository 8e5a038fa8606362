// Stand-in for the Tencent IM SDK: result of a call that yields a value (see README).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
