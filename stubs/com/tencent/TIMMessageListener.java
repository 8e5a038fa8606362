// Stand-in for the Tencent IM SDK: gets the messages that other users send (see README).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** True stops the messages from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> messages);
}
