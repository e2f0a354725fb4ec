/*
 * Sign-up reply holding only a status string and a message.
 */
package com.renvabex.io.api;

public class SignUpResponse {
    public String status;
    public String message;
}
