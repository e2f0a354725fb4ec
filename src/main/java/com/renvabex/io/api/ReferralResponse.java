/*
 * Referral summary: status, code, invite count and total reward as a float.
 */
package com.renvabex.io.api;

public class ReferralResponse {
    public String status;
    public String referral_code;
    public int referral_count;
    public float total_reward;
}
