/*
 * Read-only Gson model holding a status and a list of PaymentOption, matched by field name.
 */
package com.renvabex.io.api;

import java.util.List;

public class PaymentOptionsResponse {
    private String status;
    private List<PaymentOption> data;

    public String getStatus() {
        return status;
    }

    public List<PaymentOption> getData() {
        return data;
    }
}
