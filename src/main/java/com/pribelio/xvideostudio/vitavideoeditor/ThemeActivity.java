/*
 * Shows a two-column grid of the themes described by four parallel arrays and opens a preview for
 * whichever one is tapped. ThemeAdapter binds each cell's icon and title by position. Its click
 * listener starts ThemePreviewActivity with that position's title, video URL and JSON URL as
 * extras. The grid itself stays on the back stack while the preview is open. Pausing and resuming
 * are reported to MobclickAgent, and the back key finishes the screen with an exit animation.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import app.editor.callbacks.ThemeBackClickListener;

public class ThemeActivity extends AppCompatActivity {

    public LinearLayout backButton;
    public RecyclerView recyclerView;
    public Context context;
    public ThemeAdapter adapter;

    /**
     * The four arrays are parallel: index i in jsonUrls, videoUrls, iconResIds and titles is one
     * theme, so entries must be added, removed or reordered in all four together. getItemCount
     * counts titles alone, so a shorter sibling array makes binding that position throw
     * ArrayIndexOutOfBoundsException.
     */
    public String[] jsonUrls = {
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/json/lets_fly.json"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/json/lets_sport.json"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/json/go_head.json"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/json/cheer.json"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/json/so_cool.json")
    };

    /**
     * Each video entry is sent together with the JSON entry at the same index. The preview names
     * its local file after the JSON entry's base name, so a theme's video and JSON must share that
     * base name for a stored copy to be picked up.
     */
    public String[] videoUrls = {
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/video/lets_fly.mp4"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/video/lets_sport.mp4"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/video/go_head.mp4"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/video/cheer.mp4"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/theme/video/so_cool.mp4")
    };

    public int[] iconResIds = {
            R.drawable.ic_theme_lets_fly,
            R.drawable.ic_theme_lets_sport,
            R.drawable.ic_theme_go_head,
            R.drawable.ic_theme_cheer,
            R.drawable.ic_theme_so_cool
    };

    public String[] titles = {
            "Lets fly",
            "Lets sport",
            "Go head",
            "Cheer",
            "So cool"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        context = this;
        backButton = (LinearLayout) findViewById(R.id.back_up);
        recyclerView = (RecyclerView) findViewById(R.id.theme_list);
        adapter = new ThemeAdapter(null);
        // Two spans, vertical and not reversed, so cells fill row by row from the top; the five
        // themes lay out as rows of 2, 2 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new ThemeBackClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(ThemeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(ThemeActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The revealed screen gets no enter animation (0) and this one leaves with
                // activity_out. Returning true consumes the key so the default back handling does
                // not also run.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds the three views looked up once in theme_list_item so each bind only sets data. The IDs
     * must exist in that layout, or the fields stay null and binding throws.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView iconView;
        public TextView titleView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.theme_item);
            iconView = (ImageView) itemView.findViewById(R.id.theme_icon);
            titleView = (TextView) itemView.findViewById(R.id.theme_title);
        }
    }

    public class ThemeAdapter extends RecyclerView.Adapter {
        public ThemeAdapter(ThemeBackClickListener themeBackClickListener) {
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeViewHolder itemHolder = (ThemeViewHolder) holder;
            itemHolder.iconView.setImageResource(iconResIds[position]);
            itemHolder.titleView.setText(titles[position]);
            // The listener reads the arrays at the position bound here. The extra keys
            // theme_title, theme_video_url and theme_json_url must match the ones
            // ThemePreviewActivity reads in its onCreate.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                    intent.putExtra("theme_title", titles[position]);
                    intent.putExtra("theme_video_url", videoUrls[position]);
                    intent.putExtra("theme_json_url", jsonUrls[position]);
                    startActivity(intent);
                    // The preview enters with activity_in while this grid is not animated and not
                    // finished, so backing out of the preview returns here.
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the item the parent's layout params
            // but leaves attaching to RecyclerView. context is assigned in onCreate before the
            // adapter is set, so it is non-null here.
            return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false));
        }
    }
}
