/*
 * Flags message text as spam by searching it against a fixed list of regular expressions, compiled
 * once when the class loads. The first pattern found anywhere in the text decides.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public final class SpamFilter {

    public static final ArrayList<Pattern> patterns;

    static {
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        patterns = new ArrayList<>();
        patterns.add(Pattern.compile("(网上招人|复工招人|帮姐).*([加求][群裙]|[扣叩]{2})"));
        patterns.add(Pattern.compile("(帮我买彩|代玩彩票)"));
        patterns.add(Pattern.compile("加.*[微威][信x].*带你[挣赚]"));
        patterns.add(Pattern.compile("尊敬的(顾客|贵宾).*加.*[微威][信x].*"));
        // A pattern of the form "A.*B" needs A to occur before B, so the paired patterns put a
        // term group on each side of the (http|com|cn|cc|net) group to catch both orders.
        patterns.add(Pattern.compile("([\u833a\u6c96]|[\u6355\u900b\u57d4][\u6e14\u9c7c]|\u6fb3\u95e8\u5a01\u5c3c\u65af\u4eba|[\u67d2\u68cb\u65d7\u9f50][\u724c\u7b84\u6d3e]|[\u725b\u599e]{2}|[\u576a\u82f9\u5e73][\u67b1\u53f0]|\u8fd4\u6c34|\u4e50\u5f69|[\u56b8\u9ede\u6233]).*(http|com|cn|cc|net).*"));
        patterns.add(Pattern.compile("(http|com|cn|cc|net).*([\u833a\u6c96]|[\u6355\u900b\u57d4][\u6e14\u9c7c]|\u6fb3\u95e8\u5a01\u5c3c\u65af\u4eba|[\u67d2\u68cb\u65d7\u9f50][\u724c\u7b84\u6d3e]|[\u725b\u599e]{2}|\u576a\u67b1|\u8fd4\u6c34|\u4e50\u5f69|[\u56b8\u9ede\u6233]).*"));
        patterns.add(Pattern.compile("[注筑蛀拄柱驻][册測测策侧冊].*(http|com|cn|cc|net).*"));
        patterns.add(Pattern.compile("(开元|乐游|太阳城|银河|永利|凤凰).*(http|com|cn|cc|net).*"));
        patterns.add(Pattern.compile("(http|com|cn|cc|net).*(开元|乐游|太阳城|银河|永利|凤凰).*"));
        patterns.add(Pattern.compile("(沪深要闻|操盘).*(http|com|cn|cc|net).*"));
        patterns.add(Pattern.compile("(满足花).*(http|com|cn|cc|net).*"));
        // This one is a plain alternation, so any single one of these terms anywhere in the text
        // marks it as spam.
        patterns.add(Pattern.compile("退订|拒T|拒收|取关|流量提醒|参与调研"));
    }

    public static boolean isSpam(String content) {
        // Null or empty text is never spam.
        if (!TextUtils.isEmpty(content)) {
            for (Pattern p : patterns) {
                // find() matches a substring, so for example the "com" inside "welcome" satisfies
                // the (http|com|...) group.
                if (p.matcher(content).find()) {
                    return true;
                }
            }
        }
        return false;
    }
}
