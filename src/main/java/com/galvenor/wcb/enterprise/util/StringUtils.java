/*
 * Text helpers for keywords. One shortens a string so the keyword stays visible within a width
 * measured with the TextView's paint; the other colors every occurrence of the keyword.
 */
package com.galvenor.wcb.enterprise.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galvenor.wcb.enterprise.R;

public class StringUtils {

    private static final String ELLIPSIS = "...";

    /**
     * 内容超出一行宽度时截短，并让关键字保持可见：关键字之前的部分以"..."开头
     */
    public static String ellipsizeString(TextView textView, String content, String keyword, int width) {
        if (content == null || width <= 0 || textView.getPaint().measureText(content) <= width) {
            return content;
        }
        // With no keyword, or a keyword absent from the content, index is -1 and the loop below
        // never runs. In that case the full content comes back even when it is too wide.
        int index = TextUtils.isEmpty(keyword) ? -1 : content.indexOf(keyword);
        String result = content;
        // 从关键字前面逐字去掉开头，直到放得下或者到达关键字
        int start = 0;
        // Each pass drops one more leading character and re-measures with the ellipsis included.
        // For example, a keyword at index 6 allows at most six passes, ending at "..." plus the
        // text from the keyword on, which may still be wider than the limit.
        while (start < index && textView.getPaint().measureText(result) > width) {
            start++;
            result = ELLIPSIS + content.substring(start);
        }
        return result;
    }

    /**
     * 将文本中所有的关键字着色；没有关键字时返回null
     */
    public static SpannableStringBuilder highLightKeyword(Context context, String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = context.getResources().getColor(R.color.colorToolbar);
        int index = text.indexOf(keyword);
        while (index >= 0) {
            // Each match gets a new span object, because setting the same span again would move it
            // instead of adding another.
            builder.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap: in "aaa" with keyword
            // "aa", only the first two characters are colored.
            index = text.indexOf(keyword, index + keyword.length());
        }
        return builder;
    }
}
