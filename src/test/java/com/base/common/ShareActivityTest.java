/*
 * Drives ShareActivity under Robolectric, checking the intents its buttons start and the local
 * broadcasts it sends. setUp registers a receiver on the application's LocalBroadcastManager that
 * records every record_edit and RECEIVER_FINISH_ACTIVITY intent in broadcasts. That manager
 * delivers through the main looper, so each test idles the looper before reading the list. start
 * builds the activity with the output path and the entered-from-record flag as extras.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private File video;

    @Before
    public void setUp() throws Exception {
        MediaRows.register();
        // The video file lives under the app's external files dir. Tests add its media-store row
        // themselves when they need one.
        video = MediaRows.video(app.getExternalFilesDir(null), "out.mp4");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("record_edit");
        filter.addAction("RECEIVER_FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    private ShareActivity start(String output, boolean fromRecord) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("extra_output", output)
                .putExtra("enter_from_record", fromRecord);
        // setup() runs create, start and resume, so the buttons are live before the test clicks
        // them.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareButtonsSendTheVideoAndTheThumbnailPlaysIt() {
        // The returned id is the one the shared content URI must end with.
        long id = MediaRows.add(video.getPath(), 1700000000L, 1000);
        ShareActivity share = start(video.getPath(), false);

        share.findViewById(R.id.whatsapp).performClick();
        // Robolectric records started activities instead of launching them. The share button wraps
        // its send intent in a chooser.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        // The stream is the media-store content URI for the row, not a file URI.
        assertEquals(Uri.parse("content://media/external/video/media/" + id), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Zeroed before the following share and home clicks, so the time kept from the previous
        // click doesn't hold the next one back.
        share.lastClickTime = 0;
        share.findViewById(R.id.more_share).performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // More share leaves the package unset, so any app can take the same stream.
        assertNull(send.getPackage());
        assertEquals(Uri.parse("content://media/external/video/media/" + id), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.profile_image).performClick();
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // The player gets the plain file URI and starts playing at once.
        assertEquals(Uri.fromFile(video), player.player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.player.getPlayWhenReady());

        share.lastClickTime = 0;
        share.findViewById(R.id.back_to_home).performClick();
        // The finish broadcast is delivered only once the looper runs. It is the first one
        // recorded because nothing earlier in this test sent one.
        shadowOf(share.getMainLooper()).idle();
        assertEquals("RECEIVER_FINISH_ACTIVITY", broadcasts.get(0).getAction());
        assertTrue(share.isFinishing());
    }

    @Test
    public void reeditAsksTheRecorderOnlyWhenEnteredFromRecord() {
        ShareActivity fromRecord = start(video.getPath(), true);
        assertEquals("Edit", ((TextView) fromRecord.findViewById(R.id.rl_reedit_text)).getText().toString());
        fromRecord.findViewById(R.id.rl_reedit).performClick();
        shadowOf(fromRecord.getMainLooper()).idle();
        // The recorder receives the output path, and the share screen stays open.
        assertEquals(video.getPath(), broadcasts.get(0).getStringExtra("record_path"));
        assertFalse(fromRecord.isFinishing());

        ShareActivity fromEditor = start(video.getPath(), false);
        assertEquals("Re-edit", ((TextView) fromEditor.findViewById(R.id.rl_reedit_text)).getText().toString());
        fromEditor.findViewById(R.id.rl_reedit).performClick();
        shadowOf(fromEditor.getMainLooper()).idle();
        // The count is still one: broadcasts holds the first activity's record_edit, and the
        // editor case finishes without sending anything.
        assertEquals(1, broadcasts.size());
        assertTrue(fromEditor.isFinishing());
    }

    /**
     * Without an output the newest video with a duration is shown (13-digit dates count as
     * milliseconds); an output the intent gives stays.
     */
    @Test
    public void newestVideoInTheMediaStoreStandsInOnlyForAMissingOutput() throws Exception {
        String dir = video.getParent() + "/";
        for (String name : new String[]{"given.mp4", "newest.mp4", "millis.mp4", "no_duration.mp4"}) {
            // Each row gets a real file on disk beside the test video.
            new File(dir + name).createNewFile();
        }
        MediaRows.add(dir + "given.mp4", 1700000000L, 1000);
        MediaRows.add(dir + "newest.mp4", 1700000003L, 1000);
        MediaRows.add(dir + "millis.mp4", 1700000001999L, 1000);
        // no_duration.mp4 has the latest date but a zero duration, so it is skipped. millis.mp4's
        // date read as milliseconds is 1700000001.999 s, older than newest.mp4's 1700000003 s.
        MediaRows.add(dir + "no_duration.mp4", 1700000009L, 0);
        ShareActivity share = start(null, false);
        shadowOf(share.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Allows up to 500 × 10 ms, about 5 s, for the lookup to set outputPath, idling the main
        // looper each round.
        for (int i = 0; i < 500 && share.outputPath == null; i++) {
            Thread.sleep(10);
            shadowOf(share.getMainLooper()).idle();
        }
        assertEquals(dir + "newest.mp4", share.outputPath);

        ShareActivity given = start(dir + "given.mp4", false);
        shadowOf(given.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits up to about 1 s for outputPath to change. Passing with it unchanged shows that a
        // given output is not replaced.
        for (int i = 0; i < 100 && (dir + "given.mp4").equals(given.outputPath); i++) {
            Thread.sleep(10);
            shadowOf(given.getMainLooper()).idle();
        }
        assertEquals(dir + "given.mp4", given.outputPath);
    }
}
