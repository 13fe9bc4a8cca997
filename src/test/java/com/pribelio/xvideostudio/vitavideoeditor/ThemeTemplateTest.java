/*
 * Covers the theme and template flows from the home screen with MockWebServer in place of the
 * content server. setUp points the app at the server through the "content.server" system property
 * and registers MediaRows, whose rows and generated videos the tests use. Theme tests follow list,
 * then preview, then the Use button, the image picker's result and the editor it opens. Template
 * tests check the share screen's save step and the files it leaves, the template list, preview and
 * deletion. Settings come from JSON files written into the external files folder before a screen
 * reads them.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.gallery.imageselector.ImageSelectorActivity;

import app.editor.task.AppConfig;
import app.template.file.util.BitmapSaver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ThemeTemplateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The app's external files folder, where Theme, Template and the generated media live.
     */
    private File ext;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("content.server", server.url("/").toString().replaceAll("/$", ""));
        MediaRows.register();
        ext = app.getExternalFilesDir(null);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests do not point at a server that has shut down.
        System.clearProperty("content.server");
        server.shutdown();
    }

    private static void tap(RecyclerView list, int position, boolean longPress) throws InterruptedException {
        // An unattached RecyclerView binds no holders until it is measured and laid out; the
        // full-screen size makes room for the tapped row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Binding can be posted, so the main looper runs until the holder exists.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) {
            item.performLongClick();
        } else {
            item.performClick();
        }
    }

    /** Lets the clock and the player's threads run until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms looper time plus 10 ms real sleep, about 3 s; the final
        // assert fails if the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // Written with the platform's default charset; the JSON used here is plain ASCII.
        Files.write(file.toPath(), text.getBytes());
    }

    /** The Use button: opens the picker (1002), which answers with these paths; returns what the screen starts. */
    private static Intent useAndPick(Activity preview, int useButton, ArrayList<String> picked) {
        preview.findViewById(useButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        // The picker's launch also sits in the plain started list; it is consumed so the final
        // call returns what the screen starts after the result.
        shadowOf(preview).getNextStartedActivity(); // the picker's start, also in this list
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.requestCode);
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Returns null when the screen starts nothing after the pick, which the empty-pick test
        // relies on.
        return shadowOf(preview).getNextStartedActivity();
    }

    private static VideoEditActivity openEditor(Intent intent) throws Exception {
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // Waits for either outcome because a broken theme JSON finishes the editor without ever
        // creating a player.
        idleUntil(() -> editor.player != null || editor.isFinishing());
        return editor;
    }

    private ThemePreviewActivity openTheme(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_theme).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, list).setup().get();
        // Five themes are listed; the position passed in indexes this list.
        assertEquals(5, themes.recyclerView.getAdapter().getItemCount());
        tap(themes.recyclerView, position, false);
        return Robolectric.buildActivity(ThemePreviewActivity.class, shadowOf(themes).getNextStartedActivity()).setup().get();
    }

    @Test
    public void themePreviewPlaysTheVideoTheServerServes() throws Exception {
        File video = MediaRows.video(new File(ext, "served"), "cheer.mp4");
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4")
                .setBody(new Buffer().write(Files.readAllBytes(video.toPath()))));
        ThemePreviewActivity preview = openTheme(3);
        assertEquals("Cheer", preview.titleView.getText().toString());
        assertEquals("cheer", preview.themeJsonName);
        // The preview fetched the theme's video from this path on the server.
        assertEquals("/video_editor/theme/video/cheer.mp4", server.takeRequest().getPath());
        // The player has read the served file: ready, the spinner goes.
        runUntil(() -> preview.progressView.getVisibility() == View.GONE);
        // The duration is read from the served file, within 150 ms of 1000.
        assertEquals(1000, preview.player.getDuration(), 150);
    }

    @Test
    public void themeUseOpensTheEditorWithTheLocalThemeOnThePickedClips() throws Exception {
        // A theme kept in <extFiles>/Theme plays from there and its settings go to the editor.
        File local = MediaRows.video(new File(ext, "Theme"), "lets_fly.mp4");
        // These values must reach the editor: speed 2 and ratio mode 1, as asserted below.
        write(new File(ext, "Theme/lets_fly.json"), "{\"videoSpeed\":2.0,\"ratioMode\":1}");
        ThemePreviewActivity preview = openTheme(0);
        assertEquals(local.getAbsolutePath(), preview.videoUri.toString());
        // No request reached the server because the local file was found.
        assertEquals(0, server.getRequestCount());

        String clip = new VideoEditActivityTest().video("picked.mp4", 2, "320x240");
        Intent edit = useAndPick(preview, R.id.theme_use, new ArrayList<>(Collections.singletonList(clip)));
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("lets_fly", edit.getStringExtra("themeJsonName"));
        assertEquals(Collections.singletonList(clip), edit.getStringArrayListExtra("video_pathList"));
        assertTrue(preview.isFinishing());
        // Using a theme sets this preference to false; the default of true would make the assert
        // fail if it were never written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_from_theme", true));

        VideoEditActivity editor = openEditor(edit);
        assertTrue(AppConfig.themeMode);
        assertEquals(2f, editor.videoSpeed, 0f);
        assertEquals(2f, editor.player.getPlaybackParameters().speed, 0f);
        assertEquals(1, editor.ratioMode);
        assertEquals(clip, VideoEditActivity.videoBeanList.get(0).mediaPath);

        // A plain project after it starts at the normal speed, which its speed panel would put back.
        openEditor(new Intent(app, VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Collections.singletonList(clip))));
        assertFalse(AppConfig.speedModified);
        assertEquals(1f, AppConfig.playbackSpeed, 0f);
    }

    @Test
    public void aThemeWithoutItsJsonOpensPlainAndABrokenOneIsAnError() throws Exception {
        String clip = new VideoEditActivityTest().video("picked.mp4", 2, "320x240");
        Intent intent = new Intent(app, VideoEditActivity.class).putExtra("themeJsonName", "go_head")
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Collections.singletonList(clip)));
        VideoEditActivity editor = openEditor(intent);
        // Without a JSON file the editor still runs in theme mode but at normal speed and stays
        // open.
        assertTrue(AppConfig.themeMode);
        assertEquals(1f, editor.videoSpeed, 0f);
        assertFalse(editor.isFinishing());

        write(new File(ext, "Theme/go_head.json"), "not json");
        // The same intent once the JSON is unparsable: the editor finishes and shows an error
        // toast.
        editor = openEditor(intent);
        assertTrue(editor.isFinishing());
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickerComingBackEmptyOpensNoEditor() throws Exception {
        ThemePreviewActivity preview = openTheme(1);
        Intent next = useAndPick(preview, R.id.theme_use, new ArrayList<>());
        // An empty pick starts nothing, shows an error and keeps the preview open.
        assertNull(next);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
    }

    /** The share screen of an exported project whose template JSON waits in <extFiles>/Template. */
    private ShareActivity share(File output, boolean save) throws Exception {
        File template = new File(ext, "Template/trip.json");
        // The template JSON the share screen is expected to extend with the video path when
        // saving.
        write(template, "{\"videoSize\":1,\"videoSpeed\":0.5,\"ratioMode\":1}");
        Intent intent = new Intent(app, ShareActivity.class).putExtra("extra_output", output.getPath())
                .putExtra("need_to_save_template", save).putExtra("template_path", template.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareShowsTheTemplateButtonOnlyWhenAskedAndSavesTheTemplate() throws Exception {
        File output = MediaRows.video(new File(ext, "out"), "trip.mp4");
        long id = MediaRows.add(output.getPath(), 1700000000L, 1000);
        // A frame at 1000 for the row's content URI, so the thumbnail the save step reads exists
        // and trip.jpg gets written.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse("content://media/external/video/media/" + id), 1000,
                Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        // With need_to_save_template false the save-template button stays hidden.
        assertEquals(View.GONE, share(output, false).rl_template.getVisibility());

        ShareActivity share = share(output, true);
        assertEquals(View.VISIBLE, share.rl_template.getVisibility());
        share.rl_template.performClick();
        assertEquals("Template saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(ext, "Template/trip.jpg").length() > 0);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(ext, "Template/trip.json").toPath())));
        // Saving records the exported video's path in the template JSON.
        assertEquals(output.getPath(), json.getString("template_video_path"));
    }

    private TemplateActivity openTemplates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_template).performClick();
        return Robolectric.buildActivity(TemplateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSavedTemplateListsPreviewsItsVideoAndOpensTheEditorWithItsSettings() throws Exception {
        File output = MediaRows.video(new File(ext, "out"), "trip.mp4");
        MediaRows.add(output.getPath(), 1700000000L, 1000);
        // The two files the share screen's save-template button leaves.
        BitmapSaver.save(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888),
                new File(ext, "Template/trip.jpg").getPath(), Bitmap.CompressFormat.JPEG);
        // The JSON already carries template_video_path pointing at an existing file, which decides
        // whether the preview plays video.
        write(new File(ext, "Template/trip.json"), "{\"videoSize\":1,\"videoSpeed\":0.5,\"ratioMode\":1,\"template_video_path\":\""
                + output.getPath() + "\"}");

        TemplateActivity templates = openTemplates();
        // Titles come from the template file names without extension.
        assertEquals(Collections.singletonList("trip"), templates.titles);
        tap(templates.templateList, 0, false);
        Intent open = shadowOf(templates).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), open.getComponent().getClassName());
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class, open).setup().get();
        // Its video is there, so the preview plays it rather than showing the picture.
        assertEquals(View.VISIBLE, preview.surfaceView.getVisibility());
        assertEquals(View.GONE, preview.imageView.getVisibility());
        // videoSize is read from the JSON's value 1.
        assertEquals(1, preview.videoSize);

        String clip = new VideoEditActivityTest().video("picked.mp4", 2, "320x240");
        Intent edit = useAndPick(preview, R.id.template_use, new ArrayList<>(Collections.singletonList(clip)));
        assertEquals("trip", edit.getStringExtra("templateJsonName"));
        VideoEditActivity editor = openEditor(edit);
        assertTrue(AppConfig.templateMode);
        assertFalse(AppConfig.themeMode);
        assertEquals(0.5f, editor.videoSpeed, 0f);
        assertEquals(1, editor.ratioMode);
    }

    @Test
    public void aTemplateWithoutItsVideoShowsThePictureAndALongPressDeletesIt() throws Exception {
        BitmapSaver.save(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888),
                new File(ext, "Template/party.jpg").getPath(), Bitmap.CompressFormat.JPEG);
        // template_video_path points at a file that does not exist, so the preview falls back to
        // the picture.
        write(new File(ext, "Template/party.json"), "{\"videoSize\":2,\"template_video_path\":\"/gone.mp4\"}");
        TemplateActivity templates = openTemplates();
        tap(templates.templateList, 0, false);
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, preview.surfaceView.getVisibility());
        assertEquals(View.VISIBLE, preview.imageView.getVisibility());
        // No player is created when there is no video to play.
        assertNull(preview.player);

        // A long press opens the delete dialog; delete removes both the picture and the JSON and
        // empties the list.
        tap(templates.templateList, 0, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(new File(ext, "Template/party.jpg").exists());
        assertFalse(new File(ext, "Template/party.json").exists());
        assertEquals(0, templates.templateList.getAdapter().getItemCount());
    }
}
