package com.freshchat.consumer.sdk;

/** Stand-in (see Freshchat): who the chat's user is. */
public class FreshchatUser {
    private String firstName;
    private String email;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }
}
