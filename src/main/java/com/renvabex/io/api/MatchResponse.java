/*
 * Match list reply used by the upcoming, per-user and finished match calls, with status and data
 * keys fixed by annotations.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;
import com.renvabex.io.model.Match;

import java.util.List;

public class MatchResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private List<Match> data;

    public String getStatus() {
        return status;
    }

    public List<Match> getData() {
        return data;
    }
}
