package com.lanvomex.mmplanet.bean;

/**
 * A search keyword, from the hot-word list or the local search history.
 */
public class HotWord {

    private String id;
    private String keyword;

    public HotWord(String id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
