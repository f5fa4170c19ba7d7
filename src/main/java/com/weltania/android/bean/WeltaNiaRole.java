/*
 * Mutable role report built with chained setters that return this. It carries identity, level,
 * server and extras such as party, VIP level and power as text, plus an Event for why it is
 * reported and a Gender. Several fields have setters only; BRJson.toJson would still include them,
 * because it reads declared fields.
 */
package com.weltania.android.bean;

public class WeltaNiaRole {
    /**
     * Three reasons for a report: the role was created, came online or gained a level.
     */
    public enum Event { create, online, levelUp }

    /**
     * This enum has one value, so a gender is either male or left null.
     */
    public enum Gender { male }

    private String roleId;
    private String roleName;
    /**
     * Level is text: BRUtils.fmtInt("7") gives 7, while a blank, null or non-numeric level gives
     * 0.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    /**
     * Creation time is text; fmtLong turns digits into a long and gives 0 for anything else.
     */
    private String createTime;
    private String partyId;
    private String partyName;
    private String vipLevel;
    private String rolePower;
    /**
     * Null until setRoleEvent is called.
     */
    private Event roleEvent;
    private String reincarnation;
    private String profession;
    private Gender gender;

    public String getRoleId() {
        return roleId;
    }

    public WeltaNiaRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public WeltaNiaRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public WeltaNiaRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public WeltaNiaRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public WeltaNiaRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public WeltaNiaRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public WeltaNiaRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public WeltaNiaRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public WeltaNiaRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public WeltaNiaRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public WeltaNiaRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    /**
     * WeltaNiaChannel.upRole keeps this same object and passes it back in onUpRoleFinished.
     */
    public WeltaNiaRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public WeltaNiaRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public WeltaNiaRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public WeltaNiaRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
