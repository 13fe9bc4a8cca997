package com.pribelio.xvideostudio.vitavideoeditor.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

import java.util.ArrayList;

/**
 * The rest of DownloadDetailActivity: a row's tap, which opens the video in the editor through
 * the home screen that ShowProductionImageActivity holds (read as productionHelper, declared as
 * galleryCallback, set by nothing yet). It waits for ShowProductionImageActivity to join with the
 * gallery of productions; then it goes back into onBindViewHolder, after the message text in both
 * the normal and the fallback rendering.
 */
class DownloadDetailActivity {

    public class VideoListAdapter {

        void bindOpenEditor(final RecyclerView.ViewHolder holder, final int position) {
            ((VideoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> selectedMediaPaths = new ArrayList<>();
                    selectedMediaPaths.add(videoPaths.get(position));
                    ((MainActivity) ShowProductionImageActivity.productionHelper).openVideoEditor(DownloadDetailActivity.this, selectedMediaPaths);
                }
            });
        }
    }
}
