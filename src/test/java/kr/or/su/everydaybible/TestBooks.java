package kr.or.su.everydaybible;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Locale;

/**
 * Test data around today: the current two-month book as the bookshelf leaves it in app storage
 * (files/&lt;ID&gt;.xml and its cover), set as the current book behind the purchase check.
 */
public final class TestBooks {

    public static final String PREFS = "kr.or.su.everydaybible.SET_BIBLE_DATE";

    private TestBooks() {
    }

    /** First month of the book that holds today: 1, 3, 5, 7, 9 or 11. */
    public static int bookMonth() {
        return (Calendar.getInstance().get(Calendar.MONTH) / 2) * 2 + 1;
    }

    public static int year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The book ID: NEW.DAILY.BIBLE_yyyy_MM_MM+1 plus "", "_NIV" or "_SUN". */
    public static String bookId(String suffix) {
        return String.format(Locale.US, "NEW.DAILY.BIBLE_%04d_%02d_%02d%s", year(), bookMonth(), bookMonth() + 1, suffix);
    }

    /** Today's date as the book XML writes it. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Title of the day at this offset from today in the installed book. */
    public static String title(int offset) {
        return "요한복음 " + (offset + 2) + "장";
    }

    /** Writes the book (yesterday, today, tomorrow) and its cover, and sets it as the current book. */
    public static void installCurrentBook(Context context, String suffix) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DailyBible sdate=\"a\" edate=\"b\">");
        for (int offset = -1; offset <= 1; offset++) {
            xml.append("<Bible date=\"").append(day(offset)).append("\" title=\"").append(title(offset))
                    .append("\" subtitle=\"부제 ").append(offset + 2).append("\"><Contents>")
                    .append("<contentinfo book=\"43\" chapter=\"").append(offset + 2).append("\"/>")
                    .append("<title name=\"소제목 ").append(offset + 2).append("\"/>")
                    .append("<verse no=\"1\"/><content>본문 첫째 절 ").append(offset + 2).append("</content>")
                    .append("<verse no=\"2\"/><content>본문 둘째 절 ").append(offset + 2).append("</content>")
                    .append("</Contents><Explaination><song>찬송 ").append(offset + 2).append("장\n찬송 설명</song>")
                    .append("<title name=\"해설 제목\"/><verse no=\"1-2\"/><content>해설 문단 ").append(offset + 2).append("</content>")
                    .append("</Explaination><prays title=\"기도\"><pray subtitle=\"오늘\">기도문 ").append(offset + 2)
                    .append("</pray></prays></Bible>");
        }
        xml.append("</DailyBible>");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), bookId(suffix) + ".xml")), "UTF-8")) {
            w.write(xml.toString());
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), bookId(suffix) + ".png"))) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("SET_YEAR", year()).putInt("SET_MONTH", bookMonth())
                .putBoolean("IS_NIV", "_NIV".equals(suffix)).putBoolean("IS_SOON", "_SUN".equals(suffix))
                .putBoolean("IS_PURCHASE", true).commit();
    }
}
