package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Freshchat support-chat SDK (see README), whose server can't be had here. It
 * keeps the user, counts the support messages that came by push as unread, and opens its screens
 * as activity intents that name them.
 */
public class Freshchat {
    /** The key in a push's data that marks it as a support-chat message. */
    public static final String PUSH_SOURCE_KEY = "source";
    public static final String PUSH_SOURCE = "freshchat";
    public static final String CONVERSATIONS_SCREEN = "com.freshchat.consumer.sdk.ConversationsActivity";
    public static final String FAQS_SCREEN = "com.freshchat.consumer.sdk.FAQActivity";

    private static Freshchat instance;

    private final Context appContext;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private Map<String, String> userProperties = new HashMap<>();
    private String externalId;
    private int unreadCount = 0;

    private Freshchat(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per app. */
    public static synchronized Freshchat getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new Freshchat(appContext);
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    /** The restore id would bring back an earlier conversation from the server; there is none. */
    public void identifyUser(String externalId, String restoreId) {
        this.externalId = externalId;
    }

    public String getExternalId() {
        return externalId;
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return PUSH_SOURCE.equals(message.getData().get(PUSH_SOURCE_KEY));
    }

    /**
     * The real SDK shows a notification for such a push, while this stub shows nothing and only
     * counts the push as unread.
     */
    public synchronized void handleFcmMessage(RemoteMessage message) {
        unreadCount++;
    }

    /**
     * The count is given at once, on the caller's thread, while the real SDK fetches it and
     * answers later.
     */
    public synchronized void getUnreadCountAsync(UnreadCountCallback callback) {
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, unreadCount);
    }

    /** Opens the conversations, which reads the messages there. */
    public static void showConversations(Context context) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            freshchat.unreadCount = 0;
        }
        showScreen(context, CONVERSATIONS_SCREEN);
    }

    public static void showFAQs(Context context) {
        showScreen(context, FAQS_SCREEN);
    }

    private static void showScreen(Context context, String screen) {
        context.startActivity(new Intent().setClassName(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
