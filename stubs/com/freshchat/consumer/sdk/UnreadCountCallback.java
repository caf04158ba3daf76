package com.freshchat.consumer.sdk;

/** Stand-in (see Freshchat). */
public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int unreadCount);
}
