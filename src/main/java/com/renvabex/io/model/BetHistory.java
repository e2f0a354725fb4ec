/*
 * Read-only record of one bet. With no setters and only the default constructor, its private
 * fields keep their defaults unless something sets them by reflection.
 */
package com.renvabex.io.model;

public class BetHistory {
    private int betId;
    private int userId;
    private String question;
    private String choice;
    private double amount;
    private String betTime;

    public int getBetId() { return betId; }
    public int getUserId() { return userId; }
    public String getQuestion() { return question; }
    public String getChoice() { return choice; }
    public double getAmount() { return amount; }
    public String getBetTime() { return betTime; }
}
