/*
 * Rewrites a multi-line text so its last line does not hold a lone Chinese character (optionally
 * followed by one symbol) by inserting a line feed earlier, in the second-to-last line, so a few
 * characters move down with it. handleLinebreakRule drives the work: it reads line bounds from a
 * Layout already built over the same text and classifies the last line with lastLineSingleWord. It
 * then tests the final meaningful character of the second-to-last line with the character-class
 * helpers. The chosen break point goes to lineBreak, which returns a new SpannableStringBuilder or
 * the input unchanged. Six-per-em spaces are skipped throughout as if absent.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

public class LinebreakUtilsV2 {
    private static char SPACE = ' ';
    private static char IDEOGRAPHIC_SPACE = '\u3000';
    private static char SIX_PER_EM_SPACE = '\u2006';
    /**
     * Return codes of lastLineSingleWord; -1 means the rule does not apply.
     */
    private static int CHINESE_ONLY = 0;
    private static int CHINESE_AND_SYMBOL = 1;

    /**
     * Returns original when the flag is off, when the layout has one line or none, or when no
     * break is chosen; otherwise it returns a copy with one "\n" inserted. The layout must come
     * from this same text, because its line offsets index into original.
     */
    public static Spannable handleLinebreakRule(Spannable original, Layout layout, boolean useTitleLinebreakRule) {
        if (!useTitleLinebreakRule) {
            return original;
        }

        int lines = layout.getLineCount();
        if (lines <= 1) {
            return original;
        }
        // 获取最后一行的有意义的word的情况
        int lastLineWordType = lastLineSingleWord(original, layout.getLineStart(lines - 1), layout.getLineEnd(lines - 1));
        // 从倒数第二行的尾部倒序扫描，直到找到需要换行处
        int start = layout.getLineStart(lines - 2);
        int end = layout.getLineEnd(lines - 2);
        // Every branch below ends in break or return, so only the last character of the line that
        // is not a six-per-em space decides the outcome; the loop never reaches further back.
        for (int i = end - 1; i >= start; i--) {
            // 遇到空格停止，跳过六分空格
            char c = original.charAt(i);
            if (c == SPACE || c == IDEOGRAPHIC_SPACE) {
                break;
            } else if (c == SIX_PER_EM_SPACE) {
                continue;
            }
            // 获取前三个“有意义的字符”
            Character p1 = null, p2 = null, p3 = null;
            // p1, p2 and p3 are the nearest three non-six-per-em characters before i within the
            // line. An index below start means there is none, and passing that index minus one
            // keeps the later searches below start too.
            int index1 = findPreviousValidCharIndex(original, start, i - 1);
            if (index1 >= start) {
                p1 = original.charAt(index1);
            }
            int index2 = findPreviousValidCharIndex(original, start, index1 - 1);
            if (index2 >= start) {
                p2 = original.charAt(index2);
            }
            int index3 = findPreviousValidCharIndex(original, start, index2 - 1);
            if (index3 >= start) {
                p3 = original.charAt(index3);
            }
            // Only a -1 result matters here; both match codes are handled alike. This check comes
            // after the space test, so a line ending in a space stops either way.
            if (lastLineWordType == -1) {
                break;
            }
            if (isChinese(c)) {
                // 倒数第二行末尾为汉字时，在该汉字前换行
                if (p1 == null) {
                    break;
                } else {
                    // Breaks before the final Chinese character so it joins the last line; e.g.
                    // the lines "今天天气很好" and "的" become "今天天气很" and "好的".
                    return lineBreak(original, p2, p1, index2, index1, i);
                }
            } else if (isSymbol(c)) {
                // 倒数第二行末尾为%且前面是数字时，数字与%一起换行
                if ((c == '%' || c == '\uFF05') && p2 != null && !Character.isDigit(p2) &&
                        p1 != null && Character.isDigit(p1)) {
                    if (!isCompoundWordSymbol(p2)) {
                        return lineBreak(original, p3, p2, index3, index2, index1);
                    }
                }
            } else if (charIsLetterOrDigit(original, i)) {
                // 倒数第二行的末尾为连续数字或字母时
                if ((p1 != null && isCurrencySymbol(p1) && Character.isDigit(c)) ||
                        (!charIsLetterOrDigit(original, index2) && charIsLetterOrDigit(original, index1))) {
                    if (p2 != null && !isCompoundWordSymbol(p2)) {
                        return lineBreak(original, p3, p2, index3, index2, index1);
                    }
                } else if (!charIsLetterOrDigit(original, index1)) {
                    // 倒数第二行末尾就是单独的数字或字母
                    if (p1 != null && !isCompoundWordSymbol(p1)) {
                        return lineBreak(original, p2, p1, index2, index1, i);
                    }
                }
            }
            break;
        }
        return original;
    }

    /**
     * 返回索引处的char是否是数字、字母
     *
     * @param original 被处理数据
     * @param i        索引
     * @return char is letter or digit
     */
    public static boolean charIsLetterOrDigit(Spannable original, int i) {
        // Out-of-range indexes count as not alphanumeric, including the negative ones that callers
        // pass when no earlier character exists.
        if (i < 0 || i >= original.length()) {
            return false;
        }

        char c = original.charAt(i);
        // A '0' covered by a ReplacementSpan is drawn as whatever the span renders, not as the
        // digit, so it is not counted. Other characters skip this span lookup.
        if (c == '0') {
            ReplacementSpan[] replacementSpans = original.getSpans(i, i + 1, ReplacementSpan.class);
            if (replacementSpans != null && replacementSpans.length > 0) {
                // 该字符被 ReplacementSpan 替换
                return false;
            }
        }

        // Besides ASCII, full-width digits and letters count, and so does the whole U+00C0 to
        // U+00FF block.
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ||
                // 全角数字
                (c >= '\uFF10' && c <= '\uFF19') ||
                // 全角大写字母
                (c >= '\uFF21' && c <= '\uFF3A') ||
                // 全角小写字母
                (c >= '\uFF41' && c <= '\uFF5A') ||
                // ISO 8859-1 Latin-1 Supplement
                (c >= '\u00C0' && c <= '\u00FF');
    }

    /**
     * 执行换行操作
     *
     * @param original 原字符串
     * @param p1       插入点前的第二个有意义字符
     * @param p2       插入点前的第一个有意义字符
     * @param index1   p1 的坐标
     * @param index2   p2 的坐标
     * @param lineEd   默认插入换行的坐标
     * @return 返回可能进行修改后的字符串
     */
    private static Spannable lineBreak(Spannable original, Character p1, Character p2, int index1, int index2, int lineEd) {
        // When the character just before the break point is a straight or full-width quote mark,
        // no break is made at all.
        if (isSpecialSymbol(p2)) {
            return original;
        }
        // An opening bracket or quote is not left at a line end. When p2 is one, the break moves
        // before it, or also before p1 if that is opening too; e.g. in "（《书" the "（《" moves down
        // with the word.
        if (!isLeftPairSymbol(p2)) {
            // Copying into a SpannableStringBuilder keeps the spans and leaves original itself
            // unmodified.
            return new SpannableStringBuilder(original).insert(lineEd, "\n");
        } else {
            if (p1 != null && isLeftPairSymbol(p1)) {
                return new SpannableStringBuilder(original).insert(index1, "\n");
            } else {
                return new SpannableStringBuilder(original).insert(index2, "\n");
            }
        }
    }

    /**
     * 判断start->end之间是否只有一个汉字（其后可带一个符号）
     *
     * @param original 被查找的字符串
     * @param start    起始索引
     * @param end      末尾索引
     * @return -1: 不满足规则，不执行操作; 0: 中文，执行操作; 1: 中文和符号，执行操作
     */
    public static int lastLineSingleWord(Spannable original, int start, int end) {
        // Scans left to right. A Chinese character is accepted only as the first meaningful one,
        // and a symbol only once and only after it. Anything else, a second Chinese character, or
        // a leading symbol returns -1 at once, and an empty or symbol-only line also yields -1.
        Character chn = null;
        Character sym = null;
        for (int i = start; i < end; ++i) {
            char c = original.charAt(i);
            if (c == SIX_PER_EM_SPACE) {
                continue;
            }
            if (isChinese(c)) {
                if (chn != null || sym != null) {
                    return -1;
                }
                chn = c;
            } else if (isSymbol(c)) {
                if (sym != null) {
                    return -1;
                }
                sym = c;
            } else {
                return -1;
            }
        }
        if (chn != null && sym != null) {
            return CHINESE_AND_SYMBOL;
        } else if (chn != null) {
            return CHINESE_ONLY;
        } else {
            return -1;
        }
    }

    /**
     * 从start到end之间倒序查找非六分空格，返回查找的到第一个字符坐标
     * （若未找到，小于start）
     *
     * @param original 被查找的字符串
     * @param start    起始索引
     * @param end      末尾索引
     * @return int
     */
    private static int findPreviousValidCharIndex(Spannable original, int start, int end) {
        // Walks down from end. Returns end itself if it is already below start, and start minus
        // one when the whole range is six-per-em spaces.
        int i = end;
        for (; i >= start; --i) {
            if (original.charAt(i) != SIX_PER_EM_SPACE) {
                break;
            }
        }
        return i;
    }

    /**
     * 是否是汉字
     *
     * @param c 字符
     * @return is chinese
     */
    public static boolean isChinese(char c) {
        // Before Android N (API 24), only the basic CJK Unified Ideographs block counts. From N
        // on, Character.UnicodeScript gives the broader Han script test.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return c >= '\u4E00' && c <= '\u9FFF';
        }
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * 是否是左成对符号
     *
     * @param c character
     * @return is left pair symbol
     */
    private static boolean isLeftPairSymbol(char c) {
        return c == '（' || c == '(' || c == '［' || c == '[' || c == '｛' || c == '{'
                || c == '＜' || c == '<' || c == '《' || c == '\u3008' || c == '「' || c == '【'
                || c == '“' || c == '‘';
    }

    /**
     * 是否是右成对符号
     *
     * @param c character
     * @return is right pair symbol
     */
    private static boolean isRightPairSymbol(char c) {
        return c == '）' || c == ')' || c == '］' || c == ']' || c == '｝' || c == '}'
                || c == '＞' || c == '>' || c == '》' || c == '\u3009' || c == '」' || c == '】'
                || c == '”' || c == '’';
    }

    private static boolean isPairSymbol(char c) {
        return isLeftPairSymbol(c) || isRightPairSymbol(c);
    }

    /**
     * 是否是代词符号(`'`、`"`)
     *
     * @param c character
     * @return is special symbol
     */
    private static boolean isSpecialSymbol(char c) {
        return c == '\'' || c == '"' || c == '\uFF07' || c == '\uFF02';
    }

    /**
     * 是否是标点
     *
     * @param c charcter
     * @return is punctuation mark
     */
    private static boolean isPunctuationMark(char c) {
        return c == ':' || c == '"' || c == '@' || c == '*' || c == '_' || c == '~' ||
                c == '%' || c == '&' || c == '\u00B7' || c == '\u2032' || c == '\u2033' ||
                c == '\u00B0' || c == '\\';
    }

    /**
     * 是否是数字前置影响单词的符号
     *
     * @param c character
     * @return is numerical symbol
     */
    private static boolean isNumericalSymbol(char c) {
        return c == '+' || c == '＋' || c == '±' || c == '-' || c == '\uFF0D' || c == '∓' || c == '\u2212' || c == '×' || c == '\u22C5'
                || c == '÷' || c == '=' || c == '＝' || c == '≈' || c == '≠' || c == '>' || c == '<' || c == '≥' || c == '≤'
                || c == '≮' || c == '≯' || c == '→' || c == '\u223D' || c == '\u224C' || c == '\u2225' || c == '⊥'
                || c == '∝' || c == '∈' || c == '⊆' || c == '⊇';
    }

    /**
     * 是否是货币
     *
     * @param c char
     * @return isCurrencySymbol
     */
    private static boolean isCurrencySymbol(char c) {
        return c == '¥' || c == '￥' || c == '$' || c == '＄' || c == '€' || c == '\uFFE0' ||
                c == '£' || c == '\uFFE6' || c == '₹' || c == '₽';
    }

    /**
     * 是否是影响尾部单词(数字、量词)的符号
     *
     * @param c character
     * @return isCompoundWordSymbol
     */
    private static boolean isCompoundWordSymbol(char c) {
        // When the character before the run to be moved is in this set, the callers leave the text
        // unchanged, so a token like "+AB" or "¥5" is not split from its sign.
        return isPunctuationMark(c) || isNumericalSymbol(c) || isCurrencySymbol(c);
    }

    /**
     * 是否是标点、符号
     *
     * @param c charcter
     * @return is a symbol
     */
    private static boolean isSymbol(char c) {
        // 基本拉丁字母&补充字符
        if ((c >= '!' && c <= '/') || (c >= ':' && c <= '@') ||
                (c >= '[' && c <= '`') || (c >= '{' && c <= '~')) {
            return true;
        }
        // 全角ASCII码
        if ((c >= '\uFF01' && c <= '\uFF0F') || (c >= '\uFF1A' && c <= '\uFF20') ||
                (c >= '\uFF3B' && c <= '\uFF40') || (c >= '\uFF5B' && c <= '\uFF65')) {
            return true;
        }
        // 一般符号
        if ((c >= '\u200B' && c <= '\u206F') ||
                // CJK 符号和标点
                (c >= '\u3001' && c <= '\u303F') ||
                // 数学运算用符号
                (c >= '\u2200' && c <= '\u22FF') ||
                // 箭头
                (c >= '\u2190' && c <= '\u21FF') ||
                // 组合用半符号
                (c >= '\uFEE0' && c <= '\uFEE6') ||
                // 各国货币符号
                (c >= '\u20A0' && c <= '\u20CF') ||
                // 小型变体符号
                (c >= '\uFE50' && c <= '\uFE6F')) {
            return true;
        }
        return false;
    }
}
