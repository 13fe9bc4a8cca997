/*
 * Shows media from the chosen folder in a grid and starts the folder load once read-storage access
 * is granted. onAttach keeps the context, onCreateView inflates the layout, and onActivityCreated
 * builds the grid, checks the permission and, if allowed, runs ImageLoadTask on a new thread.
 * FoldersLoadedCallback stores the result in folders and passes the first folder to selectFolder,
 * which swaps the adapter's list. A pending or denied permission defers loading to
 * onRequestPermissionsResult with request code 123.
 */
package app.selector;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.ImageAdapter;
import app.folder.Folder;
import imageselector.media.ImageLoadTask;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import app.music.model.toast.ToastUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ImagePagerFragment extends Fragment {
    /**
     * Static, so shared by every instance; selectFolder sets it to the folder's index in folders,
     * or -1 when indexOf finds no match.
     */
    public static int selectedIndex;
    public ImageAdapter adapter;
    public Context context;
    /**
     * Null until FoldersLoadedCallback assigns the loaded list.
     */
    public ArrayList<Folder> folders;
    public GridLayoutManager layoutManager;
    public Folder selectedFolder;
    public PagerListener listener;
    public RecyclerView recyclerView;
    public View rootView;
    public String tag;

    @Override
    public void onActivityCreated(Bundle bundle) {
        // 1 means loading may start now; it is cleared when a rationale dialog or permission
        // request is pending.
        int canLoad = 1;
        super.onActivityCreated(bundle);
        Log.d(this.tag, "onActivityCreated: 123");
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_image);
        // 1 is Configuration.ORIENTATION_PORTRAIT: four columns in portrait, five in any other
        // orientation.
        if (getResources().getConfiguration().orientation == 1) {
            this.layoutManager = new GridLayoutManager(this.context, 4);
        } else {
            this.layoutManager = new GridLayoutManager(this.context, 5);
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new ImageAdapter(this.context, -1, false);
        this.recyclerView.setAdapter(this.adapter);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        this.adapter.listener = new FolderSelectListener(this);
        this.recyclerView.addOnScrollListener(new PagerScrollListener(this));

        Context hostContext = getContext();
        // Runtime checks apply only from API 23; checkSelfPermission returns 0
        // (PERMISSION_GRANTED) when access exists. The host context must be an Activity for the
        // cast and the requests below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(hostContext, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            Activity activity = (Activity) hostContext;
            // The cancelable dialog requests access only when its positive button is pressed;
            // dismissing it starts no load.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new PagerPermissionListener(this, hostContext, "android.permission.READ_EXTERNAL_STORAGE"));
                builder.create().show();
                canLoad = 0;
            } else {
                // Request code 123 is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
                canLoad = 0;
            }
        }
        if (canLoad != 0) {
            Context loadContext = this.context;
            new Thread(new ImageLoadTask(loadContext, new FoldersLoadedCallback(this))).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_image_selector, null);
        return this.rootView;
    }

    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        Log.d(this.tag, "onAttach: 123 context = " + attachedContext);
        // Kept for the layout manager, adapter and loaders created later in onActivityCreated.
        this.context = attachedContext;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Assumes a single requested permission; an empty grantResults, as on a cancelled
            // request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Context loadContext = this.context;
                new Thread(new ImageLoadTask(loadContext, new FoldersLoadedCallback(this))).start();
                return;
            }
            // Denied: a toast is shown and no load starts.
            ToastUtils.makeText(this.context, "EXTERNAL_STORAGE_PERMISSION Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores a null folder, a call before the adapter exists, and the already selected folder;
     * Folder has no equals override, so this compares references. Otherwise the adapter gets the
     * folder's images list itself, and the grid scrolls to the top and fully rebinds.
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
                this.adapter.images = folder.images;
                this.adapter.notifyDataSetChanged();
                // folders must already hold the list, and callers pass one of its elements;
                // passing the first gives 0.
                selectedIndex = this.folders.indexOf(folder);
            }
        }
    }

    public interface PagerListener {
    }

    /**
     * tag is the runtime class name, so log lines from a subclass carry that subclass's name.
     */
    public ImagePagerFragment() {
        new ArrayList();
        String name = getClass().getName();
        this.tag = name;
        Log.d(name, "ImageSeletorPagerFragment: ");
    }
}
