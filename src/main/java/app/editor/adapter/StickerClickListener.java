/*
 * Runs only when the adapter has a selectListener. It logs an analytics event labelled with the
 * thumbnail path, then unwraps the listener through AdapterCallbackWrapper to the page callback.
 * It passes jsonPaths[position], false and the cached thumbnail to onAddAnimation. Any failure
 * inside, such as a listener of another type, a null callback or a thumbnail not yet decoded, is
 * logged and answered with a short toast instead of adding.
 */
package app.editor.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.audio.editor.AdapterCallbackWrapper;
import app.audio.editor.AnimationPagerFragment;
import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for one sticker cell: it hands that position's animation file and cached thumbnail
 * to the page's listener.
 */
public class StickerClickListener implements View.OnClickListener {
    public final AnimationAdapter adapter;
    public final int position;

    public StickerClickListener(AnimationAdapter animationAdapter, int position) {
        this.adapter = animationAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.selectListener != null) {
            // Logged before the try, so the event is recorded even when adding fails.
            MobclickAgent.onEvent(this.adapter.context, "edit_click_sticker_tab_para", this.adapter.thumbPaths[this.position]);
            try {
                AnimationAdapter animationAdapter = this.adapter;
                AnimationPagerFragment.AnimationPagerAdapterListener callback = ((AdapterCallbackWrapper) animationAdapter.selectListener).target.listener;
                Objects.requireNonNull(callback);
                Intrinsics.checkNotNullExpressionValue(animationAdapter.jsonPaths[this.position], "animAssetPath");
                Bitmap bitmap = this.adapter.bitmapCache.get(this.position);
                // Throws NullPointerException when the position has no decoded thumbnail, which
                // the catch turns into the "please wait" toast.
                Intrinsics.checkNotNullExpressionValue(bitmap, "thumbBitmap");
                callback.onAddAnimation(animationAdapter.jsonPaths[this.position], false, bitmap);
            } catch (Exception e) {
                String tag = this.adapter.className;
                Log.d(tag, "onClick: e = " + e);
                ToastUtils.makeText(this.adapter.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
