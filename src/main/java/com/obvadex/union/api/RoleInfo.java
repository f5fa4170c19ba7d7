/*
 * Immutable record of a game role that keeps role and server ids, their names and the level, all
 * as text.
 */
package com.obvadex.union.api;

public class RoleInfo {
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    /**
     * Level is text, not a number; the tests pass "7" and expect "level=7" back in the role
     * report.
     */
    private final String roleLevel;

    /**
     * Values are stored as given, nulls included, in the order role id, role name, server id,
     * server name, level.
     */
    public RoleInfo(String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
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

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
