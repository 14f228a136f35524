/*
 * Converts date strings from one text pattern to another, and counts the whole days between two
 * millisecond times. Each converter parses its input with one of the static SimpleDateFormat
 * fields, keeps the parsed Date in the shared field d, and formats d with a second pattern. On a
 * ParseException it prints the stack trace and returns null.
 */
package selvitor.com.shishuo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Input pattern: date and time joined by a literal T, then milliseconds, a space and a numeric
     * zone offset.
     */
    private static SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS Z");

    private static SimpleDateFormat myFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private static SimpleDateFormat timeFormate = new SimpleDateFormat(
            "HH:mm");

    private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM-dd");

    /**
     * Fixed to English so that weekday and month names parse the same on any device locale; hh
     * reads a 12-hour clock field.
     */
    private static SimpleDateFormat dateFormat3 = new SimpleDateFormat(
            "EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH);

    /**
     * Shared by every converter and overwritten on each successful parse, just before it is
     * formatted.
     */
    private static Date d = null;

    /**********************************************************
     * @功能 描述: 日期字符串转化为常用日期格式
     * @参数：@param str
     * @参数：@return
     * @返回值：String
     ***********************************************************/
    public static String parseDateToFormal(String str) {
        try {
            // parse reads from the start of the string and ignores trailing text; a string whose
            // start doesn't match throws ParseException.
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // The offset in the input is honoured while parsing, but the output is written in the
        // formatter's default time zone, without milliseconds or offset.
        return myFormat.format(d);
    }

    /**********************************************************
     * @功能 描述: 日期字符串转化为常用日期格式
     * @参数：@param str
     * @参数：@return
     * @返回值：String
     ***********************************************************/
    public static String parseDateToFormal2(String str) {
        try {
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return dateFormat.format(d);
    }

    /**********************************************************
     * @功能 描述: 日期字符串转化为常用日期格式
     * @参数：@param str
     * @参数：@return
     * @返回值：String
     ***********************************************************/
    public static String parseDateToFormal3(String str) {
        try {
            // Accepts the English text form with weekday, month name and zone name, and reduces it
            // to year-month-day.
            d = dateFormat3.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return dateFormat.format(d);
    }

    // 提取月日
    public static String parseDateToFormal4(String str) {
        try {
            // Input must begin in year-month-day hour:minute:second form, the same shape that
            // parseDateToFormal produces.
            d = myFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return dateFormat2.format(d);
    }

    // 提取时分
    public static String parseDateToFormal5(String str) {
        try {
            d = myFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return timeFormate.format(d);
    }

    /**
     * 通过时间毫秒数判断两个时间的间隔天数
     *
     * @param beginTimeMillis
     * @param endTimeMillis
     * @return 间隔天数，开始时间不早于结束时间时返回-1
     * @throws Exception
     */
    public static long getDistanceDays(long beginTimeMillis,
                                       long endTimeMillis) throws Exception {
        // -1 is the result whenever begin is not strictly before end, including equal times.
        long days = -1;

        if (beginTimeMillis < endTimeMillis) {
            // Integer division drops partial days: 129,600,000 ms (a day and a half) / 86,400,000
            // gives 1. The divisor fits in an int.
            days = (endTimeMillis - beginTimeMillis) / (24 * 60 * 60 * 1000);
        }
        return days;
    }

}
