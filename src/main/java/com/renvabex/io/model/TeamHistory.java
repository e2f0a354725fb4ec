/*
 * Read-only record of a created team and its points; with no constructor or setters, its fields
 * keep their defaults unless set by reflection.
 */
package com.renvabex.io.model;

public class TeamHistory {
    private int teamId;
    private String teamName;
    private String creationTime;
    private int points;

    public int getTeamId() { return teamId; }
    public String getTeamName() { return teamName; }
    public String getCreationTime() { return creationTime; }
    public int getPoints() { return points; }
}
