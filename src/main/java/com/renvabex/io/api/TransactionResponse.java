/*
 * Transaction list reply with the same shape as the history reply, but with annotated keys.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public List<Transaction> data;
}
