/*
 * Turns a string into a list of span units. Wherever a character or surrogate pair matches a code
 * in the emoji table, it puts in a square bitmap unit, and it keeps the text between matches as
 * centered text units. The table is two static parallel lists filled from the emoji_code_list and
 * emoji_res_list resource arrays. parse fills them on its first call through hasInit, and
 * getResourceByCode and createImage read them by a shared index.
 */
package com.zalterix.sdk.live.tv.ui.widget.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.BaseSpecialUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.lib.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TvEmojiManager {

    /**
     * Parallel to emojiResourceList: the code at index i maps to the drawable id at the same
     * index, so both lists must only grow together.
     */
    private static ArrayList<Integer> emojiCodeList = new ArrayList<>();
    private static ArrayList<Integer> emojiResourceList = new ArrayList<>();
    /**
     * Set by parse just before it calls init, so later parse calls reuse the static lists.
     */
    private static boolean hasInit = false;

    /**
     * 获取emoji表情列表
     */
    public static void  init(Context mContext) {
        Resources resources = mContext.getResources();
        // The two arrays are paired by position; a length mismatch throws before anything is
        // added, so the lists stay aligned.
        int[] codeList = resources.getIntArray(R.array.emoji_code_list);
        TypedArray typedArray = resources.obtainTypedArray(R.array.emoji_res_list);

        if (codeList.length != typedArray.length()) {
            typedArray.recycle();
            throw new IndexOutOfBoundsException("Code and resource are not match in Emoji xml.");
        } else {
            for ( int i = 0; i < codeList.length; ++i ) {
                // Each call appends to the shared lists rather than replacing them.
                emojiCodeList.add(codeList[i]);
                // An entry that is not a resource reference yields -1 here.
                emojiResourceList.add(typedArray.getResourceId(i, -1));
            }
        }
        typedArray.recycle();
    }


    public static int getSize() {
        return emojiCodeList.size();
    }

    /**
     * Linear search returning the resource at the first matching index, so with a duplicated code
     * the earlier entry wins; parse reaches it only through createImage after a contains check, so
     * this throw is not hit from there.
     */
    private static int getResourceByCode(int code) throws Resources.NotFoundException {
        for (int i = 0; i < emojiCodeList.size(); ++i) {
            if (emojiCodeList.get(i) == code) {
                return emojiResourceList.get(i);
            }
        }
        throw new Resources.NotFoundException("Unsupported emoji code <" + code + ">, which is not in Emoji list.");
    }

    public static List<BaseSpecialUnit> parse(Context context, String text, float textHeight) {
        //输入初始检查
        if (text == null) {
            return null;
        }
        //如果类没有初始化，则需要初始化
        if (!hasInit) {
            hasInit = true;
            init(context);
        }
        char[] textChars = text.toCharArray(); //经过解析而拆开的字符数组
        List<BaseSpecialUnit> resultList = new ArrayList<>();//最后返回的结果列表
        String specialString;//“普通文本”类的组装字符串
        int preIndex = 0;//最后要拼装一个“普通文本”的起始索引下标
        for (int charIndex = 0; charIndex < textChars.length; ++charIndex) {
            char curCodeChar = textChars[charIndex];
            // The high half is handled once the following low half is reached, when both chars are
            // read back together.
            if (Character.isHighSurrogate(curCodeChar)) {//如果这个字符是高代理字符，不需要操作
                continue;
            }
            boolean isTrueEmoji = false;
            int code;

            if (Character.isLowSurrogate(curCodeChar)) {
                //如果低代理项，且前面一个字符也是高代理字符，则构成emoji表情
                if (charIndex > 0 && Character.isSurrogatePair(textChars[charIndex - 1], curCodeChar)) {
                    code = Character.toCodePoint(textChars[charIndex - 1], curCodeChar);
                    isTrueEmoji = true;
                } else {
                    //如果低代理项，且前面一个字符也不是高代理字符，则非法字符，不需要操作
                    continue;
                }
            } else {
                // A single BMP char is compared by its own value, so an ordinary character also
                // becomes an image if its value is in the table.
                code = curCodeChar;
            }

            SpecialImageUnit emojiSpan;
            if (emojiCodeList.contains(code)) {
                if (isTrueEmoji) {
                    emojiSpan = createImage(context, code, (int) textHeight);
                    // For a pair the emoji starts at charIndex - 1, so the pending text ends
                    // there. Example: "a😀b" with that pair in the table has chars a, high, low, b;
                    // at charIndex 2 the text "a" is substring(0, 1), the image follows, and
                    // preIndex becomes 3.
                    if ((charIndex - 1) > preIndex) {
                        specialString = text.substring(preIndex, charIndex - 1);
                        resultList.add(new SpecialTextUnit(specialString).setTextSize(textHeight).setGravity(SpecialGravityEnum.CENTER));
                    }
                } else {
                    emojiSpan = createImage(context, code, (int) textHeight);
                    if (charIndex > preIndex) {
                        specialString = text.substring(preIndex, charIndex);
                        resultList.add(new SpecialTextUnit(specialString).setTextSize(textHeight).setGravity(SpecialGravityEnum.CENTER));
                    }
                }
                resultList.add(emojiSpan);
                // The next text run begins after the matched char; for a pair that is after the
                // low half.
                preIndex = charIndex + 1;
            }
        }

        // 将最后一部分包装在text
        if (textChars.length > preIndex) {
            // Flushes the tail after the last match, "b" in the example above; empty text skips
            // both this and the loop, giving an empty list.
            specialString = text.substring(preIndex, textChars.length);
            resultList.add(new SpecialTextUnit(specialString).setTextSize(textHeight).setGravity(SpecialGravityEnum.CENTER));
        }

        return resultList;

    }

    private static SpecialImageUnit createImage(Context context, int code, int imgSize) {
        Bitmap srcBmp = BitmapFactory.decodeResource(context.getResources(), getResourceByCode(code));
        // textHeight is cast to int and treated as dp, so a height of 14.8 gives a 14dp square,
        // converted to pixels for both width and height.
        int wh = DisplayUtil.dp2px(context, imgSize);

        return new SpecialImageUnit(srcBmp, wh, wh).setGravity(SpecialGravityEnum.CENTER);
    }
}
