package app.editor.task;

import android.os.Message;

import i.x;

public class ProgressSource extends i.j_2 {
    public long totalRead = 0L;
    public final ProgressResponseBody body;

    public ProgressSource(ProgressResponseBody responseBody, x delegate) {
        super(delegate);
        body = responseBody;
    }

    /**
     * Counts bytes on every read and posts a what=1 message; -1 at end of stream adds nothing.
     */
    @Override
    public long D(i.e_2 sink, long byteCount) {
        long readBytes = super.D(sink, byteCount);
        totalRead += readBytes != -1 ? readBytes : 0;
        Message msgUpdate = Message.obtain();
        msgUpdate.what = 1;
        ProgressInfo progressInfo = new ProgressInfo(totalRead, body.o(),
                totalRead == body.o());
        msgUpdate.obj = progressInfo;
        body.handler.sendMessage(msgUpdate);
        return readBytes;
    }
}
