/*
 * Runs when a bubble thumbnail is tapped and does nothing unless the holder has a callback.
 * Control passes from the holder's callback to its owning fragment and then to the
 * VideoEditActivity. That activity's stickerList, stickerCount and edit fragments are the shared
 * state changed here. A new overlay is refused once 60 stickers exist. Otherwise it spans from the
 * current playback position to 2000 past it, capped at the total video duration.
 */
package app.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.audio.editor.BubbleTextFragment;
import app.audio.editor.DelegatingPlayerListener;
import app.audio.editor.MultiTrackEditFragment;
import app.audio.editor.StickerEditFragment;
import com.umeng.analytics.MobclickAgent;
import app.common.dialog.BubbleTextView;
import app.common.dialog.StickerLayout;
import app.common.dialog.StickerItem;
import app.music.model.toast.ToastUtils;
import app.common.dialog.VideoPlayerView;
import app.editor.callbacks.ConsumeLongClickListener;
import app.editor.callbacks.LoggingBubbleListener;
import app.editor.model.StickerInfo;
import app.helper.ViewStringHelper;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for one bubble sticker: loads its asset, adds a BubbleTextView to the player
 * overlay and registers it with the sticker timeline and the multi-track timeline.
 */
public class StickerBubbleClickListener implements View.OnClickListener {
    public final StickerViewHolder holder;
    /**
     * Expected to be an asset path String; it is cast to String for the analytics event and for
     * decoding.
     */
    public final Object stickerData;
    /**
     * Inner index within the sticker section, used to index the holder's shared stickerInfos list.
     */
    public final int position;

    public StickerBubbleClickListener(StickerViewHolder holder, Object stickerData, int position) {
        this.holder = holder;
        this.stickerData = stickerData;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        StickerViewHolder holderRef = holder;
        if (holderRef.callback != null) {
            MobclickAgent.onEvent(holderRef.context, "edit_click_sticker_tab_para", (String) stickerData);
            // The asset is reloaded at full size rather than reusing the 50 dp thumbnail. The
            // StickerInfo's bitmaps are then replaced by a one-element list holding it.
            Bitmap stickerBitmap = StickerViewHolder.loadAssetBitmap(holderRef.context, (String) stickerData);
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            bitmapList.add(stickerBitmap);

            StickerViewHolder h2 = holder;
            StickerInfo info = h2.stickerInfos.get(position);
            info.bitmaps = bitmapList;

            // Invoke sticker callback
            StickerViewHolder h3 = holder;
            StickerAdapter2.StickerCallback callback = h3.callback;
            StickerInfo selectedInfo = h3.stickerInfos.get(position);
            // The callback must be a DelegatingPlayerListener, or this cast throws
            // ClassCastException.
            DelegatingPlayerListener listener = (DelegatingPlayerListener) callback;
            BubbleTextFragment parentFrag = listener.owner;
            // The fragment's counter rises on every tap that reaches here, even when no sticker is
            // added below.
            parentFrag.currentPosition++;
            Intrinsics.checkNotNullExpressionValue(selectedInfo, "stickerInfo");
            Log.d(parentFrag.TAG, "addBubble");
            // Nothing more happens unless the fragment's context is a VideoEditActivity.
            if (parentFrag.context != null && parentFrag.context instanceof VideoEditActivity) {
                VideoEditActivity act = (VideoEditActivity) parentFrag.context;
                Intrinsics.checkNotNullExpressionValue(selectedInfo, "stickerInfo");
                Bitmap bs = selectedInfo.bitmaps.get(0);
                ArrayList<StickerItem> items = act.stickerList;
                // Intrinsics.throwNpe throws a NullPointerException, so a null stickerList ends
                // the click here; the following throw is not reached.
                if (items == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // At 60 or more stickers the decoded bitmap is recycled at once, because nothing
                // takes it, and a toast states the limit.
                if (items.size() >= 60) {
                    if (bs != null) {
                        bs.recycle();
                    }
                    ToastUtils.makeText(act, "Can not added more than " + 60 + " stickers", Toast.LENGTH_SHORT).show();
                } else {
                    BubbleTextView bubbleText = new BubbleTextView(act, Color.BLACK, 500L, 200);
                    int playerW = act.stickerLayout.getMeasuredWidth();
                    act.stickerLayout.getMeasuredHeight();
                    // Only the measured width is used. Measured sizes are 0 if the layout has not
                    // been measured yet.
                    bubbleText.screenWidth = playerW;
                    bubbleText.setBitmap(bs);
                    bubbleText.setGif(false);
                    bubbleText.setUrls(selectedInfo.paths);
                    bubbleText.setFromNet(false);
                    bubbleText.setAlign(Paint.Align.CENTER);
                    bubbleText.setOnLongClickListener(ConsumeLongClickListener.INSTANCE);
                    bubbleText.setOperationListener(new LoggingBubbleListener(act));
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    act.stickerLayout.addView(bubbleText, lp);

                    CustomPlayerControlView controlView = (CustomPlayerControlView) act.findCachedViewById(R.id.player_control_view);
                    Intrinsics.checkNotNullExpressionValue(controlView, "player_control_view");
                    long pos = controlView.getCurrentPosition();
                    bubbleText.setStartTime(pos);
                    CustomPlayerControlView cv2 = (CustomPlayerControlView) act.findCachedViewById(R.id.player_control_view);
                    Intrinsics.checkNotNullExpressionValue(cv2, "player_control_view");
                    // The end is 2000 past the current position, capped at
                    // VideoBean.totalDuration. At position 9000 with a total of 10000, 11000 is
                    // capped to 10000; at 3000 the end is 5000.
                    long extendedPos = cv2.getCurrentPosition() + 2000L;
                    long maxDur = VideoBean.totalDuration;
                    long endTime = extendedPos > maxDur ? maxDur : extendedPos;
                    bubbleText.setEndTime(endTime);
                    bubbleText.setTimeStamp(System.currentTimeMillis());
                    ArrayList<StickerItem> stickers = act.stickerList;
                    if (stickers == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // The bubble is added to stickerList before onStickerAdded and the two
                    // timeline calls, so those calls receive the list with the new bubble already
                    // in it.
                    stickers.add(bubbleText);
                    act.onStickerAdded(bubbleText);
                    StickerEditFragment stickerFrag = act.stickerEditFragment;
                    ArrayList<StickerItem> handleStickers = act.stickerList;
                    if (handleStickers == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    stickerFrag.progressRecyclerView.addBubbleHandle(handleStickers, bubbleText);
                    MultiTrackEditFragment multi = act.multiTrackEditFragment;
                    ArrayList<StickerItem> trackStickers = act.stickerList;
                    if (trackStickers == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    multi.addBubble(trackStickers, bubbleText);
                    // Both branches make the same three helper calls on player_view_mp with the
                    // sticker layout. They are skipped only when currentRatio is 0 and
                    // videoBeanList is empty.
                    if (VideoPlayerView.currentRatio != 0.0f) {
                        StickerLayout playerHost = act.stickerLayout;
                        float ratio = VideoPlayerView.currentRatio;
                        GlPlayerView baseView = (GlPlayerView) act.findCachedViewById(R.id.player_view_mp);
                        GlPlayerView checked = (GlPlayerView) ViewStringHelper.intrinsicsScaleAndShow(baseView, "player_view_mp", act, R.id.player_view_mp);
                        GlPlayerView shown = (GlPlayerView) ViewStringHelper.intrinsicsWidthAndShow(checked, "player_view_mp", act, R.id.player_view_mp);
                        ViewStringHelper.intrinsicsBounceAndShow(shown, "player_view_mp", playerHost);
                    } else if (VideoEditActivity.videoBeanList.size() > 0) {
                        StickerLayout playerHost = act.stickerLayout;
                        Intrinsics.checkNotNullExpressionValue(VideoEditActivity.videoBeanList.get(0), "videoBeanList.get(0)");
                        GlPlayerView baseView = (GlPlayerView) act.findCachedViewById(R.id.player_view_mp);
                        GlPlayerView checked = (GlPlayerView) ViewStringHelper.intrinsicsScaleAndShow(baseView, "player_view_mp", act, R.id.player_view_mp);
                        GlPlayerView shown = (GlPlayerView) ViewStringHelper.intrinsicsWidthAndShow(checked, "player_view_mp", act, R.id.player_view_mp);
                        ViewStringHelper.intrinsicsBounceAndShow(shown, "player_view_mp", playerHost);
                    }
                    // Refreshes the sticker fragment's edit and delete buttons now that the list
                    // has changed.
                    if (act.stickerList != null) {
                        act.stickerEditFragment.updateEditButtons();
                        act.stickerEditFragment.updateDeleteButtons();
                    }
                    act.stickerCount++;
                    // Both timelines make the new bubble's handle the active one.
                    act.stickerEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(bubbleText);
                    act.multiTrackEditFragment.progressRecyclerView.setCertainBubbleHandleInControl(bubbleText);
                }
            }
        }
    }
}
