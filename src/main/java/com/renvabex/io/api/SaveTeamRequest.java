/*
 * Team submission set once by its constructor: user, match, player id list, captain and
 * vice-captain, each bound to a snake_case key. ApiService's form save call uses these keys but
 * takes the player ids as one String plus an amount.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveTeamRequest {
    @SerializedName("user_id")
    private int userId;

    @SerializedName("match_id")
    private int matchId;

    @SerializedName("player_ids")
    private List<Integer> playerIds;

    @SerializedName("captain")
    private int captainId;

    @SerializedName("vice_captain")
    private int viceCaptainId;

    /**
     * Keeps the caller's list object itself, so later edits to that list show through
     * getPlayerIds.
     */
    public SaveTeamRequest(int userId, int matchId, List<Integer> playerIds, int captainId, int viceCaptainId) {
        this.userId = userId;
        this.matchId = matchId;
        this.playerIds = playerIds;
        this.captainId = captainId;
        this.viceCaptainId = viceCaptainId;
    }

    public int getUserId() { return userId; }
    public int getMatchId() { return matchId; }
    public List<Integer> getPlayerIds() { return playerIds; }
    public int getCaptainId() { return captainId; }
    public int getViceCaptainId() { return viceCaptainId; }
}
