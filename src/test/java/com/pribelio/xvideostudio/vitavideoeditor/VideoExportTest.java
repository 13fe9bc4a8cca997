/*
 * Robolectric tests of saving a video, from the editor's save button to the file handed to the
 * share screen. The two full runs install VideoCodecs shadows, set trim, music, speed and output
 * settings in the editor, and check the intent sent to VideoProgressActivity. They then build that
 * screen, wait for its composer's executor, and inspect the output with ffmpeg and ffprobe. Other
 * tests call VideoComposer.mergeAudioAndVideo or ExportProgressListener.onCompleted directly on
 * generated files, with the scale panel's preferences set beforehand. The last test only checks
 * how the export builds its filter, FX, transition and sticker tracks from the panels' choices.
 * Static paths such as FfmpegAudioEditor.finalAudioPath and VideoComposer.outputPath are shared
 * between tests, which is why tearDown clears the audio folder.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import app.audio.editor.SpeedFragment;
import app.audio.editor.StickerPagerFragment;
import app.audio.editor.TransitionFragment;
import app.filter.shader.BrightnessFilter;
import app.filter.shader.ColorizeFilter;
import app.filter.shader.SepiaFilter;
import app.filter.sticker.StickerFilterView;
import app.gl.filterlist.BubbleTextView;
import app.gl.filterlist.FilterItem;
import app.gl.transition.CubeTransition;
import app.model.VideoBean;
import app.editor.callbacks.ExportProgressListener;
import app.video.compose.DecoderWorker;
import app.video.compose.FfmpegAudioEditor;
import app.video.compose.FfmpegAudioEditorTest;
import app.video.compose.VideoComposer;

import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The editor's save button: the export screen with the chosen settings, the composer's ffmpeg steps and its end. */
@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {
    /**
     * This instance generates the video and photo fixtures and opens the editor on them.
     */
    private final VideoEditActivityTest editorTest = new VideoEditActivityTest();
    /**
     * Only its setUp and its trimmed paths are used, to prepare and locate the cut music tracks.
     */
    private final MusicTracksTest musicTest = new MusicTracksTest();

    /** A failed export leaves its audio in the audio editor's shared folder; the next test starts without it. */
    @After
    public void tearDown() {
        // listFiles gives null when the folder is missing, which is treated as empty. Failed
        // deletes are ignored.
        File[] left = new File(FfmpegAudioEditor.mergedRemixAacPath).getParentFile().listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
    }

    /** A track from the music screen: a tone of the given pitch, put at the player's position. */
    void addTrack(VideoEditActivity editor, String name, int frequency, int seconds) throws Exception {
        // Clicking add music records a started activity for result, and the test answers it as if
        // a track had been chosen.
        VideoEditActivityTest.click(editor, R.id.add_music);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        String path = new File(editor.getExternalFilesDir(null), name + ".mp3").getPath();
        // ffmpeg writes a sine tone of `frequency` Hz lasting `seconds` into the app's external
        // files directory.
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=" + frequency + ":duration=" + seconds, path);
        // The shadow retriever only answers with registered metadata, so the duration is given in
        // ms: 6 s becomes "6000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        // The result carries audio_data_list as [path, name], which the editor reads as the chosen
        // track.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("audio_data_list", new ArrayList<>(Arrays.asList(path, name))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loudest sample around the voice's pitch (1500 Hz) in [from, from+length) seconds, in dB. */
    static double voiceBand(String path, double from, double length) throws Exception {
        // Two identical 1500 Hz bandpass filters narrow the band more than one would. volumedetect
        // prints max_volume, and -f null discards the decoded output.
        String out = VideoEditActivityTest.run("ffmpeg", "-hide_banner", "-ss", String.valueOf(from), "-t", String.valueOf(length),
                "-i", path, "-af", "bandpass=f=1500:t=q:w=5,bandpass=f=1500:t=q:w=5,volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("max_volume: (-?[\\d.]+|-inf) dB").matcher(out);
        assertTrue(out, m.find());
        // The regex accepts a signed decimal or -inf, and -inf becomes -200 so numeric comparisons
        // still work. For example, "max_volume: -23.4 dB" gives -23.4.
        return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    @Test
    @Config(shadows = {VideoCodecs.class, VideoCodecs.Codec.class, VideoCodecs.Texture.class, VideoCodecs.Egl.class,
            VideoCodecs.EglExt.class, VideoCodecs.Muxer.class})
    public void savingMixesTheTracksWritesTheTrimmedFramesAndOpensTheShareScreen() throws Exception {
        musicTest.setUp();
        // musicTest.setUp prepares the music state before VideoCodecs.install and before the
        // editor opens.
        VideoCodecs.install();
        String video = editorTest.video("a.mp4", 4, "320x240");
        VideoEditActivity editor = editorTest.open(new ArrayList<>(Arrays.asList(video)));
        // the clip trimmed to 0.5 s .. 3.5 s
        VideoEditActivityTest.click(editor, R.id.ll_trim_layout);
        // The handles are set to 500 ms and 3500 ms, and the test waits until clip 0 reports 3000
        // ms.
        editor.trimSplitFragment.onLeftHandleMoved(500);
        editor.trimSplitFragment.onRightHandleMoved(3500);
        editor.trimSplitFragment.confirmButton.performClick();
        VideoEditActivityTest.idleUntil(() -> VideoEditActivityTest.clip(0).duration == 3000);

        // a song from 0 s and a voice-over-like track from 1 s
        VideoEditActivityTest.click(editor, R.id.edit_music);
        addTrack(editor, "song", 440, 6);
        // Seeking to 1000 ms before the second pick places the voice track at 1 s.
        editor.seekTo(1000);
        addTrack(editor, "voice", 1500, 1);
        VideoEditActivityTest.click(editor, R.id.audio_confirm);
        assertEquals(2, VideoEditActivity.musicClips.size());
        // The audio editor's paths were fixed by the first test's files dir (on a device there is one);
        // the export screen looks for the cut tracks in this test's.
        File tempAudio = new File(editor.getExternalFilesDir(null), "VideoEditor/tempAudio");
        tempAudio.mkdirs();
        for (int i = 0; i < 2; i++) {
            File cut = new File(MusicTracksTest.trimmed(i));
            // The copy is skipped when the cut file already lies in tempAudio, since Files.copy
            // throws when the target exists.
            if (!cut.equals(new File(tempAudio, cut.getName()))) {
                java.nio.file.Files.copy(cut.toPath(), new File(tempAudio, cut.getName()).toPath());
            }
        }

        VideoEditActivityTest.click(editor, R.id.ll_speed_layout);
        SpeedFragment speed = editor.speedFragment;
        // The speed scale is set to 1.5 and confirmed. The composer later reports speed 2, and the
        // 3 s trimmed clip comes out about 1.5 s long.
        speed.scaleView.setNowIndex(1.5f);
        speed.confirmButton.performClick();

        // 640P, 10 Mbps, 25 fps, then save
        VideoEditActivityTest.click(editor, R.id.tv_config_text);
        ((IndicatorSeekBar) editor.findViewById(R.id.quality_seekbar)).setProgress(0);
        ((IndicatorSeekBar) editor.findViewById(R.id.bitrate_seekbar)).setProgress(3);
        ((IndicatorSeekBar) editor.findViewById(R.id.fps_seekbar)).setProgress(1);
        VideoEditActivityTest.click(editor, R.id.edit_save);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Clearing the editor's queue of started activities leaves it empty after the save request
        // has been read.
        shadowOf(editor).clearNextStartedActivities();
        // Slider positions 0, 3 and 1 give 640, 10,000,000 bps and 25 fps in the intent.
        assertEquals(1000, request.requestCode);
        assertEquals(VideoProgressActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(640, request.intent.getIntExtra("videoQuality", 0));
        assertEquals(10000000, request.intent.getIntExtra("videoBitRate", 0));
        assertEquals(25, request.intent.getIntExtra("videoFps", 0));

        // MediaRows.register runs before every VideoProgressActivity build in this class.
        MediaRows.register();
        // Building with setup starts the export, and the composer fields are read right after.
        VideoProgressActivity export = Robolectric.buildActivity(VideoProgressActivity.class, request.intent).setup().get();
        assertEquals(640, export.composer.quality);
        assertEquals(2f, export.composer.speed, 0f);
        assertEquals(VideoEditActivity.videoBeanList, export.composer.clips);
        assertEquals(VideoEditActivity.outputPath, export.composer.outputPath);
        assertEquals(2, export.composer.audioInfos.size());
        // shutdown lets the submitted export work finish. awaitTermination waits up to 120 s for
        // it, and the idle then delivers what it posted to the main thread, including the share
        // screen start.
        export.composer.executor().shutdown();
        assertTrue(export.composer.executor().awaitTermination(120, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // the frame pass ran beside the audio on the decoder's surface set up with the composer's tracks
        VideoComposer engine = export.composer.engine;
        // The decoder's three lists must be the very track objects the composer built.
        app.gl.filterlist.VideoDecoder decoder = engine.videoTrackComposer.renderer;
        assertEquals(export.composer.filterTracks, decoder.adjustFilters);
        assertEquals(export.composer.stickerTracks, decoder.frameTransitionFilters);
        assertEquals(export.composer.videoTracks, decoder.filterList);
        // The recorded videoError text becomes the assert message, so a failure shows the error.
        assertFalse(String.valueOf(engine.videoError), engine.isVideoException);
        // the kept video: the trimmed 3 s twice as fast, 640 high at the clip's ratio, with the mix
        Intent share = shadowOf(export).getNextStartedActivity();
        assertEquals(com.base.common.ShareActivity.class.getName(), share.getComponent().getClassName());
        String kept = share.getStringExtra("extra_output");
        assertEquals(1.5, ExportComposeTest.seconds(kept, "v"), 0.1);
        // its sound, the mix of both tracks over the clip's silence at its own pace: the song from 0 s, the voice from 1 s
        assertEquals(1.5, ExportComposeTest.seconds(kept, "a"), 0.2);
        // From 0.1 s to 0.8 s the file must be loud overall (above -40 dB) yet quiet in the voice
        // band (below -50 dB). From 1.1 s to 1.4 s the voice band must rise above -40 dB.
        assertTrue(FfmpegAudioEditorTest.maxVolume(kept, 0.1, 0.7) > -40);
        assertTrue(voiceBand(kept, 0.1, 0.7) < -50);
        assertTrue(voiceBand(kept, 1.1, 0.3) > -40);
        // The height is 640 and the width keeps the clip's 4:3 ratio: 640 × 4 / 3 ≈ 853.3, which
        // is rounded to 854.
        assertEquals("854,640", VideoEditActivityTest.run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", kept));
        // The export screen ends with RESULT_OK once the share screen has started.
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
    }

    /** A picture after a clip: the frame pass fills the picture's span after the clip's. */
    @Test
    @Config(shadows = {VideoCodecs.class, VideoCodecs.Codec.class, VideoCodecs.Texture.class, VideoCodecs.Egl.class,
            VideoCodecs.EglExt.class, VideoCodecs.Muxer.class})
    public void aPictureAfterAClipIsExportedForItsWholeSpan() throws Exception {
        VideoCodecs.install();
        // A 2 s clip is followed by a photo. The save button's intent is then used to build the
        // export screen.
        VideoEditActivity editor = editorTest.open(new ArrayList<>(Arrays.asList(editorTest.video("a.mp4", 2, "320x240"), editorTest.photo("b.png"))));
        VideoEditActivityTest.click(editor, R.id.edit_save);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        MediaRows.register();
        VideoProgressActivity export = Robolectric.buildActivity(VideoProgressActivity.class, intent).setup().get();
        export.composer.executor().shutdown();
        assertTrue(export.composer.executor().awaitTermination(120, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        String kept = shadowOf(export).getNextStartedActivity().getStringExtra("extra_output");
        // The video stream must last the clip's 2 s plus IMAGE_CLIP_DURATION converted from ms to
        // s.
        assertEquals(2 + VideoEditActivity.IMAGE_CLIP_DURATION / 1000.0, ExportComposeTest.seconds(kept, "v"), 0.1);
    }

    /** A composer over a 2 s 320x240 video and its sound, the merged file's size as the media store gives it. */
    private static VideoComposer composerOfTwoSeconds(android.app.Application app) throws Exception {
        // The composer's fields are set directly instead of being built by the export screen.
        VideoComposer composer = new VideoComposer();
        composer.context = app;
        composer.listener = new DecoderWorker.ComposeListener(new DecoderWorker(new java.util.Vector<>(), "", app, 0, ""));
        composer.tempVideoPath = new File(app.getExternalFilesDir(null), "temp.mp4").getPath();
        // ffmpeg writes the 2 s test video at 10 fps as mpeg4.
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10",
                "-c:v", "mpeg4", composer.tempVideoPath);
        String audio = new File(app.getExternalFilesDir(null), "final.aac").getPath();
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", audio);
        // The 2 s tone becomes the static finalAudioPath, which stays set for later tests.
        FfmpegAudioEditor.finalAudioPath = audio;
        String merged = new File(app.getExternalFilesDir(null), "VideoEditor/scale.mp4").getPath();
        new File(merged).getParentFile().mkdirs();
        // The shadow retriever only returns registered values, so the merged file's 320x240 size
        // is registered before it exists.
        ShadowMediaMetadataRetriever.addMetadata(merged, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(merged, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        return composer;
    }

    @Test
    public void aSidewaysShiftCropsTheVideoByTheShift() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        VideoComposer composer = composerOfTwoSeconds(app);
        // the scale panel moved the preview (320 wide) 20 px to the right
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("trans_x_value", 20)
                .putInt("original_width", 320).putInt("original_height", 240).apply();

        // The result is read from the static VideoComposer.outputPath that the merge writes.
        composer.mergeAudioAndVideo();
        // the 300 px window ffmpeg accepts (crop=in_w-20:in_h-0:0:0), brought back to the video's size
        assertEquals("320,240", VideoEditActivityTest.run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", VideoComposer.outputPath));
    }

    @Test
    public void aZoomedOutVideoIsStillExported() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        VideoComposer composer = composerOfTwoSeconds(app);
        // the scale panel zoomed the preview out to 0.8
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("scale_value", 0.8f).apply();

        composer.mergeAudioAndVideo();
        // nothing to crop away: the whole frame at the video's size
        assertEquals("320,240", VideoEditActivityTest.run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", VideoComposer.outputPath));
    }

    @Test
    public void aFinishedExportIsCopiedToItsPathAndOpensTheShareScreen() throws Exception {
        MediaRows.register();
        // The export screen is built without an intent, just to host the listener.
        VideoProgressActivity export = Robolectric.buildActivity(VideoProgressActivity.class).setup().get();
        // A 1 s 160x120 clip at VideoComposer.outputPath stands for a finished export.
        VideoComposer.outputPath = new File(export.getExternalFilesDir(null), "VideoEditor/temp.mp4").getPath();
        new File(VideoComposer.outputPath).getParentFile().mkdirs();
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120",
                VideoComposer.outputPath);
        String path = new File(export.getExternalFilesDir(null), "Video_VID_1.mp4").getPath();
        // onCompleted copies the file to the given path and opens the share screen with that path.
        // Equal lengths show the copy is whole.
        new ExportProgressListener(export, path).onCompleted();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(export).getNextStartedActivity();
        assertEquals(com.base.common.ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("extra_output"));
        assertEquals(new File(VideoComposer.outputPath).length(), new File(path).length());
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
    }

    /**
     * The export's tracks come from the editor's panels: the filter sheet's filter, the adjust
     * bar's brightness, an FX range, a transition between the clips, and a sticker over the preview.
     */
    @Test
    public void theExportBuildsItsTracksFromThePanelsChoices() throws Exception {
        // openThree gives the clips used here. The transition is checked at 4000 ms to 5000 ms.
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        EffectPanelsTest.tap(editor.findViewById(R.id.ll_filter_layout));
        // The third child of the filter list is the one that ends up as SepiaFilter, spanning the
        // whole totalDuration.
        EffectPanelsTest.tap(((android.widget.LinearLayout) editor.filterFragment.requireView().findViewById(R.id.ll_container)).getChildAt(2));
        EffectPanelsTest.tap(editor.filterFragment.requireView().findViewById(R.id.iv_filter_confirm));
        // the adjust bar opens on brightness; dragged to three quarters: 25
        EffectPanelsTest.tap(editor.findViewById(R.id.ll_adjust_layout));
        BubbleSeekBar bar = editor.adjustPanel.requireView().findViewById(R.id.seekbar_controll);
        bar.bar.setProgress(750);
        // The listener's calls are made by hand because setProgress alone doesn't report a touch.
        // onStopTrackingTouch follows so the value is applied.
        shadowOf(bar.bar).getOnSeekBarChangeListener().onProgressChanged(bar.bar, 750, true);
        shadowOf(bar.bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar.bar);
        EffectPanelsTest.tap(editor.adjustPanel.requireView().findViewById(R.id.iv_adjust_confirm));
        EffectPanelsTest.tap(editor.findViewById(R.id.ll_fx_layout));
        // The Colorize FX is held from 1000 ms to 2500 ms. Its end may land anywhere from 2500 up
        // to 4000 exclusive.
        FxPanelsTest.hold(editor, editor.fxPanel.requireView(), "Colorize", 1000, 2500);
        EffectPanelsTest.tap(editor.fxPanel.requireView().findViewById(R.id.iv_fx_confirm));
        TransitionFragment transitions = EffectPanelsTest.openTransitions(editor, 0);
        EffectPanelsTest.choose(transitions, "Cube");
        EffectPanelsTest.tap(transitions.requireView().findViewById(R.id.iv_transition_confirm));
        // The player is rewound and its progress updated before the sticker is hosted, and the
        // sticker then ends at 2000 ms.
        editor.seekTo(0);
        shadowOf(Looper.getMainLooper()).idle();
        editor.updateProgress();
        StickerPagerFragment page = new StickerPagerFragment(0);
        VideoEditStickerTest.host(editor, page);
        VideoEditStickerTest.tap(page.recyclerView, 1, R.id.iv_sticker);

        VideoEditActivityTest.click(editor, R.id.edit_save);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        VideoProgressActivity export = Robolectric.buildActivity(VideoProgressActivity.class, intent).setup().get();
        DecoderWorker composer = export.composer;
        assertTrue(composer.videoTracks.filters.get(0).filter instanceof SepiaFilter);
        assertEquals(VideoBean.totalDuration, composer.videoTracks.filters.get(0).endTime);
        // only adjustable filters go on the filter track, with the bar's value
        assertEquals(1, composer.filterTracks.filters.size());
        assertEquals(25f, ((BrightnessFilter) composer.filterTracks.filters.get(0).filter).intensity, 0.01f);
        // A brightness of 25 on the bar also gives the composer a lightness of 1.25.
        assertEquals(1.25f, composer.lightness, 0.001f);
        FilterItem fx = composer.overlayTracks.filters.get(0);
        assertTrue(fx.filter instanceof ColorizeFilter);
        assertEquals(1000, fx.startTime);
        assertTrue(fx.endTime >= 2500 && fx.endTime < 4000);
        FilterItem cube = composer.subtitleTracks.filters.get(0);
        assertTrue(cube.filter instanceof CubeTransition);
        assertEquals(4000, cube.filter.effectStartTime);
        assertEquals(5000, cube.endTime);
        StickerFilterView sticker = (StickerFilterView) composer.stickerTracks.filters.get(0).filter;
        assertEquals(2000, sticker.endTime);
        assertEquals(1, sticker.content.size());
        // The sticker's single picture is returned at 1500 ms, inside its span, and null is
        // returned at 2500 ms, past its 2000 ms end.
        assertEquals(sticker.content.get(0), sticker.pictureAt(1500));
        assertNull(sticker.pictureAt(2500));
        assertTrue(composer.animationTracks instanceof BubbleTextView);
        // The export started by setup is still running. Waiting for it keeps its work from
        // spilling into the next test.
        composer.executor().shutdown();
        assertTrue(composer.executor().awaitTermination(120, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
