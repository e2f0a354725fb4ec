/*
 * Holds one player's data as Gson decodes it from the server's JSON keys, and carries it between
 * screens inside a Parcel. The Parcel constructor and writeToParcel must handle the same eight
 * fields in the same order. Equality and hashing use only playerId.
 */
package com.renvabex.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Two players are equal when their ids are, so a selection restored from a Bundle still matches
 * the freshly loaded list.
 */
public class Player implements Parcelable {
    @SerializedName("player_id")
    private int playerId;
    @SerializedName("name")
    private String name;
    @SerializedName("role")
    private String role;
    @SerializedName("team")
    private String team;
    @SerializedName("photo_url")
    private String photoUrl;
    /**
     * Credits are fractional values such as 8.5. A team builder subtracts them from its remaining
     * credits.
     */
    @SerializedName("credits")
    private double credits;
    @SerializedName("points")
    private int points;
    /**
     * The server sends the selection percentage as text, so it is kept as text and never parsed.
     */
    @SerializedName("selection_percentage")
    private String selectionPercentage;

    /**
     * Reads the fields back in exactly the order and with exactly the types that writeToParcel
     * writes them. Adding, removing or reordering a field on one side only would shift every later
     * read. A null string that was written reads back as null.
     */
    protected Player(Parcel in) {
        playerId = in.readInt();
        name = in.readString();
        role = in.readString();
        team = in.readString();
        photoUrl = in.readString();
        credits = in.readDouble();
        points = in.readInt();
        selectionPercentage = in.readString();
    }

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    public int getPlayerId() { return playerId; }
    public String getName() { return name; }
    public String getRole() { return role; }
    public String getTeam() { return team; }
    public String getPhotoUrl() { return photoUrl; }
    public double getCredits() { return credits; }
    public int getPoints() { return points; }
    public String getSelectionPercentage() { return selectionPercentage; }

    @Override
    public boolean equals(Object o) {
        // Name, role, credits and the other fields are ignored, so stale and fresh copies of a
        // player compare equal. A null or a non-Player argument fails the instanceof check and
        // gives false.
        return o instanceof Player && ((Player) o).playerId == playerId;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps the hash consistent with equals, so players work as HashSet and
        // HashMap keys.
        return playerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playerId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(team);
        dest.writeString(photoUrl);
        // Primitives are written without a null marker, so credits and points come back as 0 when
        // the JSON omitted them.
        dest.writeDouble(credits);
        dest.writeInt(points);
        dest.writeString(selectionPercentage);
    }
}
