/*
 * Reply for a user's bet history: status, message and a list of past bets, readable only through
 * getters since the fields are private.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.BetHistory;

import java.util.List;

public class TradingHistoryResponse {
    private String status;
    private String message;
    private List<BetHistory> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<BetHistory> getData() {
        return data;
    }
}
