/*
 * Shows a spinner while a VideoLoadTask on a background thread gathers video paths into this
 * activity, then lists them in a RecyclerView. The adapter reads the activity's videoPaths and
 * videoCount directly, so both must describe the same rows. Each row launches TransVideoActivity
 * with the file's path under the extra "saved_media_file".
 */
package com.pribelio.xvideostudio.vitavideoeditor.convert;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.convert.BackClickListener;
import app.audio.convert.VideoLoadTask;
import app.util.FileUtils;

import com.base.common.ui.MarqueeTextView;
import com.camera.function.main.loading.RotateLoading;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

/**
 * Lists the device's videos that the editor can't take (VideoLoadTask keeps those that are not
 * mp4, mkv or ts); tapping one opens TransVideoActivity to convert it.
 */
public class UnableEditVideoListActivity extends AppCompatActivity {
    /**
     * Filled by VideoLoadTask; the adapter indexes it by row position, so it must hold at least
     * videoCount entries or binding a row throws.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    /** Rows shown; VideoLoadTask sets it with the adapter. */
    public int videoCount;
    public VideoListAdapter videoAdapter;
    public RecyclerView videoList;
    public TextView emptyTipView;
    public RotateLoading loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_edit_video_list);
        videoList = findViewById(R.id.video_list);
        emptyTipView = findViewById(R.id.novideo_tips);
        loadingView = findViewById(R.id.progress);
        findViewById(R.id.back_up).setOnClickListener(new BackClickListener(this));
        // The spinner is started before the load thread, so it turns for the whole scan.
        loadingView.start();
        // The scan runs off the main thread; the task receives the activity itself so it can fill
        // the fields above.
        new Thread(new VideoLoadTask(this)).start();
    }

    /**
     * Looks up each row's child views once, so rebinding a recycled row does no further
     * findViewById calls.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout itemLayout;
        public final ImageView thumbView;
        public final MarqueeTextView titleView;
        public final TextView infoView;
        public final TextView convertView;

        public VideoViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_view);
            thumbView = view.findViewById(R.id.video_icon);
            titleView = view.findViewById(R.id.video_title);
            infoView = view.findViewById(R.id.video_msg);
            convertView = view.findViewById(R.id.video_use);
        }
    }

    /** One row per video: its name and size; a tap opens TransVideoActivity with the path. */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public int getItemCount() {
            // The row count comes from videoCount, not from videoPaths.size(), so the list stays
            // empty until videoCount is set.
            return videoCount;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false leaves attaching the inflated row to the RecyclerView, while the
            // parent still supplies layout params.
            return new VideoViewHolder(LayoutInflater.from(UnableEditVideoListActivity.this)
                    .inflate(R.layout.video_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // Final so the click listener captures the path bound to this row at bind time.
            final String path = videoPaths.get(position);
            holder.titleView.setText(FileUtils.getFileName(path));
            holder.infoView.setText(FileUtils.getFileSizeText(path));
            // Every row shows the same default picture; no frame is read from the file.
            holder.thumbView.setImageResource(R.drawable.ic_video_thumb_default);
            holder.convertView.setText("Convert");
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UnableEditVideoListActivity.this, TransVideoActivity.class);
                    intent.putExtra("saved_media_file", path);
                    startActivity(intent);
                    // Animates the new screen in and gives this one no exit animation.
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }
    }
}
