/*
 * Holds one match as mostly text for display: scores are strings here, unlike the Integer scores
 * in Match, and a separate result string is carried alongside them. Every field is set once by the
 * constructor and exposed through a getter, and no method changes a field afterward.
 */
package com.renvabex.io.model;

public class MyMatch {
    private int match_id;
    private String title;
    private String status;
    private String team_a_name;
    private String team_b_name;
    private String team_a_icon_url;
    private String team_b_icon_url;
    private String team_a_score;
    private String team_b_score;
    private String match_time;
    private String venue;
    private String result;

    /**
     * Stores each argument as passed; null or empty values are not checked, so getters may return
     * null.
     */
    public MyMatch(int match_id, String title, String status, String team_a_name, String team_b_name, String team_a_icon_url, String team_b_icon_url, String team_a_score, String team_b_score, String match_time, String venue, String result) {
        this.match_id = match_id;
        this.title = title;
        this.status = status;
        this.team_a_name = team_a_name;
        this.team_b_name = team_b_name;
        this.team_a_icon_url = team_a_icon_url;
        this.team_b_icon_url = team_b_icon_url;
        this.team_a_score = team_a_score;
        this.team_b_score = team_b_score;
        this.match_time = match_time;
        this.venue = venue;
        this.result = result;
    }

    // Getters
    public int getMatchId() { return match_id; }
    public String getTitle() { return title; }
    public String getStatus() { return status; }
    public String getTeamAName() { return team_a_name; }
    public String getTeamBName() { return team_b_name; }
    public String getTeamAIconUrl() { return team_a_icon_url; }
    public String getTeamBIconUrl() { return team_b_icon_url; }
    public String getTeamAScore() { return team_a_score; }
    public String getTeamBScore() { return team_b_score; }
    public String getMatchTime() { return match_time; }
    public String getVenue() { return venue; }
    public String getResult() { return result; }

    /**
     * Only the id, title and status appear, with the text values in single quotes; for example, a
     * null title prints as title='null', and the scores, teams and result are left out.
     */
    @Override
    public String toString() {
        return "MyMatch{" +
                "id=" + match_id +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
