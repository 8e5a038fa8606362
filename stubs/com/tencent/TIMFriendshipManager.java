// Stand-in for the Tencent IM SDK's profile manager: plain, profile fields are accepted (see README).
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setCustomInfo(String key, byte[] value, final TIMCallBack callBack) {
        TIMManager.post(() -> callBack.onSuccess());
    }
}
