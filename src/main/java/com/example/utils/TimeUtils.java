/*
 * Static helpers that turn epoch timestamps into formatted strings and relative "ago" labels. Most
 * timestamps from callers are in seconds (int or long) and are multiplied by 1000 into
 * milliseconds before a Date is built. Only getDate(String, long) takes milliseconds, and
 * getSystemTime returns the current time in seconds to match the other methods. Each call creates
 * its own SimpleDateFormat, so no formatter is shared.
 */
package com.example.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * 获取时间
     */
    public static String getDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static String getDate(String format, int second) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Multiplying by 1000L widens to long first; in int arithmetic, second * 1000 would
        // overflow for any time more than about 25 days past the epoch.
        return sdf.format(new Date(second * 1000L));
    }

    public static String getDate(String format, long millisecond) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(millisecond));
    }

    //时间差计算
    public static String getDiffTime(long time) {
        String result = "刚刚";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        // time is in seconds and diff is in milliseconds. A future time gives a negative diff,
        // each unit below truncates toward zero and fails its > 0 test, so the result stays "刚刚";
        // the same happens for anything under a minute.
        long diff = curDate.getTime() - time * 1000;
        float years = diff / (float) (365L * 24 * 60 * 60 * 1000);
        // years must exceed 1, so exactly 365 days falls through to months (12). Above that, the
        // value is rounded to one decimal: 547.5 days gives years 1.5 and "1.5年以前".
        if (years > 1) {
            result = Math.round(years * 10) / 10f + "年以前";
        } else {
            int months = (int) (diff / (30L * 24 * 60 * 60 * 1000));
            if (months > 0) {
                result = months + "月以前";
            } else {
                int days = (int) (diff / (24 * 60 * 60 * 1000));
                if (days > 0) {
                    result = days + "天以前";
                } else {
                    int hours = (int) (diff / (60 * 60 * 1000));
                    if (hours > 0) {
                        result = hours + "小时以前";
                    } else {
                        int minutes = (int) (diff / (60 * 1000));
                        if (minutes > 0) {
                            result = minutes + "分以前";
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取时间
     */
    public static String getTimeString(long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdr.format(new Date(time * 1000L));
    }


    public static long getSystemTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间
    }

    public static String getTimeAll(int time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdr.format(new Date(time * 1000L));
    }

    public static String getTime(int time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(time * 1000L));
    }

    public static String getDateYearByUtc(String date) {
        // Z parses an RFC 822 offset such as +0800. The date is then reformatted in the device's
        // default zone, so an instant late in the UTC day can show the next date east of UTC. Any
        // ParseException leaves the empty string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = "";
        try {
            Date result = dateFormat.parse(date);
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd");
            localFormat.setTimeZone(TimeZone.getDefault());
            time = localFormat.format(result.getTime());
        } catch (ParseException e) {
        }
        return time;
    }
}
