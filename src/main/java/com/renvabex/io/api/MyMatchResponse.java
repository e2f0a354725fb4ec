/*
 * Gson model for the user's matches: a status string and a list of MyMatch.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.MyMatch;

import java.util.List;

public class MyMatchResponse {
    public String status;
    public List<MyMatch> data;
}
