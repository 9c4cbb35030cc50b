/*
 * Immutable role record, read field by field by RoleLevelupToVivo in this package.
 */
package com.obvanix.sdk.platform.impl;

/**
 * One role record for the vivo role upload; times are formatted yyyyMMddHHmmss.
 */
public class UploadUserInfo {
    final String appId, openId, serverId, serverName, roleId, roleName, roleCreateTime, roleLevelName, levelUpTime;
    final int roleLevel;

    /**
     * Parameter order differs from field order: roleLevel comes between roleCreateTime and
     * roleLevelName, so callers must pass arguments by this signature.
     */
    public UploadUserInfo(String appId, String openId, String serverId, String serverName, String roleId, String roleName,
                          String roleCreateTime, int roleLevel, String roleLevelName, String levelUpTime) {
        this.appId = appId;
        this.openId = openId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleCreateTime = roleCreateTime;
        this.roleLevel = roleLevel;
        this.roleLevelName = roleLevelName;
        this.levelUpTime = levelUpTime;
    }
}
