/*
 * Holds one chapter entry of a reading plan: the day it is scheduled for, the book name, the
 * chapter number used in the grid label, a second chapter number that the daily adapter zero-pads
 * and sends to the contents view, and a read flag that picks the cell background.
 */
package kr.or.su.everydaybible.adapter;

public class MakeMyBibleInfo {

    private long timeMillis;
    private String chapterName;
    private int chapter;
    private int stackedChapter;
    /**
     * Not set by the constructor, so it stays false until setRead is called.
     */
    private boolean isRead;

    public MakeMyBibleInfo(long timeMillis, String chapterName, int chapter, int stackedChapter) {
        super();
        this.timeMillis = timeMillis;
        this.chapterName = chapterName;
        this.chapter = chapter;
        this.stackedChapter = stackedChapter;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getStackedChapter() {
        return stackedChapter;
    }

    public void setStackedChapter(int stackedChapter) {
        this.stackedChapter = stackedChapter;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
