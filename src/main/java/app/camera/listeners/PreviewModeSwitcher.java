/*
 * Handles a tab selection in the sticker panel: it decides which lists are visible and which
 * adapter feeds the shared contentList, with position choosing the case. Tab 0 builds photoPaths
 * from the entries of the online effect directory. Tabs 2 to 6 copy AppConfig lists into their
 * adapters, but only when the list sizes match the expected counts. Tab 7 switches the sticker
 * adapter to assets, and any other position lists the files in the directory named by tabKey. When
 * isShooting is set, tab 0 and tabs 2 to 6 select the first entry containing currentFilterB.name
 * and return at once. That early return skips the clearSelection call at the end.
 */
package app.camera.listeners;

import android.view.View;

import app.display.AppConfig;
import app.effect.download.FrameEffectAdapter;
import app.effect.download.GlassesAdapter;
import app.effect.download.OnlineEffectAdapter;
import app.effect.download.OnlineEffectAdapter2;
import app.effect.download.SceneAdapter;
import app.media.utils.MediaUtils;
import camera.effect.storage.EffectPaths;
import com.camera.function.main.p009ui.CameraPreviewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Panel tab callback for CameraPreviewActivity.
 * Switches the visible lists and the adapter for the selected tab.
 */
public class PreviewModeSwitcher implements StickerTabAdapter.StickerTabCallback {

    private final CameraPreviewActivity activity;

    public PreviewModeSwitcher(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * position picks the branch. tabKey is read only by the final else branch, where it is used as
     * a directory path.
     */
    @Override
    public void switchPanel(View view, int position, String tabKey) {
        // emojiPaths is cleared on every call. It gets content again only in the final branch, so
        // after any other tab it stays empty.
        activity.emojiPaths.clear();
        if (position == 0) {
            activity.photoPaths.clear();
            // The list is rebuilt from scratch. Index 0 always holds "delete", so directory
            // entries start at index 1.
            activity.photoPaths.add("delete");
            File file = new File(EffectPaths.onlineEffectPath());
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles.length > 0) {
                    for (File child : listFiles) {
                        // Only bare file names are added here, not full paths.
                        activity.photoPaths.add(child.getName());
                    }
                }
            }
            // Pad the list with placeholders up to 20 entries
            if (activity.photoPaths.size() < 20) {
                // Example: "delete" plus 5 directory entries gives a size of 6, so 14 "null"
                // strings are added, for 20 in total. A list of 20 or more entries gets no padding
                // and is not trimmed.
                int size = 20 - activity.photoPaths.size();
                for (int i = 0; i < size; i++) {
                    activity.photoPaths.add("null");
                }
            }
            activity.photoHelper.setEffectNames(activity.photoPaths);
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.GONE);
            activity.contentList.setVisibility(View.VISIBLE);
            // These two lists are INVISIBLE, so they keep their layout space, while
            // sceneRecyclerView is GONE and takes none.
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.photoHelper);
            // photoHelper was just given this same list, so indices here match its rows. An
            // exception on one entry is swallowed and the scan moves on. The first match sets the
            // selection and returns.
            if (activity.isShooting) {
                for (int index = 0; index < activity.photoPaths.size(); index++) {
                    try {
                        if (activity.currentFilterB != null && activity.photoPaths.get(index).contains(activity.currentFilterB.name)) {
                            activity.photoHelper.setSelectedPosition(index);
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (position == 1) {
            // This is the only tab that shows sceneRecyclerView. It swaps in emojiAdapter without
            // reloading data or restoring a selection.
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.VISIBLE);
            activity.contentList.setVisibility(View.VISIBLE);
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.emojiAdapter);
        } else if (position == 2) {
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.GONE);
            activity.contentList.setVisibility(View.VISIBLE);
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.cameraSettings);
            // Data is loaded only when all four lists hold exactly onlineItemCount entries. For
            // example, with a count of 10, urls at 10 and names at 9, the update and the selection
            // are skipped, and the adapter keeps its previous data.
            if (AppConfig.urls.size() == AppConfig.onlineItemCount && AppConfig.thumbUrls.size() == AppConfig.onlineItemCount && AppConfig.names.size() == AppConfig.onlineItemCount && AppConfig.labels.size() == AppConfig.onlineItemCount) {
                activity.cameraSettings.updateData(AppConfig.urls, AppConfig.thumbUrls, AppConfig.names, AppConfig.labels);
                if (activity.isShooting) {
                    for (int index = 0; index < AppConfig.urls.size(); index++) {
                        // Each url goes through decryptDes before the name match, and a null
                        // result skips the entry. The selected index is the entry's position in
                        // urls.
                        String fileName = MediaUtils.decryptDes(AppConfig.urls.get(index));
                        if (fileName == null) {
                            continue;
                        }
                        if (activity.currentFilterB != null && fileName.contains(activity.currentFilterB.name)) {
                            OnlineEffectAdapter2 selectedAdapter = activity.cameraSettings;
                            // selectedPosition is written directly, and notifyDataSetChanged
                            // redraws every row so the highlight moves.
                            selectedAdapter.selectedPosition = index;
                            selectedAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        } else if (position == 3) {
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.GONE);
            activity.contentList.setVisibility(View.VISIBLE);
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.blurController);
            // Both name lists must hold effectCount entries. useLocalNames then picks which list
            // the adapter shows. The scan below always reads localEffectNames, but the size check
            // makes both lists the same length, so the index fits either one.
            if (AppConfig.localEffectNames.size() == AppConfig.effectCount && AppConfig.remoteEffectNames.size() == AppConfig.effectCount) {
                OnlineEffectAdapter adapter = activity.blurController;
                ArrayList<String> localNames = AppConfig.localEffectNames;
                ArrayList<String> remoteNames = AppConfig.remoteEffectNames;
                if (AppConfig.useLocalNames) {
                    // The adapter is given the same ArrayList object that AppConfig holds, not a
                    // copy. Later changes to that list appear in the adapter after the next
                    // notify.
                    adapter.effectNames = localNames;
                } else {
                    adapter.effectNames = remoteNames;
                }
                adapter.notifyDataSetChanged();
                if (activity.isShooting) {
                    for (int index = 0; index < AppConfig.localEffectNames.size(); index++) {
                        String fileName = MediaUtils.decryptDes(AppConfig.localEffectNames.get(index));
                        if (fileName == null) {
                            continue;
                        }
                        if (activity.currentFilterB != null && fileName.contains(activity.currentFilterB.name)) {
                            OnlineEffectAdapter selectedAdapter = activity.blurController;
                            selectedAdapter.selectedPosition = index;
                            selectedAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        } else if (position == 4) {
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.GONE);
            activity.contentList.setVisibility(View.VISIBLE);
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.filterAdapter2);
            // This follows the same pattern as tab 3, with urlCount as the expected size. The same
            // useLocalNames flag chooses between the two url lists.
            if (AppConfig.localUrls.size() == AppConfig.urlCount && AppConfig.remoteUrls.size() == AppConfig.urlCount) {
                GlassesAdapter adapter = activity.filterAdapter2;
                ArrayList<String> localUrls = AppConfig.localUrls;
                ArrayList<String> remoteUrls = AppConfig.remoteUrls;
                if (AppConfig.useLocalNames) {
                    adapter.urls = localUrls;
                } else {
                    adapter.urls = remoteUrls;
                }
                adapter.notifyDataSetChanged();
                if (activity.isShooting) {
                    for (int index = 0; index < AppConfig.localUrls.size(); index++) {
                        String fileName = MediaUtils.decryptDes(AppConfig.localUrls.get(index));
                        if (fileName == null) {
                            continue;
                        }
                        if (activity.currentFilterB != null && fileName.contains(activity.currentFilterB.name)) {
                            GlassesAdapter selectedAdapter = activity.filterAdapter2;
                            selectedAdapter.selectedPosition = index;
                            selectedAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        } else if (position == 5) {
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.GONE);
            activity.contentList.setVisibility(View.VISIBLE);
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.decorAdapter);
            // This follows the same pattern with sceneCount, feeding the scene lists into
            // decorAdapter.items.
            if (AppConfig.localSceneNames.size() == AppConfig.sceneCount && AppConfig.remoteSceneNames.size() == AppConfig.sceneCount) {
                SceneAdapter adapter = activity.decorAdapter;
                ArrayList<String> localScenes = AppConfig.localSceneNames;
                ArrayList<String> remoteScenes = AppConfig.remoteSceneNames;
                if (AppConfig.useLocalNames) {
                    adapter.items = localScenes;
                } else {
                    adapter.items = remoteScenes;
                }
                adapter.notifyDataSetChanged();
                if (activity.isShooting) {
                    for (int index = 0; index < AppConfig.localSceneNames.size(); index++) {
                        String fileName = MediaUtils.decryptDes(AppConfig.localSceneNames.get(index));
                        if (fileName == null) {
                            continue;
                        }
                        if (activity.currentFilterB != null && fileName.contains(activity.currentFilterB.name)) {
                            // Unlike the other tabs, the selected row is index + 1, so the
                            // adapter's rows are offset by one from localSceneNames. For example,
                            // a match at index 2 selects row 3.
                            activity.decorAdapter.setSelectedPosition(index + 1);
                            return;
                        }
                    }
                }
            }
        } else if (position == 6) {
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.sceneRecyclerView.setVisibility(View.GONE);
            activity.contentList.setVisibility(View.VISIBLE);
            activity.filterRecycler.setVisibility(View.INVISIBLE);
            activity.emojiList.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView2.setVisibility(View.VISIBLE);
            activity.contentList.setAdapter(activity.beautyAdapter);
            // This follows the same pattern with frameCount, feeding the frame lists into
            // beautyAdapter.frameNames.
            if (AppConfig.localFrameNames.size() == AppConfig.frameCount && AppConfig.remoteFrameNames.size() == AppConfig.frameCount) {
                FrameEffectAdapter adapter = activity.beautyAdapter;
                ArrayList<String> localFrames = AppConfig.localFrameNames;
                ArrayList<String> remoteFrames = AppConfig.remoteFrameNames;
                if (AppConfig.useLocalNames) {
                    adapter.frameNames = localFrames;
                } else {
                    adapter.frameNames = remoteFrames;
                }
                adapter.notifyDataSetChanged();
                if (activity.isShooting) {
                    for (int index = 0; index < AppConfig.localFrameNames.size(); index++) {
                        String fileName = MediaUtils.decryptDes(AppConfig.localFrameNames.get(index));
                        if (fileName == null) {
                            continue;
                        }
                        if (activity.currentFilterB != null && fileName.contains(activity.currentFilterB.name)) {
                            FrameEffectAdapter selectedAdapter = activity.beautyAdapter;
                            selectedAdapter.selectedPosition = index;
                            selectedAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        } else if (position == 7) {
            // The shared sticker adapter is switched to asset mode. Its paths field is left as it
            // was, and no directory is read.
            StickerAdapter stickerAdapter = activity.captureControl;
            stickerAdapter.fromAssets = true;
            stickerAdapter.notifyDataSetChanged();
            // The emoji list takes over the panel. The scroll view, scene list and content list
            // become INVISIBLE rather than GONE.
            activity.emojiList.setVisibility(View.VISIBLE);
            activity.scrollView.setVisibility(View.INVISIBLE);
            activity.sceneRecyclerView.setVisibility(View.INVISIBLE);
            activity.contentList.setVisibility(View.INVISIBLE);
        } else {
            activity.emojiList.setVisibility(View.VISIBLE);
            activity.scrollView.setVisibility(View.INVISIBLE);
            activity.sceneRecyclerView.setVisibility(View.INVISIBLE);
            activity.contentList.setVisibility(View.INVISIBLE);
            // outputFile on the activity is replaced on every call that reaches this branch. If
            // the path is missing or is not a directory, emojiPaths stays empty and the adapter
            // gets an empty list.
            activity.outputFile = new File(tabKey);
            if (activity.outputFile != null && activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                File[] listFiles = activity.outputFile.listFiles();
                if (listFiles.length > 0) {
                    for (File child : listFiles) {
                        // Absolute paths are stored here, unlike the bare names used for tab 0.
                        activity.emojiPaths.add(child.getAbsolutePath());
                    }
                }
            }
            StickerAdapter stickerAdapter = activity.captureControl;
            stickerAdapter.fromAssets = false;
            // paths now refers to the activity's emojiPaths list itself. The clear at the top of
            // the next call therefore also empties what this adapter shows.
            stickerAdapter.paths = activity.emojiPaths;
            stickerAdapter.notifyDataSetChanged();
        }
        // This line is reached only when no early return fired, so a restored selection on tab 0
        // or tabs 2 to 6 is not cleared.
        activity.captureControl.clearSelection();
    }
}
