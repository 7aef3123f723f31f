package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (not served). Facebook login is off in the app, so
 * there is no current token.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public String getUserId() {
        return userId;
    }
}
