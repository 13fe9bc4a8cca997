/*
 * Robolectric test of adding a text from the sticker timeline and styling it in the text editor. A
 * MockWebServer dispatcher serves a font list at the config path, serves the listed font file, and
 * answers 404 to anything else. The content.server property points the app at that server. The
 * test adds a text through the text panel, opens the editor on it, and writes into it. It then
 * waits for the font list (six asset fonts plus the served one), picks an asset font and then the
 * served font, and finally picks a colour. Each choice is checked on the TextSticker itself.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.common.dialog.TextSticker;
import app.common.dialog.TextStickerEditor;
import app.editor.task.FontLoader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** A text added from the sticker timeline, written, and given a font and a colour in the text editor. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTextTest {

    @Test
    public void theTimelinesTextButtonAddsATextWithAFontFromAssetsOrTheServerAndAColour() throws Exception {
        // A real asset font is read so its byte count can be compared with the downloaded file
        // later.
        byte[] font = Files.readAllBytes(new File("src/main/assets/fonts/Bangers-Regular.ttf").toPath());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/posterMake/fonts_cfg/fonts_cfg.txt")) {
                    // The list names one font whose file and thumbnail URLs point back at the same
                    // server, so the download also goes through this dispatcher.
                    return new MockResponse().setBody("{\"fonts\":[{\"fonts_url\":\"" + server.url("/fonts/Served.ttf")
                            + "\",\"fonts_thumbnails_url\":\"" + server.url("/fonts/Served.png") + "\",\"fonts_name\":\"Served\"}]}");
                }
                if (request.getPath().equals("/fonts/Served.ttf")) {
                    return new MockResponse().setBody(new Buffer().write(font));
                }
                // The thumbnail and any other path get 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The trailing slash is stripped because the config path is appended starting with "/".
        System.setProperty("content.server", server.url("/").toString().replaceAll("/$", ""));
        // The parsed list is static and grows with each parse.
        FontLoader.fonts.clear();
        try {
            // A fresh VideoEditStickerTest is used only for its openOneVideo.
            VideoEditActivity editor = new VideoEditStickerTest().openOneVideo();
            editor.stickerEditFragment.getView().findViewById(R.id.rl_addtext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The text panel's first row adds a text; its double tap opens the editor.
            VideoEditStickerTest.tap(editor.bubbleTextFragment.getView().findViewById(R.id.rv_bubbletext), 0, R.id.rl_add_label);
            TextSticker text = (TextSticker) editor.stickerList.get(0);
            // Calling onEdit directly does what the double tap would and opens textStickerEditor
            // on this text.
            text.operationListener.onEdit(text);
            assertEquals(editor.stickerLayout, text.getParent());
            assertEquals(text, editor.stickerEditFragment.progressRecyclerView.bubbleViews.get(0).getBaseImageView());
            // A new text spans 0 ms to 2000 ms, like an asset sticker.
            assertEquals(2000, text.getEndTime());

            TextStickerEditor textEditor = editor.textStickerEditor;
            textEditor.contentEdit.setText("Hello");
            // Text typed into contentEdit reaches the sticker at once.
            assertEquals("Hello", text.getText());

            // Six fonts of the app's assets, then the server's list.
            VideoEditStickerTest.idleUntil(() -> textEditor.fontAdapter.getItemCount() == 7);
            textEditor.fontButton.performClick();
            // Cell 4 is the asset font Bangers-Regular, stored as a path relative to the assets.
            VideoEditStickerTest.tap(textEditor.fontList, 4, R.id.font_panel_view);
            assertEquals("fonts/Bangers-Regular.ttf", text.getFontPath());
            // Cell 6 is the served font. Once it is downloaded, the text's font path points at a
            // local file whose length equals the source font's.
            VideoEditStickerTest.tap(textEditor.fontList, 6, R.id.font_server_view);
            VideoEditStickerTest.idleUntil(() -> text.getFontPath().endsWith("Served.ttf"));
            assertTrue(new File(text.getFontPath()).length() == font.length);

            textEditor.colorButton.performClick();
            // Cell 2 of the colour list is tapped through its icon view.
            VideoEditStickerTest.tap(textEditor.colorLayout.textColorRecycler, 2, com.karumi.dexter.R.id.icon);
            assertEquals(Color.parseColor("#ff5c5c"), text.getTextColor());
        } finally {
            // Clearing the property and stopping the server in finally keeps later tests off this
            // server even after a failure.
            System.clearProperty("content.server");
            server.shutdown();
        }
    }
}
