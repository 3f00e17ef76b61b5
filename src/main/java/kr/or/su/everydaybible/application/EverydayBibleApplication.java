/*
 * Keeps app-wide state that screens read through the Application object: the selected order day,
 * the date clicked on the calendar and the body text size. onCreate starts the Fresco image loader
 * and loads two NanumSquare fonts from assets once, and the getters hand out those same Typeface
 * instances.
 */
package kr.or.su.everydaybible.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;

import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.utils.FileFunction;

/**
 * 매일성경 어플
 */
public class EverydayBibleApplication extends Application {

    public int main_orderDay = 0;
    public Date mCrrDate = null; // 달력 클릭시 날짜
    public int gContentsTextSize = 17;

    private Typeface mNanumSquareRegularFont;
    private Typeface mNanumSquareLightFont;
    /**
     * 본문 글씨 크기
     */
    public void contentsTextSizeChange() {

        // Steps through a fixed ladder, 17 → 23 → 27 → 33 → 40 → 60 and then back to 17. Any value
        // that is not on the ladder also resets to 17. The result is saved under "font_size" so it
        // can be read back later.
        switch (gContentsTextSize) {
            case 17:
                gContentsTextSize = 23;
                break;
            case 23:
                gContentsTextSize = 27;
                break;
            case 27:
                gContentsTextSize = 33;
                break;
            case 33:
                gContentsTextSize = 40;
                break;
            case 40:
                gContentsTextSize = 60;
                break;
            default:
                gContentsTextSize = 17;
        }
        // 글씨크기 설정 저장
        FileFunction.saveIntPreference(this,"font_size",gContentsTextSize);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //이미지 로딩 라이브러리 초기화
        Fresco.initialize(this);
        //폰트 설정
        mNanumSquareRegularFont = Typeface.createFromAsset(getAssets(),"fonts/NanumSquareR.otf");
        // Both fonts are null until onCreate runs, so the getters return null if they are called
        // before it.
        mNanumSquareLightFont = Typeface.createFromAsset(getAssets(),"fonts/NanumSquareL.otf");

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in the
        // secondary dex files available before Fresco or any other code needs them.
        MultiDex.install(this);
    }

    public Typeface getNanumSquareRegularFont() {
        return mNanumSquareRegularFont;
    }

    public Typeface getNanumSquareLightFont() {
        return mNanumSquareLightFont;
    }
}
