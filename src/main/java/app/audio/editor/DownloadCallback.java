/*
 * Receives the result of the animation zip download that NetAnimationFragment starts, and writes
 * the response body into the fragment's zip directory. While bytes arrive, progress percentages
 * are posted to the fragment's main-thread handler. 200 ms after the copy ends, the archive is
 * unzipped, the files of the unzipped folder go to the fragment's adapter, and the download panel
 * is swapped for the list. The fragment's downloading flag is cleared on every path, so another
 * tap can start the download again.
 */
package app.audio.editor;

import android.util.Log;
import android.view.View;

import app.util.FileUtils;
import app.media.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadCallback implements Callback {

    public final NetAnimationFragment fragment;
    public final String url;

    public DownloadCallback(NetAnimationFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;

    }

    @Override
    public void onFailure(Call call, IOException e) {

        Log.d(fragment.tag, "onFailure: call = " + call.toString());

        // Clearing the flag lets the download button start another attempt; no message reaches the
        // user on this path.
        fragment.downloading = false;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d(fragment.tag, "onResponse: = " + response.message());


        byte[] buffer = new byte[4096];
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = response.body().byteStream();
            long total = response.body().contentLength();
            long sum = 0;

            File dir = new File(NetAnimationFragment.netAnimationZipDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fragment.fileNameOf(url));

            fileOutputStream = new FileOutputStream(file);

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                sum += len;
                // For example, 2048 bytes read of 8192 gives 0.25 * 100 = 25.
                int percent = (int) (sum * 1.0f / total * 100);

                Log.d(fragment.tag, "onResponse: isCanceled = " + call.isCanceled());

                Log.d(fragment.tag, "onResponse: progress = " + percent);

                // onResponse runs on OkHttp's worker thread, so the text view is touched only
                // through the fragment's main-looper handler.
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.downloadProgressText.setText(percent + "%");
                    }
                });
            }

            // Queues the unzip on the main handler 200 ms later. It runs there after the streams
            // have been closed in finally. Failures inside it are swallowed, which leaves the
            // download panel showing.
            fragment.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String zipPath = NetAnimationFragment.netAnimationZipDir + File.separator + fragment.fileNameOf(url);
                        MediaUtils.unzipArchive(zipPath, NetAnimationFragment.netAnimationUnzipDir);
                        // The unzipped folder is named after the zip without its ".zip" suffix, so
                        // "mobilo.zip" gives "mobilo". NetAnimationFragment.isAnimationDownloaded
                        // checks for the same folder.
                        List<File> list = FileUtils.listFiles(NetAnimationFragment.netAnimationUnzipDir + File.separator + fragment.fileNameOf(url).substring(0, fragment.fileNameOf(url).indexOf(".zip")));
                        ArrayList<String> l = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            l.add(list.get(i).getAbsolutePath());
                        }

                        fragment.adapter.itemNames = l;
                        fragment.adapter.notifyDataSetChanged();

                        fragment.downloadLayout.setVisibility(View.GONE);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        // With downloaded set, onHiddenChanged shows the list rather than the
                        // download panel from now on.
                        fragment.downloaded = true;
                    } catch (Exception e) {

                    }
                }
            }, 200);


            Log.d(fragment.tag, "onResponse: onsucces = ");
            fileOutputStream.flush();

            fragment.downloading = false;

        } catch (Exception e) {
            fragment.downloading = false;
            Log.e(fragment.tag, "onResponse: download failed", e);
            // Removes the partly written zip and shows a failure text on the main thread.
            new File(NetAnimationFragment.netAnimationZipDir, fragment.fileNameOf(url)).delete();
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.downloadProgressText.setText("Download failed");
                }
            });

        } finally {

            // Both streams are closed here whichever path was taken, and close failures are
            // ignored.
            fragment.downloading = false;

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }

        }
    }

}
