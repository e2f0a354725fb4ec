/*
 * One payment method from the options call: name, code, method, URL, UPI id and an enabled flag
 * that stays false when the key is absent.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;

public class PaymentOption {
    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    @SerializedName("method")
    public String method;

    @SerializedName("url")
    public String url;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("upi_id")
    public String upiId;
}
