/*
 * Shows the device's videos as rows with thumbnail, name, duration and size. A tap opens the
 * compress screen and a long press offers rename or delete. onResume hides the list, starts the
 * spinner and hands loading to VideoLoader on a new thread. reloadVideoList queries MediaStore on
 * a worker and installs a fresh adapter on the UI thread. videoPaths is the shared state: the
 * adapter, both long-press menus and the rename dialog all index it by row position.
 */
package app.audio.v4;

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

import app.util.DensityUtils;
import app.util.FileUtils;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;

import com.base.common.ui.MarqueeTextView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.compress.VideoCompressActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import androidx.fragment.app.Fragment;

/**
 * Lists the device's videos from MediaStore and opens the compress screen for the one tapped. The
 * list view and the loading spinner are looked up in onActivityCreated from the view that onCreateView inflates, so onCreateView has
 * to run before onActivityCreated.
 */
public class VideoCompressListFragment extends Fragment {
    public View rootView;
    /**
     * Row paths in display order. reloadVideoList clears and refills it on the UI thread, and
     * binding and the dialogs read it by position.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public VideoListAdapter adapter;
    public TextView textView;
    public RecyclerView recyclerView;
    public RotateLoading rotateLoading;
    /**
     * Row count returned by getItemCount. It is set only when a reload finds at least one path.
     */
    public int videoSize;
    /**
     * One-decimal format for the numeric part of size text. For example, "12.345MB" becomes
     * "12.3MB".
     */
    public DecimalFormat df = new DecimalFormat("0.0");
    
    /**
     * Runs on every resume, so coming back from the compress screen loads the list again. The
     * views it uses were found in onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.recyclerView.setVisibility(View.GONE);
        this.rotateLoading.setVisibility(View.VISIBLE);
        this.rotateLoading.start();
        // Loading runs off the UI thread; VideoLoader is given this fragment.
        new Thread(new VideoLoader(this)).start();
    }
    
    /**
     * Queries MediaStore on a worker thread and rebuilds the adapter on the UI thread. Any
     * failure, including the fragment being detached when getActivity() runs, is swallowed and leaves the
     * current list showing.
     */
    public void reloadVideoList() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final ArrayList<String> paths = new ArrayList<>();
                    // Rows are read from the external video table, newest first by date_added.
                    Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex("_data"));
                            cursor.getString(cursor.getColumnIndex("_display_name"));
                            cursor.getLong(cursor.getColumnIndex("date_added"));
                            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                            // A row with duration 0 or less is kept only when MediaUtils.isVideoFile returns
                            // false for its path.
                            if (duration > 0 || !MediaUtils.isVideoFile(path)) {
                                paths.add(path);
                            }
                        }
                        cursor.close();
                    }
                    // paths is filled on the worker and handed over whole. videoPaths and the
                    // views are changed only inside this UI-thread runnable.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            videoPaths.clear();
                            videoPaths.addAll(paths);
                            if (videoPaths.size()>0) {
                                videoSize = videoPaths.size();
                                // A new adapter is installed on each reload instead of notifying
                                // the old one. Its getItemCount reads the videoSize just set.
                                adapter = new VideoListAdapter();
                                // 1 is LinearLayoutManager's vertical orientation, with no
                                // reversed layout.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                return;
                            }
                            // With no paths the no-video tip replaces the list.
                            textView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }
    
    /**
     * Binds videoPaths entries to rows. The row count comes from videoSize, not from the list
     * itself.
     */
    public class VideoListAdapter extends RecyclerView.Adapter {
        /**
         * Outer fragment, exposed so the long-press listeners can reach videoPaths, getActivity
         * and showRenameDialog.
         */
        final VideoCompressListFragment fragment;
        
        VideoListAdapter() {
            this.fragment = VideoCompressListFragment.this;
        }
        
        @Override
        public int getItemCount() {
            return videoSize;
        }
        
        /**
         * Sets the title, thumbnail and info text, then the click and long-press listeners. For
         * names without webm, the text and listeners are set inside the try and again after it.
         * The later VideoItemMenuLongClickListener replaces the earlier
         * MusicItemLongClickListener, so the menu variant is the one left on the row.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // RESULT caches the transformed 200 by 200 image instead of the source frame.
            DiskCacheStrategy result = DiskCacheStrategy.RESULT;
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.titleView.setText(FileUtils.getFileName(videoPaths.get(position)));
            String total_time = null;
            String total_size = null;
            // set for webm files; shows the default thumbnail and reads the info again
            boolean fillDefaults = false;
            try {
                // Matches webm anywhere in the name, only in all-lowercase or all-uppercase. For
                // example, "clip.WebM" does not match and takes the thumbnail path.
                if (FileUtils.getFileName(videoPaths.get(position)).contains("webm")
                        || FileUtils.getFileName(videoPaths.get(position)).contains("WEBM")) {
                    fillDefaults = true;
                } else {
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 29 the thumbnail is loaded from a content URI built by MediaUtils.getVideoMediaUri,
                    // and on older versions straight from the file path. Both requests are sized
                    // to 200 by 200.
                    if (sdk >= Build.VERSION_CODES.Q) {
                        DrawableTypeRequest<Uri> glideRequest = Glide.with(getActivity()).load(MediaUtils.getVideoMediaUri(getActivity(), videoPaths.get(position)));
                        glideRequest.diskCacheStrategy(result);
                        glideRequest.override(200, 200);
                        glideRequest.into(videoViewHolder.thumbView);
                    } else {
                        DrawableTypeRequest<String> glideRequest = Glide.with(getActivity()).load(videoPaths.get(position));
                        glideRequest.diskCacheStrategy(result);
                        glideRequest.override(200, 200);
                        glideRequest.into(videoViewHolder.thumbView);
                    }
                    // Data source: from API 29 the raw path. Below that, the path when it contains
                    // the app's package name, otherwise a content URI from getVideoMediaUri, whose
                    // failure is ignored here.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    if (sdk >= Build.VERSION_CODES.Q) {
                        mediaMetadataRetriever.setDataSource(videoPaths.get(position));
                    } else if (videoPaths.get(position).contains(getActivity().getPackageName())) {
                        mediaMetadataRetriever.setDataSource(videoPaths.get(position));
                    } else {
                        try {
                            mediaMetadataRetriever.setDataSource(getActivity(), MediaUtils.getVideoMediaUri(getActivity(), videoPaths.get(position)));
                        } catch (Exception e) {
                        }
                    }
                    // 9 is METADATA_KEY_DURATION, in milliseconds. A null or non-numeric value
                    // makes Long.valueOf throw, which lands in the outer catch.
                    String duration = MediaUtils.formatDuration(Long.valueOf(mediaMetadataRetriever.extractMetadata(9)));
                    mediaMetadataRetriever.release();
                    total_size = FileUtils.getFileSizeText(videoPaths.get(position));
                    try {
                        // Keeps the last two characters as the unit and rounds the rest to one
                        // decimal: "12.345MB" gives "12.3" plus "MB". If parsing fails, the text
                        // stays as getFileSizeText returned it.
                        total_size = df.format(Float.valueOf(total_size.substring(0, total_size.length() - 2))) + total_size.substring(total_size.length() - 2);
                    } catch (Exception e) {
                    }
                    try {
                        videoViewHolder.infoView.setText(duration + "    " + total_size);
                        videoViewHolder.useView.setText("Compress");
                        videoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(fragment.getActivity(), VideoCompressActivity.class);
                                intent.putExtra("saved_media_file", videoPaths.get(position));
                                startActivity(intent);
                                fragment.getActivity().overridePendingTransition(R.anim.activity_in, 0);
                            }
                        });
                        videoViewHolder.container.setOnLongClickListener(new MusicItemLongClickListener(this, position));
                        total_time = duration;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // Reached when a step above throws outside the inner catches. total_time keeps
                // whatever it held.
                total_size = null;
            }
            // Only webm rows arrive here with the flag set. The default drawable replaces the
            // thumbnail, and an exception leaves the remaining values as they were.
            if (fillDefaults) {
                try {
                    videoViewHolder.thumbView.setImageResource(R.drawable.ic_video_thumb_default);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    total_time = MediaUtils.formatDuration(Long.valueOf(retriever.extractMetadata(9)));
                    retriever.release();
                    String size = FileUtils.getFileSizeText(videoPaths.get(position));
                    total_size = df.format(Float.valueOf(size.substring(0, size.length() - 2))) + size.substring(size.length() - 2);
                } catch (Exception e) {
                }
            }
            // Final text for every row. String concatenation writes a null duration or size as
            // "null".
            videoViewHolder.infoView.setText(total_time + "    " + total_size);
            videoViewHolder.useView.setText("Compress");
            videoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), VideoCompressActivity.class);
                    intent.putExtra("saved_media_file", videoPaths.get(position));
                    startActivity(intent);
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in, 0);
                }
            });
            // This long-press listener replaces the one set inside the try.
            videoViewHolder.container.setOnLongClickListener(new VideoItemMenuLongClickListener(this, position));
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            return new VideoViewHolder(inflater.inflate(R.layout.video_item_layout, viewGroup, false));
        }
    }
    
    /**
     * Holds the five child views of video_item_layout, found once per holder, so binding need not
     * search the view tree.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView thumbView;
        public MarqueeTextView titleView;
        public TextView infoView;
        public TextView useView;
        
        public VideoViewHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(R.id.item_view);
            this.thumbView = (ImageView) view.findViewById(R.id.video_icon);
            this.titleView = (MarqueeTextView) view.findViewById(R.id.video_title);
            this.infoView = (TextView) view.findViewById(R.id.video_msg);
            this.useView = (TextView) view.findViewById(R.id.video_use);
        }
    }
    
    /**
     * Opens a dialog prefilled with the row's name without extension. Confirm with empty text only
     * closes it. A non-empty name gets a dot and the original extension, so "trip" for
     * "/x/holiday.mp4" becomes "trip.mp4".
     */
    public void showRenameDialog(final int position) {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_local_music_rename, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.rename_msg);
        final TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        final TextView confirmView = (TextView) dialogView.findViewById(R.id.confirm);
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.setContentView(dialogView);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier gives 0 for an unknown name, so the divider may be null.
        View divider = mDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        editText.setText(FileUtils.getNameWithoutExtension(videoPaths.get(position)));
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (editText.getText().length() > 0) {
                    // The path is read when Confirm is tapped, from whatever videoPaths holds at
                    // that index then.
                    final String filePath = videoPaths.get(position);
                    String extension = FileUtils.getExtension(filePath);
                    String floderName = FileUtils.getParentPath(filePath);
                    String newFileName= editText.getText().toString() + "." + extension;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From API 29 the file is copied into app storage under the new name and
                        // then handed on to DCIM/Camera or DCIM/VideoEditor, depending on
                        // StorageHelper.useCameraFolder(). The temporary copy is then deleted, the
                        // new path is scanned, and the list reloads after 500 ms. The original
                        // file is not touched in this branch.
                        String qFilePath = getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + newFileName;
                        MediaUtils.copyAudioToFile(getActivity(), filePath, qFilePath);
                        String newPath;
                        if (StorageHelper.useCameraFolder()) {
                            newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator + newFileName;
                            MediaUtils.copyFileToAudioMediaStore(getActivity(), qFilePath, newFileName, "Camera");
                        } else {
                            newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + newFileName;
                            MediaUtils.copyFileToAudioMediaStore(getActivity(), qFilePath, newFileName, "VideoEditor");
                        }
                        FileUtils.deleteFile(qFilePath);
                        new MediaScanner(getActivity().getApplicationContext(), newPath);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                reloadVideoList();
                            }
                        }, 500);
                    } else {
                        // Below API 29 the file is renamed in place. newFile is the expected
                        // result in the same folder, and it is scanned only if it exists.
                        final boolean renamed = FileUtils.renameFile(filePath, newFileName);
                        final File newFile = new File(floderName, newFileName);
                        if (newFile.exists()) {
                            new MediaScanner(getActivity().getApplicationContext(), newFile.getAbsolutePath());
                        }
                        videoPaths.remove(floderName);
                        // After a rename to a new name the old path is deleted and rescanned after
                        // 200 ms, and the list reloads at 500 ms, after the delete has run.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The paths are compared with File.equals. For example, confirming
                                // "holiday" for holiday.mp4 gives an equal File, so nothing is
                                // deleted.
                                if (renamed && !newFile.equals(new File(filePath))) {
                                    FileUtils.deleteFile(filePath);
                                }
                                // The old path is rescanned whether or not it was deleted.
                                new MediaScanner(getActivity().getApplicationContext(), filePath);
                            }
                        }, 200);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                reloadVideoList();
                            }
                        }, 500);
                    }
                }
                // The dialog closes on every Confirm tap, including one with empty text.
                mDialog.dismiss();
            }
        });
        // Same sizing as the row menu: 330 dp wide, content height, centred vertically, not closed
        // by outside touches. Errors are ignored.
        try {
            mDialog.show();
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Needs rootView, so onCreateView must already have run.
        super.onActivityCreated(bundle);
        // onResume, which comes later in the lifecycle, depends on recyclerView and rotateLoading
        // being set here.
        this.textView = (TextView) this.rootView.findViewById(R.id.novideo_tips);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.video_list);
        this.rotateLoading = (RotateLoading) this.rootView.findViewById(R.id.progress);
    }
    
    @Override
    public void onCreate( Bundle bundle) {
        super.onCreate(bundle);
    }
    
    /**
     * attachToRoot is false; the fragment manager adds the returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_video_compress_list, viewGroup, false);
        return this.rootView;
    }
    
}
