/*
 * Wraps a single id string set at construction; no accessors are declared.
 */
package com.lanvomex.mmplanet.bean.request;

public class IdRequest {
    private String id;

    public IdRequest(String id) {
        this.id = id;
    }
}
