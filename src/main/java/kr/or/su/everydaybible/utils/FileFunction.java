/*
 * Wraps SharedPreferences reads and writes and downloads one URL to a file. The preference methods
 * share two static fields, a cached preferences object and its editor, and synchronized static
 * methods hold the class lock, so only one of them uses these fields at a time. The first call
 * that fills the cache decides which preferences file is used; later calls that name another file
 * still get the cached one until some method sets the field back to null. Only the string methods,
 * the plain boolean readers and removePreference clear the cache afterwards.
 */
package kr.or.su.everydaybible.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileFunction {
	
	/**
	 * Shared by every preference method below; these methods leave it set, clear it or refill it,
	 * so whether it is null depends on which method ran last.
	 */
	static SharedPreferences pref = null;
	static SharedPreferences.Editor prefEdit = null;
	
	public synchronized static void saveIntPreference(Context context, String prefKey, int value){
		saveIntPreference(context, Common.PREF, prefKey, value);
	}
	
	public synchronized static void saveIntPreference(Context context,
			String pref_name, String prefKey, int value) {
		
		if (pref == null)
		{
			pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		}
		if (prefEdit == null)
		{
			prefEdit = pref.edit();
		}
		prefEdit.putInt(prefKey, value);
		// commit writes synchronously, so the value is on disk when the method returns.
		prefEdit.commit();
	}
	
	public synchronized static int getIntPreference(Context context, String prefKey){
		return getIntPreference(context, Common.PREF, prefKey);
	}

	public synchronized static int getIntPreference(Context context,
			String pref_name, String prefKey) {
		try{
			
			if (pref == null)
			{
				pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
			}
			// Returns -1 for a key that was never saved and 0 when reading fails, for example when
			// the stored value is not an int.
			return pref.getInt(prefKey, -1);
		}catch(Exception e){
			return 0;
		}
		
	}
	
	public synchronized static void saveLongPreference(Context context, String prefKey, Long value){
		
		if (pref == null)
		{
			pref = context.getSharedPreferences(Common.PREF, Context.MODE_PRIVATE);
		}
		if (prefEdit == null)
		{
			prefEdit = pref.edit();
		}
		prefEdit.putLong(prefKey, value);
		prefEdit.commit();
	}
	
	public synchronized static long getLongPreference(Context context, String prefKey){
		
		try{
			
			if (pref == null)
			{
				pref = context.getSharedPreferences(Common.PREF, Context.MODE_PRIVATE);
			}
			// Returns -1 for a missing key and 0 when the read fails.
			return pref.getLong(prefKey, -1);
		}catch(Exception e){
			return 0;
		}
		
	}
	
	public synchronized static void saveStringPreference(Context context, String prefKey, String value){
		saveStringPreference(context, Common.PREF, prefKey, value);		
	    
	}

	public synchronized static void saveStringPreference(Context context,
			String pref_name, String prefKey, String value) {
		try{
			
			
			if (pref == null)
			{
				pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
			}
			if (prefEdit == null)
			{
				prefEdit = pref.edit();
			}
			prefEdit.putString(prefKey, value);
			prefEdit.commit();
		}catch(Exception e){
			
		}
		// Both fields are cleared even when the write failed, so the next call reopens the file
		// named by its caller.
		pref = null;
		prefEdit = null;
	}
	
	public synchronized static String getStringPreference(Context context, String prefKey){
		try{
			if (pref == null)
			{
				pref = context.getSharedPreferences(Common.PREF, Context.MODE_PRIVATE);
			}
			String value = pref.getString(prefKey, "");
			// Only the preferences object is cleared here; a cached editor from an earlier write
			// stays in prefEdit.
			pref = null;
			return value;
		}catch(Exception e){
			return "";
		}
		
	}
	
	public synchronized static void saveBooleanPreference(Context context, String prefKey, boolean value){
		saveBooleanPreference(context, Common.PREF, prefKey, value);		
	}
	
	public synchronized static void saveBooleanPreference(Context context,
			String pref_name, String prefKey, boolean value) {
		
		if (pref == null)
		{
			pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		}
		if (prefEdit == null)
		{
			prefEdit = pref.edit();
		}
		prefEdit.putBoolean(prefKey, value);
		prefEdit.commit();
	}
	
	public synchronized static boolean getBooleanPreference(Context context, String prefKey){
		if (pref == null)
		{
			pref = context.getSharedPreferences(Common.PREF, Context.MODE_PRIVATE);
		}
		// A missing key reads as false.
		boolean value = pref.getBoolean(prefKey, false);
		pref = null;
		return value;
	}
	
	public synchronized static boolean getBooleanPreference(Context context, String prefKey, boolean p_default){
		return getBooleanPreference(context, Common.PREF, prefKey, p_default);
	}
	
	public synchronized static boolean getBooleanPreference(Context context, String pref_name, String prefKey, boolean p_default){
		if (pref == null)
		{
			pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		}
		boolean value = pref.getBoolean(prefKey, p_default);
		pref = null;
		return value;
	}

	public synchronized static void removePreference(Context context, String prefKey){
		if (pref == null)
		{
			pref = context.getSharedPreferences(Common.PREF, Context.MODE_PRIVATE);
		}
		if (prefEdit == null)
		{
			prefEdit = pref.edit();
		}
		prefEdit.remove(prefKey);
		prefEdit.commit();
		pref = null;
		prefEdit = null;
	}

	/**
	 * Returns true only when the whole body was copied and the scan broadcast was sent; a
	 * malformed URL or any I/O error returns false without being reported.
	 */
	public static Boolean downLoad(Context context, String url, String path) {
		
		Boolean result = false;
		InputStream is = null;
		URL urlDown = null;
		HttpURLConnection con = null;
		File file = null;
		FileOutputStream outputStream = null;
		 
		try {
			Log.d("path=====1=");
			urlDown = new URL(url);
			con = (HttpURLConnection) urlDown.openConnection();
			
			file = new File(path);
			// Any existing file is deleted before the connection is read, so a failed download
			// leaves the old file gone and possibly a partial new one.
			if (file.exists()) {
				file.delete();
			}
			Log.d("path=====2="); 
			byte[] data = new byte[1024];
			is = con.getInputStream();
			outputStream = new FileOutputStream(file);
			
		    // 파일을 쓰기위해 output stream copy
		    for(int x=is.read(data);x!=-1;x=is.read(data)){
		      outputStream.write(data,0,x); // write
		    }
			Log.d("path====3="); 
			// Asks the media scanner to index the new file.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
			result = true;
			
			Log.d("path:"+path);
			Log.d("url:"+url);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		finally {
			// The streams and the connection are closed whether or not the copy succeeded; an
			// error while closing is ignored.
			try {
				if (is != null) {
					is.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e) {
			}
		}
		
		return result;
	} 
	
	
}
