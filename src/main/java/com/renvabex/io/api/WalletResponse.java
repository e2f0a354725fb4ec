/*
 * Wallet reply shared by the balance, withdraw and deposit calls, holding a status and three
 * amounts bound to snake_case JSON keys. Unlike the other replies here it has setters, so a caller
 * can adjust a decoded copy locally; setting a field sends nothing to the server.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;

public class WalletResponse {
    @SerializedName("status")
    private String status;

    /**
     * Amounts are primitive doubles, so a key missing from the JSON leaves 0.0, not null.
     */
    @SerializedName("balance")
    private double balance;

    @SerializedName("withdraw_balance")
    private double withdrawBalance;

    @SerializedName("entry_fee")
    private double entryFee;

    // Getters
    public String getStatus() {
        return status;
    }

    public double getBalance() {
        return balance;
    }

    public double getWithdrawBalance() {
        return withdrawBalance;
    }

    public double getEntryFee() {
        return entryFee;
    }

    // Setters
    public void setStatus(String status) {
        this.status = status;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setWithdrawBalance(double withdrawBalance) {
        this.withdrawBalance = withdrawBalance;
    }

    public void setEntryFee(double entryFee) {
        this.entryFee = entryFee;
    }

    @Override
    public String toString() {
        return "WalletResponse{" +
                "status='" + status + '\'' +
                ", balance=" + balance +
                ", withdrawBalance=" + withdrawBalance +
                ", entryFee=" + entryFee +
                '}';
    }
}
