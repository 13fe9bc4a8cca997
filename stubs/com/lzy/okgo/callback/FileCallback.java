// Stand-in for OkGo (com.lzy.okgo): a callback that saves the response body into a file.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes the body to destFileDir/destFileName, then is told on the main thread. */
public abstract class FileCallback {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Saves the body of a successful response and returns the file. */
    public File convertResponse(okhttp3.Response response) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    public abstract void onSuccess(Response<File> response);

    /** Told when the request failed or the server answered with an error; does nothing unless overridden. */
    public void onError(Response<File> response) {
    }
}
