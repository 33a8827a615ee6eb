package com.lanvomex.mmplanet.bean.response;

/**
 * A favorite record; an empty id means not favorited.
 */
public class FavoriteResponse {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
