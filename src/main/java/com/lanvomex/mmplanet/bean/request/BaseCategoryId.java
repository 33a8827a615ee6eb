/*
 * Wraps a single categoryId string set at construction; no accessors are declared.
 */
package com.lanvomex.mmplanet.bean.request;

public class BaseCategoryId {

    private String categoryId;

    public BaseCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
