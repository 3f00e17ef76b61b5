/*
 * Holds one new-book listing: title, author, numeric price, discount text, one-line description,
 * image address and detail-page address, each read back through a getter.
 */
package kr.or.su.everydaybible.adapter;

/**
 * 새로나온책 정보
 */
public class NewBookInfoData {

    String bookTitle;       // 책 제목
    String bookAuthor;      // 저자
    int bookPrice;

    String bookDiscount;    // 할인정보
    String bookDescript;    // 책한줄 설명
    String bookImage;       // 책이미지 URL
    String bookDetailURL;   // 책상세정보 URL

    /**
     * Leaves every string null and the price 0.
     */
    public NewBookInfoData() {
    }

    /**
     * The price arrives as text and is parsed; null or non-numeric text such as "12,000" throws
     * NumberFormatException.
     */
    public NewBookInfoData(String bookTitle, String bookAuthor, String bookPrice, String bookDiscount, String bookDescript, String bookImage, String bookDetailURL) {
        this.bookTitle = bookTitle;
        this.bookAuthor = bookAuthor;
        this.bookPrice = Integer.parseInt(bookPrice);
        this.bookDiscount = bookDiscount;
        this.bookDescript = bookDescript;
        this.bookImage = bookImage;
        this.bookDetailURL = bookDetailURL;
    }

    public String getBookTitle() {
        return bookTitle;
    }
    public String getBookAuthor() {
        return bookAuthor;
    }
    public int getBookPrice() {
        return bookPrice;
    }
    public String getBookDiscount() {
        return bookDiscount;
    }
    public String getBookDescript() {
        return bookDescript;
    }
    public String getBookImage() {
        return bookImage;
    }
    public String getBookDetailURL() {
        return bookDetailURL;
    }
}
