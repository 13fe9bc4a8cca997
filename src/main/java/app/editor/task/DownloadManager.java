/*
 * Sends GET requests through one shared OkHttp client. enqueue returns at once, and the Callback
 * later gets the response or failure on OkHttp's threads, where it must write the body itself.
 * download adds nothing to request.
 */
package app.editor.task;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fetches the content server's files (font lists, fonts, sticker and animation zips) on OkHttp's
 * threads; the callback writes and unzips what it gets. With a progress listener the body reports
 * each read on the main thread.
 */
public class DownloadManager {

    public static final OkHttpClient client = new OkHttpClient();

    /** A GET of url; listener may be null. */
    public static void request(String url, ProgressResponseBody.ProgressListener listener, Callback callback) {
        // Without a listener the shared client is used as is. With one, newBuilder makes a client
        // that shares its pool and dispatcher and adds a network interceptor. The interceptor
        // wraps each response body in a ProgressResponseBody, so the callback's reads report
        // progress.
        OkHttpClient httpClient = listener == null ? client : client.newBuilder()
                .addNetworkInterceptor(chain -> {
                    okhttp3.Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                }).build();
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** Downloads a file, reporting progress to listener. */
    public static void download(String url, ProgressResponseBody.ProgressListener listener, Callback callback) {
        request(url, listener, callback);
    }
}
