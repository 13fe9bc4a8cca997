/*
 * Lists local videos in a RecyclerView and lets the user open one in the video editor or delete
 * it. onResume hides the list, starts the spinner and runs LocalVideoLoader, given this activity,
 * on a new thread. VideoListAdapter binds each path to a row showing a thumbnail, duration and
 * size, and attaches one of two delete-dialog listeners. The delete listeners and tasks write
 * filePath, selectedIndex, needsUserPermission and securityException into the public fields here.
 * onActivityResult reads them back after the system delete prompt.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.download.ui.DownloadDetailCloseListener;
import app.download.ui.LocalVideoLoader;
import app.media.utils.MediaUtils;

import com.camera.function.main.loading.RotateLoading;
import com.base.common.ui.MarqueeTextView;
import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import com.blankj.utilcode.util.FileUtils;

public class DownloadDetailActivity extends AppCompatActivity {
    public LinearLayout backButton;
    public TextView emptyTipsView;
    public RecyclerView videoList;
    public RotateLoading progressLoading;

    /**
     * Row count the adapter reports through getItemCount. After each delete it is set again to
     * videoPaths.size().
     */
    public int videoCount;

    public VideoListAdapter adapter;

    public ArrayList<String> videoPaths = new ArrayList<>();

    /**
     * Keeps one decimal place for the number part of a size string, for example 12.34 formats as
     * 12.3.
     */
    public DecimalFormat sizeFormat = new DecimalFormat("0.0");

    /**
     * Set by a delete task when the MediaStore delete needs user consent. It is cleared once the
     * prompt has been launched.
     */
    public boolean needsUserPermission = false;

    public String filePath;

    public RecoverableSecurityException securityException;

    /**
     * Index of the row whose delete was confirmed. It stays -1 until a confirm, and
     * onActivityResult removes this index from videoPaths.
     */
    public int selectedIndex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3 is the request code of the delete permission prompt
        if (3 == requestCode
                && resultCode == RESULT_OK) {

            // After consent, the delete is repeated through the content URI. A path that is not a
            // video uses the image URI instead.
            if (MediaUtils.isVideoFile(filePath)) {
                getApplicationContext().getContentResolver().delete(MediaUtils.getVideoMediaUri(this, filePath), null, null);
            } else {
                getApplicationContext().getContentResolver().delete(MediaUtils.getImageMediaUri(this, filePath), null, null);
            }

            // Same list update as a successful delete task: remove the row, resync videoCount,
            // refresh, and show the empty tip when nothing is left.
            videoPaths.remove(selectedIndex);
            videoCount = videoPaths.size();
            adapter.notifyDataSetChanged();

            if(videoPaths.size() == 0) {
                emptyTipsView.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);

        backButton = (LinearLayout) findViewById(R.id.back_up);
        emptyTipsView = (TextView) findViewById(R.id.novideo_tips);
        videoList = (RecyclerView) findViewById(R.id.video_list);
        progressLoading = (RotateLoading) findViewById(R.id.progress);
        backButton.setOnClickListener(new DownloadDetailCloseListener(this));

        // With no window background drawable, only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // An enter animation of 0 means the screen underneath appears without animation.
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The load is started on every resume, not just on create, with the list hidden and the
        // spinner shown meanwhile.
        videoList.setVisibility(View.GONE);
        progressLoading.setVisibility(View.VISIBLE);
        progressLoading.start();
        new Thread(new LocalVideoLoader(this)).start();
    }

    /**
     * Binds videoPaths to rows. Its count comes from videoCount, so the list and the count must
     * change together.
     */
    public class VideoListAdapter extends RecyclerView.Adapter {

        // outer activity, used by the delete listeners
        public final DownloadDetailActivity activity = DownloadDetailActivity.this;

        public VideoListAdapter(DownloadDetailCloseListener downloadDetailCloseListener) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(DownloadDetailActivity.this).inflate(R.layout.download_video_item_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return videoCount;
        }

        /**
         * position is captured by the click listeners, so each row keeps the index it was bound
         * with. notifyDataSetChanged after a delete rebinds rows with current indexes.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Glide caches the resized thumbnail (RESULT strategy), loaded at 200x200.
            DiskCacheStrategy requestStrategy = DiskCacheStrategy.RESULT;
            ((VideoViewHolder) holder).title.setText(FileUtils.getFileName(videoPaths.get(position)));
            String durationStr = null;
            String sizeStr = null;
            try {
                // WebM videos are shown with the default thumbnail
                if(FileUtils.getFileName(videoPaths.get(position)).contains("webm")
                        || FileUtils.getFileName(videoPaths.get(position)).contains("WEBM")) {
                    // The test matches webm or WEBM anywhere in the name, so a file called
                    // my_webm_clip.mp4 also takes this branch.
                    try {
                        ((VideoViewHolder) holder).icon.setImageResource(R.drawable.ic_video_thumb_default);

                        // If the duration lookup throws, the catch leaves durationStr, and any
                        // size not yet computed, as null, and the row shows "null".
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(videoPaths.get(position));
                        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        durationStr = MediaUtils.formatDuration(Long.valueOf(duration));
                        retr.release();

                        String size = FileUtils.getSize(videoPaths.get(position));

                        // The size string is split two characters from its end: the tail is kept
                        // as the unit and the head is parsed and reformatted, so 12.345MB becomes
                        // 12.3MB.
                        sizeStr = sizeFormat.format(Float.valueOf(size.substring(0, size.length() - 2)))
                                + size.substring(size.length() - 2);

                    } catch (Exception ee) {

                    }
                } else {
                    // From Android 10, Glide loads the thumbnail from the MediaStore content URI;
                    // earlier versions load straight from the file path.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        DrawableTypeRequest<Uri> thumbnailRequest = Glide.with(DownloadDetailActivity.this)
                                .load(MediaUtils.getVideoMediaUri(DownloadDetailActivity.this
                                        , videoPaths.get(position)));
                        thumbnailRequest.diskCacheStrategy(requestStrategy);
                        thumbnailRequest.override(200, 200);
                        thumbnailRequest.into(((VideoViewHolder) holder).icon);
                    } else {
                        DrawableTypeRequest<String> thumbnailRequest = Glide.with(DownloadDetailActivity.this)
                                .load(videoPaths.get(position));
                        thumbnailRequest.diskCacheStrategy(requestStrategy);
                        thumbnailRequest.override(200, 200);
                        thumbnailRequest.into(((VideoViewHolder) holder).icon);
                    }

                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    // The file path is read directly on Android 10 and later, and below that only
                    // for paths containing the package name. Other paths go through the content
                    // URI, and if that throws, the retriever is left with no source.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        retr.setDataSource(videoPaths.get(position));
                    } else {
                        if(videoPaths.get(position).contains(getPackageName())) {
                            retr.setDataSource(videoPaths.get(position));
                        } else {
                            try {
                                retr.setDataSource(DownloadDetailActivity.this, MediaUtils.getVideoMediaUri(DownloadDetailActivity.this
                                        , videoPaths.get(position)));
                            } catch (Exception e) {

                            }
                        }
                    }

                    // A missing duration makes Long.valueOf throw. The outer catch then sends the
                    // row to the fallback binding below, which gets the Alt delete listener.
                    String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String videoDuration = MediaUtils.formatDuration(Long.valueOf(duration));

                    retr.release();

                    sizeStr = FileUtils.getSize(videoPaths.get(position));
                    // If reformatting fails, the raw size string from FileUtils.getSize is shown.
                    try {
                        sizeStr = sizeFormat.format(Float.valueOf(sizeStr.substring(0, sizeStr.length() - 2)))
                                + sizeStr.substring(sizeStr.length() - 2);
                    } catch (Exception e) {

                    }

                    try {
                        ((VideoViewHolder) holder).message.setText(videoDuration + "    "
                                + sizeStr
                        );

                        ((VideoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the editor with a one-item list holding this row's path,
                                // through the MainActivity held in
                                // ShowProductionImageActivity.productionHelper.
                                ArrayList<String> selectedMediaPaths = new ArrayList<>();
                                selectedMediaPaths.add(videoPaths.get(position));
                                ((MainActivity) ShowProductionImageActivity.productionHelper).openVideoEditor(DownloadDetailActivity.this, selectedMediaPaths);
                            }
                        });

                        ((VideoViewHolder) holder).deleteButton.setOnClickListener(new DeleteDialogListener(this, position));
                        // Returning here means the fallback binding below runs only for WebM names
                        // or after an exception.
                        return;
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }

            ((VideoViewHolder) holder).message.setText(durationStr + "    "
                    + sizeStr
            );

            ((VideoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches open the editor the same way; they differ only in which
                    // delete-dialog listener the row gets.
                    ArrayList<String> selectedMediaPaths = new ArrayList<>();
                    selectedMediaPaths.add(videoPaths.get(position));
                    ((MainActivity) ShowProductionImageActivity.productionHelper).openVideoEditor(DownloadDetailActivity.this, selectedMediaPaths);
                }
            });

            ((VideoViewHolder) holder).deleteButton.setOnClickListener(new DeleteDialogListenerAlt(this, position));
        }

    }

    /**
     * Holds the row's views. Its itemView field is the inner item_view layout and hides the base
     * class field of the same name.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemView;
        public ImageView icon;
        public MarqueeTextView title;
        public TextView message;
        public FrameLayout deleteButton;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // Row clicks are set on this inner layout, not on the root view passed to super.
            this.itemView = (LinearLayout) itemView.findViewById(R.id.item_view);
            icon = (ImageView) itemView.findViewById(R.id.video_icon);
            title = (MarqueeTextView) itemView.findViewById(R.id.video_title);
            message = (TextView) itemView.findViewById(R.id.video_msg);
            deleteButton = (FrameLayout) itemView.findViewById(R.id.video_delete);
        }
    }

}
