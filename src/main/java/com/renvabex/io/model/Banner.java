/*
 * Holds an image address and a click-through address as a pair of public fields.
 */
package com.renvabex.io.model;

public class Banner {
    public String image_url;
    public String click_url;

    public Banner(String image_url, String click_url) {
        this.image_url = image_url;
        this.click_url = click_url;
    }
}
