package com.wx.sdk.model;

public class UserInfo {
    private final String uid;
    private final String idcard;

    public UserInfo(String uid, String idcard) {
        this.uid = uid;
        this.idcard = idcard;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Empty for a user who has not given an id card.
     */
    public String getIdcard() {
        return idcard;
    }
}
