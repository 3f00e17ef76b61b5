/*
 * Runs the bookshelf screen, where the user picks a year and one of three shelves (revision, ESV
 * or soon) and sees that year's monthly books from a locally stored XML catalogue. initActivity
 * inflates the layout, restores the saved book from SharedPreferences and starts IabHelper setup;
 * a successful setup calls setCurrentPage, which highlights the chosen tab and runs NewBookInTask.
 * That task rebuilds mBookShelfInfo from NewDailyBibleInfo.xml, queries the billing inventory and
 * hands both to BookShelfListAdapter. A finished purchase starts ContentsDownloadTask, which
 * fetches the book's XML and PNG. setYearMonth then makes the cover tappable, setBible stores the
 * choice and opens the main content, and showBookRemoveAlert deletes a book.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BookShelfInfo;
import kr.or.su.everydaybible.adapter.BookShelfListAdapter;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.comm.HttpGet;
import kr.or.su.everydaybible.ui.dialog.YearPickerDialog;
import kr.or.su.everydaybible.ui.util.IabException;
import kr.or.su.everydaybible.ui.util.IabHelper;
import kr.or.su.everydaybible.ui.util.IabResult;
import kr.or.su.everydaybible.ui.util.Inventory;
import kr.or.su.everydaybible.ui.util.Purchase;
import kr.or.su.everydaybible.utils.Common;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CA00_BookShelf extends AAxx_BasicActivity{
	/**
	 * Created in initActivity and set to null in onDestroy; NewBookInTask.onPostExecute checks for
	 * that null to tell that the screen is gone.
	 */
	IabHelper mHelper;
	ButterknifeViewHolder viewHolder;

	/**
	 * Books for the current year and shelf. Each NewBookInTask replaces the list on its background
	 * thread, and the purchase and download code reads it to match SKUs to books.
	 */
	ArrayList<BookShelfInfo> mBookShelfInfo;
	
	/**
	 * Preferences holding the chosen book under SET_YEAR, SET_MONTH, IS_NIV and IS_SOON, plus the
	 * IS_PURCHASE and DUPLICATE_PAYMENT_NOTIFIED flags.
	 */
	private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    
    
	// Views and click handlers are wired by CA00_BookShelf$ButterknifeViewHolder_ViewBinding
	class ButterknifeViewHolder { 
		Button mCA00YearSetBt;
		TextView mCA00SetYearMonthTV;
		RecyclerView contents_list_recyclerview;
		FrameLayout revision_books_layout;
		FrameLayout esv_books_layout;
		FrameLayout soon_books_layout;
		public ButterknifeViewHolder(View v){ 
			ButterKnife.bind(this,v); 
		} 
		/**
		 * Each tab click goes only through setCurrentPage, which reloads the list for the year
		 * currently shown on mCA00YearSetBt.
		 */
		public void revisionBookLayout(){ setCurrentPage(Common.BIBLE_KO); }
		public void esvBookLayout(){ setCurrentPage(Common.BIBLE_NIV); }
		public void soonBookLayout(){ setCurrentPage(Common.BIBLE_SOON); }
	} 
	
	@Override
	public void initActivity() {
		// Inflated without a parent so that it can be added to mAAxxContentsParentV once that
		// container has been emptied.
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_ca00_contents_2nd, null);
		viewHolder = new ButterknifeViewHolder(layout);

		mAAxxContentsParentV.removeAllViews();
		mAAxxContentsParentV.addView(layout);
		

		mPref=getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE",0);
		mEditor=mPref.edit();
		
		// A value of 0 means nothing is saved. Both year and month must be nonzero before the
		// summary text is built.
		int prefYear=mPref.getInt("SET_YEAR", 0);
		int prefMonth=mPref.getInt("SET_MONTH", 0);
		boolean prefIsNIVOn=mPref.getBoolean("IS_NIV", false);
		boolean prefIsSoonOn=mPref.getBoolean("IS_SOON", false);
		
		viewHolder.mCA00SetYearMonthTV.setTypeface(getGlobalApplication().getNanumSquareRegularFont());


		if( prefYear!=0 && prefMonth!=0 ){ 
			// The text names two consecutive months; for example, SET_MONTH 3 gives "3,4" followed
			// by the month suffix.
			String string1=prefYear+getString(R.string.yeardo) + " " + prefMonth +","+ (prefMonth+1) +getString(R.string.monthho) + " "+
					getString(R.string.selected);
			
			// IS_NIV wins over IS_SOON. When neither flag is set, the revision label is used.
			String string2=(prefIsNIVOn?getString(R.string.esv)+" ":(prefIsSoonOn ? getString(R.string.soon)+" ":getString(R.string.revision)+" "))+
					getString(R.string.everydaybible);
			
			viewHolder.mCA00SetYearMonthTV.setText(string1);
			setMainTitle(string2);
		} else { 
			viewHolder.mCA00SetYearMonthTV.setText(R.string.no_setting);
			setMainTitle(R.string.everydaybible);	
		}
		
		Date date = new Date();

		// The year button's text is where setCurrentPage reads the list year, parsing it with
		// Integer.parseInt, so it must stay a plain number.
		viewHolder.mCA00YearSetBt.setText(String.valueOf(date.getYear()));
		viewHolder.mCA00YearSetBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setYearfunc2();
			}
		});

		mHelper = new IabHelper(this, getString(R.string.base64_encoded_public_key) );
		mHelper.enableDebugLogging(true);
		
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished( IabResult result ) {
				// When setup fails, all three tabs are made transparent (alpha 00) and disabled,
				// so no tab can start a load.
				if ( !result.isSuccess() ) {
					Log.d( "Problem setting up In-app Billing: " + result );
					
					viewHolder.revision_books_layout.setBackgroundColor( Color.parseColor( "#00FFFFFF" ) );
					viewHolder.esv_books_layout.setBackgroundColor( Color.parseColor( "#00FFFFFF" ) );
					viewHolder.soon_books_layout.setBackgroundColor( Color.parseColor("#00FFFFFF") );
					viewHolder.revision_books_layout.setEnabled(false);
					viewHolder.esv_books_layout.setEnabled(false);
					viewHolder.soon_books_layout.setEnabled(false);
				}
				else {
					Log.d( "OnIabSetupFinishedListener " + result );
					
					// Loads the first shelf only once billing is ready, because
					// NewBookInTask.onPostExecute queries the inventory through mHelper.
					setCurrentPage((short) 0);
				}
			}
		} );
	}

	@Override
	public void onDestroy(){
		 super.onDestroy();
		 // dispose is skipped when setup never finished. Nulling mHelper afterwards lets a
		 // NewBookInTask that is still running see that the screen has been closed.
		 if ( mHelper != null && mHelper.isSetupDone() ) mHelper.dispose();
		 mHelper = null;
	}
	 
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		Log.d( "onActivityResult("+requestCode+","+resultCode+","+data );
		// The billing helper gets the first chance at every result; only results it does not claim
		// reach the superclass.
		if ( !mHelper.handleActivityResult(requestCode, resultCode, data) ) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.d("onActivityResult !mHelper" );
		}
		else {
			Log.d( "onActivityResult handled by IABUtil." );
			// A resultCode of 0 is Activity.RESULT_CANCELED, so a purchase flow the user backed
			// out of shows the cancel toast.
			if( resultCode == 0 ){
				Toast.makeText( getApplicationContext(), R.string.billing_cancel, Toast.LENGTH_SHORT ).show();
				
			}
			else{
				Log.d( "result != 0" );
		    }
		}
	}
	
	/**
	 * Shown by NewBookInTask.onPreExecute on every load until the user presses confirm; the flag
	 * written here stops it from appearing on later loads.
	 */
	public void AlertMessageAboutDoublePayment(){
		AlertDialog.Builder alertDBuilder = new AlertDialog.Builder( this );
		alertDBuilder.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int id ) {
    			mEditor.putBoolean( "DUPLICATE_PAYMENT_NOTIFIED", true );
    			mEditor.commit();
    			dialog.cancel();
			}
		} );
		alertDBuilder.setMessage( R.string.we_dont_duplicate_bill ).setTitle( R.string.info ).show();
	}

    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished( IabResult result, Inventory inventory ) {
        	if ( result.isFailure() ) return;
 
	        for (int loop2Count = 0; loop2Count < mBookShelfInfo.size(); loop2Count++) {
	        	Log.d("compare : " + mBookShelfInfo.get(loop2Count).getId());
	        	BookShelfInfo oneBookShelfInfo = mBookShelfInfo.get(loop2Count);
	        }
        }
    };
    
    /**
     * The shelf currently shown. NewBookInTask reads it to filter ids by suffix, and both year
     * pickers pass it back to setCurrentPage to reload the same shelf.
     */
    private short mCurrentPage = Common.BIBLE_KO;

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished( IabResult result, Purchase purchase ) {
        	if ( result.isFailure() ) {

        		// For response code 7 the screen shows a toast and closes itself; every other
        		// failure is only logged before returning.
        		if(result.getResponse() == 7){
        			Toast.makeText(getApplicationContext(), getString(R.string.billing_cancel)+" "+ getString(R.string.billing_is_already), Toast.LENGTH_SHORT).show();
        			CA00_BookShelf.this.finish();
        		}
                Log.d( "Error purchasing: " + result );
                return;
            }
            else {
                Log.d( "Billing success" );

                Log.d( "purchase.getSku() : " + purchase.getSku() );
                // The SKU form of the constructor looks the SKU up in mBookShelfInfo, so that the
                // purchased book becomes selectable once its file is downloaded.
                new ContentsDownloadTask( purchase.getSku() ).execute();
            }
        }
    };
    /**
     * For an owned SKU, compares the downloaded file's size with the server's Content-Length on a
     * background thread. Only when the two are equal and nonzero, and the book is not already the
     * saved choice, does setYearMonth make it selectable; a null inventory does nothing.
     */
    protected void setPurchaseGuide(final BookShelfInfo oneBookShelfInfo, final Inventory inventory ) {
        if ( inventory==null ) return;
        Log.d( "Purchase ? " + inventory.hasPurchase( oneBookShelfInfo.getId() ) );
        
        if( inventory.hasPurchase( oneBookShelfInfo.getId() ) ) {
        	
            Log.d("Price ? " + inventory.getSkuDetails( oneBookShelfInfo.getId() ).getPrice() );

            new AsyncTask<Void,Void,Void>(){
            	String contentsFilename=null; 
            	File contentsFile;
            	int contentsFileSizeInDevice=0; 
            	int contentsFileSizeInServer=0;
            	
            	protected void onPreExecute(){
            		super.onPreExecute();
            		
            		// The file name is the upper-cased id plus .xml, the same scheme that
            		// ContentsDownloadTask and showBookRemoveAlert use, so all three must stay in
            		// step.
            		contentsFilename = oneBookShelfInfo.getId().toUpperCase()+".xml";
            		contentsFile = getFileStreamPath( contentsFilename );
            		
            		contentsFileSizeInDevice=0;
        			contentsFileSizeInServer=0;
            	}
            	
				@Override
				protected Void doInBackground(Void... arg0) {
					// If the file is missing, both sizes stay 0 and onPostExecute does nothing.
					if( contentsFile.exists() ) {
						contentsFileSizeInDevice=(int) contentsFile.length();
						Log.d( contentsFilename + " contentsFileSizeInDevice : " + contentsFileSizeInDevice );

    					try {
    						URL url = new URL( "http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + contentsFilename );
    						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    						
    						// A missing header, or an exception caught below, leaves the server
    						// size at 0, which can never equal a nonzero local size.
    						contentsFileSizeInServer=conn.getHeaderFieldInt("Content-Length", 0); 
    					} catch (MalformedURLException e) {
    						e.printStackTrace();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    					Log.d( contentsFilename + " contentsFileSizeInServer : " + contentsFileSizeInServer );
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
	        		if( contentsFileSizeInServer==contentsFileSizeInDevice && contentsFileSizeInDevice!=0 ){ // downloaded file is complete
	                    // A book is the saved one when year, month and both flags match. Type 1
	                    // maps to IS_NIV and type 2 to IS_SOON, so any other type needs both flags
	                    // false.
	                    if (	mPref.getInt("SET_YEAR", 0) == oneBookShelfInfo.getYear() && mPref.getInt("SET_MONTH", 0) == oneBookShelfInfo.getMonth() &&
	                    		mPref.getBoolean("IS_NIV", false) == ( oneBookShelfInfo.getType() == 1)&&
	            				mPref.getBoolean("IS_SOON", false) == ( oneBookShelfInfo.getType() == 2)       ){ // already the selected book
	                    }else {
	                        setYearMonth( oneBookShelfInfo );
	                    }
	                }
				}
    		
            }.execute();
        }
        else {
            inventory.getSkuDetails( oneBookShelfInfo.getId() );
        }
    }

	/**
	 * Finds the book's text and image views by ids stored in the BookShelfInfo, so those views
	 * must already be in the activity's layout. A tap selects the book and a long press offers
	 * removal.
	 */
	private void setYearMonth( final BookShelfInfo contents ) {
        TextView textView = (TextView) findViewById( contents.getTextViewId() );
        View imageView = findViewById( contents.getImageViewId() );
        
        textView.setText( R.string.to_set );
        imageView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBible( contents );
			}
		});
        
        
        imageView.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setRemovefunc( contents );
				return true;
			}
		});
    }
    /**
     * Offers a fixed list of years. The chosen item's text becomes the year button text, and the
     * current shelf is then reloaded.
     */
    private void setYearfunc() {
        final String [] iBriefItems = { "2014", "2015", "2016", "2017", "2018", "2019", "2020" };
        final AlertDialog.Builder alertDBuilder = new AlertDialog.Builder( this );
        alertDBuilder.setItems( iBriefItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
            	mBookShelfInfo.clear();
		        
		        for( int loopCount = 0; loopCount < 6; loopCount ++ ){
		        }
		        
            	viewHolder.mCA00YearSetBt.setText( iBriefItems[which] );
            	
        		setCurrentPage( mCurrentPage );
            }
        } );
        alertDBuilder.show();
    }
    /**
     * The picker's month and day are ignored. Only the year is written to the button, where
     * setCurrentPage parses it.
     */
    private void setYearfunc2() {
		final DatePickerDialog.OnDateSetListener onDateSetListener;
		onDateSetListener = new DatePickerDialog.OnDateSetListener(){
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDate) {
				viewHolder.mCA00YearSetBt.setText(String.valueOf(selectedYear));
				setCurrentPage( mCurrentPage );
			}
		};

		YearPickerDialog yearPickerDlg = createDialogWithoutDateField(onDateSetListener);
		yearPickerDlg.show(getSupportFragmentManager(), "YearFunc2");
	}


	// Hides the day spinner of the dialog's DatePicker through reflection
	private YearPickerDialog createDialogWithoutDateField(DatePickerDialog.OnDateSetListener onDateSetListener) {
		YearPickerDialog dp = new YearPickerDialog(onDateSetListener);
		// Any reflection failure, such as a missing field, denied access or a wrong cast, is
		// swallowed. The dialog then still shows, with the day spinner visible.
		try {
			// Searches only the fields declared directly on YearPickerDialog's class for
			// mDatePicker, then that field's declared type for mDaySpinner. If either is absent,
			// nothing is hidden.
			for (Field datePickerDialogField : dp.getClass().getDeclaredFields()) {
				if ("mDatePicker".equals(datePickerDialogField.getName())) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dp);
					for (Field datePickerField : datePickerDialogField.getType().getDeclaredFields()) {
						Log.i("test", datePickerField.getName());
						if ("mDaySpinner".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
		}
		catch (Exception ex) {
		}
		return dp;
	}



	/**
	 * Offers a single item; index 0 is the only possible choice and leads to the confirmation
	 * dialog.
	 */
	public void setRemovefunc( final BookShelfInfo contents ){
		String [] iBriefItems = { getString(R.string.to_remove) };
		final AlertDialog.Builder alertDBuilder = new AlertDialog.Builder( this );
		
		alertDBuilder.setItems( iBriefItems,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( which == 0 ) showBookRemoveAlert( contents );
			}
		} );
		alertDBuilder.show();
	}
	private void showBookRemoveAlert( final BookShelfInfo contents ) {
        AlertDialog.Builder alertDBuilder = new AlertDialog.Builder(CA00_BookShelf.this);
        alertDBuilder.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Deletes only the book's XML file; the PNG cover downloaded beside it is left in
                // place.
                String contentsFilename = contents.getId().toUpperCase()+".xml";
                File contentsFile = getFileStreamPath( contentsFilename );
       		 	contentsFile.delete(); 
       		 
       		 	// If the removed book was the saved choice, the saved keys are cleared as well, so
       		 	// the stored selection no longer names a deleted book.
       		 	if ( mPref.getInt("SET_YEAR", 0) == contents.getYear() && mPref.getInt("SET_MONTH", 0) == contents.getMonth()
                   	&& mPref.getBoolean( "IS_NIV", false ) == ( contents.getType() == 1 )
                   	&& mPref.getBoolean( "IS_SOON", false ) == (contents.getType() == 2) ){
       		 		resetBookSetting();
       		 	}
       		 	((TextView) findViewById( contents.getTextViewId()) ).setText( R.string.reinstall );
       		 	// The image now starts a fresh download instead of selecting the book, replacing
       		 	// the tap listener set by setYearMonth; the long-press listener stays.
       		 	findViewById( contents.getImageViewId() ).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ContentsDownloadTask( contents ).execute();
					}
				});
            }
        });
        alertDBuilder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setMessage( R.string.question_book_remove ).setTitle( R.string.info ).show();
    }
	
	/**
	 * Removes the four keys that describe the chosen book; IS_PURCHASE and
	 * DUPLICATE_PAYMENT_NOTIFIED are kept.
	 */
	public void resetBookSetting() {
		mEditor.remove( "SET_YEAR" );
		mEditor.remove( "SET_MONTH" );
        mEditor.remove( "IS_NIV" );
        mEditor.remove ("IS_SOON");
        mEditor.commit();
        viewHolder.mCA00SetYearMonthTV.setText( R.string.no_setting );
    }
	
	/**
	 * Returns the MD5 digest as lower-case hex. BigInteger drops leading zeros, so the result can
	 * be shorter than 32 characters. The result is null only when MD5 is not available.
	 */
	public static String getMD5Hash(String input) {  
		String strMD5 = null;  
		try {  
		MessageDigest digest;  
		digest = MessageDigest.getInstance("MD5");  
		digest.update(input.getBytes(), 0, input.length());  
		strMD5 = new BigInteger(1, digest.digest()).toString(16);  
		} catch (NoSuchAlgorithmException e) {  
		e.printStackTrace();  
		}  
		return strMD5;  
	} 
	
	/**
	 * Saves the book as the current choice, marks IS_PURCHASE, and sets the application's current
	 * date before opening the main content.
	 */
	private void setBible( final BookShelfInfo contents ) {
		TextView textView = (TextView) findViewById( contents.getTextViewId() );
		ImageView imageView = (ImageView) findViewById( contents.getImageViewId() );
		
		textView.setText( R.string.selected );
		
		mEditor.putInt  ( "SET_YEAR" , contents.getYear() );
    	mEditor.putInt  ( "SET_MONTH", contents.getMonth() );
    	mEditor.putBoolean( "IS_NIV"  , contents.getType() == 1 ); 
    	mEditor.putBoolean( "IS_SOON"  , contents.getType() == 2 );
    	mEditor.putBoolean( "IS_PURCHASE", true );
    	mEditor.commit(); 
    	
    	EverydayBibleApplication globalApplication=getGlobalApplication(); 
    	Date date = new Date();
    	// Today is kept when, in the current year, the book's first month or the month after it is
    	// the present month; for example, a book for months 3 and 4 opened in month 4 keeps today.
    	// Otherwise the date becomes day 1 of the book's first month.
    	if ( contents.getYear() == date.getYear() && (contents.getMonth() == date.getMonth() || contents.getMonth() + 1 == date.getMonth()) ){
    		globalApplication.mCrrDate=date; 
    	}else {
    		date.setYear(contents.getYear());
    		date.setMonth(contents.getMonth());
    		date.setDay(1);
    		globalApplication.mCrrDate = date; 
    	}
    	goMainContent();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into app-private storage. The path is returned even
	 * when writing failed, because the exception is only printed.
	 */
	private String saveImage( Bitmap myBitmap, String filename ) {
		File image = getFileStreamPath(filename);
		String imagePath = image.getAbsolutePath();
		OutputStream fOut = null;

		try {
			fOut = new FileOutputStream(image);
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d( "SAVE FILE " + filename );

		return imagePath;
	}

	/**
	 * Downloads a book's XML and PNG cover behind a progress dialog that cannot be cancelled.
	 * After a purchase it is built from a SKU, and the matching book is stored in bought; for a
	 * reinstall it is built from a BookShelfInfo, stored in contents.
	 */
	public class ContentsDownloadTask extends AsyncTask<Void, Integer, Void> {
		ProgressDialog FileDownloadProgressDialog;
		BookShelfInfo contents;
		BookShelfInfo bought;
		String contentsId;
		boolean downloaded;

		protected void onPreExecute(){
			super.onPreExecute();

			FileDownloadProgressDialog = new ProgressDialog( CA00_BookShelf.this );
			FileDownloadProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
			FileDownloadProgressDialog.setMessage( getString( R.string.download_contents_loading ) );
			FileDownloadProgressDialog.setCancelable( false );
			FileDownloadProgressDialog.show();
		}

		public ContentsDownloadTask( String _contentsId ){
			contentsId = _contentsId.toUpperCase();
			Log.d("_contentsId : "+_contentsId);
			Log.d("contentsId : "+contentsId);

			// The match ignores case. With no match, bought stays null and onPostExecute skips
			// setYearMonth for it.
			for(int loop2Count = 0; loop2Count < mBookShelfInfo.size() ;loop2Count++){
				Log.d("mBookShelfInfo("+loop2Count+") = "+mBookShelfInfo.get(loop2Count).getId());
				if(mBookShelfInfo.get(loop2Count).getId().equalsIgnoreCase(contentsId)){
					bought = mBookShelfInfo.get(loop2Count); Log.d("onPreExecute()!");
					break;
				}
			}
		}
		public ContentsDownloadTask( BookShelfInfo contents ){
			this.contents = contents;
			contentsId = this.contents.getId().toUpperCase();
		}


		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				String contentsFilename = contentsId+".xml";
				String contentsUrl = "http://contents.example:8083/" +
						GlobalStatic.SU_DIRECTORY+"contents/"+contentsFilename;

				String contentsImageFilename = contentsId+".png";
				String contentsImageUrl = "http://contents.example:8083/" +
						GlobalStatic.SU_DIRECTORY+"contents/"+contentsImageFilename;

				// Only the XML download decides success; the image download's return value is not
				// checked.
				downloaded = HttpGet.getDownload( contentsUrl, getFileStreamPath(contentsFilename) );

				// The dialog's progress jumps to 50 after the XML file arrives, and the dialog is
				// closed after the image without ever reaching 100.
				publishProgress(50);

				HttpGet.getDownload( contentsImageUrl, getFileStreamPath(contentsImageFilename) );

			}  catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			FileDownloadProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			FileDownloadProgressDialog.cancel();

			// An IOException leaves downloaded false, so the cover is not made selectable. The
			// reinstall path still sets IS_PURCHASE either way.
			if( downloaded && bought != null ) setYearMonth( bought );
			if( contents != null ){
				if( downloaded ) setYearMonth( contents );
				mEditor.putBoolean( "IS_PURCHASE", true );
				mEditor.commit();
			}
		}
	}



    /**
     * Loads the book list for one year and the current shelf. Parsing runs in the background,
     * while the billing query and the RecyclerView setup happen on the main thread afterwards.
     */
    public class NewBookInTask extends AsyncTask<Integer,Integer,Integer> {
		/**
		 * Both constructors overwrite this value; 2014 is only the field's starting value.
		 */
		int targetYear=2014;

		InputStream parserInputStream;
		XmlPullParser parser;

		ArrayList<String> books = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // The year button stays disabled until onPostExecute, so the year picker cannot start
            // a second load while this one replaces mBookShelfInfo.
            viewHolder.mCA00YearSetBt.setEnabled( false );

            if( mPref.getBoolean( "DUPLICATE_PAYMENT_NOTIFIED", false ) == false )
                AlertMessageAboutDoublePayment();
		}
		public NewBookInTask() {
			Date date = new Date();
			targetYear=date.getYear();
		}

		public NewBookInTask( int _targetYear ) {
			targetYear=_targetYear;
			books.clear();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
            GlobalStatic.NEW_DAILY_BIBLE_INFO_UPDATE_FLAG=false;
			// A new list is assigned rather than the old one being cleared, so any code still
			// holding the previous list keeps its own copy.
			mBookShelfInfo = new ArrayList<BookShelfInfo>();

			// Any failure, such as a missing file, a parse error or a bad year substring, is
			// caught below and leaves mBookShelfInfo holding only the books read before it.
			try {
				parserInputStream=openFileInput("NewDailyBibleInfo.xml");
				parser = XmlPullParserFactory.newInstance().newPullParser(); 

				parser.setInput(parserInputStream, null);

				int eventType=parser.getEventType();
				boolean reading=false;
				// Only content tags inside a DailyBibleContentsInfo element are read; that
				// element's start and end tags switch reading on and off.
				while( eventType != XmlPullParser.END_DOCUMENT ) {
					String tag=null;

					switch ( eventType ) {
					case XmlPullParser.START_TAG:
						tag=parser.getName();
						if ( tag.equals("DailyBibleContentsInfo")) reading=true;

						if( reading ){
							if( parser.getName().equals("content")){
								// Attribute 0 is taken as the id and attribute 1 as the size, by
								// position rather than by name, so attribute order in the XML
								// matters.
								String id=parser.getAttributeValue( 0 ).toString().toLowerCase(); 
								int size=Integer.parseInt( parser.getAttributeValue( 1 ).toString() );

								// Characters 16 to 19 of the lower-cased id are parsed as the
								// book's year; for example, with targetYear 2016 only ids holding
								// 2016 at that position are kept.
								if(targetYear == Integer.parseInt( id.subSequence(16, 20).toString() )){ // only books of the selected year
									// Ids ending in niv go to the ESV shelf, ids ending in sun to
									// the soon shelf, and all others to the revision shelf. books
									// collects the same ids as SKUs for the inventory query.
									if( (mCurrentPage == Common.BIBLE_KO && (!id.endsWith("niv") && !id.endsWith("sun")) ) ){
										books.add(id);
										mBookShelfInfo.add( new BookShelfInfo(id,size) );
									}else if( (mCurrentPage == Common.BIBLE_NIV && id.endsWith("niv") ) ){ 
										books.add(id);
										mBookShelfInfo.add( new BookShelfInfo(id,size) );
									}else if( (mCurrentPage == Common.BIBLE_SOON &&id.endsWith("sun"))){
										books.add(id);
										mBookShelfInfo.add( new BookShelfInfo(id,size) );
									}
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
							tag=parser.getName();
							if ( tag.equals("DailyBibleContentsInfo")) reading=false;
						break;
					}
		            
					eventType=parser.next();
				}
				

				// Each kept book gets a cover image URL built from its upper-cased id plus .png,
				// the same name ContentsDownloadTask saves the image under.
				for (int loop2Count = 0; loop2Count < mBookShelfInfo.size() ;loop2Count++) {
					try {
						String contentsImageFilename = mBookShelfInfo.get(loop2Count).getId().toUpperCase()+".png";
						String contentsImageUrl = "http://contents.example:8083/" +
								GlobalStatic.SU_DIRECTORY + "contents/" + contentsImageFilename;
						
						mBookShelfInfo.get(loop2Count).setCoverImageURL(contentsImageUrl);

					} catch ( Exception e) {
						e.printStackTrace();
					}
				}
				parserInputStream.close();
			} catch (Exception e) { e.printStackTrace(); }
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progess) {
			Log.d("progess[0] : "+progess[0]+" progess[1] : "+progess[1]);
			progess[1].intValue();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if( mHelper == null ) return; // the shelf was closed while the list loaded
			for (int loop2Count = 0; loop2Count < mBookShelfInfo.size() ;loop2Count++) {
				BookShelfInfo oneBookShelfInfo = mBookShelfInfo.get(loop2Count);

				if( !oneBookShelfInfo.getId().endsWith("niv") ){
					oneBookShelfInfo.getId().endsWith("sun");
				}
			}
			Log.d("BOOKS SIZE() : "+books.size() );
			
			Inventory inventory;
			try {
				// Queries owned items and SKU details for the collected ids. An IabException skips
				// the adapter setup below, but the year button is still re-enabled afterwards.
				inventory = mHelper.queryInventory(true, books );
		        if( inventory!=null ){
			        for (int loop2Count = 0; loop2Count < mBookShelfInfo.size() ;loop2Count++) {
			        	Log.d("compare : " + mBookShelfInfo.get(loop2Count).getId());
			        	BookShelfInfo oneBookShelfInfo = mBookShelfInfo.get(loop2Count);
			        }
		        }

				RecyclerView recyclerView = viewHolder.contents_list_recyclerview;
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CA00_BookShelf.this);

				recyclerView.setLayoutManager(linearLayoutManager);
				// Each load installs a new layout manager and adapter over the newly built list,
				// replacing whatever list was shown before.
				BookShelfListAdapter adapter = new BookShelfListAdapter(CA00_BookShelf.this, mBookShelfInfo, mHelper, inventory );
				recyclerView.setAdapter(adapter);

			} catch (IabException e ) { e.printStackTrace(); }
			
			viewHolder.mCA00YearSetBt.setEnabled( true );
		}
    }
    
    // 0: revision, 1: ESV, 2: soon
    private void setCurrentPage( short position ){
    	// Stores the shelf, gives its tab the "on" drawable and makes the other two transparent,
    	// then starts a load for the year on the button.
    	mCurrentPage = position;
	    if( mCurrentPage == Common.BIBLE_KO ){

			viewHolder.revision_books_layout.setBackgroundResource(R.drawable.btn_han_on);
			viewHolder.esv_books_layout.setBackgroundColor( Color.parseColor( "#00FFFFFF" ) );
			viewHolder.soon_books_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));

	    }else if( mCurrentPage == Common.BIBLE_NIV ){

			viewHolder.revision_books_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			viewHolder.esv_books_layout.setBackgroundResource(R.drawable.btn_eng_on);
			viewHolder.soon_books_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));

	    }else if( mCurrentPage == Common.BIBLE_SOON ){

			viewHolder.revision_books_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			viewHolder.esv_books_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			viewHolder.soon_books_layout.setBackgroundResource(R.drawable.btn_soon_on);

	    }

	    // Integer.parseInt would throw on non-numeric text; the button text is only ever set from
	    // a year int.
	    NewBookInTask newBookInTask = new NewBookInTask(
				Integer.parseInt(viewHolder.mCA00YearSetBt.getText().toString()) );
	    newBookInTask.execute();
	}

}
