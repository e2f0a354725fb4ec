/*
 * Reply to the player-list and team-submit calls: status, message and a list of players. Fields
 * are public as well as exposed by getters, and CreateTeamFragment reads status and data directly.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.Player;

import java.util.List;

public class PlayerResponse {
    public String status;
    public String message;
    public List<Player> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Player> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PlayerResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
