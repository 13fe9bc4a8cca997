/*
 * Fragment for one downloadable sticker pack, shown in a five-column grid. The page index minus 6
 * selects the pack URL in StickerAdapter4.stickerUrls. If that pack's unzipped folder exists, its
 * files are listed into the adapter. Otherwise a download panel is shown, and its button starts
 * the download through DownloadCallback2. That callback writes into this fragment's public fields
 * (handler, downloadText, downloadLayout, recyclerView, adapter, downloading), so
 * onActivityCreated must have set them up before a download ends. Stickers picked in the adapter
 * are passed on to listener.
 */
package app.audio.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.p009ui.CameraApplication;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.editor.adapter.StickerAdapter4;
import app.editor.task.DownloadManager;
import app.editor.task.ProgressResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.FileUtils;

public class NetStickerPagerFragment extends Fragment implements View.OnClickListener {

    public NetStickerPagerFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public NetStickerPagerFragment(int initialPosition)
    {
        // Used as stickerUrls[initialPosition - 6], so values below 6 or past the array's end
        // throw; onActivityCreated and onClick swallow that exception.
        this.initialPosition = initialPosition;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    public final void initViews()
    {
        recyclerView = rootView.findViewById(R.id.rv_net_sticker);
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        downloadButton = rootView.findViewById(R.id.rl_download_button);
        downloadLayout = rootView.findViewById(R.id.rl_download);
        downloadText = rootView.findViewById(R.id.tv_download);
    }

    public final boolean isDownloaded(String url)
    {
        // The pack counts as downloaded when unzipDirectory holds a folder named after the zip
        // without ".zip"; whether the zip itself exists is not checked.
        File file = new File(unzipDirectory + File.separator + getFileName(url).substring(0, getFileName(url).indexOf(".zip")));
        return file.exists();
    }

    public final void initAdapter()
    {
        Log.d(tag, "initAdapter: mNetStickerRvAdapter = " + adapter);
        // An existing adapter is reused, and only its callback and its RecyclerView binding are
        // set again.
        if (adapter == null) {
            adapter = new StickerAdapter4(context);
        }
        adapter.notifyDataSetChanged();
        // listener is read at tap time, so it can be assigned after initAdapter has run.
        adapter.listener = new StickerAdapter4.Callback() {
            @Override
            public void onStickerSelected(app.editor.model.StickerInfo sticker, boolean animated) {
                if (listener != null) {
                    listener.onStickerSelected(sticker, animated);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try {
            Log.d(tag, "onActivityCreated: this = " + this);
            // Views must be looked up before the button listener and the adapter use them.
            initViews();
            downloadButton.setOnClickListener(this);
            initAdapter();
            // onHiddenChanged also reads localAvailable to choose which panel to show again.
            localAvailable = isDownloaded(StickerAdapter4.stickerUrls[initialPosition - 6]);
            if (localAvailable) {
                loadStickers(StickerAdapter4.stickerUrls[initialPosition - 6]);
                downloadLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    public final void loadStickers(String url)
    {
        // For a URL ending in a.zip, the folder read is unzipDirectory/a, and each file in it
        // becomes one sticker path.
        String fileName = getFileName(url).substring(0, getFileName(url).indexOf(".zip"));
        List<File> list = FileUtils.listFilesInDir(unzipDirectory + File.separator + fileName);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            paths.add(list.get(i).getAbsolutePath());
        }
        adapter.paths = paths;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the index saved in onSaveInstanceState, because a fragment recreated through
        // the no-argument constructor would keep the default 4, and 4 - 6 = -2 is not an index.
        if (savedInstanceState != null) {
            initialPosition = savedInstanceState.getInt("initialPosition", initialPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("initialPosition", initialPosition);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.rl_download_button) {
            // The flag blocks a second request while one is running; DownloadCallback2 clears it
            // when the request ends.
            if (!downloading) {
                try {
                    downloadText.setText("0%");
                    String url = StickerAdapter4.stickerUrls[initialPosition - 6];
                    downloading = true;
                    // progressListener does nothing, so the visible percentage comes only from
                    // DownloadCallback2 counting bytes as it writes them.
                    DownloadManager.download(url, progressListener, new DownloadCallback2(this, url));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.net_sticker_pager_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(tag, "onDestroy: mNetStickerRvAdapter");
        if (adapter != null) {
            Log.d(adapter.tag, "recycle: mBitimapList.size()2 = " + adapter.bitmaps.size());
            // release the adapter's bitmaps
            for (int i = 0; i < adapter.bitmaps.size(); i++) {
                if (adapter.bitmaps.get(i) != null) {
                    adapter.bitmaps.get(i).recycle();
                    adapter.bitmaps.set(i, null);
                }
            }
            adapter.bitmaps.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Nothing changes while hiding; when the fragment is shown again, the panel is chosen from
        // localAvailable as onActivityCreated set it.
        if (hidden) {
            return;
        }
        if (localAvailable) {
            downloadLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public String getFileName(String url)
    {
        // Returns everything after the last slash, so .../packs/a.zip gives a.zip; with no slash,
        // lastIndexOf gives -1 and the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
        }
    };

    /**
     * Bound to the main looper so DownloadCallback2 can post view updates from OkHttp's thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int initialPosition = 4;
    public StickerCallback listener;
    public RecyclerView recyclerView;

    public View rootView;
    public GridLayoutManager layoutManager;
    public Context context;
    public StickerAdapter4 adapter;
    public RelativeLayout downloadButton;
    public RelativeLayout downloadLayout;
    public TextView downloadText;
    /**
     * Both paths sit under the app's external files directory and are computed when the class
     * loads, so CameraApplication.instance must be set by then.
     */
    public static final String zipDirectory = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "netsticker_zip";
    public static final String unzipDirectory = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "netsticker_unzip";
    public boolean localAvailable = false;
    public String tag = getClass().getName();
    public boolean downloading;

    public interface Listener
    {
    }

}
