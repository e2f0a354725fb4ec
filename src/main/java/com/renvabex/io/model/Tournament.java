/*
 * Public-field record of one contest with an id, a name and the prize pool as text.
 */
package com.renvabex.io.model;

public class Tournament {


    public int contest_id;
    public String name;

    public String prize_pool;

    public Tournament(int contest_id, String name, String prize_pool) {
        this.contest_id = contest_id;
        this.name = name;
        this.prize_pool = prize_pool;

    }


    public String getName() {
        return name;
    }
    /**
     * Returns the fixed text "N/A", because there is no type field to read.
     */
    public String getType() { return "N/A"; }
    /**
     * A null prize_pool comes back as "N/A"; any other value is returned as stored.
     */
    public String getPrizePool() { return prize_pool != null ? prize_pool : "N/A"; }
}
