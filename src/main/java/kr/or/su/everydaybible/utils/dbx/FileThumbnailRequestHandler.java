/*
 * Picasso calls canHandleRequest to route a request here and then load on its own worker thread.
 * Each load opens a Dropbox thumbnail download and passes its stream back as the image source.
 */
package kr.or.su.everydaybible.utils.dbx;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import okio.Okio;

/**
 * Picasso request handler for Dropbox thumbnails: a uri dropbox://dropbox/<file path> loads the
 * thumbnail of that file through the Dropbox client.
 */
public class FileThumbnailRequestHandler extends RequestHandler {

    /**
     * Both the scheme and the host must be "dropbox"; the file path comes from the rest of the
     * uri.
     */
    private static final String SCHEME = "dropbox";
    private static final String HOST = "dropbox";

    private final DbxClientV2 mDbxClient;

    public FileThumbnailRequestHandler(DbxClientV2 dbxClient) {
        mDbxClient = dbxClient;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Requests without a uri, such as resource loads, are left to other handlers.
        return data.uri != null && SCHEME.equals(data.uri.getScheme()) && HOST.equals(data.uri.getHost());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        try {
            DbxDownloader<FileMetadata> downloader = mDbxClient.files().getThumbnailBuilder(request.uri.getPath())
                    .withFormat(ThumbnailFormat.JPEG)
                    .withSize(ThumbnailSize.W1024H768)
                    .start();
            // Picasso reads the stream through the Okio source; NETWORK marks the image as fetched
            // remotely.
            return new Result(Okio.source(downloader.getInputStream()), Picasso.LoadedFrom.NETWORK);
        } catch (DbxException e) {
            // load may only throw IOException, so Dropbox errors are wrapped to reach Picasso as
            // load failures.
            throw new IOException(e);
        }
    }
}
