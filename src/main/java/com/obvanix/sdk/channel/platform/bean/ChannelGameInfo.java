/*
 * Wraps the game's role JSON by reference and reads each field on demand, so later changes to that
 * JSONObject show through.
 */
package com.obvanix.sdk.channel.platform.bean;

import org.json.JSONObject;

/**
 * The game's role data as gameStarted hands it to the channel, read from the game's JSON
 * (GameUid, RoleName, RoleId, RoleLevel, ServerId, ServerName, RoleCreateTime in seconds).
 */
public class ChannelGameInfo {
    private final JSONObject data;

    public ChannelGameInfo(JSONObject data) {
        this.data = data;
    }

    public String getGameUid() {
        return data.optString("GameUid");
    }

    /**
     * Reads the RoleName key; every String getter here gives an empty string for a missing key.
     */
    public String getGameName() {
        return data.optString("RoleName");
    }

    public String getRoleId() {
        return data.optString("RoleId");
    }

    public String getRoleLevel() {
        return data.optString("RoleLevel");
    }

    public String getServerId() {
        return data.optString("ServerId");
    }

    public String getServerName() {
        return data.optString("ServerName");
    }

    public Long getRolecreatetime() {
        // A missing or non-numeric RoleCreateTime gives 0, so the boxed result is never null.
        return data.optLong("RoleCreateTime");
    }
}
