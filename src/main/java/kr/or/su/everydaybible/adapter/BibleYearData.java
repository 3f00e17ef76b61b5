package kr.or.su.everydaybible.adapter;

/**
 * One su_perusal row: its date and five chapter entries. An entry is "name^chapterIndex^bookIndex";
 * null or "" marks an empty slot.
 */
public class BibleYearData {

	private String mDate;
	private String[] mChapters;

	public BibleYearData(String date, String chapter1, String chapter2, String chapter3, String chapter4, String chapter5) {
		mDate = date;
		mChapters = new String[] { chapter1, chapter2, chapter3, chapter4, chapter5 };
	}

	/**
	 * n runs from 1 to 5.
	 */
	public String getChapter(int n) {
		return mChapters[n - 1];
	}
}
