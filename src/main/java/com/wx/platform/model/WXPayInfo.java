/*
 * Immutable order details the game hands to Platform.pay, with all values fixed at construction.
 */
package com.wx.platform.model;

/**
 * The game's order; the price is in hundredths (1999 is 19.99).
 */
public class WXPayInfo {
    private final String orderId;
    /**
     * A count of hundredths as an int, so GameActivity's 199 is 1.99.
     */
    private final int price;
    private final String productName;
    private final String roleId;
    private final String roleName;
    /**
     * The server the role plays on; GameActivity passes s1.
     */
    private final String serverId;
    /**
     * The store product id; GameActivity buys gems60.
     */
    private final String productId;
    /**
     * May be empty, as it is in GameActivity.
     */
    private final String extraInfo;

    public WXPayInfo(String orderId, int price, String productName, String roleId, String roleName,
                     String serverId, String productId, String extraInfo) {
        this.orderId = orderId;
        this.price = price;
        this.productName = productName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.productId = productId;
        this.extraInfo = extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProductId() {
        return productId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
