/*
 * Gson model carrying a status, username and mobile as public fields.
 */
package com.renvabex.io.api;

public class UserResponse {
    public String status;
    public String username;
    public String mobile;

    public String getStatus() {
        return status;
    }
}
