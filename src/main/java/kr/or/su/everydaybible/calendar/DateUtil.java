/*
 * Static helpers for java.util.Date and compact digit strings such as yyyyMMdd. String input is
 * parsed by convert into a local-time Date, shifted by offset, and written back out by format.
 * Most string overloads chain through these three steps. Weekdays follow Date.getDay, where 0 is
 * Sunday, which matches the constants. Month lengths are found by counting days from the 1st of a
 * month to the 1st of the next.
 */
package kr.or.su.everydaybible.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final String yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";
    public static final String yyyyMMddHHmmss    = "yyyyMMddHHmmss";
    public static final String yyyyMMdd          = "yyyyMMdd";
    public static final String yyyyMM            = "yyyyMM";
    public static final String yyMMdd            = "yyMMdd";
    public static final String HHmmss            = "HHmmss";

    public static final int SUNDAY    = 0;
    public static final int MONDAY    = 1;
    public static final int TUESDAY   = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY  = 4;
    public static final int FRIDAY    = 5;
    public static final int SATURDAY  = 6;

    /**
     * Works on a copy, so the caller's Date is not changed. Month overflow is normalized by Date:
     * January 31 plus one month sets month 1 with day 31, which rolls over into early March. Days
     * are added as exact 24-hour spans of milliseconds, so across a daylight-saving change the
     * wall-clock hour can move. A null date gives null.
     */
    public static Date offset(Date date, int year, int month, int day) {
        if(date == null) return null;
        Date offsetDate = new Date(date.getTime());
        if(year != 0)   offsetDate.setYear(offsetDate.getYear() + year);
        if(month != 0)  offsetDate.setMonth(offsetDate.getMonth() + month);
        if(day != 0)    offsetDate.setTime(offsetDate.getTime() + day * 24L * 60L * 60L * 1000L);
        return offsetDate;
    }

    public static Date offset(String date, int year, int month, int day) {
        return offset(convert(date), year, month, day);
    }

    public static String addDay(String date, int day, String format) {
        return format(offset(date, 0, 0, day), format);
    }

    public static String addDay(Date date, int day, String format) {
        return format(offset(date, 0, 0, day), format);
    }

    public static String addMonth(String date, int month, String format) {
        return format(offset(date, 0, month, 0), format);
    }

    public static String addMonth(Date date, int month, String format) {
        return format(offset(date, 0, month, 0), format);
    }

    public static String addYear(String date, int year, String format) {
        return format(offset(date, year, 0, 0), format);
    }

    public static String addYear(Date date, int year, String format) {
        return format(offset(date, year, 0, 0), format);
    }

    public static Date offsetToday(int dayOffset) {
        return offset(new Date(), 0, 0, dayOffset);
    }

    public static String offsetToday(int dayOffset, String format) {
        return format(offset(new Date(), 0, 0, dayOffset), format);
    }

    public static Date today() {
        return new Date();
    }

    public static String today(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date target, String format){
        if(target == null) return "";
        // A null or empty pattern falls back to yyyyMMddHHmmss. A new SimpleDateFormat is built on
        // every call.
        if(format == null || format.length() <= 0) format = yyyyMMddHHmmss;
        return new SimpleDateFormat(format).format(target);
    }

    public static String format(String target, String format){
        return format(convert(target), format);
    }

    public static Date convert(String date) {
        Date ret = null;
        // Strings shorter than four characters give null, and callers such as format then turn
        // that null into "".
        if(date == null || date.length() < 4) return ret;

        // Reads as much of a yyyyMMddHHmmss prefix as the string has and fills in the rest with
        // defaults. For example, "202403" becomes 2024-03-01 00:00:00 local time. A non-digit in a
        // field that is read throws NumberFormatException.
        ret = convert(
                date.length() >= 4  ? Integer.parseInt(date.substring(0, 4))    : 1900
                ,
                date.length() >= 6  ? Integer.parseInt(date.substring(4, 6))    : 1
                ,
                date.length() >= 8  ? Integer.parseInt(date.substring(6, 8))    : 1
                ,
                date.length() >= 10 ? Integer.parseInt(date.substring(8, 10))   : 0
                ,
                date.length() >= 12 ? Integer.parseInt(date.substring(10, 12))  : 0
                ,
                date.length() >= 14 ? Integer.parseInt(date.substring(12, 14))  : 0
        );
        return ret;
    }
    public static Date convert(int year, int month, int date, int hour, int minute, int second){
        // Date counts years from 1900 and months from 0, hence these offsets. Out-of-range values
        // such as a month of 13 roll over into the next year.
        return new Date(year - 1900, month - 1, date, hour, minute, second);
    }
    public static Date convert(int year, int month, int date){
        return convert(year, month, date, 0, 0, 0);
    }

    //년을 알 수 있음
    public static int getYear(Date target) {
        return target.getYear() + 1900;
    }

    //달을 알 수 있음
    public static int getMonth(Date target){
        return target.getMonth() + 1;
    }

    public static int getMonth(String target){
        return getMonth(convert(target));
    }

    //일을 알 수 있음
    public static int getDay(Date target){
        return target.getDate();
    }

    public static int getDay(String target){
        return getDay(convert(target));
    }

    //요일을 알 수 있음
    public static int getDayOfWeek(Date target){
        return target.getDay();
    }

    public static int getDayOfWeek(String target){
        return getDayOfWeek(convert(target));
    }

    public static String getFirstDayOfWeek(String target){
        // Subtracting the weekday number moves back to the Sunday of the same week. For example,
        // 20240313 is a Wednesday (3), so the result is 20240310.
        return addDay(target, getDayOfWeek(convert(target)) * -1, "yyyyMMdd" );
    }

    public static String getLastDayOfWeek(String target){
        String start = addDay(target, getDayOfWeek(convert(target)) * -1, "yyyyMMdd" );
        return addDay(start, 6, "yyyyMMdd");
    }

    public static String[] getDaysOfWeek(String target){
        String[] weekDays = new String[7];
        // The seven entries run from Sunday to Saturday as yyyyMMdd strings.
        String start = addDay(target, getDayOfWeek(convert(target)) * -1, "yyyyMMdd" );
        weekDays[0]  = start;

        weekDays[1] = addDay(start,  1, "yyyyMMdd");
        weekDays[2] = addDay(start,  2, "yyyyMMdd");
        weekDays[3] = addDay(start,  3, "yyyyMMdd");
        weekDays[4] = addDay(start,  4, "yyyyMMdd");
        weekDays[5] = addDay(start,  5, "yyyyMMdd");
        weekDays[6] = addDay(start,  6, "yyyyMMdd");

        return weekDays;
    }

    public static int getDays(Date start, Date end){
        if(start == null || end == null) return 0;
        // The local-time difference (a daylight-saving change in between counts no hour) is divided
        // with truncation toward zero, so any span short of a full 24 hours is not counted.
        TimeZone zone = TimeZone.getDefault();
        return (int) ((end.getTime() + zone.getOffset(end.getTime()) - start.getTime() - zone.getOffset(start.getTime()))/(24L * 60L * 60L * 1000L));
    }

    public static int getDays(String start, String end){
        return getDays(convert(start), convert(end));
    }

    public static int getDaysOfMonth(Date target){
        // The copy keeps the time of day and only moves to the 1st. The count is then the number
        // of days from that date to the same time one month later. For example, February 2024
        // gives 29.
        Date start = new Date(target.getTime());
        start.setDate(1);
        Date end = offset(start, 0, 1, 0);
        return getDays(start, end);
    }

    public static int getDaysOfMonth(int yyyy, int MM){
        Date start = convert(yyyy, MM, 1);
        Date end = offset(start, 0, 1, 0);
        return getDays(start, end);
    }

    public static int getDaysOfMonth(String yyyy, String MM){
        // Missing parts default to January 1900.
        if(yyyy == null || yyyy.length() <= 0) yyyy = "1900";
        if(MM == null || MM.length() <= 0) MM = "1";
        return getDaysOfMonth(Integer.parseInt(yyyy), Integer.parseInt(MM));
    }

    public static int getDaysOfMonth(String date){
        String yyyy = "1900";
        String MM   = "1";
        if(date != null){
            // A non-null string needs at least six characters, or substring throws.
            yyyy = date.substring(0, 4);
            MM   = date.substring(4, 6);
        }
        return getDaysOfMonth(Integer.parseInt(yyyy), Integer.parseInt(MM));
    }

    public static int getWeekCntOfMonth(int yyyy, int MM){
        Date firstDay = convert(yyyy, MM, 1);

        Calendar cal = Calendar.getInstance();
        // Sets the calendar to the last day of the month, whose WEEK_OF_MONTH equals the number of
        // week rows the month spans. That count depends on the default locale's first day of the
        // week.
        cal.set(yyyy, MM - 1, getDaysOfMonth(firstDay));

        return cal.get(Calendar.WEEK_OF_MONTH);
    }

    public static int getWeekCntOfMonth(String yyyy, String MM){
        // A missing year defaults to "0" here, unlike the "1900" used by getDaysOfMonth.
        if(yyyy == null || yyyy.length() <= 0) yyyy = "0";
        if(MM == null || MM.length() <= 0) MM = "1";

        return getWeekCntOfMonth(Integer.parseInt(yyyy), Integer.parseInt(MM));
    }

    public static int getWeekOfMonth(String yyyyMMdd){
        int yyyy = Integer.parseInt(yyyyMMdd.substring(0, 4));
        // Calendar months start at 0, so 1 is subtracted. The input must have at least eight
        // digits.
        int MM   = Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1;
        int dd   = Integer.parseInt(yyyyMMdd.substring(6, 8));

        Calendar cal = Calendar.getInstance();
        cal.set(yyyy, MM, dd);

        return cal.get(Calendar.WEEK_OF_MONTH);
    }

}
