package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.model.VideoBean;
import app.video.compose.DecoderWorker;
import app.video.compose.FfmpegAudioEditor;
import app.video.compose.FfmpegAudioEditorTest;
import app.video.compose.VideoComposer;
import app.video.model.ClipSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The editor's export: the composer's ffmpeg passes on the editor's clips, and the end it reports. */
@RunWith(RobolectricTestRunner.class)
public class ExportComposeTest {
    private final VideoEditActivityTest editorTest = new VideoEditActivityTest();

    /** What the export screen hears from the worker. */
    static class Holder implements DecoderWorker.ProgressHolder {
        int completed;
        Exception error;

        @Override
        public void onCompleted() {
            completed++;
        }

        @Override
        public void onFailed(Exception error) {
            this.error = error;
        }
    }

    VideoEditActivity editorWithTwoVideos() throws Exception {
        return editorTest.open(new ArrayList<>(Arrays.asList(
                editorTest.video("a.mp4", 2, "320x240"), editorTest.video("b.mp4", 3, "320x240"))));
    }

    static double seconds(String path, String stream) throws Exception {
        return Double.parseDouble(VideoEditActivityTest.run("ffprobe", "-v", "error", "-select_streams", stream,
                "-show_entries", "stream=duration", "-of", "csv=p=0", path).split("\\s+")[0]);
    }

    /** A composer for the audio pass over the editor's clips, with the given music clips. */
    static VideoComposer audioComposer(VideoEditActivity editor, ClipSegment... music) {
        VideoComposer composer = new VideoComposer();
        composer.context = editor;
        composer.videoBeans = VideoEditActivity.videoBeanList;
        composer.audioClips = new ArrayList<>(Arrays.asList(music));
        composer.audioEditor = new FfmpegAudioEditor(editor);
        composer.audioEditor.videoBeans = VideoEditActivity.videoBeanList;
        return composer;
    }

    /** A music clip on a track made from the lavfi source; its cut is the first trimmed file. */
    static ClipSegment musicClip(VideoEditActivity editor, String source) throws Exception {
        ClipSegment music = new ClipSegment();
        music.filePath = MusicTracksTest.trimmed(0);
        new File(music.filePath).getParentFile().mkdirs();
        music.sourcePath = new File(editor.getExternalFilesDir(null), "track.aac").getPath();
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source, music.sourcePath);
        return music;
    }

    /** Runs the worker's export of the editor's clips to its end; the holder hears how it ended. */
    static DecoderWorker export(VideoEditActivity editor, Holder holder, int quality) throws Exception {
        DecoderWorker worker = new DecoderWorker(VideoEditActivity.videoBeanList,
                new File(editor.getExternalFilesDir(null), "out.mp4").getPath(), editor, 0, "");
        worker.progressHolder = holder;
        worker.quality = quality;
        worker.start();
        worker.executor().shutdown();
        assertTrue(worker.executor().awaitTermination(120, TimeUnit.SECONDS));
        return worker;
    }

    @Test
    public void theMergeGivesTheClipsSilentAudioAndPlaysThemAtTheChosenSpeed() throws Exception {
        VideoEditActivity editor = editorWithTwoVideos();
        Holder holder = new Holder();
        DecoderWorker worker = new DecoderWorker(VideoEditActivity.videoBeanList, "", editor, 0, "");
        worker.progressHolder = holder;
        VideoComposer composer = new VideoComposer();
        composer.context = editor;
        composer.listener = new DecoderWorker.ComposeListener(worker);
        composer.videoBeans = VideoEditActivity.videoBeanList;
        composer.audioClips = new ArrayList<>();
        composer.audioEditor = new FfmpegAudioEditor(editor);
        composer.audioEditor.videoBeans = VideoEditActivity.videoBeanList;
        composer.speed = 2.0F;
        // the silent 5 s video the frame pass writes (MediaCodec and GL are the device's)
        composer.tempVideoPath = new File(editor.getExternalFilesDir(null), "temp.mp4").getPath();
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-i", VideoEditActivityTest.clip(0).mediaPath,
                "-i", VideoEditActivityTest.clip(1).mediaPath, "-filter_complex", "concat=n=2:v=1:a=0", composer.tempVideoPath);

        assertTrue(composer.prepareAudio(editor));
        // each clip without sound gets silence of its length, joined in order
        for (VideoBean bean : VideoEditActivity.videoBeanList) {
            assertTrue(bean.audioPath, new File(bean.audioPath).exists());
        }
        assertEquals(FfmpegAudioEditor.volumeOriginAudioPath, FfmpegAudioEditor.finalAudioPath);
        assertEquals(5.0, seconds(FfmpegAudioEditor.finalAudioPath, "a"), 0.2);

        composer.mergeAudioAndVideo();
        // API 35: the export lands in the app's VideoEditor folder; twice as fast, cut to the shorter stream
        assertEquals(new File(editor.getExternalFilesDir(null), "VideoEditor/temp.mp4").getPath(), VideoComposer.outputPath);
        assertEquals(2.5, seconds(VideoComposer.outputPath, "v"), 0.3);
        assertEquals(2.5, seconds(VideoComposer.outputPath, "a"), 0.3);
        assertFalse(new File(editor.getExternalFilesDir(null), "VideoEditor/speed.mp4").exists());
        assertEquals(1, holder.completed);
    }

    @Test
    public void aMusicClipIsMixedUnderTheClipsAtItsPlace() throws Exception {
        VideoEditActivity editor = editorWithTwoVideos();
        // its track is silent: the re-cut from it keeps the panel's cut, so the tone is heard
        ClipSegment music = musicClip(editor, "anullsrc=d=3");
        // the music panel's cut track (AudioEditFragment.applyTracks), heard from 1 s
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", music.filePath);
        music.timelinePosition = 1000;
        music.trimEnd = 2000;
        VideoComposer composer = audioComposer(editor, music);

        assertTrue(composer.prepareAudio(editor));
        assertEquals(FfmpegAudioEditor.mergedRemixAacPath, FfmpegAudioEditor.finalAudioPath);
        assertTrue(FfmpegAudioEditorTest.maxVolume(FfmpegAudioEditor.finalAudioPath, 0, 0.8) < -60);
        assertTrue(FfmpegAudioEditorTest.maxVolume(FfmpegAudioEditor.finalAudioPath, 1.2, 1.5) > -30);
    }

    @Test
    public void aMusicClipCutAtItsStartKeepsOnlyItsPart() throws Exception {
        VideoEditActivity editor = editorWithTwoVideos();
        // a 3 s track heard from 1 s to 2 s, not cut yet by the music panel
        ClipSegment music = musicClip(editor, "sine=duration=3");
        new File(music.filePath).delete();
        music.trimStart = 1000;
        music.trimEnd = 2000;
        VideoComposer composer = audioComposer(editor, music);

        assertTrue(composer.prepareAudio(editor));
        assertEquals(1.0, FfmpegAudioEditorTest.duration(music.filePath), 0.15);
    }

    @Test
    @Config(shadows = {VideoCodecs.class})
    public void aClipTrimmedAtItsStartKeepsOnlyItsPartOfTheSound() throws Exception {
        MediaRows.register();
        VideoEditActivity editor = editorTest.open(new ArrayList<>(Arrays.asList(editorTest.video("a.mp4", 4, "320x240"))));
        // the clip with its sound, 4 s, kept from 1 s to 3 s
        VideoBean bean = VideoEditActivityTest.clip(0);
        String withSound = new File(editor.getExternalFilesDir(null), "sound.mp4").getPath();
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-i", bean.mediaPath, "-f", "lavfi", "-i", "sine=duration=4",
                "-c:v", "copy", "-c:a", "aac", "-shortest", withSound);
        new File(withSound).renameTo(new File(bean.mediaPath));
        MediaRows.add(bean.mediaPath, 1700000000L, 4000);
        bean.startTimeInUrl = 1000;
        bean.endTimeInUrl = 3000;
        bean.duration = 2000;
        VideoComposer composer = audioComposer(editor);

        assertTrue(composer.prepareAudio(editor));
        assertEquals(2.0, seconds(bean.audioPath, "a"), 0.15);
    }

    @Test
    @Config(shadows = {VideoCodecs.class, VideoCodecs.Codec.class, VideoCodecs.Texture.class, VideoCodecs.Egl.class,
            VideoCodecs.EglExt.class, VideoCodecs.Muxer.class})
    public void anExportWithNoFilterTracksDrawsItsClipAndPicture() throws Exception {
        // the worker's filter tracks are left unset: the frame pass goes through the clip and the picture all the same
        VideoEditActivity editor = editorTest.open(new ArrayList<>(Arrays.asList(editorTest.video("a.mp4", 2, "320x240"), editorTest.photo("b.png"))));
        VideoCodecs.install();
        MediaRows.register();
        DecoderWorker worker = export(editor, new Holder(), 240);
        assertFalse(String.valueOf(worker.engine.videoError), worker.engine.isVideoException);
    }

    @Test
    public void aFailedExportReachesTheScreensFailurePath() throws Exception {
        VideoEditActivity editor = editorWithTwoVideos();
        Holder holder = new Holder();
        export(editor, holder, 720);
        // without the phone's codecs (VideoCodecs isn't registered here) the frame pass can't open the clip: the worker reports it
        assertNotNull(holder.error);
        assertEquals(0, holder.completed);
    }
}
