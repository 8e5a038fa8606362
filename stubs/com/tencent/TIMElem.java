// Stand-in for the Tencent IM SDK: one element of a message (see README).
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
