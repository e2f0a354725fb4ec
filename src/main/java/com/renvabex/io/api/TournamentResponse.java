/*
 * Tournament list reply: a status string and the decoded tournaments.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.Tournament;

import java.util.List;

public class TournamentResponse {
    public String status;
    public List<Tournament> data;
}
