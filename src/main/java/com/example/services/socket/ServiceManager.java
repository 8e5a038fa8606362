package com.example.services.socket;

import com.example.constant.Constant;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

/**
 * The main IM room (Constant.MAIN_ROOM_ID). The question screens send their notices through
 * mainTIMConverstion once joinMainRoom has succeeded.
 */
public class ServiceManager {

    private static ServiceManager serviceManager;
    public TIMConversation mainTIMConverstion;

    public static ServiceManager getInstance() {
        if (serviceManager == null) {
            serviceManager = new ServiceManager();
        }
        return serviceManager;
    }

    /**
     * The conversation is set only when joining the group succeeds.
     */
    public void joinMainRoom() {
        TIMGroupManager.getInstance().applyJoinGroup(Constant.MAIN_ROOM_ID, "", new TIMCallBack() {

            @Override
            public void onSuccess() {
                mainTIMConverstion = TIMManager.getInstance().getConversation(
                        TIMConversationType.Group, Constant.MAIN_ROOM_ID);
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    // 退出登录时断开主聊天室
    public static void closeSocket() {
        if (serviceManager != null) {
            serviceManager.mainTIMConverstion = null;
        }
    }
}
