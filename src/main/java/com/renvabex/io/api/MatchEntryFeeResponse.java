/*
 * Read-only Gson model: SerializedName maps the JSON keys status and entry_fee onto the private
 * fields.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;

public class MatchEntryFeeResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("entry_fee")
    private float entryFee;

    public String getStatus() {
        return status;
    }

    public float getEntryFee() {
        return entryFee;
    }
}
