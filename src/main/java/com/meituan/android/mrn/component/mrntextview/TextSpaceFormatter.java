/*
 * Returns a copy of the text with a six-per-em space (U+2006) between Chinese and "western"
 * characters, as judged by LinebreakUtilsV2.isChinese and isWesternChar. Adjacent pairs get the
 * space directly. When only ordinary or ideographic spaces separate the two scripts, those spaces
 * are replaced by one U+2006. Any other character in between stops the insertion. Null or empty
 * input is returned as is.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.os.Build;
import android.text.TextUtils;

public class TextSpaceFormatter {
    private final static char INSERTED_SPACE = '\u2006';

    public static String formatTextSpace(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toCharArray();
        int count = chars.length;

        for (int i = 0; i < count; i++) {
            char c = chars[i];
            builder.append(c);
            
            if (i + 1 < count) {
                boolean currentCharIsChinese = LinebreakUtilsV2.isChinese(c);
                boolean nextCharIsChinese = LinebreakUtilsV2.isChinese(chars[i + 1]);
                boolean currentCharIsWestern = isWesternChar(c);
                boolean nextCharIsWestern = isWesternChar(chars[i + 1]);
                
                // 中文与西文相邻时插入空格
                if ((currentCharIsChinese && nextCharIsWestern) || (currentCharIsWestern && nextCharIsChinese)) {
                    builder.append(INSERTED_SPACE);
                    continue;
                }

                // 同为中文或同为西文时不插入
                if ((currentCharIsChinese && nextCharIsChinese) || (currentCharIsWestern && nextCharIsWestern)) {
                    continue;
                }

                // 当前为中文或西文时，向后查找另一种文字
                if (currentCharIsChinese || currentCharIsWestern) {
                    int j = i + 1;
                    boolean hasOnlySpace = true;
                    
                    // 在当前语言的字符后面找下一个语言的字符
                    while (j < count) {
                        char current = chars[j];
                        // The scan looks for the opposite script only. Same-script characters and
                        // punctuation do not end it; they only clear hasOnlySpace.
                        boolean isNextLanguage = currentCharIsChinese ? 
                            isWesternChar(current) : LinebreakUtilsV2.isChinese(current);
                        
                        if (isNextLanguage) {
                            break;
                        }
                        if (!isSpace(current)) {
                            hasOnlySpace = false;
                        }
                        j++;
                    }

                    // 如果找到下一个语言的字符且中间只有空格，则插入空格
                    if (j < count && hasOnlySpace) {
                        builder.append(INSERTED_SPACE);
                        i = j - 1; // 移动索引到找到的位置前
                    }
                }
            }
        }
        return builder.toString();
    }

    // 是否是拉丁语系
    private static boolean isLatinChar(char c) {
        return (c >= '0' && c <= '9') ||
                (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    // 是否是希腊语系
    private static boolean isGreekChar(char c) {
        // Covers Greek and Coptic plus Greek Extended.
        return (c >= 0x00370 && c <= 0x003FF) || (c >= 0x1F00 && c <= 0x1FFF);
    }

    // 是否是韩语系
    private static boolean isKoreanChar(char c) {
        // Covers Hangul syllables, compatibility jamo, jamo and the two jamo extension blocks.
        return (c >= 0xAC00 && c <= 0xD7A3) ||
                (c >= 0x3130 && c <= 0x318F) ||
                (c >= 0x1100 && c <= 0x11FF) ||
                (c >= 0xA960 && c <= 0xA97F) ||
                (c >= 0xD7B0 && c <= 0xD7FF);
    }

    // 是否是日语系
    private static boolean isJapaneseChar(char c) {
        // Character.UnicodeScript is used on API 24 (N) and above. Older devices fall back to
        // fixed hiragana and katakana ranges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            return script == Character.UnicodeScript.HIRAGANA ||
                   script == Character.UnicodeScript.KATAKANA;
        } else {
            return (c >= 0x3040 && c <= 0x309F) || // Hiragana
                   (c >= 0x30A0 && c <= 0x30FF) || // Katakana
                   (c >= 0x31F0 && c <= 0x31FF);   // Katakana Phonetic Extensions
        }
    }


    // 是否是空格
    private static boolean isSpace(char c) {
        // Standard space, Ideographic space
        return c == ' ' || c == 0x3000;
    }

    // 是否是西方文字
    private static boolean isWesternChar(char c) {
        // "Western" here also includes Hangul and kana, so Chinese next to Korean or Japanese kana
        // gets a space as well.
        return isLatinChar(c) || isGreekChar(c) || isKoreanChar(c) || isJapaneseChar(c);
    }

}
