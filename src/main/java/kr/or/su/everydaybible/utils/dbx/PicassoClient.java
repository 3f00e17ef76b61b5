/*
 * Keeps a shared Picasso image loader that downloads over OkHttp and passes requests through a
 * FileThumbnailRequestHandler built with the given Dropbox client. Callers run init before
 * getPicasso.
 */
package kr.or.su.everydaybible.utils.dbx;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class PicassoClient {

    // This is a wrapper class for a Picasso singleton

    private static Picasso sPicasso;
    /**
     * Each call builds a new instance and replaces the previous one, unlike DropboxClientFactory.
     * Until the first call, getPicasso returns null.
     */
    public static void init(Context context, DbxClientV2 dbxClient) {
        // Initialize Picasso
        sPicasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(context))
                .addRequestHandler(new FileThumbnailRequestHandler(dbxClient))
                .build();
    }
    public static Picasso getPicasso() {
        return sPicasso;
    }

}
