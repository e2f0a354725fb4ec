/*
 * Login reply with status, message, and the user's numeric id and name.
 */
package com.renvabex.io.api;

public class LoginResponse {
    public String status;
    public String message;
    public int user_id;
    public String username;
}
