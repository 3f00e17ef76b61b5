package kr.or.su.everydaybible.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP download into a file. It blocks, so it is called off the UI thread.
 */
public class HttpGet {

	/**
	 * GETs url and writes the body to dest, replacing it. Returns true on HTTP 200. When the
	 * server does not have the file it returns false, and after any failure no dest file is left.
	 */
	public static boolean getDownload(String url, File dest) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				dest.delete();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(dest);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
				out = null;
				return true;
			} finally {
				in.close();
				if (out != null) {
					try { out.close(); } catch (IOException e) { }
					dest.delete();
				}
			}
		} catch (IOException e) {
			dest.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
	}
}
