package com.lanvomex.mmplanet.bean;

import java.util.List;

/**
 * Province of the region picker, parsed from the bundled city JSON: code, name (value) and
 * its cities.
 */
public class AddressInfo {

    private String code;
    private String value;
    private List<CityBean> childList;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public List<CityBean> getChildList() {
        return childList;
    }

    /**
     * Text shown in the picker column.
     */
    public String getPickerViewText() {
        return value;
    }

    /**
     * City with its districts.
     */
    public static class CityBean {

        private String code;
        private String value;
        private List<ChildListBean> childList;

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        /**
         * District.
         */
        public static class ChildListBean {

            private String code;
            private String value;

            public String getCode() {
                return code;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
