/*
 * Request model carrying a list of ids, built from either a List or an array.
 */
package com.lanvomex.framework.data.request;

import java.util.Arrays;
import java.util.List;

public class BaseIds {

    private List<String> ids;

    public BaseIds(List<String> ids) {
        this.ids = ids;
    }

    public BaseIds(String[] ids) {
        // Arrays.asList wraps the array itself, so the list has a fixed size.
        this(Arrays.asList(ids));
    }

    public List<String> getIds() {
        return ids;
    }
}
