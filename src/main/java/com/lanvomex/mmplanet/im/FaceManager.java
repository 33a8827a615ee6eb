/*
 * Maps the "[name]" tokens used in message text to display glyphs. A static table fills an ordered
 * list, used for the panel, and a lookup map keyed by token. handlerEmojiText scans text for
 * bracketed tokens and lays a replacement span over each known one, so the stored characters stay
 * "[name]" while the screen draws the glyph. Unknown bracketed text is left as it is.
 */
package com.lanvomex.mmplanet.im;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvomex.mmplanet.im.face.Emoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理：消息文本里表情写作 "[名称]"，显示时换成对应的 unicode 字符（文本本身不变，
 * 所以发送、搜索、删除都按 "[名称]" 处理）。
 */
public class FaceManager {

    /**
     * Each row is {token, glyph}; row order is panel order. A token must be 1 to 8 characters
     * between brackets with no brackets inside, or FACE_PATTERN will never match it.
     */
    private static final String[][] FACES = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[笑哭]", "\uD83D\uDE02"},
            {"[偷笑]", "\uD83E\uDD2D"}, {"[眨眼]", "\uD83D\uDE09"}, {"[色]", "\uD83D\uDE0D"},
            {"[亲亲]", "\uD83D\uDE18"}, {"[得意]", "\uD83D\uDE0E"}, {"[害羞]", "\u263A\uFE0F"},
            {"[思考]", "\uD83E\uDD14"}, {"[疑问]", "\u2753"}, {"[惊讶]", "\uD83D\uDE2E"},
            {"[流汗]", "\uD83D\uDE05"}, {"[尴尬]", "\uD83D\uDE2C"}, {"[难过]", "\uD83D\uDE1E"},
            {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"}, {"[睡觉]", "\uD83D\uDE34"},
            {"[晕]", "\uD83D\uDE35"}, {"[可怜]", "\uD83E\uDD7A"}, {"[再见]", "\uD83D\uDC4B"},
            {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"},
            {"[OK]", "\uD83D\uDC4C"}, {"[抱拳]", "\uD83D\uDE4F"}, {"[鼓掌]", "\uD83D\uDC4F"},
            {"[爱心]", "\u2764\uFE0F"}, {"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"},
            {"[礼物]", "\uD83C\uDF81"}, {"[红包]", "\uD83E\uDDE7"}, {"[庆祝]", "\uD83C\uDF89"},
            {"[蛋糕]", "\uD83C\uDF82"}, {"[咖啡]", "\u2615"}, {"[太阳]", "\u2600\uFE0F"},
            {"[月亮]", "\uD83C\uDF19"}, {"[火]", "\uD83D\uDD25"}, {"[100]", "\uD83D\uDCAF"},
            {"[购物]", "\uD83D\uDECD\uFE0F"},
    };

    /**
     * Matches "[", 1 to 8 characters that are not brackets, then "]". For "hi[微笑]!" it finds
     * "[微笑]" at indices 2 to 6; in "[[微笑]" the first "[" cannot start a match, so the match begins
     * at index 1.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    private static final List<Emoji> sEmojiList = new ArrayList<>();
    private static final Map<String, Emoji> sEmojiMap = new HashMap<>();

    static {
        // A duplicated token would appear twice in the list, but the map would keep only the later
        // Emoji.
        for (String[] face : FACES) {
            Emoji emoji = new Emoji(face[0], face[1]);
            sEmojiList.add(emoji);
            sEmojiMap.put(face[0], emoji);
        }
    }

    /**
     * 表情面板显示的全部表情
     */
    public static List<Emoji> getEmojiList() {
        // Returns the shared list itself, not a copy.
        return sEmojiList;
    }

    /**
     * 是否是一个完整的表情文本，如 "[微笑]"
     */
    public static boolean isFaceChar(String faceChar) {
        // Needs the exact token with its brackets: "[微笑]" is true, "微笑" is false.
        return sEmojiMap.containsKey(faceChar);
    }

    /**
     * 把文本中的表情显示成表情字符后设给 textView。typing 为 true 时（输入框）保留光标位置。
     */
    public static void handlerEmojiText(TextView textView, String content, boolean typing) {
        handlerEmojiText(textView, content, typing, null);
    }

    /**
     * 同上；styled 是已带样式（如搜索高亮）的同一段文本，表情加在它上面。
     */
    public static void handlerEmojiText(TextView textView, String content, boolean typing, SpannableStringBuilder styled) {
        if (textView == null) {
            return;
        }
        // When styled is given, content is ignored and the spans are added to styled itself, so
        // its highlight spans survive; a null content becomes an empty string.
        SpannableStringBuilder builder = styled != null ? styled : new SpannableStringBuilder(content == null ? "" : content);
        Matcher matcher = FACE_PATTERN.matcher(builder.toString());
        while (matcher.find()) {
            // The pattern also matches brackets that are not emoji, such as "[abc]"; those have no
            // map entry and stay as plain text.
            Emoji emoji = sEmojiMap.get(matcher.group());
            if (emoji != null) {
                // EXCLUSIVE_EXCLUSIVE keeps characters typed right next to a token out of the
                // span, so they show as themselves.
                builder.setSpan(new EmojiSpan(emoji.getUnicode()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int selection = -1;
        if (typing && textView instanceof EditText) {
            // The cursor is read before setText, because setText moves it.
            selection = textView.getSelectionStart();
        }
        textView.setText(builder);
        if (typing && textView instanceof EditText) {
            int length = textView.getText().length();
            ((EditText) textView).setSelection(selection < 0 || selection > length ? length : selection);
        }
    }

    /**
     * 把 "[名称]" 画成表情字符
     */
    private static class EmojiSpan extends ReplacementSpan {
        /**
         * Glyph drawn in place of the token's characters.
         */
        private final String mEmoji;

        EmojiSpan(String emoji) {
            mEmoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Fills fm with the normal font metrics so a line holding an emoji keeps the same
                // height as plain text.
                paint.getFontMetricsInt(fm);
            }
            // The whole "[name]" range takes only the width of the glyph, rounded to whole pixels.
            return Math.round(paint.measureText(mEmoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Drawn at the line's baseline with the text's own paint, so the glyph follows the
            // text size and colour.
            canvas.drawText(mEmoji, x, y, paint);
        }
    }
}
