/*
 * A two-level category tree: each first-level entry holds its children list, and both levels carry
 * a select flag with a setter for marking choices on the client.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

/**
 * First-level goods category with its children. select is set on the client.
 */
public class GoodsCategoryResponse {

    private String id;
    private String name;
    private String idPath;
    private List<ChildrenBean> children;
    /**
     * The parent's select flag is separate from its children's; setting one never changes the
     * others.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIdPath() {
        return idPath;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    /**
     * Replaces the whole child list; the reference is stored as given, so later changes to the
     * caller's list show here too.
     */
    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Text shown in the category picker.
     */
    public String getPickerViewText() {
        // Returns null if name was never set.
        return name;
    }

    /**
     * Second-level category. select is set on the client.
     */
    public static class ChildrenBean {

        private String id;
        private String name;
        /**
         * idPath has a setter at this level only; the first-level idPath is read-only.
         */
        private String idPath;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdPath() {
            return idPath;
        }

        public void setIdPath(String idPath) {
            this.idPath = idPath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
