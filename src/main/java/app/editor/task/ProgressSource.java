/*
 * Counts bytes as they pass through an Okio source and posts the running count to the owning
 * body's handler.
 */
package app.editor.task;

import android.os.Message;

import okio.Source;
import okio.Buffer;
import okio.ForwardingSource;
import java.io.IOException;

public class ProgressSource extends ForwardingSource {
    public long totalRead = 0L;
    public final ProgressResponseBody body;

    public ProgressSource(ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        body = responseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long readBytes = super.read(sink, byteCount);
        totalRead += readBytes != -1 ? readBytes : 0;
        Message msgUpdate = Message.obtain();
        msgUpdate.what = 1;
        ProgressInfo progressInfo = new ProgressInfo(totalRead, body.contentLength(),
                totalRead == body.contentLength());
        msgUpdate.obj = progressInfo;
        body.handler.sendMessage(msgUpdate);
        return readBytes;
    }
}
