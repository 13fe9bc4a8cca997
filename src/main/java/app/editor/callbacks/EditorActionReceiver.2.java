package app.editor.callbacks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;
import app.editor.task.AppConfig;
import app.music.model.toast.ToastUtils;

/**
 * The rest of EditorActionReceiver.onReceive: the picture-clip restore and the music track item's
 * update. They name editor calls (addImageClip, addImageClipFromPath, the music panel's
 * updateMultitrackItem) and runnables (Restore{Two..Five}ImageClipsRunnable) that the build does
 * not hold yet; the branches move into EditorActionReceiver.java as those join.
 */
final class EditorActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //////恢复图片类型片段
        if (intent.getAction().equals("restore_imagetype_clip")) {
            try {
                if (AppConfig.imageClipList.size() > 0) {
                    if (AppConfig.imageClipList.size() == 1) {
                        // The first clip is restored at once, but only if its needRestore is set.
                        // It goes through the URI when a thumbnail exists, and through imagePath
                        // plus the URI when it does not.
                        if (AppConfig.imageClipList.get(0).needRestore) {
                            if (AppConfig.imageClipList.get(0).hasThumbnail) {
                                activity.addImageClip(AppConfig.imageClipList.get(0).imageUri, 0);
                            } else {
                                activity.addImageClipFromPath(AppConfig.imageClipList.get(0).imagePath, AppConfig.imageClipList.get(0).imageUri, 0);
                            }
                        }
                    } else if (AppConfig.imageClipList.size() == 2) {
                        if (AppConfig.imageClipList.get(0).needRestore) {
                            if (AppConfig.imageClipList.get(0).hasThumbnail) {
                                activity.addImageClip(AppConfig.imageClipList.get(0).imageUri, 0);
                            } else {
                                activity.addImageClipFromPath(AppConfig.imageClipList.get(0).imagePath, AppConfig.imageClipList.get(0).imageUri, 0);
                            }
                        }
                        // The remaining clips are restored by a runnable posted 200 ms later, so
                        // the first clip is added before the others. Each list size has its own
                        // runnable class.
                        activity.getWindow().getDecorView().postDelayed(new RestoreTwoImageClipsRunnable(this), 200);
                    } else if (AppConfig.imageClipList.size() == 3) {
                        if (AppConfig.imageClipList.get(0).needRestore) {
                            if (AppConfig.imageClipList.get(0).hasThumbnail) {
                                activity.addImageClip(AppConfig.imageClipList.get(0).imageUri, 0);
                            } else {
                                activity.addImageClipFromPath(AppConfig.imageClipList.get(0).imagePath, AppConfig.imageClipList.get(0).imageUri, 0);
                            }
                        }
                        activity.getWindow().getDecorView().postDelayed(new RestoreThreeImageClipsRunnable(this), 200);
                    } else if (AppConfig.imageClipList.size() == 4) {
                        if (AppConfig.imageClipList.get(0).needRestore) {
                            if (AppConfig.imageClipList.get(0).hasThumbnail) {
                                activity.addImageClip(AppConfig.imageClipList.get(0).imageUri, 0);
                            } else {
                                activity.addImageClipFromPath(AppConfig.imageClipList.get(0).imagePath, AppConfig.imageClipList.get(0).imageUri, 0);
                            }
                        }
                        activity.getWindow().getDecorView().postDelayed(new RestoreFourImageClipsRunnable(this), 200);
                    } else if (AppConfig.imageClipList.size() == 5) {
                        if (AppConfig.imageClipList.get(0).needRestore) {
                            if (AppConfig.imageClipList.get(0).hasThumbnail) {
                                activity.addImageClip(AppConfig.imageClipList.get(0).imageUri, 0);
                            } else {
                                activity.addImageClipFromPath(AppConfig.imageClipList.get(0).imagePath, AppConfig.imageClipList.get(0).imageUri, 0);
                            }
                        }
                        activity.getWindow().getDecorView().postDelayed(new RestoreFiveImageClipsRunnable(this), 200);
                    }
                }
            } catch (Exception e) {
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }

        //////更新音乐轨道条目
        if (intent.getAction().equals("update_multitrack_item")) {
            // A null or empty "music_title" passes false with that value unchanged. Any other
            // title passes true.
            String musicName = intent.getStringExtra("music_title");
            if (TextUtils.isEmpty(musicName)){
                activity.getMusicFragment().updateMultitrackItem(false, musicName);
            }else {
                activity.getMusicFragment().updateMultitrackItem(true, musicName);
            }
        }
    }
}
