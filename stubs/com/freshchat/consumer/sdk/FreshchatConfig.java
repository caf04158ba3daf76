package com.freshchat.consumer.sdk;

/** Stand-in (see Freshchat): the app's id and key at the chat's server. */
public class FreshchatConfig {
    private final String appId;
    private final String appKey;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
