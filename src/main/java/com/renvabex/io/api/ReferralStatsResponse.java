/*
 * Referral stats reply whose data object holds the user's referral code and download and deposit
 * counts, exposed through camelCase getters.
 */
package com.renvabex.io.api;

public class ReferralStatsResponse {
    public String status;
    public Data data;

    public static class Data {
        private String referral_code;
        private int downloads;
        private int deposits;

        public String getReferralCode() { return referral_code; }
        public int getDownloads() { return downloads; }
        public int getDeposits() { return deposits; }
    }
}
