// Stand-in for the Tencent IM SDK's group manager: in-process, every group may be joined (see README).
package com.tencent;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callBack) {
        TIMManager.post(() -> callBack.onSuccess());
    }
}
