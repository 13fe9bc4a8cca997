/*
 * Shows the external-storage videos listed by MediaStore in a RecyclerView, one row per path with
 * name, thumbnail, duration and size. A tap opens TransVideoActivity with the row's path. A long
 * press opens a rename/delete menu handled by the listener classes, which reach back into this
 * fragment through the adapter. onResume hides the list, starts the spinner and runs
 * ListVideoLoadTask on a new thread. loadLocalVideos queries MediaStore off the main thread, then
 * refills videoPaths and installs a fresh adapter on the UI thread. Rows, listeners and dialogs
 * all address a video by its index in videoPaths.
 */
package app.audio.convert;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaScanner;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import app.util.DensityUtils;
import app.util.FileUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.base.common.ui.MarqueeTextView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.TransVideoActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import androidx.fragment.app.Fragment;

public class VideoConvertListFragment extends Fragment {
    /**
     * Paths backing the rows, in the order MediaStore returned them; index i is row i.
     * loadLocalVideos refills this same list object with clear and addAll on the UI thread instead
     * of assigning a new one.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public View rootView;
    /**
     * Item count the adapter reports. It is set only when a reload finds at least one video. An
     * empty reload leaves the previous value but hides the list.
     */
    public int videoCount;
    public VideoListAdapter videoAdapter;
    public RecyclerView videoList;
    public TextView emptyTipView;
    /**
     * Formats the numeric part of the file-size text, not a duration. If getFileSizeText returned
     * "12.34MB", the last two characters "MB" are split off, "12.34" becomes "12.3", and the row
     * shows "12.3MB".
     */
    public DecimalFormat durationFormat = new DecimalFormat("0.0");
    public RotateLoading loadingView;

    /**
     * Holds the five views of one video_item_layout row, looked up once when the holder is
     * created.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public MarqueeTextView titleView;
        public ImageView thumbView;
        public TextView infoView;
        public TextView convertView;

        public VideoViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view
                    .findViewById(R.id.item_view);
            thumbView = (ImageView) view
                    .findViewById(R.id.video_icon);
            titleView = (MarqueeTextView) view
                    .findViewById(R.id.video_title);
            infoView = (TextView) view
                    .findViewById(R.id.video_msg);
            convertView = (TextView) view
                    .findViewById(R.id.video_use);
        }
    }

    /**
     * Raw RecyclerView.Adapter. onBindViewHolder casts each holder to VideoViewHolder, the only
     * type onCreateViewHolder creates.
     */
    public class VideoListAdapter extends RecyclerView.Adapter {
        public final VideoConvertListFragment fragment;

        /**
         * The load-task argument is ignored; loadLocalVideos passes null.
         */
        public VideoListAdapter(ListVideoLoadTask loadTask) {
            // Points at the enclosing fragment. The listener classes go through adapter.fragment
            // to read videoPaths, get the activity, and call showRenameDialog or loadLocalVideos.
            this.fragment = VideoConvertListFragment.this;
        }

        @Override
        public int getItemCount() {
            // Reports videoCount rather than videoPaths.size(); loadLocalVideos sets videoCount
            // from the list size just before it creates this adapter.
            return VideoConvertListFragment.this.videoCount;
        }

        /**
         * Fills one row, with the title taken from the file name. For names without "webm" or
         * "WEBM" it loads a 200x200 thumbnail and reads the duration and size. Webm names keep the
         * default icon and read metadata only in the fallback block. Any exception inside the
         * outer try is dropped, and the info text and listeners after it are then set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
            String durationText = null;
            String sizeText = null;
            int position = adapterPosition;
            // Glide 3's RESULT strategy caches the decoded, resized image rather than the source
            // file.
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;
            ((VideoViewHolder) holder).titleView.setText(FileUtils
                    .getFileName(VideoConvertListFragment.this.videoPaths
                            .get(position)));
            // The default icon goes in first, so a recycled holder does not keep the previous
            // row's thumbnail while Glide loads or when a webm row skips loading.
            try {
                ((VideoViewHolder) holder).thumbView
                        .setImageResource(R.drawable.ic_video_thumb_default);
                // webm files skip the thumbnail and retriever lookup
                if (!FileUtils.getFileName(VideoConvertListFragment.this.videoPaths
                        .get(position)).contains("webm")) {
                    // Together the two contains checks skip any name holding "webm" or "WEBM"
                    // anywhere, so "myWEBMclip.mp4" is skipped too. A mixed-case name such as
                    // "clip.Webm" takes the full path.
                    if (!FileUtils.getFileName(VideoConvertListFragment.this.videoPaths
                            .get(position))
                            .contains("WEBM")) {
                        // From API 29 the thumbnail is loaded through the value returned by
                        // MediaUtils.getVideoMediaUri for the path; below that the path string is handed to the
                        // loader directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            DrawableTypeRequest<Uri> request = Glide.with(VideoConvertListFragment.this.getActivity())
                                    .load(MediaUtils
                                            .getVideoMediaUri(VideoConvertListFragment.this.getActivity(),
                                                    VideoConvertListFragment.this.videoPaths
                                                            .get(position)));
                            request.diskCacheStrategy(cacheStrategy);
                            // Glide decodes to 200 by 200 pixels instead of full size.
                            request.override(200, 200);
                            request.into(((VideoViewHolder) holder).thumbView);
                        } else {
                            DrawableTypeRequest<String> pathRequest = Glide.with(VideoConvertListFragment.this.getActivity())
                                    .load(VideoConvertListFragment.this.videoPaths
                                            .get(position));
                            pathRequest.diskCacheStrategy(cacheStrategy);
                            pathRequest.override(200, 200);
                            pathRequest.into(((VideoViewHolder) holder).thumbView);
                        }

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // On API 29 and above, and for paths containing this app's package name,
                        // the raw file path is used as the data source. Other paths go through the
                        // MediaUtils.getVideoMediaUri lookup, and a failure there is ignored, so the next
                        // extractMetadata call throws and escapes to the outer catch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            retriever.setDataSource(VideoConvertListFragment.this.videoPaths
                                    .get(position));
                        } else if (VideoConvertListFragment.this.videoPaths
                                .get(position)
                                .contains(VideoConvertListFragment.this.getActivity()
                                        .getPackageName())) {
                            retriever.setDataSource(VideoConvertListFragment.this.videoPaths
                                    .get(position));
                        } else {
                            try {
                                retriever.setDataSource(VideoConvertListFragment.this.getActivity(),
                                        MediaUtils.getVideoMediaUri(
                                                VideoConvertListFragment.this
                                                        .getActivity(),
                                                VideoConvertListFragment.this.videoPaths
                                                        .get(position)));
                            } catch (Exception e) {
                            }
                        }

                        // The duration key yields milliseconds as a string. If the key is missing,
                        // parseLong throws and control jumps to the outer catch with durationText
                        // still null. The fallback block sits in the same try, so it is skipped as
                        // well.
                        String videoDuration = MediaUtils
                                .formatDuration(Long.valueOf(Long
                                        .parseLong(retriever
                                                .extractMetadata(
                                                        MediaMetadataRetriever.METADATA_KEY_DURATION))));
                        retriever.release();
                        // durationText is set only once parsing succeeds, so the fallback below
                        // runs only for rows that the webm checks skipped.
                        durationText = videoDuration;
                        sizeText = FileUtils
                                .getFileSizeText(VideoConvertListFragment.this.videoPaths
                                        .get(position));
                        // If the size text is shorter than two characters, or its prefix is not a
                        // number, the exception is dropped here and the unformatted text from
                        // getFileSizeText is shown.
                        try {
                            sizeText = VideoConvertListFragment.this.durationFormat
                                    .format(Float
                                            .valueOf(sizeText
                                                    .substring(
                                                            0,
                                                            sizeText.length() -
                                                                    2)))
                                    + sizeText
                                    .substring(sizeText.length() -
                                            2);
                        } catch (Exception e) {
                        }

                        ((VideoViewHolder) holder).infoView
                                .setText(videoDuration + "    " + sizeText);

                        ((VideoViewHolder) holder).convertView
                                .setText("Convert");
                        ((VideoViewHolder) holder).itemLayout
                                .setOnClickListener(new View.OnClickListener() {
                                    // This click listener and the ItemLongClickListener set just
                                    // after are overwritten by the pair set after the outer try.
                                    // That code runs for every row, so rows end up with
                                    // BindLongClickListener.
                                    @Override
                                    public void onClick(View view) {
                                        // position was captured at bind time, but videoPaths is
                                        // read at click time. If the list has changed without a
                                        // rebind, the index may name a different path. The path is
                                        // passed under "saved_media_file", and activity_in
                                        // animates the entry with no exit animation.
                                        Intent intent = new Intent(VideoConvertListFragment.this
                                                .getActivity(),
                                                TransVideoActivity
                                                        .class);
                                        Bundle extras = new Bundle();
                                        String path = VideoConvertListFragment.this.videoPaths
                                                .get(position);
                                        extras.putString(
                                                "saved_media_file",
                                                path);
                                        intent.putExtras(extras);
                                        VideoConvertListFragment.this.startActivity(intent);
                                        VideoConvertListFragment.this
                                                .getActivity()
                                                .overridePendingTransition(
                                                        R.anim.activity_in,
                                                        0);
                                    }
                                });
                        ((VideoViewHolder) holder).itemLayout
                                .setOnLongClickListener(new ItemLongClickListener(this, position));
                    }
                }

                // A webm file, which skipped the lookup above, is read here through its path; if
                // that fails, the row keeps no values.
                if (durationText == null) {
                    // Unlike the main block, this reads straight from the file path on every API
                    // level.
                    MediaMetadataRetriever fallbackRetriever = new MediaMetadataRetriever();
                    fallbackRetriever.setDataSource(VideoConvertListFragment.this.videoPaths
                            .get(position));
                    durationText = MediaUtils
                            .formatDuration(Long.valueOf(Long.parseLong(fallbackRetriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
                    fallbackRetriever.release();
                    String fallbackSize = FileUtils.getFileSizeText(VideoConvertListFragment.this.videoPaths
                            .get(position));
                    // There is no inner try here, so a size text that cannot be parsed throws to
                    // the outer catch. durationText is already set at that point, and sizeText
                    // stays null.
                    sizeText = VideoConvertListFragment.this.durationFormat
                            .format(Float.valueOf(fallbackSize.substring(0, fallbackSize.length() -
                                    2)))
                            + fallbackSize.substring(fallbackSize.length() - 2);
                }
            } catch (Exception e) {
            }
            ((VideoViewHolder) holder).infoView
                    .setText(durationText + "    " + sizeText);
            ((VideoViewHolder) holder).convertView
                    .setText("Convert");
            ((VideoViewHolder) holder).itemLayout
                    .setOnClickListener(new View.OnClickListener() {
                        // These listeners are set after the try whatever happened inside it. Webm
                        // rows and rows whose metadata failed still open TransVideoActivity on tap
                        // and the BindLongClickListener menu on long press.
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(VideoConvertListFragment.this
                                    .getActivity(),
                                    TransVideoActivity.class);
                            Bundle extras = new Bundle();
                            String path = VideoConvertListFragment.this
                                    .videoPaths
                                    .get(position);
                            extras.putString("saved_media_file", path);
                            intent.putExtras(extras);
                            VideoConvertListFragment.this
                                    .startActivity(intent);
                            VideoConvertListFragment.this
                                    .getActivity()
                                    .overridePendingTransition(
                                            R.anim.activity_in,
                                            0);
                        }
                    });
            ((VideoViewHolder) holder).itemLayout
                    .setOnLongClickListener(new BindLongClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // lets the layout's own params apply.
            return new VideoViewHolder(LayoutInflater.from(
                    VideoConvertListFragment.this.getActivity()).inflate(
                    R.layout.video_item_layout, parent, false));
        }
    }

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public VideoConvertListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onActivityCreated can look up the child views after inflation.
        this.rootView = inflater.inflate(R.layout.fragment_video_convert_list, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views are found here, which runs before onResume, so onResume and loadLocalVideos
        // can rely on videoList, loadingView and emptyTipView being set.
        super.onActivityCreated(savedInstanceState);
        this.emptyTipView = (TextView) this.rootView.findViewById(R.id.novideo_tips);
        this.videoList = (RecyclerView) this.rootView.findViewById(R.id.video_list);
        this.loadingView = (RotateLoading) this.rootView.findViewById(R.id.progress);
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from TransVideoActivity. The list is hidden,
        // the spinner is started, and ListVideoLoadTask runs on a new thread.
        this.videoList.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.start();
        new Thread(new ListVideoLoadTask(this)).start();
    }

    /**
     * Reloads the video list off the main thread, newest first by date_added. Only paths for which
     * MediaUtils.isVideoFile is false are kept. The list is replaced on the main thread once the
     * query finishes.
     */
    public void loadLocalVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> loadedPaths = new ArrayList<>();
                    // Queries external video entries, newest first. Of the five projected columns,
                    // only _data decides which entries are kept.
                    Cursor cursor = VideoConvertListFragment.this.getActivity().getApplicationContext()
                            .getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{"_data", "_display_name",
                                            "date_added", "_id", "duration"},
                                    null, null, "date_added DESC");
                    // A null cursor leaves loadedPaths empty, which makes the UI step show the
                    // empty tip.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex("_data"));
                            String title = cursor.getString(cursor.getColumnIndex("_display_name"));
                            long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                            long dur = cursor.getLong(cursor.getColumnIndex("duration"));
                            if (!MediaUtils.isVideoFile(path)) {
                                loadedPaths.add(path);
                            }
                        }
                        cursor.close();
                    }
                    // getActivity() can be null if the fragment has detached; the resulting exception is
                    // silently swallowed and the list is left unchanged.
                    VideoConvertListFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared list is swapped on the UI thread, because
                            // onBindViewHolder reads it there; filling it from the worker would
                            // race with binding.
                            VideoConvertListFragment.this.videoPaths.clear();
                            VideoConvertListFragment.this.videoPaths.addAll(loadedPaths);
                            if (VideoConvertListFragment.this.videoPaths.size() > 0) {
                                VideoConvertListFragment.this.videoCount = VideoConvertListFragment.this.videoPaths.size();
                                VideoConvertListFragment.this.videoAdapter = VideoConvertListFragment.this.new VideoListAdapter(
                                        null);
                                VideoConvertListFragment.this.videoList.setLayoutManager(new LinearLayoutManager(
                                        VideoConvertListFragment.this.getActivity(),
                                        LinearLayoutManager.VERTICAL, false));
                                VideoConvertListFragment.this.videoList.setAdapter(VideoConvertListFragment.this.videoAdapter);
                                VideoConvertListFragment.this.videoList.setVisibility(View.VISIBLE);
                                VideoConvertListFragment.this.emptyTipView.setVisibility(View.GONE);
                            } else {
                                // On an empty result, videoCount and the old adapter stay in
                                // place, but the list is hidden behind the empty tip.
                                VideoConvertListFragment.this.emptyTipView.setVisibility(View.VISIBLE);
                                VideoConvertListFragment.this.videoList.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Shows a dialog for renaming the video at position. Confirming with non-empty text builds a
     * new name from the typed text plus the old extension. Then, depending on the API level, it
     * either publishes a copy under DCIM or renames the file in place; both branches reload the
     * list after 500 ms. Cancel, or confirm with empty text, only closes the dialog.
     */
    public void showRenameDialog(final int position) {
        View rootView = View.inflate(this.getActivity(), R.layout.dialog_local_music_rename, null);
        final EditText renameView = (EditText) rootView.findViewById(R.id.rename_msg);
        TextView cancelTitleBtn = (TextView) rootView.findViewById(R.id.cancel);
        TextView confirmTitleBtn = (TextView) rootView.findViewById(R.id.confirm);
        final Dialog renameDialog = new Dialog(this.getActivity());
        renameDialog.setContentView(rootView);
        renameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View titleDivider = renameDialog.findViewById(this.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(0);
        }

        // Prefilled with the current name without its extension, so confirming untouched text
        // keeps the same name.
        renameView.setText(FileUtils.getNameWithoutExtension(this.videoPaths.get(position)));
        renameView.setFocusable(true);
        renameView.setFocusableInTouchMode(true);
        renameView.requestFocus();
        cancelTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDialog.dismiss();
            }
        });
        confirmTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler;
                int apiLevelQ = Build.VERSION_CODES.Q;
                if (renameView.getText().length() > 0) {
                    final String sourcePath = VideoConvertListFragment.this.videoPaths.get(position);
                    String extension = FileUtils.getExtension(sourcePath);
                    String parentPath = FileUtils.getParentPath(sourcePath);
                    // Example: for "/sdcard/Movies/clip.mp4", if getExtension gives "mp4" and the
                    // user types "trip", newName is "trip.mp4", and parentPath is whatever
                    // getParentPath returns for the source.
                    String newName = renameView.getText().toString() + "." +
                            extension;
                    if (Build.VERSION.SDK_INT >= apiLevelQ) {
                        // Copy into app storage, then publish the copy to DCIM under the new name
                        String tempPath = VideoConvertListFragment.this.getActivity().getExternalFilesDir(null).getAbsolutePath() +
                                File.separator + newName;
                        MediaUtils.copyAudioToFile(VideoConvertListFragment.this.getActivity(), sourcePath, tempPath);
                        String targetPath;
                        // StorageHelper.useCameraFolder picks DCIM/Camera or DCIM/VideoEditor.
                        // targetPath rebuilds that folder and name so the scan below can point at
                        // it. sourcePath itself is left untouched on this branch.
                        if (StorageHelper.useCameraFolder()) {
                            targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                                    File.separator + "Camera" + File.separator + newName;
                            MediaUtils.copyFileToAudioMediaStore(VideoConvertListFragment.this.getActivity(), tempPath, newName, "Camera");
                        } else {
                            targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                                    File.separator + "VideoEditor" + File.separator + newName;
                            MediaUtils.copyFileToAudioMediaStore(VideoConvertListFragment.this.getActivity(), tempPath, newName, "VideoEditor");
                        }

                        // The temporary copy in app-specific storage is removed once it has been
                        // published.
                        FileUtils.deleteFile(tempPath);
                        new MediaScanner(VideoConvertListFragment.this.getActivity().getApplicationContext(), targetPath);
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoConvertListFragment.this.loadLocalVideos();
                            }
                        }, 500L);
                    } else {
                        // renamed and renamedFile are final so the delayed task can read them. The
                        // scan runs only if a file now exists at the new path.
                        final boolean renamed = FileUtils.renameFile(sourcePath, newName);
                        final File renamedFile = new File(parentPath, newName);
                        if (renamedFile.exists()) {
                            new MediaScanner(VideoConvertListFragment.this.getActivity()
                                    .getApplicationContext(), renamedFile.getAbsolutePath());
                        }

                        VideoConvertListFragment.this.videoPaths.remove(parentPath);
                        handler = new Handler();
                        // After a rename to a new name the old path is deleted and rescanned after
                        // 200 ms so MediaStore drops it, and the list is then reloaded at 500 ms,
                        // after that delete.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // File.equals compares path names. Suppose getParentPath returns
                                // the source folder and getExtension returns "mp4". Then retyping
                                // "clip" for "clip.mp4" gives the source path back, and nothing is
                                // deleted. The source goes only when renameFile reported success
                                // and the path changed.
                                if (renamed && !renamedFile.equals(new File(sourcePath))) {
                                    FileUtils.deleteFile(sourcePath);
                                }
                                new MediaScanner(VideoConvertListFragment.this.getActivity()
                                        .getApplicationContext(),
                                        sourcePath);
                            }
                        }, 200L);
                        Handler refreshHandler = new Handler();
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoConvertListFragment.this.loadLocalVideos();
                            }
                        }, 500L);
                    }
                }

                // Runs on every confirm, empty text included, after any work has been scheduled.
                renameDialog.dismiss();
            }
        });

        try {
            renameDialog.show();
            // Sized like the long-press menu: 330 through dpToPx wide, content height, centered
            // vertically. Back closes it but an outside tap does not, and exceptions are ignored.
            WindowManager.LayoutParams dialogParams = renameDialog.getWindow().getAttributes();
            dialogParams.width = Math.round(DensityUtils.dpToPx(330f));
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogParams.gravity = Gravity.CENTER_VERTICAL;
            renameDialog.setCancelable(true);
            renameDialog.setCanceledOnTouchOutside(false);
            renameDialog.getWindow().setAttributes(dialogParams);
        } catch (Exception e) {
        }

    }
}
