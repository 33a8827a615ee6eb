/*
 * Immutable pair of the "[name]" token kept in message text and the glyph shown for it;
 * FaceManager builds one per table row and uses the token as its lookup key.
 */
package com.lanvomex.mmplanet.im.face;

/**
 * 一个表情：filter 是消息文本里的写法（如 "[微笑]"），unicode 是显示出来的字符。
 */
public class Emoji {

    private final String filter;
    private final String unicode;

    public Emoji(String filter, String unicode) {
        this.filter = filter;
        this.unicode = unicode;
    }

    /**
     * 插入输入框、随消息发送的文本
     */
    public String getFilter() {
        return filter;
    }

    /**
     * 显示用的字符
     */
    public String getUnicode() {
        return unicode;
    }
}
