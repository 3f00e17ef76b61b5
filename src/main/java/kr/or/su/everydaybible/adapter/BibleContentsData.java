/*
 * Holds one verse row as BibleContentsDB fills it: the id from "bibid", the verse label from
 * "bibhname" and the text from "hnv".
 */
package kr.or.su.everydaybible.adapter;

public class BibleContentsData {

    private String bibleId;

    private String bibleVerse;

    private String bibleContents;

    public BibleContentsData(String bibleId, String bibleVerse, String bibleContents) {
        this.bibleId = bibleId;
        this.bibleVerse = bibleVerse;
        this.bibleContents = bibleContents;
    }

    public String getBibleId() {
        return bibleId;
    }

    public String getBibleVerse() {
        return bibleVerse;
    }

    public String getBibleContents() {
        return bibleContents;
    }
}
