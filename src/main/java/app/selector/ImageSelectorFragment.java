/*
 * Shows the videos of the chosen folder in a grid and pushes the loaded folder list into the
 * hosting ImageSelectorActivity. onAttach keeps the context, onCreateView inflates the layout, and
 * onActivityCreated builds the grid, checks read-storage access and calls loadImages when allowed;
 * onResume and a granted permission result call it again. loadImages runs VideoLoadTask on a new
 * thread, and its callback stores the folders, then on the UI thread refreshes the activity's
 * folder adapter and title and selects the first folder. selectFolder hands that folder's images
 * to the video adapter.
 */
package app.selector;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.FolderAdapter;
import app.gallery.adapter.VideoSelectAdapter;
import app.folder.Folder;
import imageselector.media.FolderGrouper;
import imageselector.media.VideoLoadTask;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.gallery.imageselector.ImageSelectorActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import app.music.model.toast.ToastUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 负责选择图片显示的fragment
 */
public class ImageSelectorFragment extends Fragment {
    /**
     * Must be an ImageSelectorActivity, since loadImages casts it; while it is null, loaded
     * folders are stored but neither shown nor selected.
     */
    public ImageSelectorHost host;
    public LoadCallback loadCallback;
    public VideoSelectAdapter adapter;
    public Context context;
    /**
     * Replaced by each completed load; null until the first one finishes.
     */
    public ArrayList<Folder> folders;
    public GridLayoutManager layoutManager;
    public Folder selectedFolder;
    /**
     * Static and shared by all instances, separate from ImagePagerFragment.selectedIndex; it is -1
     * when the selected folder is not in folders.
     */
    public static int selectedIndex = 0;
    public RecyclerView recyclerView;
    public View rootView;
    public String tag;

    /**
     * tag is the runtime class name and is used for log output.
     */
    public ImageSelectorFragment() {
        new ArrayList();
        String name = getClass().getName();
        this.tag = name;
        Log.d(name, "ImageSeletorPagerFragment: ");
    }

    /**
     * Reloads every time this callback runs while storage access is granted, in addition to the load started in
     * onActivityCreated, so folders may be fetched more than once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * Same rules as the pager's selectFolder: a null folder, a missing adapter or the same folder
     * by reference leave everything unchanged. Otherwise the video adapter's items becomes the
     * folder's images list itself, and the grid scrolls to the top and rebinds.
     */
    public void selectFolder(Folder folder) {
        if (folder != null && this.adapter != null) {
            if (!folder.equals(this.selectedFolder)) {
                this.selectedFolder = folder;
                String name = folder.name;
                if (name.equals("All Pictures")) {
                    name = "All videos";
                }
                name.equals("所有图片");
                this.recyclerView.scrollToPosition(0);
                this.adapter.items = folder.images;
                this.adapter.notifyDataSetChanged();
                selectedIndex = this.folders.indexOf(folder);
            }
        }
    }

    /**
     * Each call creates a new callback and thread, so overlapping loads each overwrite folders and
     * repeat the UI update when they finish.
     */
    public void loadImages() {
        Context loadContext = this.context;
        FolderGrouper.FolderCallback callback = new FolderGrouper.FolderCallback() {

            @Override
            public void onFoldersReady(ArrayList<Folder> arrayList) {

                // Stored before the activity check, so a detached fragment still keeps the result.
                ImageSelectorFragment.this.folders = arrayList;
                Activity uiActivity = ImageSelectorFragment.this.getActivity();
                if (uiActivity == null) {
                    return;
                }
                uiActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null or empty result changes nothing on screen.
                        if (ImageSelectorFragment.this.folders != null && !ImageSelectorFragment.this.folders.isEmpty()) {
                            if (ImageSelectorFragment.this.host != null) {
                                // Push the loaded folders into the hosting activity's folder list
                                ImageSelectorActivity activity = (ImageSelectorActivity) ImageSelectorFragment.this.host;
                                // The list comes from the activity's videosPage rather than
                                // from this callback's argument, and is shared by reference with
                                // the folder adapter.
                                ArrayList<Folder> list = activity.folders = activity.videosPage.folders;
                                FolderAdapter folderAdapter = activity.folderAdapter;
                                folderAdapter.folders = list;
                                folderAdapter.notifyDataSetChanged();
                                // The fixed title is set; the first folder's name is used only if
                                // that call throws.
                                try {
                                    activity.titleView.setText("All videos");
                                } catch (Exception e) {
                                    activity.titleView.setText(activity.folders.get(0).name);
                                }
                                if (ImageSelectorFragment.this.folders != null) {
                                    ImageSelectorFragment.this.folders.isEmpty();
                                }
                                // Selects from this fragment's own list, the callback argument,
                                // not the list just given to the activity; picking the first
                                // folder gives selectedIndex 0.
                                ImageSelectorFragment.this.selectFolder(ImageSelectorFragment.this.folders.get(0));
                            }
                        }
                    }
                });
            }
        };
        // The loader runs off the UI thread; the callback above brings results back through
        // runOnUiThread.
        new Thread(new VideoLoadTask(loadContext, callback)).start();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // True means loading may start now; it is set false while a rationale dialog or permission
        // request is pending.
        boolean loadedImages = true;
        super.onActivityCreated(bundle);
        Log.d(this.tag, "onActivityCreated: 123");
        this.recyclerView = this.rootView.findViewById(R.id.rv_image);
        // Four columns in portrait, five otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.layoutManager = new GridLayoutManager(this.context, 4);
        } else {
            this.layoutManager = new GridLayoutManager(this.context, 5);
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new VideoSelectAdapter(this.context, -1, false);
        this.recyclerView.setAdapter(this.adapter);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter must exist before selectFolder does anything, because selectFolder returns
        // early while adapter is null.
        this.adapter.listener = new FolderListener(this);
        this.recyclerView.addOnScrollListener(new SelectorScrollListener(this));
        Context hostContext = getContext();
        // Runtime checks apply only from API 23; the host context must be an Activity for the cast
        // and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(hostContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) hostContext;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                // The cancelable dialog requests access only on its positive button; dismissing it
                // loads nothing.
                builder.setPositiveButton(android.R.string.yes, new SelectorPermissionListener(this, hostContext, "android.permission.READ_EXTERNAL_STORAGE"));
                builder.create().show();
                loadedImages = false;
            } else {
                // Request code 123 matches the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
                loadedImages = false;
            }
        }
        if (loadedImages) {
            loadImages();
        }
    }

    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        // Needed by onResume's permission check and by every loadImages call.
        this.context = attachedContext;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Assumes one requested permission; an empty grantResults counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                // Denied: only a toast is shown, and no load starts.
                ToastUtils.makeText(this.context, "EXTERNAL_STORAGE_PERMISSION Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_image_selector, null);
        return this.rootView;
    }

    public interface LoadCallback {
    }

    public interface ImageSelectorHost {
    }
}
