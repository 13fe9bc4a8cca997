/*
 * Tests the video editor's music panel (AudioEditFragment) under Robolectric, using
 * MusicTracksTest's fixture and helpers to open the panel, add songs and advance time. The checks
 * read the static track lists AudioEditFragment.audioInfos (the panel's tracks) and
 * VideoEditActivity.musicClips (what is applied to the mix), so each test relies on the shared
 * setUp and tearDown to begin from a known state.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.audio.editor.AudioEditFragment;
import app.player.ClipInfo;

import com.google.android.exoplayer2.source.ClippingMediaSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The music panel's draft restore, its delete and exit buttons, and the frames under its tracks. */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {
    /**
     * The fixture's setUp and tearDown run around every test here.
     */
    private final MusicTracksTest tracks = new MusicTracksTest();

    @Before
    public void setUp() {
        tracks.setUp();
    }

    @After
    public void tearDown() {
        tracks.tearDown();
    }

    @Test
    public void aTapOnTheMultiTrackTimelinesMusicRowOpensTheMusicPanel() throws Exception {
        VideoEditActivity editor = new VideoEditStickerTest().openOneVideo();
        editor.multiTrackEditFragment.progressRecyclerView.openMusicFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.mAudioManagerFragment.isVisible());
        assertEquals(19, editor.editorState);
    }

    @Test
    public void aDraftBringsItsSongAndVoiceOverTracksBack() throws Exception {
        // The permission is granted before the record button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoEditActivity editor = tracks.openMusicPanel();
        ClipInfo song = tracks.addSong(editor, 6);
        MusicTracksTest.AudioStore.files.add(new File(song.url));   // the music screen's songs are the store's
        song.speed = 0.4f;
        // The clip's 1000 and 5000 are checked against the restored track's startTime and endTime.
        song.clip(1000, 5000, app.model.VideoBean.totalDuration);
        // A volume of 30 is later expected back both on the seek bar and as orgMusicVolume 0.3.
        editor.mAudioManagerFragment.videoVolumeSeekBar.setProgress(30);
        editor.seekTo(2000);
        VideoEditActivityTest.click(editor, R.id.record_voice);
        MusicTracksTest.tap(editor.mAudioManagerFragment.recordFragment, R.id.record);
        MusicTracksTest.runFor(1500);
        MusicTracksTest.tap(editor.mAudioManagerFragment.recordFragment, R.id.speed_confirm);
        // This waits up to 100 rounds of 100 ms for the voice-over to join as the second track.
        for (int i = 0; i < 100 && AudioEditFragment.audioInfos.size() < 2; i++) {
            MusicTracksTest.runFor(100);
        }
        ClipInfo voice = AudioEditFragment.audioInfos.get(1);
        VideoEditActivityTest.click(editor, R.id.edit_back);

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved draft is expected at adapter position 0.
        drafts.draftList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, reopen).setup().get();
        VideoEditActivityTest.idleUntil(() -> again.player != null);
        // The tracks are not yet back just after reopening; they appear after the 1100 ms below.
        assertTrue(AudioEditFragment.audioInfos.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(2, AudioEditFragment.audioInfos.size());
        ClipInfo songAgain = AudioEditFragment.audioInfos.get(0);
        assertEquals("Song", songAgain.title);
        assertEquals(song.sourceOffset, songAgain.sourceOffset);
        assertEquals(0.4f, songAgain.speed, 0.001);
        assertEquals(1000, songAgain.startTime);
        assertEquals(5000, songAgain.endTime);
        // The restored song's trim is expected to come back as a ClippingMediaSource.
        assertTrue(songAgain.player.secondSource instanceof ClippingMediaSource);
        ClipInfo voiceAgain = AudioEditFragment.audioInfos.get(1);
        assertEquals(voice.url, voiceAgain.url);
        assertEquals(voice.sourceOffset, voiceAgain.sourceOffset);
        assertEquals(voice.endTime, voiceAgain.endTime);
        assertEquals(30, again.mAudioManagerFragment.videoVolumeSeekBar.getProgress());
        assertEquals(0.3f, again.orgMusicVolume, 0.001);
        assertEquals(2, again.mAudioManagerFragment.audioProgressView.getBubbleHandleList().size());
        // The last restored track is expected to be the selected one.
        assertEquals(voiceAgain, again.mAudioManagerFragment.currentAudioInfo);
    }

    @Test
    public void theDeleteButtonTakesTheSelectedTrackOffTheStripAndTheMix() throws Exception {
        VideoEditActivity editor = tracks.openMusicPanel();
        ClipInfo first = tracks.addSong(editor, 6);
        tracks.addSong(editor, 3);
        // The track added last is the one deleted; the first song stays.
        VideoEditActivityTest.click(editor, R.id.delete_audio);
        assertEquals(1, AudioEditFragment.audioInfos.size());
        assertEquals(first, AudioEditFragment.audioInfos.get(0));
        assertEquals(first, editor.mAudioManagerFragment.audioProgressView.getBubbleHandleList().get(0).getAudioInfo());
        assertEquals(1, editor.mAudioManagerFragment.audioProgressView.getBubbleHandleList().size());
        assertNull(editor.mAudioManagerFragment.currentAudioInfo);
        assertFalse(editor.mAudioManagerFragment.editButton.isEnabled());
        // with no track selected the button does nothing
        VideoEditActivityTest.click(editor, R.id.delete_audio);
        assertEquals(1, AudioEditFragment.audioInfos.size());
        VideoEditActivityTest.click(editor, R.id.audio_confirm);
        assertEquals(1, VideoEditActivity.musicClips.size());
        // The 6000 comes from the 6 passed to addSong for the remaining song.
        assertEquals(6000, VideoEditActivity.musicClips.get(0).trimEnd);
    }

    @Test
    public void theExitButtonClosesThePanelWithoutApplyingItsTracks() throws Exception {
        VideoEditActivity editor = tracks.openMusicPanel();
        // the first reveal lays the video's frames under the tracks: 4 s make a 3 s and a 1 s slot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AudioEditFragment panel = editor.mAudioManagerFragment;
        assertEquals(2, panel.audioProgressAdapter.getItemCount());
        // The 4 s video gives slot widths in a ratio of 3:1.
        assertEquals(3 * panel.audioProgressAdapter.widths.get(1), (int) panel.audioProgressAdapter.widths.get(0));
        assertFalse(panel.isActive);

        tracks.addSong(editor, 6);
        VideoEditActivityTest.click(editor, R.id.audio_exit);
        assertFalse(panel.isVisible());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_edit_menu).getVisibility());
        assertEquals(0, editor.editorState);
        // Exit applies nothing to the mix, yet the panel's own list still holds the added track.
        assertTrue(VideoEditActivity.musicClips.isEmpty());
        assertEquals(1, AudioEditFragment.audioInfos.size());
    }
}
