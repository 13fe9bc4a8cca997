/*
 * Checks how choosing an online effect from each adapter reaches the renderer. The activity
 * records the choice in currentFilterB and queues a new image processor, which takes effect only
 * once the renderer drains its command queue, as drawFrame does. The effect helper writes an
 * effect folder whose params.txt holds either a scene description (SCENE) or a sticker-group
 * description (FRAME). SCENE yields a SceneController and FRAME a FileSourceGroup. Choosing the
 * current scene again, or tapping the bare preview, returns the renderer to a
 * DefaultImageProcessor.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import app.camera.capture.CameraRenderer;
import app.camera.listeners.PreviewClickListener;
import app.media.scene.DefaultImageProcessor;
import app.media.scene.SceneController;
import camera.effect.storage.EffectPaths;
import camera.effect.storage.EffectRegistry;
import camera.effect.storage.EffectResourceLoader;
import scene.playback.FileSourceGroup;
import scene.playback.FlagSceneSource;
import scene.playback.SpriteSheetSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraEffectTest {

    /**
     * A scene with one "hat" sticker whose section "start" is also the initial section, so the
     * built scene starts there with one child.
     */
    static final String SCENE = "{\"filterlist\":[{\"name\":\"hat\",\"reload\":1,\"type\":\"dsticker\",\"data\":"
            + "{\"type\":\"D\",\"alignIndexLst\":[43],\"alignX\":0,\"alignY\":0,\"scaleWidth\":200,\"leftIndex\":0,"
            + "\"rightIndex\":32,\"width\":200,\"height\":120,\"frames\":1,\"folderName\":\"hat\",\"frameDuration\":40,"
            + "\"triggerType\":0,\"looping\":1,\"showUtilFinish\":0,\"maxcount\":1}}],"
            + "\"sections\":[{\"sectionname\":\"start\",\"tips\":\"need_face\",\"duration\":0,\"filterlist\":[\"hat\"]}],"
            + "\"initsection\":\"start\"}";
    /**
     * One item drawn from the "border" folder; its showUtilFinish of 1 is read into
     * config.showUntilFinish.
     */
    static final String FRAME = "{\"itemList\":[{\"type\":\"V\",\"showTop\":1,\"width\":720,\"height\":1280,\"frames\":1,"
            + "\"folderName\":\"border\",\"frameDuration\":40,\"triggerType\":0,\"looping\":1,\"showUtilFinish\":1}]}";

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        activity = CameraDevice.openCamera();
    }

    /** An effect folder as the effect lists leave it in the online effects folder. */
    static EffectRegistry.EffectInfo effect(String name, String params) throws IOException {
        // Creates the effect folder and its "hat" subfolder under the online effects path; mkdirs
        // makes the parent folders too.
        File folder = new File(EffectPaths.onlineEffectPath(), name);
        new File(folder, "hat").mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "params.txt"))) {
            out.write(params);
        }
        return new EffectRegistry.EffectInfo(name, 3, folder.getPath(), name, "effect");
    }

    /** The renderer takes the queued processor as its GL thread would before the next frame. */
    private CameraRenderer drawFrame() {
        CameraRenderer renderer = activity.cameraManager;
        // Draining on the test thread stands in for the GL thread, so processor swaps the activity
        // queued are applied before the asserts.
        renderer.drainCommands(renderer.commandQueue);
        return renderer;
    }

    @Test
    public void aChosenSceneBecomesTheRenderersSceneAndChoosingItAgainClearsIt() throws IOException {
        EffectRegistry.EffectInfo info = effect("scenes_0", SCENE);
        activity.decorAdapter.listener.onSceneSelected(info);
        SceneController scene = (SceneController) drawFrame().imageProcessor;
        assertSame(info, activity.currentFilterB);
        assertEquals("start", scene.currentScene);
        assertEquals(1, scene.getChildren().size());
        assertTrue(scene.getChildren().get(0) instanceof SpriteSheetSource);
        assertSame(activity, scene.hostActivity);
        assertTrue(CameraApplication.fullScreenScene);

        // Choosing the same scene a second time clears the choice instead of applying it again.
        activity.decorAdapter.listener.onSceneSelected(info);
        assertNull(activity.currentFilterB);
        assertSame(DefaultImageProcessor.class, drawFrame().imageProcessor.getClass());
        // The default processor carries no children left over from the scene.
        assertTrue(activity.cameraManager.imageProcessor.getChildren().isEmpty());
    }

    @Test
    public void aChosenFrameBecomesTheRenderersStickerGroup() throws IOException {
        activity.beautyAdapter.listener.onEffectSelected(effect("frame_1", FRAME));
        FileSourceGroup group = (FileSourceGroup) drawFrame().imageProcessor;
        assertEquals(1, group.getChildren().size());
        FlagSceneSource border = (FlagSceneSource) group.getChildren().get(0);
        // The source's file is the effect folder plus the item's folderName.
        assertTrue(border.fileName.endsWith("frame_1/border"));
        assertTrue(border.config.showUntilFinish);
        assertTrue(CameraApplication.effectSelected);
    }

    @Test
    public void aChosenGlassesEffectGoesOnAndThePreviewsClearTapTakesItOff() throws IOException {
        activity.filterAdapter2.listener.onEffectSelected(effect("glasses_2", FRAME));
        assertEquals("glasses_2", activity.currentFilterB.name);
        assertTrue(drawFrame().imageProcessor instanceof FileSourceGroup);

        // A tap on the preview, with no view passed, clears the chosen effect.
        new PreviewClickListener(activity).onClick(null);
        assertNull(activity.currentFilterB);
        assertSame(DefaultImageProcessor.class, drawFrame().imageProcessor.getClass());
    }

    @Test
    public void anOnlineEffectFromTheSummerOrNewListReplacesTheOneBefore() throws IOException {
        activity.blurController.listener.onEffectSelected(effect("summer_0", FRAME));
        assertTrue(drawFrame().imageProcessor instanceof FileSourceGroup);
        // A choice from another adapter replaces the previous one, and the processor type follows
        // the new params, here a scene.
        activity.cameraSettings.listener.onEffectSelected(effect("new_4", SCENE));
        assertEquals("new_4", activity.currentFilterB.name);
        assertTrue(drawFrame().imageProcessor instanceof SceneController);
    }

    @Test
    public void aDownloadedEffectArchiveStopsWhereItsUnpackingWasNotDecompiled() throws IOException {
        // An archive that does not exist returns without throwing.
        EffectResourceLoader.loadEffectFile(new File(activity.getCacheDir(), "missing.zip").getPath());
        File zip = new File(activity.getCacheDir(), "scenes_1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("scenes_1/params.txt"));
            out.write(SCENE.getBytes());
        }
        // An existing archive gets as far as unpacking, where UnsupportedOperationException is
        // thrown; the test checks the start of its message.
        try {
            EffectResourceLoader.loadEffectFile(zip.getPath());
            fail();
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage().startsWith("Method not decompiled"));
        }
    }
}
