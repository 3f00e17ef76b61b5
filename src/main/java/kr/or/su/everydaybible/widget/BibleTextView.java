/*
 * A compound view that shows one Bible verse as a number label and its text, with an icon marking
 * verses that have a saved memo. On construction it looks up the memo for its book, chapter and
 * verse in BibleBookmarkDB, inflates bible_text_view, and styles the label if a memo exists.
 * Long-pressing the text opens a menu to copy it, open the memo write or memo view screen, or
 * share it. Setters let a caller fill in or restyle the verse after construction.
 */
package kr.or.su.everydaybible.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleMemoData;
import kr.or.su.everydaybible.ui.BA04_1_BibleMemoWrite;
import kr.or.su.everydaybible.ui.BA04_2_BibleMemo;
import kr.or.su.everydaybible.utils.PotUtil;

public class BibleTextView extends RelativeLayout {
    private Context mContext;
    private TextView mVerseNameTV, mContentsTV;
    private int mVerseNumber = 0;
    private int mChapterNumber = 0;
    private String mBookName = null;
    private String mContents = null;
    private ImageView mMemoIV;
    private ClipboardManager clipboard;
    private int mBookCode;

    /**
     * Holds the memo found at construction, or null. It is never refreshed later, so the
     * long-press menu picks its memo screen from the state at construction time.
     */
    BibleMemoData mBibleMemoData;
    private BibleBookmarkDB mBibleBookmarkDB;

    public BibleTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public BibleTextView(Context context, String bookName, int chapterNum, int verseNum, String contents) {
        super(context);
        mContext = context;
        mBookName = bookName;
        mChapterNumber = chapterNum;
        mVerseNumber = verseNum;
        mContents = contents;
        init();
    }


    // Loads the memo for this verse, inflates the layout and wires the long-press menu
    private void init() {
        mBibleBookmarkDB = new BibleBookmarkDB(mContext);
        // The lookup uses the fields as they stand before init runs. With the three inflation
        // constructors the book name is still null and both numbers are 0.
        mBibleMemoData = mBibleBookmarkDB.getMemo(mBookName, mChapterNumber, mVerseNumber);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bible_text_view,this,true);

        mVerseNameTV = findViewById(R.id.btv_verseTV);
        mContentsTV = findViewById(R.id.btv_contentsTV);
        mMemoIV = findViewById(R.id.btv_ismemoIV);

        // The text is filled in here only when the five-argument constructor supplied contents and
        // a non-zero verse. Otherwise callers fill it in with setVerse and setContents.
        if(mContents!=null && mVerseNumber != 0) {
            setVerse(mVerseNumber);
            setContents(mContents);
        }

        if(mBibleMemoData!=null){
            mMemoIV.setVisibility(View.VISIBLE);
            mVerseNameTV.setTextColor(mContext.getResources().getColor(R.color.white));
            mVerseNameTV.setGravity(Gravity.CENTER);
        }

        mContentsTV.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setLongPressfunc();
                // Returning false leaves the long press unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

    }



    public void setVerse(int verseNum){
        mVerseNameTV.setText(String.valueOf(verseNum));
        mVerseNumber = verseNum;
    }

    /**
     * Throws NumberFormatException if the string is not a plain integer, and by then the label has
     * already been changed.
     */
    public void setVerse(String verseNum){
        mVerseNameTV.setText(verseNum);
        mVerseNumber = Integer.parseInt(verseNum);
    }

    public int getVerseNumber(){
        return mVerseNumber;
    }

    public void setContents(String contents){
        mContentsTV.setText(contents);
        mContents = contents;
    }

    public String getContents(){
        return mContents;
    }

    /**
     * Marks the verse as having a memo: it shows the icon and underlines the text by OR-ing the
     * underline bit into the existing paint flags. uncheckMemoFlag reverses each step, clearing
     * only that bit.
     */
    public void checkMemoFlag(){
        mMemoIV.setVisibility(VISIBLE);
        mVerseNameTV.setTextColor(mContext.getResources().getColor(R.color.white));
        mContentsTV.setPaintFlags(mContentsTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mContentsTV.setTextColor(mContext.getResources().getColor(R.color.title_text_color));

    }


    public void uncheckMemoFlag(){
        mMemoIV.setVisibility(INVISIBLE);
        mVerseNameTV.setTextColor(mContext.getResources().getColor(R.color.subtitle_text_color));
        mContentsTV.setPaintFlags(mContentsTV.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        mContentsTV.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
    }

    public void setBibleType(){
        mVerseNameTV.setVisibility(VISIBLE);
    }

    /**
     * The memo icon is sized in dp as the text size plus 80 percent of it, truncated: for 10 that
     * gives 10 + 8 = 18 dp, which PotUtil.dpToPixel converts to pixels. The new params replace any
     * the icon had from the layout.
     */
    public void setContentsTextSize(int textSize){
        mContentsTV.setTextSize(textSize);
        mVerseNameTV.setTextSize(textSize+1);
        int memoiconsize = PotUtil.dpToPixel(getContext(), textSize + (int)(textSize * 0.8f));
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(memoiconsize, memoiconsize);
        mMemoIV.setLayoutParams(layoutParams);

    }

    /**
     * getBookname/setBookname and getBookName/setBookName read and write the same field.
     */
    public String getBookname() {
        return mBookName;
    }

    public void setBookname(String bookname) {
        this.mBookName = bookname;
    }

    private void setLongPressfunc(){
        final String[] items = {
                mContext.getString(R.string.do_copy),
                mContext.getString(R.string.do_memo),
                mContext.getString(R.string.do_share)};

        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {

                // Positions follow the order of items: 0 is copy, 1 is memo, 2 is share.
                switch (pos){
                    case 0: //Copy
                        clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the displayed text, which equals mContents once setContents has
                        // run.
                        clipboard.setText(mContentsTV.getText());
                        break;

                    case 1: //Memo
                        Intent memoIntent;
                        // With no memo loaded at construction, the write screen opens; otherwise
                        // the memo view opens. Both screens get the verse's book, chapter, verse
                        // and text as extras.
                        if(mBibleMemoData == null) {
                            memoIntent = new Intent(mContext, BA04_1_BibleMemoWrite.class);
                        }else{
                            memoIntent = new Intent(mContext, BA04_2_BibleMemo.class);
                        }
                        memoIntent.putExtra("BOOK", mBookName);
                        memoIntent.putExtra("CHAPTER", mChapterNumber);
                        memoIntent.putExtra("VERSE", mVerseNumber);
                        memoIntent.putExtra("CONTENTS",mContents);
                        // Needed for starting an activity when mContext is not an Activity.
                        memoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(memoIntent);
                        break;

                    case 2: //Share

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, mContentsTV.getText());
                        share.setType("text/plain");
                        // Wraps the plain-text ACTION_SEND in a chooser titled with the share
                        // label, so the user picks the receiving app.
                        mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.do_share)));
                        break;
                }

            }
        }).show();
    }

    public void setChapterNumber(int chapterNum) {
        this.mChapterNumber = chapterNum;
    }

    public int getChapterNumber() {
        return mChapterNumber;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public String getBookName(){
        return mBookName;
    }

    public int getBookCode(){
        return mBookCode;
    }

    /**
     * The book code is only stored and returned; nothing in this class reads it.
     */
    public void setBookCode(int bookCode) {
        mBookCode = bookCode;
    }


}
