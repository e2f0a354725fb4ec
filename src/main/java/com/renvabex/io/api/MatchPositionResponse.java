/*
 * Reply for a user's standing in one match: status, message, match title, current rank and team
 * history entries, set only by deserialization and read through getters.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.TeamHistory;

import java.util.List;

public class MatchPositionResponse {

    private String status;
    private String message;

    private String matchTitle;

    private int currentRank;

    private List<TeamHistory> teamHistory;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public List<TeamHistory> getTeamHistory() {
        return teamHistory;
    }
}
