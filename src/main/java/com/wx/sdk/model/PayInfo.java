/*
 * A mutable bean that carries one order's fields through plain getters and setters. Every value is
 * a String that starts out null until it is set. Nothing here validates or converts a value, so
 * money stays in its formatted text form.
 */
package com.wx.sdk.model;

/**
 * The order as the SDK sends it to the server; money is formatted like "19.99".
 */
public class PayInfo {
    private String order;
    /**
     * Kept as text, for example "19.99", so this class does no float rounding.
     */
    private String money;
    private String productName;
    private String roleid;
    private String rolename;
    private String serverid;
    private String waresid;
    /**
     * Stored and returned as given; no code in this class reads it.
     */
    private String extraInfo;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
