// Stand-in for the Facebook SDK's AccessToken: a token for the account of the facebook.account setting ("id,name,email,gender").
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    final String userId;
    final String name;
    final String email;
    final String gender;

    /** @param account the facebook.account setting, "id,name,email,gender" */
    public AccessToken(String account) {
        String[] f = account.split(",", -1);
        this.userId = f[0];
        this.name = f[1];
        this.email = f[2];
        this.gender = f[3];
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
