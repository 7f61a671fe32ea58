/*
 * An immutable user record that adds the account and session id to the uid and id card held by
 * UserInfo; the constructor sets all four once.
 */
package com.wx.sdk.model;

/**
 * The logged-in user as the server's login returns it.
 */
public class UserEntity extends UserInfo {
    private final String account;
    private final String sessionid;

    public UserEntity(String uid, String account, String sessionid, String idcard) {
        super(uid, idcard);
        this.account = account;
        this.sessionid = sessionid;
    }

    public String getAccount() {
        return account;
    }

    public String getSessionid() {
        return sessionid;
    }
}
