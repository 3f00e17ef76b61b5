/*
 * Shows one Bible chapter as a list of verse views, with controls for text size, speech, bookmark
 * and read marks, and moving to the previous or next chapter. initActivity stores the book index
 * and chapter code from the launching intent. onResume passes them to showBibleContents, which
 * rebuilds the whole content area, loads bibleDatas from that book's database file and wires every
 * per-chapter listener. Prev/next clicks call showBibleContents again with a new chapter code, so
 * the fields hold the chapter drawn last, and ttsSpeak reads from them.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleContentsDB;
import kr.or.su.everydaybible.adapter.BibleContentsData;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.widget.BibleTextView;

public class BA03_BibleContentsView extends AAxx_BasicActivityWithTTS {	

	private LinearLayout mBA03_biblelistLL;
	BibleContentsDB mBibleContentsDB;
	/**
	 * Verses of the chapter drawn last, in the order the database returned them; ttsSpeak speaks
	 * them in this order.
	 */
	ArrayList<BibleContentsData> bibleDatas;
	BibleBookmarkDB mBibleBookmarkDB;
	/**
	 * Title made of the book name, the chapter number and the chapter string, set from the first
	 * verse; ttsSpeak speaks it before the verses.
	 */
	String mMainTitle;
	/**
	 * Chapter code string passed to both databases; prev/next parse it as an int, step it by one
	 * and format it again.
	 */
	String bibleChapterIndex;
	String bibleBookIndex;
	
	@Override
	public void initActivity() {
		// onResume draws from these two fields, so they must be set before it runs.
		bibleChapterIndex = getIntent().getStringExtra("BIBLE_CHAPTER_INDEX");
		bibleBookIndex = getIntent().getStringExtra("BIBLE_BOOK_INDEX");
		
		mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
		mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);
		mAAxxRighttop1Bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes the app-wide text size, then rebuilds the chapter so each new
				// BibleTextView takes mApp.gContentsTextSize.
				mApp.contentsTextSizeChange();
				showBibleContents(bibleBookIndex, bibleChapterIndex);
			}
		});
		
		mAAxxRighttop2Bt.setVisibility(View.VISIBLE);
		mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);
		mAAxxRighttop2Bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				speakByTTS();
			}
		});		

	}

	private void showBibleContents(final String bookIndex, final String chapterIndex){
		// Every call replaces the old layout, so the previous chapter's views and their listeners
		// are dropped together.
		View contentsView = getLayoutInflater().inflate(R.layout.viewgroup_ba03_bible_contents, null);
		mAAxxContentsParentV.removeAllViews();
		mAAxxContentsParentV.addView(contentsView);

		// Stored so that onResume and the font-size button redraw the chapter reached through
		// prev/next, not the one from the intent.
		bibleChapterIndex = chapterIndex;
		bibleBookIndex = bookIndex;
		Button BA03_prevButton = (Button)contentsView.findViewById(R.id.ba03_prevBt);
		Button BA03_nextButton = (Button)contentsView.findViewById(R.id.ba03_nextBt);
		
		Log.d("bibleIndex : "+chapterIndex );
		Log.d("bibleBookIndex : "+bookIndex );
		
		mBA03_biblelistLL = (LinearLayout)contentsView.findViewById(R.id.ba03_biblelistLL);
		mBA03_biblelistLL.removeAllViews();

		// bookIndex must parse as an int, because each book has its own database file.
		String fileName = choiceDBFile(Integer.parseInt(bookIndex));

		mBibleContentsDB = new BibleContentsDB(getApplicationContext(), fileName, bookIndex);
		mBibleBookmarkDB = new BibleBookmarkDB(getApplicationContext());
		String constChatperTitle = null; 
		String constChaterNumber = null; 
		
		bibleDatas = mBibleContentsDB.getBibleContentByIndex(chapterIndex);
		
		for(int i=0 ; i < bibleDatas.size()	 ; i++){
			BibleContentsData verse = bibleDatas.get(i);
			// The verse label is split on ':'. The second token is the verse number, and the first
			// token feeds both the book-name lookup and the chapter digits.
			StringTokenizer tokenizer = new StringTokenizer(verse.getBibleVerse(),":");
			tokenizer.nextElement();
			int constVerseNumber = Integer.parseInt( tokenizer.nextElement().toString());
			String titleAndChaper = new StringTokenizer(verse.getBibleVerse(),":").nextElement().toString();
			
			constChatperTitle =  getBibleAbbreviationFullName(getOnlyCharacter(titleAndChaper));			

			// The chapter number and the main title come only from the first verse; the other
			// verses reuse that chapter number.
			if(i == 0){
				constChaterNumber = getOnlyDigit(titleAndChaper);
				
				mMainTitle = constChatperTitle + " " +constChaterNumber+ getResources().getString(R.string.chapter);
				setMainTitle(mMainTitle);				
			}
			BibleTextView verseView = new BibleTextView(this,constChatperTitle,Integer.parseInt(constChaterNumber),constVerseNumber,verse.getBibleContents());
			verseView.setContentsTextSize(mApp.gContentsTextSize);
			
			mBA03_biblelistLL.addView(verseView);
		}
		
		Log.d("constChatperTitle : "+constChatperTitle);
		Log.d("constChaterNumber : "+constChaterNumber);

		final ImageView bookmarkIV = (ImageView)contentsView.findViewById(R.id.ba03_bookmark);
		final ImageView isReadIV = (ImageView)contentsView.findViewById(R.id.ba03_isread);
		
		// The icons keep their layout defaults unless the database holds a mark for this chapter
		// code; a read chapter shows check_off.
		if(mBibleBookmarkDB.hasBookmarkOfChapterCode(chapterIndex)){
			bookmarkIV.setImageResource(R.drawable.bookmark_on);
		}
		if(mBibleBookmarkDB.hasReadOfChapterCode(chapterIndex)){
			isReadIV.setImageResource(R.drawable.check_off);
		}

		// Final copies, so the click listeners below can capture the title and chapter number
		// worked out in the loop.
		final String constChaterNumber_Inst = constChaterNumber;
		final String constChatperTitle_Inst = constChatperTitle;
		
		bookmarkIV.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Log.d("BookMark Button");
				// The database is queried again on each click, so the toggle follows what is
				// stored, not the icon.
				if(mBibleBookmarkDB.hasBookmarkOfChapterCode(chapterIndex)){
					mBibleBookmarkDB.removeBookmark(chapterIndex);
					bookmarkIV.setImageResource(R.drawable.bookmark_off);
				}else{
					String now = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+
							getString(R.string.month)+" dd"+getString(R.string.day), Locale.KOREAN)
							.format(new Date(System.currentTimeMillis()));

					// Saved with the book index, chapter code, a localized date and a label built
					// the same way as mMainTitle.
					mBibleBookmarkDB.setBookmark(bookIndex, chapterIndex, now, constChatperTitle_Inst+" "+constChaterNumber_Inst+getResources().getString(R.string.chapter));
					bookmarkIV.setImageResource(R.drawable.bookmark_on);	
				}
			}
		});
		isReadIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.d("Read Button");
				
				// The same toggle as the bookmark, with the icons the other way round: a stored
				// read mark shows check_off, and removing it shows check_on.
				if(mBibleBookmarkDB.hasReadOfChapterCode(chapterIndex)){
					mBibleBookmarkDB.removeRead(chapterIndex);
					isReadIV.setImageResource(R.drawable.check_on);
				}else{
					String now = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+
							getString(R.string.month)+" dd"+getString(R.string.day), Locale.KOREAN)
							.format(new Date(System.currentTimeMillis()));

					mBibleBookmarkDB.setRead(bookIndex, chapterIndex, now, constChatperTitle_Inst+" "+constChaterNumber_Inst+getResources().getString(R.string.chapter));
					isReadIV.setImageResource(R.drawable.check_off);
				}
			}
		});
		
		BA03_prevButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// bibleIndex steps the chapter code back by one, while bibleChaterIndex is the
				// chapter number within the book; only the latter decides whether a previous
				// chapter exists.
				int bibleIndex = Integer.parseInt(chapterIndex)-1;
				int bibleChaterIndex = Integer.parseInt(constChaterNumber_Inst)-1;
				
				if(bibleChaterIndex == 0){
					AlertMessageForOtherBible(true);
				}else{
					String tmpChapterIndex ="";
					
					
					// Below 1000 the new code is padded to three digits, e.g. code "012" becomes
					// 11 and then "011".
					if(bibleChaterIndex < 1000){
						tmpChapterIndex = String.format("%03d", bibleIndex);
					}else{
						tmpChapterIndex = String.valueOf(bibleIndex);		
					}
					
					showBibleContents(bookIndex, tmpChapterIndex);
				}
			}
		});

		BA03_nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int bibleIndex = Integer.parseInt(chapterIndex)+1;
				int bibleChaterIndex = Integer.parseInt(constChaterNumber_Inst)+1;
				
				String[] oldBibleNames;
				boolean isNewBible = true;
				
				// Whether the chapter limit comes from new_bible_count_list or
				// old_bible_count_list depends on whether the book's full name appears in
				// old_bible_ko_list.
				oldBibleNames = getResources().getStringArray(R.array.old_bible_ko_list);

				// isNewBible ends up false when the title is in old_bible_ko_list, so true selects
				// the new_bible_count_list branch.
				for(int i = 0 ; i < oldBibleNames.length ; i++){
					if(oldBibleNames[i].equals(constChatperTitle_Inst)){
						isNewBible = false;
					}
				}
				
				String[] bibleChaterCnt;				
				
				//구약of신약
			    if(isNewBible){
					bibleChaterCnt = getResources().getStringArray(R.array.new_bible_count_list);				    	
							
					// Books in the new list are numbered after the old-list books, so the old
					// list's length is subtracted: with 3 old names, book index 5 reads entry 1.
					// Going past the stored count opens the last-chapter dialog.
					if(bibleChaterIndex > Integer.parseInt(bibleChaterCnt[Integer.parseInt(bookIndex)-1-oldBibleNames.length])){
						AlertMessageForOtherBible(false);
					}else{
						String tmpChapterIndex ="";
								
						if(bibleIndex < 1000){
							tmpChapterIndex = String.format("%03d", bibleIndex);
						}else{
							tmpChapterIndex = String.valueOf(bibleIndex);		
						}
								
						showBibleContents(bookIndex, tmpChapterIndex);
					}
				}else{
					bibleChaterCnt = getResources().getStringArray(R.array.old_bible_count_list);
					
					// The old-list count is indexed by bookIndex - 1; a stored count of "50" at
					// chapter 50 gives 51 > 50, so the dialog is shown.
					if(bibleChaterIndex > Integer.parseInt(bibleChaterCnt[Integer.parseInt(bookIndex)-1])){
						AlertMessageForOtherBible(false);
					}else{
						String tmpChapterIndex ="";
						
						if(bibleIndex < 1000){
							tmpChapterIndex = String.format("%03d", bibleIndex);
						}else{
							tmpChapterIndex = String.valueOf(bibleIndex);		
						}
						
						showBibleContents(bookIndex, tmpChapterIndex);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws on every resume, reading the bookmark and read marks from the database again.
		showBibleContents(bibleBookIndex, bibleChapterIndex);
	}		

	private String choiceDBFile(int bookIndex){

		// For example, bookIndex 5 gives "SuBibleDB5.db". A failed asset copy is only printed, and
		// the name is still returned.
		String fileName = "SuBibleDB"+bookIndex+".db";

		try {
			copyDBFromAsset(getApplicationContext(),fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileName;
	}

	/**
	 * Confirm closes the activity and Cancel only dismisses the dialog. isFirst selects the message
	 * shown at the first chapter.
	 */
	private void AlertMessageForOtherBible(boolean isFirst){
		String message;
		
		if(isFirst){
			message = getString(R.string.select_other_bible_from_first);
		}else{
			message = getString(R.string.select_other_bible_from_last);
		}
		
		new AlertDialog.Builder(this)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.setMessage(message)
		.setTitle(R.string.info)
		.show()
		;	
	}

	@Override
	public void ttsSpeak(){

		@SuppressWarnings("deprecation")
		HashMap<String, String> params = new HashMap<String, String>();
		// The utterance ID is attached only to the final verse, so mTTSUniqueID marks the end of
		// the whole chapter.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);		
		
		// QUEUE_FLUSH drops any speech in progress; each verse is then queued after the title.
		getTTS().speak(mMainTitle, TextToSpeech.QUEUE_FLUSH, null);
		
		int cntVerse = 0;
		Iterator<BibleContentsData> bibleDatasIterator = bibleDatas.iterator();
		
		while (bibleDatasIterator.hasNext()) {
			cntVerse++;
			BibleContentsData bibleContents = bibleDatasIterator.next();
			
			// cntVerse starts counting at 1, so it equals the list size only on the last element.
			if(cntVerse == bibleDatas.size()){
				getTTS().speak(bibleContents.getBibleContents(), TextToSpeech.QUEUE_ADD, params);	
			}else{
				getTTS().speak(bibleContents.getBibleContents(), TextToSpeech.QUEUE_ADD, null);
			}
		}
		
		// Checked right after queuing; if the engine is not speaking, the user is told playback is
		// unavailable.
		if(!getTTS().isSpeaking()){
			Toast.makeText(this, R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
		}
	}

}
