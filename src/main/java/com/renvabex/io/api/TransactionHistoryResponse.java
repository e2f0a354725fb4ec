/*
 * Filtered transaction history reply: a status plus a list of Transaction rows.
 */
package com.renvabex.io.api;

import java.util.List;

public class TransactionHistoryResponse {
    public String status;
    public List<Transaction> data;
}
