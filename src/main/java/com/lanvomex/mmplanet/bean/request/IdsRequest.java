package com.lanvomex.mmplanet.bean.request;

import java.util.List;

/**
 * A list of ids, fixed at construction.
 */
public class IdsRequest {

    private List<String> ids;

    public IdsRequest(List<String> ids) {
        this.ids = ids;
    }
}
