/*
 * Holds one audio entry's date, title and file name, set only by the constructor in this class and
 * read by getters; toString prints all three in quotes.
 */
package kr.or.su.everydaybible.adapter;

public class QTAudioData {
    String mDate;
    String mTitle;
    String mFileName;

    /**
     * Leaves all three fields null.
     */
    public QTAudioData(){}

    public QTAudioData(String date, String title, String fileName){
        this.mDate = date;
        this.mTitle = title;
        this.mFileName = fileName;
    }
    public String getDate() {
        return mDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public String toString() {
        return "QTAudioData{" +
                "mDate='" + mDate + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mFileName='" + mFileName + '\'' +
                '}';
    }
}
