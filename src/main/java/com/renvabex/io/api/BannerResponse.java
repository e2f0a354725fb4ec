/*
 * Banner list reply: a status string and the decoded banners.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.Banner;

import java.util.List;

public class BannerResponse {
    public String status;
    public List<Banner> data;
}
