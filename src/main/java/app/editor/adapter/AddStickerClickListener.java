/*
 * Handles a click on the add-label row by creating a default text sticker in the video editor. The
 * holder's callback leads to the owning BubbleTextFragment, whose context must be a
 * VideoEditActivity for anything to be added. The new sticker is placed on the player view and
 * timed from the playback position. It is then added to the activity's sticker list and layout and
 * registered with both timeline views, which put its handle in control. The activity's sticker
 * list, layout and fragments are shared state that this listener changes directly.
 */
package app.editor.adapter;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.audio.editor.BubbleTextFragment;
import app.audio.editor.ForwardingCallback;
import app.audio.editor.StickerEditFragment;
import app.common.dialog.StickerLayout;
import app.common.dialog.TextSticker;
import app.common.dialog.VideoPlayerView;
import app.editor.callbacks.LoggingStickerListener;
import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import kotlin.jvm.internal.Intrinsics;

public class AddStickerClickListener implements View.OnClickListener {

    public final AddLabelViewHolder holder;

    public AddStickerClickListener(final AddLabelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Without a callback the click does nothing; the cast below needs the callback to be a
        // ForwardingCallback.
        if (this.holder.callback == null) {
            return;
        }
        BubbleTextFragment bubbleTextFragment = ((ForwardingCallback) this.holder.callback).owner;
        // The position counter advances before the context and limit checks, so it also grows on
        // clicks that add no sticker.
        bubbleTextFragment.currentPosition++;
        Log.d(bubbleTextFragment.TAG, "addBubble");
        // Only a VideoEditActivity context gets a sticker; any other context leaves just the
        // counter change and the log line.
        if (bubbleTextFragment.context != null && (bubbleTextFragment.context instanceof VideoEditActivity)) {
            VideoEditActivity videoEditActivity = (VideoEditActivity) bubbleTextFragment.context;
            // Caps stickers at 60: with 60 already in the list a toast is shown and nothing is
            // added, so the 61st click is refused.
            if (videoEditActivity.stickerList.size() >= 60) {
                ToastUtils.makeText(videoEditActivity, "Can not added more than 60 stickers", Toast.LENGTH_SHORT).show();
                return;
            }

            GlPlayerView glPlayerView = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);
            Intrinsics.checkNotNullExpressionValue(glPlayerView, "player_view_mp");
            GlPlayerView glPlayerView2 = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);
            Intrinsics.checkNotNullExpressionValue(glPlayerView2, "player_view_mp");

            // The anchor is the horizontal center and one third of the height of the measured
            // player view; a 1080 by 1920 view gives 540 and 640.
            TextSticker addTextSticker = new TextSticker(videoEditActivity, "Double tap to edit", glPlayerView.getMeasuredWidth() / 2, (int) (((float) glPlayerView2.getMeasuredHeight()) / 3.0f));

            addTextSticker.setFontPathFromAsset("fonts/Roboto-Regular.ttf");
            addTextSticker.setOperationListener(new LoggingStickerListener(videoEditActivity));

            videoEditActivity.stickerLayout.addView(addTextSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            CustomPlayerControlView customPlayerControlView = (CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view);
            Intrinsics.checkNotNullExpressionValue(customPlayerControlView, "player_control_view");
            // Start and end times both come from the player control's current position, which is
            // read twice.
            addTextSticker.setStartTime(customPlayerControlView.getCurrentPosition());
            CustomPlayerControlView customPlayerControlView2 = (CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view);
            Intrinsics.checkNotNullExpressionValue(customPlayerControlView2, "player_control_view");
            long currentPosition = customPlayerControlView2.getCurrentPosition();
            // The sticker lasts 2000 past the current position, clamped to the total duration: at
            // 9000 of 10000 the end becomes 10000, not 11000.
            long endTime = 2000 + currentPosition;

            if (endTime > VideoBean.totalDuration) {
                endTime = VideoBean.totalDuration;
            }
            addTextSticker.setEndTime(endTime);

            // The creation time is stamped from the wall clock, separate from the playback start
            // and end times.
            addTextSticker.setTimeStamp(System.currentTimeMillis());
            // The sticker enters the list before onStickerAdded and the timeline calls, which
            // receive the full list including it.
            videoEditActivity.stickerList.add(addTextSticker);
            videoEditActivity.onStickerAdded(addTextSticker);

            // Both timeline views get a bubble handle for the new sticker, and each is given the
            // whole list.
            videoEditActivity.stickerEditFragment.progressRecyclerView.addBubbleHandle(videoEditActivity.stickerList, addTextSticker);
            videoEditActivity.multiTrackEditFragment.addBubble(videoEditActivity.stickerList, addTextSticker);

            // A nonzero current ratio selects the short path, and zero selects the try block
            // below; both end with the same three helper calls on the player view and sticker
            // layout.
            if (VideoPlayerView.currentRatio != 0.0f) {
                StickerLayout stickerLayout = videoEditActivity.stickerLayout;
                float ratio = VideoPlayerView.currentRatio;
                GlPlayerView v = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);

                v = (GlPlayerView) ViewStringHelper.intrinsicsScaleAndShow(v, "player_view_mp", videoEditActivity, R.id.player_view_mp);

                v = (GlPlayerView) ViewStringHelper.intrinsicsWidthAndShow(v, "player_view_mp", videoEditActivity, R.id.player_view_mp);
                ViewStringHelper.intrinsicsBounceAndShow(v, "player_view_mp", stickerLayout);
            } else {
                // This branch reads the player values and then runs the scaled-view calls; the catch
                // block runs them if one of those reads throws, for example on an empty videoBeanList.
                try {
                    StickerLayout stickerLayout = videoEditActivity.stickerLayout;
                    VideoBean video = VideoEditActivity.videoBeanList.get(0);
                    Intrinsics.checkNotNullExpressionValue(video, "videoBeanList.get(0)");
                    GlPlayerView v2 = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);
                    Intrinsics.checkNotNullExpressionValue(v2, "player_view_mp");
                    float videoScale = v2.getVideoScale();
                    GlPlayerView v3 = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);
                    Intrinsics.checkNotNullExpressionValue(v3, "player_view_mp");
                    int width = v3.getWidth();
                    GlPlayerView v4 = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);
                    Intrinsics.checkNotNullExpressionValue(v4, "player_view_mp");
                    int height = v4.getHeight();

                    v4 = (GlPlayerView) ViewStringHelper.intrinsicsScaleAndShow(v4, "player_view_mp", videoEditActivity, R.id.player_view_mp);

                    v4 = (GlPlayerView) ViewStringHelper.intrinsicsWidthAndShow(v4, "player_view_mp", videoEditActivity, R.id.player_view_mp);
                    ViewStringHelper.intrinsicsBounceAndShow(v4, "player_view_mp", stickerLayout);
                } catch (Exception e) {
                    StickerLayout stickerLayout3 = videoEditActivity.stickerLayout;
                    float ratio2 = VideoPlayerView.currentRatio;
                    GlPlayerView v5 = (GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp);

                    v5 = (GlPlayerView) ViewStringHelper.intrinsicsScaleAndShow(v5, "player_view_mp", videoEditActivity, R.id.player_view_mp);

                    v5 = (GlPlayerView) ViewStringHelper.intrinsicsWidthAndShow(v5, "player_view_mp", videoEditActivity, R.id.player_view_mp);
                    ViewStringHelper.intrinsicsBounceAndShow(v5, "player_view_mp", stickerLayout3);
                }
            }
            // Refreshes the edit and delete buttons of the sticker edit fragment now that the list
            // holds one more sticker.
            if (videoEditActivity.stickerList != null) {
                StickerEditFragment editFragment = videoEditActivity.stickerEditFragment;
                editFragment.updateEditButtons();
                editFragment.updateDeleteButtons();
            }

            // Counts added stickers separately from the list size.
            videoEditActivity.addedStickerCount++;
            // Puts the new sticker's handle in control in both the sticker edit and multitrack
            // progress views.
            videoEditActivity.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(addTextSticker);
            videoEditActivity.multiTrackEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(addTextSticker);
        }
    }
}
