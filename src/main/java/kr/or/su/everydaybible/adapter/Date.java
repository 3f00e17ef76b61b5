/*
 * Models a calendar day as year, month, day and a cached weekday string, built from the clock or
 * from a dash-separated string. It steps the date forward or back by a day or a month using its
 * own month-length and leap-year rules. Each setter except setWeek ends by recomputing mWeek
 * through getDayOfWeekInt, a Zeller-style formula, so the weekday tracks the numeric fields. The
 * same 0–6 index picks a Korean weekday letter, an English string resource or a weekday drawable,
 * and month and day pick their own drawables. toString produces the four-part text that
 * Date(String) parses back.
 */
package kr.or.su.everydaybible.adapter;

import java.text.SimpleDateFormat;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.Log;

public class Date {

    private int mYear;  // 년
    private int mMonth; // 월
    private int mDay;   // 일
    /**
     * Not computed on read: the setters refresh it, Date() fills it from the device locale, and
     * the four-part Date(String) copies it verbatim.
     */
    private String mWeek; // 요일

    /**
     * 오늘 날짜 설정
     */
    public Date() {
        // One clock reading feeds all three fields so they come from the same instant;
        // SimpleDateFormat uses the default time zone and locale, so "EE" yields a weekday name in
        // the device language rather than getDayOfWeek's Korean letter.
        long now = System.currentTimeMillis();
        mYear = Integer.parseInt( new SimpleDateFormat("yyyy").format(now));
        mMonth = Integer.parseInt( new SimpleDateFormat("MM").format(now));
        mDay = Integer.parseInt( new SimpleDateFormat("dd").format(now));
        mWeek = new SimpleDateFormat("EE").format(now);
    }

    public Date(String date){
        // "2024-03-01-금" has four parts and keeps "금" as given, while "2024-03-01" has three and
        // gets its weekday computed.
        String dates[] = date.split("-");

        if(dates.length == 4){
            try {
                mYear = Integer.parseInt(dates[0]);
                mMonth = Integer.parseInt(dates[1]);
                mDay = Integer.parseInt(dates[2]);
                mWeek = dates[3];
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if(dates.length == 3){
            try {
                mYear = Integer.parseInt(dates[0]);
                mMonth = Integer.parseInt(dates[1]);
                mDay = Integer.parseInt(dates[2]);
                mWeek = getDayOfWeek();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else{
            // Any other part count, such as a string with no dash, falls back to today's year,
            // month and day.
            long now = System.currentTimeMillis();
            mYear = Integer.parseInt( new SimpleDateFormat("yyyy").format(now));
            mMonth = Integer.parseInt( new SimpleDateFormat("MM").format(now));
            mDay = Integer.parseInt( new SimpleDateFormat("dd").format(now));
        }
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        this.mYear = year;
        mWeek = getDayOfWeek();
    }

    public int getMonth() {
        return mMonth;
    }

    /**
     * Month 값 설정
     * @param month 1~12
     */
    public void setMonth(int month) {

        // An out-of-range month is logged and ignored, keeping the previous month, yet the weekday
        // is still recomputed.
        if(month >= 1 && month <=12){
            mMonth = month;
        }else Log.d("Wrong Month");

        mWeek = getDayOfWeek();
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        this.mDay = day;
        mWeek = getDayOfWeek();
    }

    public String getWeek() {
        return mWeek;
    }

    public void setWeek(String week) {
        mWeek = week;
    }

    /**
     * 다음날로 이동한다.
     * 1~31, 1~30, 1~29, 1~28
     * 달을 계산해서 다른 달로 넘어가도 함.
     */
    public void setNextDay() {

        int year = mYear;
        boolean isLeapYear = false; // 윤년인지 알기위한 부울 변수

        // Gregorian rule: 2024 is leap, 1900 is not because it divides by 100, 2000 is because it
        // divides by 400.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {  // 윤년 계산
            isLeapYear = true;
        }else isLeapYear = false;

        // Increment first, then roll over only if the new day exceeds the month's length:
        // 2023-02-28 becomes day 29, above 28 in a common year, so it turns into 2023-03-01, while
        // in 2024 day 29 stays.
        mDay++;

        if ((mDay > 31) && (mMonth == 1 || mMonth == 3 || mMonth == 5
                || mMonth == 7 || mMonth == 8 || mMonth == 10 || mMonth == 12)){

            mDay = 1;
            mMonth++;

        } else if ((mDay > 30) && (mMonth == 4 || mMonth == 6 || mMonth == 9
                || mMonth == 11)) {

            mDay = 1;
            mMonth++;
        } else if ((mDay > 28) && (mMonth == 2) && (!isLeapYear)) {
            mDay = 1;
            mMonth++;
        } else if ((mDay > 29) && (mMonth == 2) && isLeapYear) {
            mDay = 1;
            mMonth++;
        }

        // Reached only when December rolled into month 13, e.g. 2023-12-31 becomes 2024-01-01.
        if (mMonth > 12) {
            mMonth = 1;
            mYear++;
        }

        mWeek = getDayOfWeek(); //요일 반환
    }

    /**
     * 이전날로 이동한다.
     * 1~31, 1~30, 1~29, 1~28
     * 달을 계산해서 다른 달로 넘어가도 함.
     */
    public void setPreviousDay() {

        int year = mYear;
        boolean isLeapYear = false; // 윤년인지 알기위한 부울 변수

        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {  // 윤년 계산
            isLeapYear = true;
        }else isLeapYear = false;

        mDay--;

        if (mDay < 1) {

            // Cases are grouped by the month being left, and the day becomes the last day of the
            // month before it: leaving May lands on April 30, leaving August lands on July 31.
            switch (mMonth) {

                // Leaving January sets day 31 and month 0, which the check below wraps to December
                // of the previous year.
                case 1:
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 11:
                    mDay = 31;
                    mMonth--;
                    break;
                case 5:
                case 7:
                case 10:
                case 12:
                    mDay = 30;
                    mMonth--;
                    break;
                case 3:
                    // mYear is the year of the February being entered, because March and February
                    // share a year, so the leap test fits here.
                    if (isLeapYear) {
                        mDay = 29;
                    } else {
                        mDay = 28;
                    }
                    mMonth--;
                    break;

            }
        }

        if (mMonth < 1) {
            mMonth = 12;
            mYear--;
        }

        mWeek = getDayOfWeek(); //요일 반환
    }

    /**
     * 다음달로 이동한다.
     */
    public void setNextMonth() {
        // Only the month moves; mDay is kept unchanged, so a day of 31 stays 31 in the new month.
        mMonth++;
        if (mMonth > 12) {
            mMonth = 1;
            mYear++;
        }
        mWeek = getDayOfWeek(); //요일 반환
    }

    /**
     * 이전달로 이동
     */
    public void setPreviousMonth() {
        mMonth--;
        if (mMonth < 1) {
            mMonth = 12;
            mYear--;
        }
        mWeek = getDayOfWeek(); //요일 반환
    }

    /**
     * 요일을 구한다.
     */
    public String getDayOfWeek() {

        // getDayOfWeekInt counts 0 as Saturday through 6 as Friday, which is why this switch
        // starts at 토.
        int dayOfWeek = getDayOfWeekInt();
        String week = null;

        switch (dayOfWeek){
            case 0:
                week = "토";
                break;
            case 1:
                week = "일";
                break;
            case 2:
                week = "월";
                break;
            case 3:
                week = "화";
                break;
            case 4:
                week = "수";
                break;
            case 5:
                week = "목";
                break;
            case 6:
                week = "금";
                break;
        }
        return week;
    }

    /**
     * 요일의 영문 문자열 리소스를 구한다.
     */
    public int getDayOfWeekEngRes() {

        int dayOfWeek = getDayOfWeekInt();
        // Stays 0 if the index is ever outside 0–6; the same holds in getDayOfWeekRes.
        int res = 0;

        switch (dayOfWeek){
            case 0:
                res = R.string.sat_en;
                break;
            case 1:
                res = R.string.sun_en;
                break;
            case 2:
                res = R.string.mon_en;
                break;
            case 3:
                res = R.string.tue_en;
                break;
            case 4:
                res = R.string.wed_en;
                break;
            case 5:
                res = R.string.thu_en;
                break;
            case 6:
                res = R.string.fri_en;
                break;
        }
        return res;
    }


    /**
     * 요일의 그림 리소스를 구한다.
     */
    public int getDayOfWeekRes() {

        int dayOfWeek = getDayOfWeekInt();
        int res = 0;

        switch (dayOfWeek){
            case 0:
                res = R.drawable.sat;
                break;
            case 1:
                res = R.drawable.sun;
                break;
            case 2:
                res = R.drawable.mon;
                break;
            case 3:
                res = R.drawable.tue;
                break;
            case 4:
                res = R.drawable.wed;
                break;
            case 5:
                res = R.drawable.thu;
                break;
            case 6:
                res = R.drawable.fri;
                break;
        }
        return res;
    }

    /**
     * 입력된 날짜의 요일을 구한다. (0 = 토요일 ... 6 = 금요일)
     */
    private int getDayOfWeekInt() {

        // Copies, so the January/February shift below never alters the stored fields.
        int year = mYear;
        int month = mMonth;
        int day = mDay;

        // January and February count as months 13 and 14 of the previous year so that the leap day
        // falls at the end of the counted year; 2024-01-15 is computed as month 13 of 2023.
        if (month < 3) {
            month = month + 12;
            year = year - 1;
        }
        // For 2024-03-01 the terms are 1 + 10 + 2024 + 506 + 120 + 5 = 2666, and 2666 % 7 = 6, a
        // Friday; for 2024-01-15 they sum to 2704, and 2704 % 7 = 2, a Monday. 6*(year/100) is
        // congruent to subtracting year/100 modulo 7.
        return (day + (month + 1) * 26 / 10 + year + year / 4 + 6 * (year / 100) + year / 400) % 7;
    }

    @Override
    public String toString() {
        // Month and day are zero-padded, giving e.g. "2024-03-01-금", the four-part form
        // Date(String) reads back.
        return mYear + "-" + String.format("%02d",mMonth) + "-" + String.format("%02d",mDay)
                + "-" + mWeek;
    }

    public String toStringKoreanType() {
        // No padding here, e.g. "2024년 3월 1일 금요일".
        return mYear + "년 " + mMonth + "월 " + mDay + "일 " + mWeek + "요일";
    }

    /**
     * 월에 따른 휄스플레이트 그림
     */
    public int getMonthRes() {
        int res = 0;

        // Returns 0 for a month outside 1–12.
        switch (getMonth()){
            case 1:
                res = R.drawable.month1;
                break;
            case 2:
                res = R.drawable.month2;
                break;
            case 3:
                res = R.drawable.month3;
                break;
            case 4:
                res = R.drawable.month4;
                break;
            case 5:
                res = R.drawable.month5;
                break;
            case 6:
                res = R.drawable.month6;
                break;
            case 7:
                res = R.drawable.month7;
                break;
            case 8:
                res = R.drawable.month8;
                break;
            case 9:
                res = R.drawable.month9;
                break;
            case 10:
                res = R.drawable.month10;
                break;
            case 11:
                res = R.drawable.month11;
                break;
            case 12:
                res = R.drawable.month12;
                break;
        }

        return res;
    }

    /**
     * 일에 따른 휄스플레이트 그림
     */
    public int getDayRes() {
        int res = 0;

        // One drawable per day of the month; a value outside 1–31 returns 0.
        switch (getDay()){
            case 1:
                res = R.drawable.day1;
                break;
            case 2:
                res = R.drawable.day2;
                break;
            case 3:
                res = R.drawable.day3;
                break;
            case 4:
                res = R.drawable.day4;
                break;
            case 5:
                res = R.drawable.day5;
                break;
            case 6:
                res = R.drawable.day6;
                break;
            case 7:
                res = R.drawable.day7;
                break;
            case 8:
                res = R.drawable.day8;
                break;
            case 9:
                res = R.drawable.day9;
                break;
            case 10:
                res = R.drawable.day10;
                break;
            case 11:
                res = R.drawable.day11;
                break;
            case 12:
                res = R.drawable.day12;
                break;
            case 13:
                res = R.drawable.day13;
                break;
            case 14:
                res = R.drawable.day14;
                break;
            case 15:
                res = R.drawable.day15;
                break;
            case 16:
                res = R.drawable.day16;
                break;
            case 17:
                res = R.drawable.day17;
                break;
            case 18:
                res = R.drawable.day18;
                break;
            case 19:
                res = R.drawable.day19;
                break;
            case 20:
                res = R.drawable.day20;
                break;
            case 21:
                res = R.drawable.day21;
                break;
            case 22:
                res = R.drawable.day22;
                break;
            case 23:
                res = R.drawable.day23;
                break;

            case 24:
                res = R.drawable.day24;
                break;
            case 25:
                res = R.drawable.day25;
                break;
            case 26:
                res = R.drawable.day26;
                break;
            case 27:
                res = R.drawable.day27;
                break;
            case 28:
                res = R.drawable.day28;
                break;
            case 29:
                res = R.drawable.day29;
                break;
            case 30:
                res = R.drawable.day30;
                break;
            case 31:
                res = R.drawable.day31;
                break;
        }
        return res;
    }
}
