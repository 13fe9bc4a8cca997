/*
 * Handles a tap on a downloadable font row in FontListAdapter. It logs analytics, moves the
 * selection, and builds a local path from the font directory and the last segment of the row's
 * extraFonts entry. If that file exists, it sends a what=1 message to the adapter's messageHandler
 * at once. Otherwise it downloads the entry through DownloadManager, writes the bytes to that path
 * and sends the same what=1 message, or a what=0 message on failures routed to onFailure. The
 * adapter's selectedIndex, extraFonts list and handlers are shared state read and changed here.
 */
package app.editor.adapter;

import android.os.Message;
import android.util.Log;
import android.view.View;

import app.editor.task.DownloadManager;
import app.editor.task.FontPaths;
import app.editor.task.ProgressResponseBody;
import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import kotlin.io.CloseableKt;

public class FontItemClickListener2 implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final int position;
    /**
     * Used only to log its layout position.
     */
    public final FontListAdapter.FontViewHolder holder;

    public FontItemClickListener2(final FontListAdapter adapter, final int position, final FontListAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // The event name depends on mode: 0 and 1 each have one, and any other mode logs no event;
        // the position is sent 1-based.
        if (this.adapter.mode == 0) {
            MobclickAgent.onEvent(this.adapter.context, "edit_click_text_font_para", "" + (this.position + 1));
        } else if (this.adapter.mode == 1) {
            MobclickAgent.onEvent(this.adapter.context, "edit_add_text_font_para", "" + (this.position + 1));
        }
        // The old index is saved before it is replaced so that both the old and the new row are
        // redrawn.
        final int previousIndex = this.adapter.selectedIndex;
        this.adapter.selectedIndex = this.position;
        this.adapter.notifyItemChanged(previousIndex);
        this.adapter.notifyItemChanged(this.position);
        this.adapter.context.getApplicationContext();
        ViewStringHelper.logAppendedInt(new StringBuilder("mSelectPosition = "), this.position, "FontListAdapter");
        // Index position - 6 means the first six adapter positions have no extraFonts entry, so
        // position must be at least 6. The file name is the text after the last "/": an entry
        // ending in "/fonts/Bold.ttf" maps to Bold.ttf in the font directory, and an entry without
        // "/" is used whole, since lastIndexOf gives -1.
        final String fontPath = FontPaths.getFontDirectory(this.adapter.context) + File.separator + this.adapter.extraFonts.get(this.position - 6).substring(this.adapter.extraFonts.get(this.position - 6).lastIndexOf("/") + 1);
        boolean fileExists = false;
        // Any exception while checking the file counts as a missing file, which leads to a
        // download.
        try {
            if (new File(fontPath).exists()) {
                fileExists = true;
            }
        } catch (Exception ex) {}
        if (fileExists) {
            // A cached font is reported right away with what=1, the file name in obj and the
            // position in arg1, and no download starts.
            final Message obtainMessage = this.adapter.messageHandler.obtainMessage();
            obtainMessage.what = 1;
            obtainMessage.obj = this.adapter.extraFonts.get(this.position - 6).substring(this.adapter.extraFonts.get(this.position - 6).lastIndexOf("/") + 1);
            obtainMessage.arg1 = this.position;
            this.adapter.messageHandler.sendMessage(obtainMessage);
            return;
        }
        this.adapter.notifyDataSetChanged();
        // Logs the holder's layout position.
        ViewStringHelper.logAppendedInt(new StringBuilder("onClick: holder.getPosition() = "), this.holder.getLayoutPosition(), "FontListAdapter");
        // Results reach the adapter only through its handlers, via the callback below.
        DownloadManager.download(this.adapter.extraFonts.get(this.position - 6), new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
                // A contentLength of 0 makes the division throw, which the catch absorbs; 512 of
                // 2048 bytes gives 25.
                try {
                    final long percent = bytesRead * 100L / contentLength;
                } catch (Exception ex) {}
            }
        }, new Callback() {

            @Override
            public void onFailure(final Call call, final IOException ex) {
                // A failure sends a what=0 message with no file name or position.
                final Message obtainMessage = FontItemClickListener2.this.adapter.messageHandler.obtainMessage();
                obtainMessage.what = 0;
                FontItemClickListener2.this.adapter.messageHandler.sendMessage(obtainMessage);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // A non-success status closes the response and is reported as a failure carrying
                // the status code.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response.code()));
                    return;
                }
                // Reads the whole response body into memory
                final ResponseBody body = response.body();
                final long contentLength = body.contentLength();
                // A length above Integer.MAX_VALUE cannot fit in one byte array, so it is rejected
                // before reading; -1, an unknown length, passes.
                if (contentLength > 2147483647L) {
                    throw new IOException("Cannot buffer entire body for content length: " + contentLength);
                }
                // closeFinally closes the source on both paths, and after a failed read it
                // attaches any close error to the read error.
                final BufferedSource source = body.source();
                final byte[] bytes;
                try {
                    bytes = source.readByteArray();
                } catch (Throwable t) {
                    if (source != null) {
                        CloseableKt.closeFinally(source, t);
                    }
                    throw t;
                }
                CloseableKt.closeFinally(source, null);
                // A known length that differs from the number of bytes read is treated as an
                // error.
                if (contentLength != -1L && contentLength != bytes.length) {
                    throw new IOException("Content-Length (" + contentLength + ") and stream length (" + bytes.length + ") disagree");
                }
                Log.d("FontListAdapter", "onResponse: textpath = " + FontPaths.getFontDirectory(FontItemClickListener2.this.adapter.context) + File.separator + FontItemClickListener2.this.adapter.extraFonts.get(FontItemClickListener2.this.position - 6).substring(FontItemClickListener2.this.adapter.extraFonts.get(FontItemClickListener2.this.position - 6).lastIndexOf("/") + 1));
                // Directory and file name are recomputed here the same way as in onClick.
                final String fontDirectory = FontPaths.getFontDirectory(FontItemClickListener2.this.adapter.context);
                final String substring = FontItemClickListener2.this.adapter.extraFonts.get(FontItemClickListener2.this.position - 6).substring(FontItemClickListener2.this.adapter.extraFonts.get(FontItemClickListener2.this.position - 6).lastIndexOf("/") + 1);
                FileOutputStream fileOutputStream = null;
                // Writes the font file; failures while opening it are reported as a failed download,
                // and the file stream is closed once more after writing.
                afterWrite:
                {
                    FileOutputStream openedStream;
                    written:
                    {
                        Throwable error;
                        reportError:
                        {
                            closeOpened:
                            {
                                Throwable rethrown;
                                rethrow:
                                {
                                    BufferedOutputStream bufferedOutputStream;
                                    try {
                                        final File file = new File(fontDirectory);
                                        // Creates the font directory, with any missing parents,
                                        // before the file is opened.
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        final File fontFile = new File(fontDirectory + File.separator + substring);
                                        Log.d("FontListAdapter", "byte2File: file = " + fontFile.getAbsolutePath());
                                        openedStream = new FileOutputStream(fontFile);
                                        try {
                                            bufferedOutputStream = new BufferedOutputStream(openedStream);
                                        } catch (Exception ex) {
                                            // An Exception from wrapping the stream jumps to
                                            // closeOpened, which closes the file stream and then
                                            // takes the written path.
                                            break closeOpened;
                                        } catch (Throwable ex) {
                                            rethrown = ex;
                                            break rethrow;
                                        }
                                    } catch (Exception ex) {
                                        // An Exception while creating the directory or opening the
                                        // file is reported through onFailure with its cause.
                                        onFailure(call, new IOException(ex));
                                        return;
                                    } catch (Throwable ex) {
                                        error = ex;
                                        break reportError;
                                    }
                                    try {
                                        // Writes all bytes at once; closing the buffered stream
                                        // also flushes them to the file.
                                        bufferedOutputStream.write(bytes);
                                        bufferedOutputStream.close();
                                        // The break leaves the written block for the
                                        // fileOutputStream assignment after it.
                                        break written;
                                    } catch (Exception ex) {
                                        // An Exception while writing closes both streams, deletes
                                        // the partial file and reports a failure, so no what=1
                                        // message is sent.
                                        try {
                                            try {
                                                bufferedOutputStream.close();
                                            } catch (IOException closeEx) {}
                                            try {
                                                openedStream.close();
                                            } catch (IOException closeEx) {}
                                            new File(fontDirectory + File.separator + substring).delete();
                                            onFailure(call, new IOException(ex));
                                            return;
                                        } catch (Exception closeEx) {
                                            break closeOpened;
                                        } catch (Throwable closeEx) {
                                            rethrown = closeEx;
                                        }
                                    } catch (Throwable ex) {
                                        // A non-Exception Throwable while writing closes both
                                        // streams and is rethrown, passing through rethrown and
                                        // then error, whose stack trace is printed in the
                                        // reportError handling.
                                        try {
                                            try {
                                                bufferedOutputStream.close();
                                            } catch (IOException closeEx) {}
                                            try {
                                                openedStream.close();
                                            } catch (IOException closeEx) {}
                                            throw ex;
                                        } catch (Exception closeEx) {
                                            break closeOpened;
                                        } catch (Throwable closeEx) {
                                            rethrown = closeEx;
                                        }
                                    }
                                }
                                try {
                                    throw rethrown;
                                } catch (Exception ex) {
                                    throw new NullPointerException();
                                } catch (Throwable ex) {
                                    error = ex;
                                    break reportError;
                                }
                            }
                            // Reached from closeOpened: the file stream is closed and control
                            // continues as if the write had succeeded.
                            try {
                                openedStream.close();
                                break written;
                            } catch (Exception ex) {
                                throw new NullPointerException();
                            } catch (Throwable ex) {
                                error = ex;
                            }
                        }
                        try {
                            // Any Throwable collected in error has its stack trace printed, and
                            // control leaves afterWrite without the assignment below.
                            throw error;
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            break afterWrite;
                        }
                    }
                    // Only a break out of the written block reaches this assignment.
                    fileOutputStream = openedStream;
                }
                try {
                    // After a write fileOutputStream is the opened stream, closed a second time
                    // here, and the success message below is sent.
                    fileOutputStream.close();
                } catch (IOException ex3) {
                    ex3.printStackTrace();
                }
                // The success message carries the same fields as the cached case: what=1, the file
                // name in obj and the position in arg1.
                final Message obtainMessage = FontItemClickListener2.this.adapter.messageHandler.obtainMessage();
                obtainMessage.what = 1;
                obtainMessage.obj = FontItemClickListener2.this.adapter.extraFonts.get(FontItemClickListener2.this.position - 6).substring(FontItemClickListener2.this.adapter.extraFonts.get(FontItemClickListener2.this.position - 6).lastIndexOf("/") + 1);
                obtainMessage.arg1 = FontItemClickListener2.this.position;
                FontItemClickListener2.this.adapter.messageHandler.sendMessage(obtainMessage);
                // Posts a runnable to the main handler that only logs.
                FontItemClickListener2.this.adapter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("FontListAdapter", "run: stop");
                    }
                });
            }
        });
    }
}
