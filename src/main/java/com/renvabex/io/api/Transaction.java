/*
 * One wallet transaction row: type, mobile, UPI id, amount, status, date text and mode.
 */
package com.renvabex.io.api;

public class Transaction {
    public String type;
    public String mobile;
    public String upi_id;
    public double amount;
    public String status;
    public String transaction_date;
    public String mode;
}
