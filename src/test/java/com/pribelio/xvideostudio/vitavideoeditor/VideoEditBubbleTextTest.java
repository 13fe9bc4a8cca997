/*
 * Robolectric tests for the text tools. In the first, the bubble-text panel puts a
 * `BubbleTextView` on both timelines, its span is moved, and its editor sets the text, a font and
 * a colour. In the second, `AddTextFragment` fetches a font list from a mock content server and
 * opens its colour lists. That test points the `content.server` property at a `MockWebServer` and
 * empties the static `FontLoader.fonts` cache first, so the request is really made.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import app.audio.editor.AddTextFragment;
import app.audio.editor.BubbleTextFragment;
import app.common.dialog.BubbleTextView;
import app.common.dialog.TextBubbleEditor;
import app.editor.task.FontLoader;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The text panel's bubble texts, and the text panel AddTextFragment with its fonts and colours. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditBubbleTextTest {

    /** Drawn for real (native graphics), so the bubble's handle art must decode as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTextPanelAddsABubbleTextThatTheTimelineMoves() throws Exception {
        // Reuses the sticker tests' helper to open the editor on one video.
        VideoEditActivity editor = new VideoEditStickerTest().openOneVideo();
        editor.stickerEditFragment.getView().findViewById(R.id.rl_addtext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BubbleTextFragment panel = editor.bubbleTextFragment;
        assertTrue(panel.isVisible());
        // Row 0 adds a text; the bubbles follow.
        VideoEditStickerTest.tap(panel.getView().findViewById(R.id.rv_bubbletext), 3, R.id.iv_sticker);
        BubbleTextView bubble = (BubbleTextView) editor.stickerList.get(0);
        assertEquals(editor.stickerLayout, bubble.getParent());
        assertEquals(Collections.singletonList("sticker/bubble/bubble3.png"), bubble.urls);
        // Before any move, the new bubble ends at 2000 ms.
        assertEquals(2000, bubble.getEndTime());
        BubbleHandleView handle = editor.stickerEditFragment.progressRecyclerView.bubbleViews.get(0);
        assertEquals(bubble, handle.getBaseImageView());
        assertEquals(bubble, editor.multiTrackEditFragment.progressRecyclerView.bubbleHandles.get(0).getBaseImageView());

        panel.getView().findViewById(R.id.iv_bubbletext_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerEditFragment.isVisible());
        // Confirm shows the multi-track timeline under the preview.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.double_track_layout).getVisibility());
        // The same range callback the animation test uses moves the bubble's span.
        editor.stickerEditFragment.onBubbleRangeMoved(handle, 1000, 3000);
        assertEquals(1000, bubble.getStartTime());
        assertEquals(3000, bubble.getEndTime());

        // The bubble's double tap opens its editor: the text typed, a font and a colour.
        bubble.operationListener.onItemClick(bubble);
        TextBubbleEditor bubbleEditor = editor.textBubbleEditor;
        bubbleEditor.editText.setText("Hi");
        // The typed text reaches the bubble at once, without a confirm.
        assertEquals("Hi", bubble.getmStr());
        bubbleEditor.fontButton.performClick();
        // Font position 4 gives Bangers-Regular.
        VideoEditStickerTest.tap(bubbleEditor.fontList, 4, R.id.font_panel_view);
        assertEquals("fonts/Bangers-Regular.ttf", bubble.getFontPath());
        bubbleEditor.colorButton.performClick();
        // Colour position 2 gives #fff952.
        VideoEditStickerTest.tap(bubbleEditor.colorList, 2, com.karumi.dexter.R.id.icon);
        assertEquals("#fff952", bubble.getStringFontColor());
    }

    @Test
    public void addTextFragmentListsTheServersFontsAndOffersColours() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // The config lists one font, whose file and thumbnail URLs point back at the same server.
        server.enqueue(new MockResponse().setBody("{\"fonts\":[{\"fonts_url\":\"" + server.url("/fonts/Served.ttf")
                + "\",\"fonts_thumbnails_url\":\"" + server.url("/fonts/Served.png") + "\",\"fonts_name\":\"Served\"}]}"));
        System.setProperty("content.server", server.url("/").toString().replaceAll("/$", ""));
        // `FontLoader.fonts` is static, so emptying it makes the loader ask the server again.
        FontLoader.fonts.clear();
        try {
            VideoEditActivity editor = new VideoEditStickerTest().openOneVideo();
            // Nothing in the editor opens this panel; it is shown as the other panels are.
            AddTextFragment panel = new AddTextFragment();
            editor.showFragment(panel);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("/posterMake/fonts_cfg/fonts_cfg.txt", server.takeRequest().getPath());
            // The wait ends when the adapter exists and holds seven items, the count seen with the
            // one served font.
            VideoEditStickerTest.idleUntil(() -> panel.fontAdapter != null && panel.fontAdapter.getItemCount() == 7);
            assertEquals(panel.fontAdapter, panel.fontList.getAdapter());

            // Tapping the colour preview swaps the font list for the colour list.
            panel.colorPreview.performClick();
            assertEquals(View.VISIBLE, panel.colorListLayout.getVisibility());
            assertEquals(View.GONE, panel.fontListLayout.getVisibility());
            // The add button, then the five recent colours.
            RecyclerView recent = panel.recentColorList;
            assertEquals(6, recent.getAdapter().getItemCount());
            // Position 0 is the add button, which opens a dialog. The text colour stays white
            // because no colour has been picked yet.
            VideoEditStickerTest.tap(recent, 0, com.karumi.dexter.R.id.icon);
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            assertEquals(Color.WHITE, panel.textColor);
        } finally {
            // The property is cleared and the server stopped whatever the outcome, as in the
            // animation download test.
            System.clearProperty("content.server");
            server.shutdown();
        }
    }
}
