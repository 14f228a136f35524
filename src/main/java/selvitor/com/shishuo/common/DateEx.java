/*
 * Turns a millisecond timestamp into a short relative label for chat lists, taking every word from
 * string resources through the application context. GetSHDateString picks the label by elapsed
 * time. Within the last hour it gives seconds or minutes. Beyond that it counts calendar days and
 * picks today, yesterday or the day before with hh:mm, a weekday name from GetWeekString, a
 * month-day label, or a year. GetDateString gives a fixed "M-dd HH:mm" form, used when the post's
 * year is later than the current one. All methods are static and look up the context through
 * Application.getInstance() on every call.
 */
package selvitor.com.shishuo.common;

import android.content.Context;

import selvitor.com.shishuo.Application;
import selvitor.com.shishuo.R;

import java.util.Calendar;
import java.util.Date;

public class DateEx {
    /**
     * Reads the context from the application singleton, so static callers never need to pass a
     * Context.
     */
    private static Context getApplicationsContext(){
        return Application.getInstance().getApplicationContext();
    }
    public static String GetSHDateString(long aTime) {
        String theTime;
        // Elapsed time in whole seconds; a timestamp in the future gives a
        // negative value and falls into the "just now" branch.
        long theSeconds = (System.currentTimeMillis() - aTime) / 1000;
        // Example: 3 s ago gives "just now"; 45 s gives "45" plus the seconds-ago text; 150 s
        // gives 150 / 60 = "2" plus the minutes-ago text.
        if (theSeconds <= 5) {
            theTime = getApplicationsContext().getString(R.string.chat_justnow);
        } else if (theSeconds < 60) {
            theTime = theSeconds + getApplicationsContext().getString(R.string.chat_secondsago);
        } else if (theSeconds < 60 * 60) {//1-60分钟
            theTime = theSeconds / 60 + getApplicationsContext().getString(R.string.chat_minutesago);
        } else {
            // Past one hour the code compares calendar days, not elapsed hours, so a post at 23:30
            // seen at 00:40 the next day (70 minutes) is labelled yesterday.
            Date postDate = new Date(aTime);
            Date currentTime = new Date(System.currentTimeMillis());
            long theDays = 0;
            long diffYears = 0;
            Calendar fromCalendar = Calendar.getInstance();
            Calendar toCalendar = Calendar.getInstance();
            fromCalendar.setTime(postDate);
            toCalendar.setTime(currentTime);
            if (fromCalendar.after(toCalendar)) {
                fromCalendar = toCalendar;
                fromCalendar.setTime(postDate);
            }
            diffYears = toCalendar.get(Calendar.YEAR) - fromCalendar.get(Calendar.YEAR);
            if (diffYears >= 0) {
                // This difference can be negative when a year boundary is crossed. Example: day
                // 365 of one year to day 2 of the next gives 2 - 365 = -363, and the loop adds 365
                // to reach 2.
                int days = toCalendar.get(Calendar.DAY_OF_YEAR) - fromCalendar.get(Calendar.DAY_OF_YEAR);
                theDays = days;
                // Each year crossed adds that year's length (365 or 366).
                for (int i = 0; i < diffYears; i++) {
                    int year = fromCalendar.get(Calendar.YEAR);
                    // The length is read for fromCalendar's current year before that year is
                    // advanced, so each pass adds the length of the next year in turn.
                    theDays += fromCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    fromCalendar.set(Calendar.YEAR, year + 1);
                }
                if (theDays == 0) {
                    // Hours and minutes are zero-padded by hand in the default time zone, so 9:05
                    // becomes "09:05".
                    theTime = getApplicationsContext().getString(R.string.chat_today) + (postDate.getHours() < 10 ? "0" : "") + postDate.getHours()
                            + ":" + (postDate.getMinutes() < 10 ? "0" : "") + postDate.getMinutes();
                } else if (theDays == 1) {
                    theTime = getApplicationsContext().getString(R.string.chat_yesterday) + (postDate.getHours() < 10 ? "0" : "") + postDate.getHours()
                            + ":" + (postDate.getMinutes() < 10 ? "0" : "") + postDate.getMinutes();
                } else if (theDays == 2) {
                    theTime = getApplicationsContext().getString(R.string.chat_the_day_before_yesterday) + (postDate.getHours() < 10 ? "0" : "") + postDate.getHours()
                            + ":" + (postDate.getMinutes() < 10 ? "0" : "") + postDate.getMinutes();
                            return theTime;
                        }
                else if (theDays <= 7) {
                        // GetWeekString counts from Sunday = 0
                        int weekday = postDate.getDay();
                        // A gap of 3 to 7 days shows only the weekday name, with no time.
                        theTime = (GetWeekString(weekday));
                    } else if (theDays <= 365) {
                        // For spans of 8 to 365 days the label shows the post's month and day;
                        // months start at 0, hence the +1.
                        int month_of_year = postDate.getMonth();
                        int day_of_month = postDate.getDate();
                        theTime = (month_of_year + 1) + getApplicationsContext().getString(R.string.chat_month) + day_of_month + getApplicationsContext().getString(R.string.chat_day);
                    } else {
                        // fromCalendar was moved forward by diffYears in the loop above
                        int year = fromCalendar.get(Calendar.YEAR) - (int) diffYears;
                        theTime = year + getApplicationsContext().getString(R.string.chat_year);
                    }
                } else {
                    // A negative year difference means the post's calendar year is ahead of now,
                    // so the absolute date is shown instead.
                    theTime = (GetDateString(aTime));
                }
        }
        return theTime;
    }

    /**
     * Expects Date.getDay() numbering, with 0 for Sunday through 6 for Saturday; any other value
     * returns an empty string.
     */
    public static String GetWeekString(int week){
        String weekStr = "";
        switch (week) {
            case 1:
                weekStr = getApplicationsContext().getString(R.string.chat_monday);
                break;
            case 2:
                weekStr = getApplicationsContext().getString(R.string.chat_tuesday);
                break;
            case 3:
                weekStr = getApplicationsContext().getString(R.string.chat_wednesday);
                break;
            case 4:
                weekStr = getApplicationsContext().getString(R.string.chat_thursday);
                break;
            case 5:
                weekStr = getApplicationsContext().getString(R.string.chat_friday);
                break;
            case 6:
                weekStr = getApplicationsContext().getString(R.string.chat_saturday);
                break;
            case 0:
                weekStr = getApplicationsContext().getString(R.string.chat_sunday);
                break;
            default:
                break;
        }
        return  weekStr;
    }

    /**
     * Formats in the default time zone. The month is unpadded and shifted from its 0-based value;
     * day, hour and minute are padded to two digits. Example: March 5 at 7:08 gives "3-05 07:08".
     */
    public static String GetDateString(long aTime){
        Date date = new Date(aTime);
        StringBuffer ret = new StringBuffer();
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);

        ret.append(ca.get(Calendar.MONTH)+1);
        ret.append("-");
        if (ca.get(Calendar.DAY_OF_MONTH)<=9)
            ret.append("0");
        ret.append(ca.get(Calendar.DAY_OF_MONTH));

        ret.append(" ");

        if (ca.get(Calendar.HOUR_OF_DAY) <=9)
            ret.append("0");
        ret.append(ca.get(Calendar.HOUR_OF_DAY));

        ret.append(":");

        if (ca.get(Calendar.MINUTE) <=9)
            ret.append("0");
        ret.append(ca.get(Calendar.MINUTE));

        return ret.toString();
    }
}
