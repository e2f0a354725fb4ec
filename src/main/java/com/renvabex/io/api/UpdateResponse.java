/*
 * Update check reply: status, latest version string, APK download URL and an update_available flag
 * that is false when the key is absent.
 */
package com.renvabex.io.api;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("version")
    public String version;

    @SerializedName("apk_url")
    public String apkUrl;

    @SerializedName("update_available")
    public boolean updateAvailable;
}
