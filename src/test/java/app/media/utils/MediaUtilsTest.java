/*
 * Checks two parts of MediaUtils under Robolectric: the converters between WorkManager values and
 * the ints or bytes they are stored as, and whether the one-pixel activity counts as running
 * before and after it is built.
 */
package app.media.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import com.camera.function.main.live.OnePixelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** MediaUtils' WorkManager type converters and its look for the one-pixel activity. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    public void theWorkConvertersMapStatesNetworksPoliciesAndTriggers() throws Exception {
        // Round-tripping every WorkInfo.State through stateToInt and back shows the two are
        // inverses, whatever ints stateToInt picks.
        for (WorkInfo.State state : WorkInfo.State.values()) {
            assertEquals(state, MediaUtils.toWorkState(MediaUtils.stateToInt(state)));
        }
        assertEquals(NetworkType.UNMETERED, MediaUtils.toNetworkType(2));
        assertEquals(BackoffPolicy.LINEAR, MediaUtils.toBackoffPolicy(1));
        try {
            // An int with no matching state must throw IllegalArgumentException; reaching fail()
            // would mean it was mapped or ignored.
            MediaUtils.toWorkState(6);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // The bytes follow the layout bytesToContentUriTriggers reads: an entry count, then for
        // each entry the URI as UTF and a boolean. This sample holds one entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF("content://media/external/images");
        out.writeBoolean(true);
        out.close();
        ContentUriTriggers triggers = MediaUtils.bytesToContentUriTriggers(bytes.toByteArray());
        assertEquals(1, triggers.size());
        assertEquals(Uri.parse("content://media/external/images"), triggers.getTriggers().iterator().next().getUri());
        // Null bytes give an empty trigger set, not an exception.
        assertEquals(0, MediaUtils.bytesToContentUriTriggers(null).size());
    }

    @Test
    public void theOnePixelActivityIsSeenWhileItRuns() {
        // Nothing in this test has built the activity yet, so the check must start false.
        assertFalse(MediaUtils.isOnePixelActivityRunning());
        Robolectric.buildActivity(OnePixelActivity.class).setup();
        assertTrue(MediaUtils.isOnePixelActivityRunning());
    }
}
