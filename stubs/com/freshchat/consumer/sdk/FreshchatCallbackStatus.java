package com.freshchat.consumer.sdk;

/** Stand-in (see Freshchat). */
public enum FreshchatCallbackStatus {
    STATUS_SUCCESS
}
