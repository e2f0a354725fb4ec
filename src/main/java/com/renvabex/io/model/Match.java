/*
 * Carries one match's details. Gson's SerializedName annotations map JSON keys to the fields, and
 * Parcelable lets a Match pass between Android components. A Parcel stores no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. If the two
 * orders differ, every later value is read into the wrong field. The two scores and the entry fee
 * are boxed so they can be null, and in the parcel each one follows a presence byte.
 */
package com.renvabex.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Match implements Parcelable {
    @SerializedName("match_id")
    private int matchId;
    @SerializedName("date")
    private String date;
    @SerializedName("sport")
    private String sport;
    @SerializedName("team1")
    private String team1;
    @SerializedName("team2")
    private String team2;
    @SerializedName("team1_icon")
    private String team1Icon;
    @SerializedName("team2_icon")
    private String team2Icon;
    @SerializedName("status")
    private String status;
    /**
     * Boxed so a missing score stays null rather than becoming 0; the parcel code writes a
     * presence byte before it.
     */
    @SerializedName("team_a_score")
    private Integer teamAScore;
    @SerializedName("team_b_score")
    private Integer teamBScore;
    @SerializedName("match_time")
    private String matchTime;
    @SerializedName("venue")
    private String venue;
    /**
     * Primitive float, so it is never null and goes into the parcel with no presence byte, unlike
     * entryFee below.
     */
    @SerializedName("prize_pool")
    private float prizePool;

    @SerializedName("entry_fee")
    private Float entryFee;

    public Match(int matchId, String date, String sport, String team1, String team2, String team1Icon, String team2Icon, String status, Integer teamAScore, Integer teamBScore, String matchTime, String venue, float prizePool, Float entryFee) {
        this.matchId = matchId;
        this.date = date;
        this.sport = sport;
        this.team1 = team1;
        this.team2 = team2;
        this.team1Icon = team1Icon;
        this.team2Icon = team2Icon;
        this.status = status;
        this.teamAScore = teamAScore;
        this.teamBScore = teamBScore;
        this.matchTime = matchTime;
        this.venue = venue;
        this.prizePool = prizePool;
        this.entryFee = entryFee;
    }

    public int getMatchId() { return matchId; }
    public String getDate() { return date; }
    public String getSport() { return sport; }
    public String getTeam1() { return team1; }
    public String getTeam2() { return team2; }
    public String getTeam1Icon() { return team1Icon; }
    public String getTeam2Icon() { return team2Icon; }
    public String getStatus() { return status; }
    public Integer getTeamAScore() { return teamAScore; }
    public Integer getTeamBScore() { return teamBScore; }
    public String getMatchTime() { return matchTime; }
    public String getVenue() { return venue; }
    public float getPrizePool() { return prizePool; }
    public Float getEntryFee() { return entryFee; }

    /**
     * Rebuilds a Match by reading values in exactly the order writeToParcel wrote them; it is
     * reached through CREATOR.
     */
    protected Match(Parcel in) {
        matchId = in.readInt();
        date = in.readString();
        sport = in.readString();
        team1 = in.readString();
        team2 = in.readString();
        team1Icon = in.readString();
        team2Icon = in.readString();
        status = in.readString();
        // A 0 byte means the value was null and nothing follows it; any other byte means an int
        // follows. For example, the bytes 1 then 3 give a score of 3, and a lone 0 gives null.
        teamAScore = in.readByte() == 0 ? null : in.readInt();
        teamBScore = in.readByte() == 0 ? null : in.readInt();
        matchTime = in.readString();
        venue = in.readString();
        prizePool = in.readFloat();
        // The same presence-byte rule applies here, but a float follows instead of an int, so the
        // read type must match the write.
        entryFee = in.readByte() == 0 ? null : in.readFloat();
    }

    /**
     * Android finds this static CREATOR field by name when unparcelling Match objects; newArray
     * supplies typed arrays when Match objects are parcelled as arrays.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(matchId);
        dest.writeString(date);
        dest.writeString(sport);
        dest.writeString(team1);
        dest.writeString(team2);
        dest.writeString(team1Icon);
        dest.writeString(team2Icon);
        dest.writeString(status);
        if (teamAScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(teamAScore);
        }
        if (teamBScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(teamBScore);
        }
        dest.writeString(matchTime);
        dest.writeString(venue);
        // No flag is written here because a primitive float cannot be null; the reader calls
        // readFloat directly.
        dest.writeFloat(prizePool);
        if (entryFee == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(entryFee);
        }
    }
}
