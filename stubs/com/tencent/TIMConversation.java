// Stand-in for the Tencent IM SDK's conversation: in-process, keeps its messages (see README).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation() {
    }

    /** Keeps the message and reports it sent. */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        messages.add(message);
        TIMManager.post(() -> callBack.onSuccess(message));
    }
}
