/*
 * Custom attribute options: the clothing bean lists size, artwork style and type, and the baby
 * bean lists size and type, each as a list of strings.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class CustomAttributeResponse {

    /**
     * Either bean, and any list inside one, can be null when not filled, and the getters then
     * return null.
     */
    private ClotheBean clothe;
    private BabyBean baby;

    public BabyBean getBaby() {
        return baby;
    }

    public ClotheBean getClothe() {
        return clothe;
    }

    public static class ClotheBean {
        private List<String> size;
        private List<String> artworkStyle;
        private List<String> type;

        public List<String> getSize() {
            return size;
        }

        public List<String> getArtworkStyle() {
            return artworkStyle;
        }

        public List<String> getType() {
            return type;
        }
    }

    public static class BabyBean {
        private List<String> size;
        private List<String> type;

        public List<String> getSize() {
            return size;
        }

        public List<String> getType() {
            return type;
        }
    }
}
