/*
 * Click handler that StickerAdapter3 creates for each bound cell. It turns the cell's position
 * into a JSON path under NetAnimationFragment.netAnimationUnzipDir in the mobilo folder, using the
 * same letter as the thumbnail at that position, and passes it with the cached thumbnail to the
 * adapter's callback. Positions outside 0 to 25 match no case and only lead to a refresh. An
 * exception thrown while building the path or inside the callback is caught and shown as a toast.
 * The adapter is refreshed after every tap, with or without a callback, and selectedPosition is
 * never changed here.
 */
package app.editor.adapter;

import android.view.View;
import android.widget.Toast;

import app.audio.editor.NetAnimationFragment;

import app.music.model.toast.ToastUtils;

import java.io.File;

public class StickerClickListener2 implements View.OnClickListener {
    /**
     * The adapter whose callback, context and cache are read at tap time rather than when the
     * listener is made.
     */
    public final StickerAdapter3 adapter;
    /**
     * Fixed when the cell is bound; a new listener is made on each bind, so it stays in step with
     * the cell's current position.
     */
    public final int position;

    public StickerClickListener2(StickerAdapter3 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Each tap reads netAnimationUnzipDir at that moment, so the path follows whatever directory
     * is set when the user taps.
     */
    @Override
    public void onClick(View v) {
        // With no callback set, the tap does nothing but refresh the list.
        if (StickerAdapter3.getCallback(adapter) != null) {
            // Wraps only the callback dispatch, so the refresh below still runs after a failure.
            try {
                // Maps position to letter in alphabet order: 0 gives A.json, 2 gives
                // netAnimationUnzipDir/mobilo/C.json, 25 gives Z.json, matching the letters in
                // thumbPaths.
                switch (position) {
                    // The bitmap comes from the cache filled during binding and is null if that
                    // cell was never bound.
                    case 0:
                        // Every case passes checked as true, so a receiver never learns of a
                        // deselection from this listener.
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "A.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 1:
                        // Position 1 pairs B.json with the B.png thumbnail decoded from
                        // thumbPaths[1].
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "B.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 2:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "C.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 3:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "D.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 4:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "E.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 5:
                        // Position 5 pairs F.json with the F.png thumbnail; the pattern repeats
                        // unchanged through Z.
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "F.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 6:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "G.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 7:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "H.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 8:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "I.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 9:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "J.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 10:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "K.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 11:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "L.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 12:
                        // Position 12 maps to M.json, the middle of the range.
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "M.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 13:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "N.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 14:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "O.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 15:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "P.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 16:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "Q.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 17:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "R.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 18:
                        // Position 18 maps to S.json; only the letter in the file name differs
                        // between cases.
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "S.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 19:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "T.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 20:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "U.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 21:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "V.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 22:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "W.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 23:
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "X.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 24:
                        // Position 24 maps to Y.json.
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "Y.json", true, adapter.bitmapCache.get(position));
                        break;
                    case 25:
                        // The last case; a thumbnail added to thumbPaths beyond Z needs its own
                        // case here, or tapping it sends nothing to the callback.
                        StickerAdapter3.getCallback(adapter).onSelected(NetAnimationFragment.netAnimationUnzipDir + File.separator + "mobilo" + File.separator + "Z.json", true, adapter.bitmapCache.get(position));
                        break;
                }


            } catch (Exception e) {
                // Shown for any exception in the dispatch; the message asks the user to retry,
                // since the callback's work can fail before loading is complete.
                ToastUtils.makeText(StickerAdapter3.getContext(adapter),
                        "Loading stickers, please wait and try again.",
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Rebinds every cell after each tap; selectedPosition is left untouched here, so the
        // selection view only moves when other code changes it.
        adapter.notifyDataSetChanged();
    }
}
