// Stand-in for the Tencent IM SDK: told when the account is signed out from outside (see README).
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
