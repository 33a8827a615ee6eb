/*
 * Wraps one favoriteType string set at construction; no accessors are declared.
 */
package com.lanvomex.mmplanet.bean.request;

public class CollectionRequest {
    private String favoriteType;

    public CollectionRequest(String favoriteType) {
        this.favoriteType = favoriteType;
    }
}
