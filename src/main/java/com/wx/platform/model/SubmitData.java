/*
 * Immutable role event passed to Platform.submitRoleDate, with all values fixed at construction.
 */
package com.wx.platform.model;

/**
 * A role event from the game; type ids: 0 login, 1 role creation, 2 level-up, 3 logout.
 */
public class SubmitData {
    private final int typeId;
    /**
     * The SDK user id; GameActivity passes the uid from its login result.
     */
    private final String sdkUid;
    private final String roleId;
    private final String roleName;
    /**
     * The level is a string; GameActivity sends "1" at creation and "2" at level-up.
     */
    private final String roleLevel;

    public SubmitData(int typeId, String sdkUid, String roleId, String roleName, String roleLevel) {
        this.typeId = typeId;
        this.sdkUid = sdkUid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
