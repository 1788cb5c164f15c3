/*
 * Rewrites a program title for display under a sub-column: every occurrence of the sub-column name
 * is removed, then a date in MM.dd form goes in front, followed by two spaces and the trimmed
 * rest. A dashed yyyy-MM-dd date inside the title is preferred, then any eight-digit run read as
 * yyyyMMdd, and only when neither is found the first ten characters of the publish time.
 */
package com.tortemex.video.util;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.entity.V6Program;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IUtil {
    private static final String TAG = IUtil.class.getSimpleName();

    /**
     * 转化栏目的标题(去掉平台的栏目名称，去掉日期)
     *
     * @param data
     * @return
     */
    public static String convertColumnTitle(V6Program data, SubColumnInfo subColumnInfo) {
        String title = data.getTitle();
        String publishTime = data.getVideoPublishTime();
        String subject = subColumnInfo.getSubColumnName();
        // Formats are built on each call and are lenient by default, so out-of-range month or day
        // values roll over instead of throwing.
        final SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        final SimpleDateFormat simpleDataFormat3 = new SimpleDateFormat("MM.dd", Locale.US);
        // 去掉title中的栏目的名称
        title = title.replace(subject, "");
        Pattern pattern_timeFormat1 = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
        // Matches the leftmost run of eight digits, even inside a longer number, and is only used
        // when no dashed date was found.
        Pattern pattern_timeFormat2 = Pattern.compile("\\d{8}");
        Matcher matcher1 = pattern_timeFormat1.matcher(title);
        Matcher matchers2 = pattern_timeFormat2.matcher(title);
        try {
            if (matcher1.find()) {
                // 正则匹配格式yyyy-MM-dd
                Date date = simpleDateFormat1.parse(matcher1.group());
                String time = simpleDataFormat3.format(date);
                // replaceAll reads the matched text as a regex; for plain digits and dashes that
                // removes every copy of it from the title.
                title = title.replaceAll(matcher1.group(), "");
                title = time + "  " + title.trim();
            } else if (matchers2.find()) {
                // 正则匹配yyyyMMdd
                Date date = simpleDateFormat2.parse(matchers2.group());
                String time = simpleDataFormat3.format(date);
                title = title.replaceAll(matchers2.group(), "");
                title = time + "  " + title.trim();
            } else {
                // 取发布时间的前10位(yyyy-MM-dd)
                String time = publishTime.substring(0, 10);
                Date date = simpleDateFormat1.parse(time);
                String formatTime = simpleDataFormat3.format(date);
                title = formatTime + "  " + title.trim();
            }
        } catch (Exception e) {
            // Reached on a parse error or on a publish time that is null or shorter than ten
            // characters; the returned title keeps whatever edits came before the throw.
            LogUtil.e(TAG, "转化[" + title + "]栏目的日期出现错误！！");
        }
        return title;
    }
}
