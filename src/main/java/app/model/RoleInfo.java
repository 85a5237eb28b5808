/*
 * Holds one game role's id, name and level, plus its server id and name, all as strings for role
 * reporting. The fields are public and can change after construction.
 */
package app.model;

/**
 * 游戏角色信息，上报到角色服务器
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    /**
     * The level is kept as a string, so a value such as "12" is passed through as given.
     */
    public String roleLevel;
    public String serverId;
    public String serverName;

    public RoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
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

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
