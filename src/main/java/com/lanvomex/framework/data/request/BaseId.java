/*
 * Request model carrying a single id, used for example to delete an address.
 */
package com.lanvomex.framework.data.request;

public class BaseId {

    private String id;

    public BaseId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
