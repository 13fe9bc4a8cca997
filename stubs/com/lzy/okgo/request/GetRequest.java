// Stand-in for OkGo (com.lzy.okgo): a GET request, handed on to OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Fetches the url on OkHttp's threads and tells the callback on the main thread. */
public class GetRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    /** Names the request, so that OkGo.cancelTag can stop it. */
    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // Not an http(s) address: the request fails as an unreachable one does.
            main.post(() -> callback.onError(new Response<File>(null, e)));
            return;
        }
        Call call = CLIENT.newCall(request);
        OkGo.getInstance().addCall(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<File>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    File file = callback.convertResponse(r);
                    main.post(() -> callback.onSuccess(new Response<>(file, null)));
                } catch (IOException e) {
                    main.post(() -> callback.onError(new Response<File>(null, e)));
                }
            }
        });
    }
}
