/*
 * Holds one reading-table row as BibleReadTableDB fills it: the ZREADDATE value and the
 * ZREADENTIREDINFO value.
 */
package kr.or.su.everydaybible.adapter;

public class BibleReadTableData {

    private String date;

    private String readinfo;

    public BibleReadTableData(String date, String readinfo) {
        this.date = date;
        this.readinfo = readinfo;
    }

    public String getDate() {
        return date;
    }

    public String getReadinfo() {
        return readinfo;
    }
}
