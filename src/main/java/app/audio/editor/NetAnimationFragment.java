/*
 * Offers a grid of animations that are downloaded as one zip archive. On creation it checks
 * whether the archive's unzipped folder already exists under netAnimationUnzipDir. If it does, the
 * folder's files fill the adapter and the grid shows; otherwise a download panel shows instead.
 * Tapping the download button starts DownloadManager with a DownloadCallback, which writes and
 * unzips the zip and then changes the same flags and views this class uses. Tapped grid items are
 * forwarded to the listener.
 */
package app.audio.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import app.editor.adapter.StickerAdapter3;
import app.editor.task.DownloadManager;
import app.editor.task.ProgressResponseBody.ProgressListener;
import app.util.FileUtils;

import com.camera.function.main.p009ui.CameraApplication;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetAnimationFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; initViews and initAdapter both need it.
     */
    public Context context;

    /** Told of the animation tapped, and when the panel closes. */
    public interface NetAnimationFragmentListener {
        void onAddAnimationFromNet(String assertPath, Bitmap bitmap);

        void onHideStickerLayout();
    }

    /**
     * Bound to the main looper so that DownloadCallback, running on a network thread, can post
     * view updates through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public View rootView;
    public RecyclerView recyclerView;

    public GridLayoutManager gridLayoutManager;

    public StickerAdapter3 adapter;


    public RelativeLayout downloadButton;
    public RelativeLayout downloadLayout;
    public TextView downloadProgressText;

    /**
     * Only the value 2 has an effect here, giving the root a different background colour; the grid
     * always uses 5 columns.
     */
    public int columnCount = 3;

    /**
     * True from the download tap until DownloadCallback finishes or fails; while it is set,
     * further taps start nothing.
     */
    public boolean downloading;


    /**
     * Zips are saved here and unzipped into netAnimationUnzipDir. Both paths are built from
     * CameraApplication.instance when this class first loads, so that instance must exist by then.
     */
    public static final String netAnimationZipDir = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "netanimation_zip";
    public static final String netAnimationUnzipDir = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "netanimation_unzip";
    public NetAnimationFragmentListener listener;

    public void setListener(NetAnimationFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化View界面
     */
    public final void initViews() {

        // rootView must already be inflated by onCreateView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_net_animation);

        gridLayoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        downloadButton = (RelativeLayout) rootView.findViewById(R.id.rl_download_button);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_download);
        downloadProgressText = (TextView) rootView.findViewById(R.id.tv_download);


        if (columnCount == 2) {
            rootView.setBackgroundColor(Color.parseColor("#B0C4DE"));
        }


    }

    public String tag = this.getClass().getName();


    public ProgressListener progressCallback = new ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {

        }
    };

    /**
     * Decides whether onHiddenChanged shows the grid or the download panel. It is set on creation
     * and again by DownloadCallback after unzipping.
     */
    public boolean downloaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Any setup failure is swallowed silently.
        try {
            initViews();
            downloadButton.setOnClickListener(this);

            // initAdapter must follow initViews, which finds the RecyclerView it attaches to, and
            // precede loadAnimationFiles, which fills the adapter.
            initAdapter();

            // onClick repeats this exact address, and the two must stay identical for the
            // downloaded check to match the file that gets fetched.
            String url = app.core.ContentServer.url("http://203.0.113.10/video_editor/lottie_animate/mobilo.zip");

            downloaded = isAnimationDownloaded(url);

            if (downloaded) {
                loadAnimationFiles(url);
                downloadLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {

                downloadLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }
        } catch (Exception e) {

        }
    }


    public NetAnimationFragment() {
    }


    /**
     * Lets the host pass a column count. When the platform re-creates the fragment it uses the
     * no-argument constructor, which leaves the count at 3.
     */
    @SuppressLint("ValidFragment")
    public NetAnimationFragment(int columnCount) {

        this.columnCount = columnCount;

    }

    /**
     * Returns everything after the last slash, so ".../lottie_animate/mobilo.zip" gives
     * "mobilo.zip"; a URL with no slash comes back whole.
     */
    public String fileNameOf(String url) {
        return url.substring(url.lastIndexOf("/") + 1);

    }

    /**
     * The archive counts as downloaded when a folder named after the zip, minus ".zip", exists in
     * the unzip directory. A name without ".zip" makes substring throw, and the result is then
     * false.
     */
    public final boolean isAnimationDownloaded(String url) {
        boolean isDownload = false;
        try {
            String animationName = fileNameOf(url).substring(0, fileNameOf(url).indexOf(".zip"));
            File file = new File(netAnimationUnzipDir + File.separator + animationName);
            if (file.exists()) {
                isDownload = true;
            }
        } catch (Exception e) {

        }
        return isDownload;

    }

    /**
     * Each file in the unzipped folder becomes one adapter item by its absolute path. Unlike
     * isAnimationDownloaded, a name without ".zip" throws out of this method.
     */
    public final void loadAnimationFiles(String url) {

        String animationName = fileNameOf(url).substring(0, fileNameOf(url).indexOf(".zip"));
        List<File> list = FileUtils.listFiles(netAnimationUnzipDir + File.separator + animationName);

        ArrayList<String> l = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            l.add(list.get(i).getAbsolutePath());
        }

        adapter.itemNames = l;
        adapter.notifyDataSetChanged();
    }


    public final void initAdapter() {

        Log.d(tag, "initAdapter: mNetAnimationRvAdapter = " + adapter);


        // An adapter that survives a view re-creation is kept with its items and only attached
        // again.
        if (adapter == null) {
            adapter = new StickerAdapter3(context);
        }

        adapter.notifyDataSetChanged();
        // The callback is replaced on every call. setListener must be called before any item is
        // tapped, because listener is used without a null check.
        adapter.callback = new StickerAdapter3.StickerCallback() {
            @Override
            public void onSelected(String path, boolean checked, Bitmap bitmap) {
                listener.onAddAnimationFromNet(path, bitmap);
            }

        };
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        switch (ids) {
            case R.id.rl_download_button:
                // Taps are ignored while a download runs, and the text shows 0% until the first
                // progress post.
                if (!downloading) {
                    String url = app.core.ContentServer.url("http://203.0.113.10/video_editor/lottie_animate/mobilo.zip");
                    downloadProgressText.setText("0%");
                    downloading = true;
                    DownloadManager.download(url, progressCallback, new DownloadCallback(this, url));

                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view is inflated on every call, so initViews has to run again for it.
        rootView = inflater.inflate(R.layout.net_animation_pager_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(tag, "onDestroy: mNetAnimationRvAdapter");
        // Recycles the adapter's bitmaps and empties its list; the adapter must not draw them
        // after this.
        StickerAdapter3 adapter = this.adapter;
        if (adapter != null) {
            Log.d(adapter.tag, "recycle: mBitimapList.size()2 = " + adapter.bitmaps.size());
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
    public void onHiddenChanged(boolean hidden) {

        // When shown again, the downloaded flag picks the grid or the download panel, which picks
        // up a download that finished while the fragment was hidden.
        if (!hidden) {

            if (downloaded) {
                downloadLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
