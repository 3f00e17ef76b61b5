/*
 * Describes one downloadable e-book on the bookshelf screen: file id, year and month, purchase
 * state, price, edition type, cover image and URL, file size and the view ids it is shown in. One
 * constructor derives the year, month and type from the file name, and the others take every value
 * explicitly. Setters later update the cover, the purchase and price state, the type and the view
 * ids.
 */
package kr.or.su.everydaybible.adapter;

import android.graphics.Bitmap;

import kr.or.su.everydaybible.utils.Common;

public class BookShelfInfo {
    
    /**
     * 다운로드한 ibook 파일 이름
     */
    private String mId;

    /**
     * 이북의 년도
     */
    private int mYear;
    /**
     * 이북의 월
     */
    private int mMonth;
    /**
     * 이북의 구매 유무
     */
    private boolean mIsPurchase;
    
    /**
     * 이북의 판매 가격
     */
    private int mBill;
    
    /**
     * 이북 종류 (0 기본, 1 niv, 2 sun)
     */
    private short mType;

    /**
     * 표지 이미지
     */
    private Bitmap mCoverImage;

    /**
     * 표지 이미지 URL
     */
    private String mCoverImageURL;

    /**
     * 이북 파일의 용량
     */
    private int mFileSize;

    /**
     * 화면에 표시될 TextView Id
     */
    private int mTextViewId;

    /**
     * 화면에 표시될 ImageView Id
     */
    private int mImageViewId;
    
    /**
     * The year comes from characters 16–19 and the month from characters 21–22 of the file name,
     * so the name must be at least 23 characters long with digits there, or parsing throws. This
     * constructor leaves the purchase flag false, the price 0, the cover null and both view ids 0.
     */
    public BookShelfInfo(String filename, int fileSize) {
        mId = filename;
        mYear = Integer.parseInt(mId.subSequence(16, 20).toString());
        mMonth = Integer.parseInt(mId.subSequence(21, 23).toString());
        mFileSize = fileSize;
        // The edition is taken from the name's ending: "niv" selects BIBLE_NIV, "sun" selects
        // BIBLE_SOON, and any other ending selects BIBLE_KO.
        if (mId.endsWith("niv")) {
            mType = Common.BIBLE_NIV;
        } else if (mId.endsWith("sun")) {
            mType = Common.BIBLE_SOON;
        } else {
            mType = Common.BIBLE_KO;
        }
    }

    /**
     * This constructor takes the year, month and type as given and leaves the text and image view
     * ids at 0.
     */
    public BookShelfInfo(String mId, int mYear, int mMonth, boolean mIsPurchase, int mBill, short mType, Bitmap mCoverImage, int fileSize) {
        this.mId = mId;
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mIsPurchase = mIsPurchase;
        this.mBill = mBill;
        this.mType = mType;
        this.mCoverImage = mCoverImage;
        this.mFileSize = fileSize;
    }

    /**
     * This is the only constructor that also sets the view ids used to find this book's widgets on
     * screen.
     */
    public BookShelfInfo(String mId, int mYear, int mMonth, boolean mIsPurchase, int mBill, short mType, Bitmap mCoverImage, int fileSize, int textViewId, int imageViewId) {
        this.mId = mId;
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mIsPurchase = mIsPurchase;
        this.mBill = mBill;
        this.mType = mType;
        this.mCoverImage = mCoverImage;
        this.mFileSize = fileSize;
        this.mTextViewId = textViewId;
        this.mImageViewId = imageViewId;
    }

    public String getId() {
        return mId;
    }

    public Bitmap getCoverImage() {
        return mCoverImage;
    }

    public int getFileSize() { return mFileSize; }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public boolean isPurchase() {
        return mIsPurchase;
    }

    public int getBill() {
        return mBill;
    }

    public short getType() {
        return mType;
    }

    /**
     * Replaces the type, including one derived from the file name.
     */
    public void setType(short type) {
        mType = type;
    }

    public void setCoverImage(Bitmap coverImage) {
        this.mCoverImage = coverImage;
    }

    public String getCoverImageURL() {
        return mCoverImageURL;
    }

    public void setCoverImageURL(String coverImageURL) {
        this.mCoverImageURL = coverImageURL;
    }

    public void setIsPurchase(boolean isPurchase) {
        this.mIsPurchase = isPurchase;
    }

    public void setBill(int mBill) {
        this.mBill = mBill;
    }

    public int getTextViewId() { return mTextViewId; }

    public void setTextViewId(int textViewId) { this.mTextViewId = textViewId; }

    public int getImageViewId() { return mImageViewId; }

    public void setImageViewId(int imageViewId) { this.mImageViewId = imageViewId; }

    @Override
    public String toString() {
        // The cover appears through Bitmap.toString, not as image data.
        return "BookShelfInfo{" +
                "mId='" + mId + '\'' +
                ", mYear=" + mYear +
                ", mMonth=" + mMonth +
                ", mIsPurchase=" + mIsPurchase +
                ", mBill=" + mBill +
                ", mType=" + mType +
                ", mCoverImage=" + mCoverImage +
                ", mCoverImageURL='" + mCoverImageURL + '\'' +
                ", mFileSize=" + mFileSize +
                ", mTextViewId=" + mTextViewId +
                ", mImageViewId=" + mImageViewId +
                '}';
    }
}
