/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. source() wraps the
 * original source in a ProgressSource, which posts a message on each read. ProgressHandler
 * receives these on the main looper and calls listener, so callbacks run on the main thread
 * whichever thread reads the body.
 */
package app.editor.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.RealBufferedSource;
import okio.BufferedSource;

public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    public ResponseBody responseBody;
    public ProgressListener listener;
    public BufferedSource bufferedSource;
    public Handler handler;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;

        // Fields start out null, so every instance gets its own main-looper handler here.
        if (handler == null) {
            handler = new ProgressHandler();
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is created once and cached. A second wrapper would restart the byte count
        // and compete for the same underlying source.
        if (bufferedSource == null) {
            ProgressSource progressSource = new ProgressSource(this, responseBody.source());
            bufferedSource = new RealBufferedSource(progressSource);
        }
        return bufferedSource;
    }

    public class ProgressHandler extends Handler {
        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 is the message code ProgressSource sends.
                case 1:
                    ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                    if (listener != null) {
                        listener.onProgress(progressInfo.bytesRead, progressInfo.totalBytes, progressInfo.done);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
