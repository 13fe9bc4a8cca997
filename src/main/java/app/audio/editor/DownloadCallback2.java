/*
 * OkHttp callback for one sticker zip download started by NetStickerPagerFragment. It runs off the
 * UI thread and touches the fragment's views only through the fragment's main-looper handler. The
 * body is streamed into zipDirectory under the URL's last path segment, and a percentage is posted
 * to downloadText after each chunk. After the zip is extracted, the folder named after it is
 * listed into the fragment's adapter. The fragment's downloading flag is cleared on every path, so
 * another tap can start a new request.
 */
package app.audio.editor;

import android.util.Log;
import android.view.View;

import app.media.utils.MediaUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.FileUtils;

/** Writes the downloaded sticker zip to disk, then unzips it and shows its stickers. */
public class DownloadCallback2 implements Callback
{
    public final NetStickerPagerFragment fragment;
    /**
     * The download URL; its last path segment becomes the zip's file name, both when writing it
     * and when unzipping it.
     */
    public final String zipName;

    public DownloadCallback2(NetStickerPagerFragment fragment, String zipName)
    {
        this.fragment = fragment;
        this.zipName = zipName;
    }

    @Override
    public void onFailure(Call call, final IOException e)
    {
        Log.d(fragment.tag, "onFailure: call = " + call.toString());

        fragment.downloading = false;
    }

    @Override
    public void onResponse(Call call, final Response response)
    {
        Log.d(fragment.tag, "onResponse: = " + response.message());
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();

            // Total byte count, used as the divisor for the progress percentage.
            long total = response.body().contentLength();
            File file = new File(NetStickerPagerFragment.zipDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            long sum = 0;
            fos = new FileOutputStream(new File(file, fragment.getFileName(zipName)));
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Float math, for example 2048 of 8192 bytes gives 0.25 * 100 = 25.
                int progress = (int) (sum * 1.0f / total * 100);
                Log.d(fragment.tag, "onResponse: isCanceled = " + call.isCanceled());
                Log.d(fragment.tag, "onResponse: progress = " + progress);
                // Posted to the main looper because view updates can't run on OkHttp's thread;
                // progress is never reassigned, so the Runnable can capture it.
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.downloadText.setText(progress + "%");
                    }
                });
            }
            // Extraction and listing run on the main thread 200 ms after the last chunk is
            // written.
            fragment.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    {
                        try {
                            MediaUtils.unzipArchive(NetStickerPagerFragment.zipDirectory + File.separator + fragment.getFileName(zipName), NetStickerPagerFragment.unzipDirectory);
                            // The listed folder is the zip name cut at ".zip", so a.zip is read
                            // from unzipDirectory/a; a name without ".zip" makes substring throw,
                            // and the empty catch swallows it.
                            List<File> list = FileUtils.listFilesInDir(NetStickerPagerFragment.unzipDirectory + File.separator + fragment.getFileName(zipName).substring(0, fragment.getFileName(zipName).indexOf(".zip")));
                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                paths.add(list.get(i).getAbsolutePath());
                            }
                            fragment.adapter.paths = paths;
                            fragment.adapter.notifyDataSetChanged();
                            fragment.downloadLayout.setVisibility(View.GONE);
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }, 200);
            Log.d(fragment.tag, "onResponse: onsucces = ");
            fos.flush();
            fragment.downloading = false;
        } catch (Exception e) {
            Log.e(fragment.tag, "onResponse: download failed", e);
            // The partly written zip is removed, and the failure text is shown on the main thread.
            new File(NetStickerPagerFragment.zipDirectory, fragment.getFileName(zipName)).delete();
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.downloadText.setText("Download failed");
                }
            });
        } finally {
            // The flag is cleared here even when reading the body throws, so the download button
            // never stays blocked.
            fragment.downloading = false;
            try {
                if (is != null)
                    is.close();

                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}
