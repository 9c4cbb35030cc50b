// Stand-in for the vivo union SDK: a role record for reportRoleInfo.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    private final String roleId, roleLevel, roleName, serverId, serverName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
