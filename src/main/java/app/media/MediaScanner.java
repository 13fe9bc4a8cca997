/*
 * Each instance scans one path once and then lets go of its connection; creating it is enough to
 * start the work.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans a single path. connect() is asynchronous, so the scan starts only once the connection
 * callback fires, and the connection is closed after that one scan completes.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public String path;
    public MediaScannerConnection connection;

    public MediaScanner(Context context, String path) {
        // path is stored before connect(), because the connection callback reads it.
        this.path = path;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type leaves the type to be worked out from the file's extension.
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects whatever the result, even when uri is null.
        this.connection.disconnect();
    }

}
