/*
 * Pairs a BasePageRequest page descriptor with a model typed as Object, so any object can serve as
 * the query payload. Both fields can be replaced through setters and may be null.
 */
package com.lanvomex.mmplanet.bean.request;

public class BasePageModeRequest {
    private BasePageRequest page;
    /**
     * Because the field is typed as Object, the compiler does not check what it holds, and a
     * caller reading it through getModel must cast.
     */
    private Object model;

    public BasePageModeRequest(BasePageRequest page, Object model) {
        this.page = page;
        this.model = model;
    }

    public BasePageRequest getPage() {
        return page;
    }

    public void setPage(BasePageRequest page) {
        this.page = page;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }
}
