/*
 * Reply to placing a bet, with read-only access to status and message.
 */
package com.renvabex.io.api;

public class BetResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
