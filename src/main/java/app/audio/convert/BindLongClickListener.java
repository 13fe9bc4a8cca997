/*
 * Builds and shows a small menu dialog when a video row is long-pressed. The menu has rename,
 * delete and cancel. Rename and delete get a BindRenameClickListener and a
 * BindDeleteClickListener, which keep this listener and reach the adapter, the fragment and the
 * position through it. Cancel only closes the dialog.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.util.DensityUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class BindLongClickListener implements View.OnLongClickListener {
    public final VideoConvertListFragment.VideoListAdapter adapter;
    /**
     * Row index captured when the row was bound. The menu actions use it to index the fragment's
     * videoPaths when they are clicked.
     */
    public final int position;

    public BindLongClickListener(VideoConvertListFragment.VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        View dialogView = android.view.View
                .inflate(adapter.fragment.getActivity(),
                        R.layout.dialog_local_music_setting, null);
        TextView renameTitleBtn = dialogView
                .findViewById(R.id.music_rename);
        TextView deleteTitleBtn = dialogView
                .findViewById(R.id.music_delete);
        TextView cancelBtn = dialogView
                .findViewById(R.id.music_cancel);
        View renameDivider = dialogView
                .findViewById(R.id.music_rename_divider);
        Dialog settingDialog = new Dialog(
                adapter.fragment
                        .getActivity());
        Dialog contentDialog = settingDialog;
        View contentView = dialogView;
        ViewStringHelper
                .setDialogContentAndLayout(contentDialog,
                        contentView,
                        android.R.color.transparent);
        // The platform title divider is looked up by resource name. When the theme has one, it is
        // painted with color 0, which is fully transparent. When it is absent, getIdentifier
        // yields 0, no view is found, and nothing changes.
        View titleDivider = settingDialog
                .findViewById(adapter.fragment.getActivity().getResources()
                        .getIdentifier(
                                "android:id/titleDivider",
                                null,
                                null));
        if (titleDivider != null)
            titleDivider.setBackgroundColor(0);
        // Rename is offered only when MediaUtils.isVideoFile is true for the path. Such paths are excluded by
        // loadLocalVideos, so normally this menu shows just delete and cancel.
        if (MediaUtils.isVideoFile(adapter.fragment
                .videoPaths
                .get(position))) {
            renameTitleBtn
                    .setVisibility(View.VISIBLE);
            renameDivider
                    .setVisibility(View.VISIBLE);
        } else {
            renameTitleBtn
                    .setVisibility(View.GONE);
            renameDivider
                    .setVisibility(View.GONE);
        }

        // Both actions get the same dialog, so each one can dismiss the menu itself.
        renameTitleBtn
                .setOnClickListener(new BindRenameClickListener(this, settingDialog));
        deleteTitleBtn
                .setOnClickListener(new BindDeleteClickListener(this, settingDialog));
        cancelBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view) {
                        settingDialog
                                .dismiss();
                    }
                });
        // Any exception from show() or from the window calls is caught and ignored, so the menu
        // can keep its default size.
        try {
            settingDialog.show();
            WindowManager.LayoutParams dialogParams = settingDialog
                    .getWindow()
                    .getAttributes();
            // The width is 330 passed through DensityUtils.dpToPx and rounded to whole pixels; the
            // height wraps the content.
            dialogParams.width = Math.round(DensityUtils
                    .dpToPx(330f));
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogParams.gravity = Gravity.CENTER_VERTICAL;
            // The back key closes the menu, but a tap outside it does not.
            settingDialog
                    .setCancelable(true);
            settingDialog
                    .setCanceledOnTouchOutside(false);
            settingDialog
                    .getWindow()
                    .setAttributes(dialogParams);
        } catch (Exception e) {
        }

        // Returning true tells the view that the long press was consumed.
        return true;
    }
}
