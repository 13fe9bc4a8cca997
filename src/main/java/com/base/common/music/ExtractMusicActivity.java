/*
 * Lists device videos as a grid of thumbnails so one can be picked for music extraction. onCreate
 * starts the loading spinner, registers a local receiver that finishes the screen, and runs
 * MediaScanTask on a new thread. The adapter reads videoPaths, videoDurations and videoCount,
 * which must be filled together. A tap passes the chosen path to ExtractMusicDetailActivity. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.base.common.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.MediaUtils;
import app.music.ui.CloseClickListener;
import app.music.ui.MediaScanTask;

import com.bumptech.glide.Glide;
import com.camera.function.main.loading.RotateLoading;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

/**
 * The videos to extract music from: MediaScanTask fills the grid, a tap opens
 * ExtractMusicDetailActivity, and its finish_extract_music_activity broadcast closes this screen.
 */
public class ExtractMusicActivity extends AppCompatActivity {
    /**
     * Index-matched with videoDurations: position i in both lists is the same video.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public ArrayList<Long> videoDurations = new ArrayList<>();
    /**
     * The adapter's item count. It must not exceed either list's size, or binding throws
     * IndexOutOfBoundsException.
     */
    public int videoCount;
    public RotateLoading loadingView;
    public RecyclerView recyclerView;
    public VideoAdapter videoAdapter;
    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent within this app reach it.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_music);
        findViewById(R.id.back_up).setOnClickListener(new CloseClickListener(this));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        loadingView = (RotateLoading) findViewById(R.id.loading);
        loadingView.start();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish_extract_music_activity"));
        // The scan runs on a new thread, so onCreate does not wait for it.
        new Thread(new MediaScanTask(this)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    /** One square thumbnail with its duration per video; a tap opens the extract screen on it. */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
        @Override
        public int getItemCount() {
            return videoCount;
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(ExtractMusicActivity.this).inflate(R.layout.extract_music_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, final int position) {
            Glide.with(ExtractMusicActivity.this).load(MediaUtils.getVideoMediaUri(ExtractMusicActivity.this, videoPaths.get(position)))
                    .override(200, 200).into(holder.thumbView);
            holder.durationView.setText(MediaUtils.formatDuration(videoDurations.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExtractMusicActivity.this, ExtractMusicDetailActivity.class);
                    // Uses the position bound with this view; the path is looked up when the item
                    // is tapped.
                    intent.putExtra("extract_file_path", videoPaths.get(position));
                    startActivity(intent);
                    // Slides the detail screen in with activity_in and no exit animation for this
                    // screen.
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }

        public class VideoHolder extends RecyclerView.ViewHolder {
            public SquareImageView thumbView;
            public TextView durationView;

            public VideoHolder(View view) {
                super(view);
                // The item layout must hold a SquareImageView with id thumb and a TextView with id
                // tv_duration.
                thumbView = (SquareImageView) view.findViewById(R.id.thumb);
                durationView = (TextView) view.findViewById(R.id.tv_duration);
            }
        }
    }
}
