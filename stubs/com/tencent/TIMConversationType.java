// Stand-in for the Tencent IM SDK: conversation types that the app uses (see README).
package com.tencent;

public enum TIMConversationType {
    Group
}
