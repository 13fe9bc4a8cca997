/*
 * Exercises the editor's music panel on a single 4 s video. It covers a song returned by the music
 * screen, the trim panel's range bar, volume and mute, and a voice-over recorded once Microphone
 * is installed. The tests end with the files and the ffmpeg mix the export's audio pass uses.
 * AudioStore answers under MediaStore's authority, so a recording can be written to a row and
 * found again by path. A local receiver collects each music_title the panel sends into titles.
 * setUp clears the static track lists, since they outlive a test.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.editor.AudioEditFragment;
import app.audio.editor.TrimAudioFragment;
import app.player.ClipInfo;
import app.video.compose.FfmpegAudioEditor;
import app.video.compose.FfmpegAudioEditorTest;
import app.video.model.AudioTrackItem;
import app.video.model.ClipSegment;
import com.pribelio.xvideostudio.vitavideoeditor.view.AudioHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.AudioManagerProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor's music panel: a song from the music screen, its trim and volume, a voice-over. */
@RunWith(RobolectricTestRunner.class)
public class MusicTracksTest {
    private final VideoEditActivityTest editorTest = new VideoEditActivityTest();
    /**
     * Each update_multitrack_item broadcast adds its music_title here, in the order received.
     */
    private final List<String> titles = new ArrayList<>();

    /** The media store: rows over files under the public folders, each with the length ffprobe reads. */
    public static class AudioStore extends ContentProvider {
        /**
         * A row's id is its index here plus one; the list is static and shared by every instance
         * of the provider.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The parent of the public Music folder is the storage root, so RELATIVE_PATH and
            // DISPLAY_NAME are resolved from there.
            files.add(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile(),
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The new id is the list size after the add, so the first insert gets 1, matching
            // openFile's id - 1.
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // Id 1 maps to files.get(0); an id that insert never returned throws.
            File file = files.get((int) ContentUris.parseId(uri) - 1);
            // insert only records a path, so the folders are made when the file is first opened.
            file.getParentFile().mkdirs();
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // Only args[0] is read, as a file path compared with the inserted files; projection,
            // selection and sort order are ignored.
            int id = files.indexOf(new File(args[0])) + 1;
            // An unknown path gives id 0 and an empty cursor.
            if (id > 0) {
                cursor.addRow(new Object[]{id});
                try {
                    // Before the row is returned, ffprobe's length in seconds is registered in
                    // milliseconds on the retriever under the row's content Uri, so 1.5 s becomes
                    // "1500".
                    ShadowMediaMetadataRetriever.addMetadata("content://media/external/audio/media/" + id,
                            MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(
                                    Double.parseDouble(VideoEditActivityTest.run("ffprobe", "-v", "error", "-show_entries",
                                            "format=duration", "-of", "csv=p=0", args[0])) * 1000)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AudioEditFragment.audioInfos.clear();
        VideoEditActivity.musicClips.clear();
        AudioStore.files.clear();
        // The provider is registered under MediaStore.AUTHORITY, so store calls in the app reach
        // it.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        Microphone.install();
        // as on a device, starting the control view's idle MediaPlayer calls its error listener
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                titles.add(intent.getStringExtra("music_title"));
            }
        }, new IntentFilter("update_multitrack_item"));
    }

    @After
    public void tearDown() {
        // The recording source set up for the voice-over is cleared after each test.
        ShadowAudioRecord.clearSource();
    }

    static void runFor(long millis) throws InterruptedException {
        // Real time passes with each 50 ms sleep while the main looper's clock moves the same 50
        // ms, so threads and main-thread timers both advance; the loop may overrun millis by one
        // step.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The editor on a 4 s video, its music panel open. */
    VideoEditActivity openMusicPanel() throws Exception {
        VideoEditActivity editor = editorTest.open(new ArrayList<>(Arrays.asList(editorTest.video("a.mp4", 4, "320x240"))));
        VideoEditActivityTest.click(editor, R.id.edit_music);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor opened on one 4 s clip, with the music panel shown after idling.
        assertTrue(editor.mAudioManagerFragment.isVisible());
        return editor;
    }

    /** Add music, then MusicActivity's answer: "audio_data_list" = [path, title] (PickMusicClickListener). */
    ClipInfo addSong(VideoEditActivity editor, int seconds) throws Exception {
        VideoEditActivityTest.click(editor, R.id.add_music);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The add button must ask the music screen for a result with code 2002.
        assertEquals(2002, request.requestCode);
        assertEquals("com.base.common.music.MusicActivity", request.intent.getComponent().getClassName());
        String song = new File(editor.getExternalFilesDir(null), "song.mp3").getPath();
        // The song is a generated sine of the given length, and its duration is registered with
        // the retriever, which would give none for the path.
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, song);
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("audio_data_list", new ArrayList<>(Arrays.asList(song, "Song"))));
        shadowOf(Looper.getMainLooper()).idle();
        // The newest added track is the last in audioInfos.
        return AudioEditFragment.audioInfos.get(AudioEditFragment.audioInfos.size() - 1);
    }

    static String trimmed(int index) {
        // Trimmed tracks sit beside mergedRemixAacPath, named trimedMusic plus the track's index.
        return new File(new File(FfmpegAudioEditor.mergedRemixAacPath).getParentFile(), "trimedMusic" + index + ".aac").getPath();
    }

    @Test
    public void aSongPickedInTheMusicScreenBecomesATrackUnderTheVideo() throws Exception {
        VideoEditActivity editor = openMusicPanel();
        // the shown panel nudges the paused video 20 ms (after 250 ms); then the user puts the playhead at 1 s,
        // which the editor's loop reads from the player within 20 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClipInfo track = addSong(editor, 6);
        assertEquals("Song", track.title);
        // The 6 s song's length is kept in milliseconds.
        assertEquals(6000, track.sourceLength);
        // the multi-track timeline's music item shows it
        assertTrue(editor.multiTrackEditFragment.progressRecyclerView.hasHighlight);
        assertEquals("Song", ((android.widget.TextView) editor.multiTrackEditFragment.progressRecyclerView.highlightLayout.findViewById(R.id.music_name)).getText().toString());
        // at the playhead
        assertEquals(1000, track.sourceOffset);
        // Adding the song sends one title broadcast.
        assertEquals(Arrays.asList("Song"), titles);

        // the video's own volume
        editor.mAudioManagerFragment.videoVolumeSeekBar.setProgress(30);
        // Progress 30 gives volume 0.3 both in the editor's field and on the player.
        assertEquals(0.3f, editor.orgMusicVolume, 0.001);
        assertEquals(0.3f, editor.player.getVolume(), 0.001);

        VideoEditActivityTest.click(editor, R.id.audio_confirm);
        AudioTrackItem item = VideoEditActivity.musicClips.get(0);
        assertEquals(track.url, item.filePath);
        assertEquals(track.sourceOffset, item.timelinePosition);
        assertEquals(4000, item.timelineEnd);   // the part past the video's end is not heard
        assertEquals(1f, item.volume, 0.001);
        // Track 0's trimmed file runs 3 s, from its 1 s place to the video's 4 s end.
        assertEquals(3.0, FfmpegAudioEditorTest.duration(trimmed(0)), 0.15);
    }

    @Test
    public void songsAddedAsThePanelOpensKeepTheirPlaceAndColourOnTheStrip() throws Exception {
        VideoEditActivity editor = openMusicPanel();
        ClipInfo first = addSong(editor, 6);
        addSong(editor, 3);
        AudioManagerProgressView strip = editor.mAudioManagerFragment.audioProgressView;
        AudioHandleView handle = strip.getBubbleHandleList().get(0);
        assertEquals(first, handle.getAudioInfo());
        // The first handle belongs to the first song, is scrolled to the pixel of its offset and
        // is painted with its own back colour.
        assertEquals(strip.getPxAtTime(first.sourceOffset), handle.getScrollLeft());
        assertEquals(handle.getBackColor(), ((GradientDrawable) handle.getBackground()).getColor().getDefaultColor());
    }

    /** The trim panel that the music panel's edit button opens on the chosen track. */
    static TrimAudioFragment openTrim(VideoEditActivity editor) {
        VideoEditActivityTest.click(editor, R.id.edit_audio);
        shadowOf(Looper.getMainLooper()).idle();
        return editor.mAudioManagerFragment.trimAudioFragment;
    }

    /** Taps a button of the panel in front (the panels share some ids). */
    static void tap(androidx.fragment.app.Fragment panel, int id) {
        panel.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the range bar's right shade by dx pixels. */
    static void dragRightEdge(View bar, int fromX, int dx) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 25, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, fromX + dx, 25, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, fromX + dx, 25, 0));
    }

    @Test
    public void aTrackIsTrimmedAndItsVolumeSetForTheExport() throws Exception {
        VideoEditActivity editor = openMusicPanel();
        ClipInfo track = addSong(editor, 6);
        TrimAudioFragment trim = openTrim(editor);
        assertTrue(trim.isVisible());

        // the right edge from the song's end (6 s) to its middle
        int right = trim.trimRangeBar.scrollPanelRight;
        // The touch starts 4 px right of the right shade and moves half the range width left, so
        // the 6 s song ends near 3000 ms, within 60 ms.
        dragRightEdge(trim.trimRangeBar, right + 4, -trim.trimRangeBar.rangeWidth / 2);
        assertEquals(3000, track.endTime, 60);
        // The listener is called with fromUser true, as a drag of the seek bar to 40 would.
        trim.onProgressChanged(trim.volumeSeekBar, 40, true);
        tap(trim, R.id.iv_trim_confirm);
        // Confirming the trim returns to the music panel.
        assertTrue(editor.mAudioManagerFragment.isVisible());

        VideoEditActivityTest.click(editor, R.id.audio_confirm);
        AudioTrackItem item = VideoEditActivity.musicClips.get(0);
        // The trim and the 0.4 volume reach the music clip, and its trimmed file is 3 s.
        assertEquals(3000, item.trimEnd, 60);
        assertEquals(0.4f, item.volume, 0.001);
        assertEquals(3.0, FfmpegAudioEditorTest.duration(trimmed(0)), 0.15);
    }

    @Test
    public void theVolumeIconMutesTheTrack() throws Exception {
        VideoEditActivity editor = openMusicPanel();
        ClipInfo track = addSong(editor, 6);
        TrimAudioFragment trim = openTrim(editor);
        tap(trim, R.id.music_volume_icon);
        // Muting shows as the track's speed dropping to 0.
        assertEquals(0f, track.speed, 0f);
    }

    @Test
    public void aTrimOfLessThanHalfASecondIsRefused() throws Exception {
        VideoEditActivity editor = openMusicPanel();
        ClipInfo track = addSong(editor, 6);
        TrimAudioFragment trim = openTrim(editor);
        // A move of 96% of the range width leaves about 4% of 6 s, 240 ms, under the 500 ms
        // minimum.
        dragRightEdge(trim.trimRangeBar, trim.trimRangeBar.scrollPanelRight + 4, -trim.trimRangeBar.rangeWidth * 96 / 100);
        assertTrue(track.endTime - track.startTime < 500);
        tap(trim, R.id.iv_trim_confirm);
        assertEquals("Leave at least 0.5s on both sides", ShadowToast.getTextOfLatestToast());
        // Confirm is refused with a toast, and the trim panel stays open.
        assertTrue(trim.isVisible());
    }

    @Test
    public void aVoiceOverRecordingBecomesATrackThatTheMixPlaysAtItsPlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoEditActivity editor = openMusicPanel();
        // The recording is to be placed at the 2 s playhead.
        editor.seekTo(2000);
        VideoEditActivityTest.click(editor, R.id.record_voice);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.mAudioManagerFragment.recordFragment.isVisible());
        tap(editor.mAudioManagerFragment.recordFragment, R.id.record);
        // Records for about 1.5 s of real time while the looper advances.
        runFor(1500);
        tap(editor.mAudioManagerFragment.recordFragment, R.id.speed_confirm);
        // Saving finishes later; this waits up to 100 times 100 ms for the track to appear.
        for (int i = 0; i < 100 && AudioEditFragment.audioInfos.isEmpty(); i++) {
            runFor(100);
        }
        assertFalse(editor.mAudioManagerFragment.isVisible());
        ClipInfo voice = AudioEditFragment.audioInfos.get(0);
        assertTrue(voice.title, voice.title.startsWith("RecordedMusic_"));
        assertEquals(2000, voice.sourceOffset, 50);
        // The placement may be off by 50 ms, and the length only has to fall between 300 and 2500
        // ms.
        assertTrue(String.valueOf(voice.duration), voice.duration > 300 && voice.duration < 2500);
        assertEquals(Arrays.asList(voice.title), titles);

        VideoEditActivityTest.click(editor, R.id.edit_music);
        // Reopening the panel and confirming turns the track into a music clip and writes its
        // trimmed file.
        VideoEditActivityTest.click(editor, R.id.audio_confirm);
        // the export's mix of the video's sound, here 4 s of silence, with the tracks
        String origin = new File(new File(trimmed(0)).getParentFile(), "origin.aac").getPath();
        // The video's own sound here is 4 s of stereo silence at 44100 Hz.
        VideoEditActivityTest.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo:duration=4", origin);
        List<ClipSegment> segments = new ArrayList<>();
        for (AudioTrackItem item : VideoEditActivity.musicClips) {
            ClipSegment segment = new ClipSegment();
            // Each segment takes its clip's trimmed file by list index, with its place and volume.
            segment.filePath = trimmed(VideoEditActivity.musicClips.indexOf(item));
            segment.timelinePosition = item.timelinePosition;
            segment.volume = item.volume;
            segments.add(segment);
        }
        new FfmpegAudioEditor(editor).mixAudioTracks(origin, segments);
        String mix = FfmpegAudioEditor.mergedRemixAacPath;
        // The mix keeps the 4 s length; it is silent in the early window and loud just after 2 s,
        // where the recording was placed.
        assertEquals(4.0, FfmpegAudioEditorTest.duration(mix), 0.2);
        assertTrue(FfmpegAudioEditorTest.maxVolume(mix, 0.2, 1.5) < -60);
        assertTrue(FfmpegAudioEditorTest.maxVolume(mix, 2.05, 0.3) > -40);
    }
}
