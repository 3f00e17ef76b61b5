/*
 * Holds the data for one calendar cell: the day text, its time in milliseconds, whether it belongs
 * to the shown month, and its rating.
 */
package kr.or.su.everydaybible.calendar;

/**
 * 각 달력에 입력해 놓은 rating의 정보
 */
public class DayInfo {
    private String  day;
    private long timeMillis;
    private boolean inMonth;
    /**
     * 0 means unrated. CalendarAdapter hides all hearts for it, and for any rate outside 1–4.
     */
    private int rate = 0;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
