// Stand-in for the Tencent IM SDK (TIM): in-process, no server. Conversations keep their messages;
// receiveMessage and forceOffline let a run or a test play the other side (see README).
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserStatusListener userStatusListener;

    public static TIMManager getInstance() {
        return instance;
    }

    /** Callbacks reach the app on the main thread, as with the real SDK. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void disableBeaconReport() {
    }

    public void init(Context context) {
    }

    public void initFriendshipSettings(long flags, List<String> customFields) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /** No sign-in service stands behind the stand-in: every login succeeds. */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        post(() -> callBack.onSuccess());
    }

    public void logout(final TIMCallBack callBack) {
        post(() -> callBack.onSuccess());
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** The same conversation for the same type and peer. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation();
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Hook for a run or a test: a message that another user sends to this conversation. It is kept
     * there and handed to the message listeners in the order they were added; a listener that
     * returns true ends the chain.
     */
    public void receiveMessage(TIMConversationType type, String peer, TIMMessage message) {
        getConversation(type, peer).messages.add(message);
        final List<TIMMessage> list = Collections.singletonList(message);
        final List<TIMMessageListener> listeners = new ArrayList<>(messageListeners);
        post(() -> {
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(list)) {
                    break;
                }
            }
        });
    }

    /** Hook for a run or a test: the account has logged in on another device. */
    public void forceOffline() {
        final TIMUserStatusListener listener = userStatusListener;
        if (listener != null) {
            post(() -> listener.onForceOffline());
        }
    }
}
