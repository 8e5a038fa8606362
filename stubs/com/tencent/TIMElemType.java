// Stand-in for the Tencent IM SDK: element types that the app uses (see README).
package com.tencent;

public enum TIMElemType {
    Text
}
