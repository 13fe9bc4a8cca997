/*
 * Drives the download screen end to end. open() reaches it through the home screen's download
 * button, and download() types an address and confirms the quality dialog. Each test then serves
 * one response from a local MockWebServer and checks what appears as a started activity, a file or
 * a media row. Store replaces the media provider for every test, so rows the app inserts are
 * backed by real files that probe() can inspect with ffprobe. Background work is awaited with
 * waitFor(), which keeps draining the main looper between real sleeps.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import app.common.dialog.DownloadQualityDialog;
import app.media.utils.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    /** The media provider as the device keeps it: a row inserted by name gets its file under DCIM, and its duration once the file is scanned. */
    public static class Store extends MediaRows {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A caller may give the full path in DATA. Otherwise the path is rebuilt as the public
            // external folder named by RELATIVE_PATH joined with DISPLAY_NAME.
            String path = values.getAsString(MediaStore.Video.Media.DATA);
            if (path == null) {
                path = new File(Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                        values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath();
            }
            // A second insert for a path already listed is handled as the scan of a finished file.
            // The existing row's duration becomes 1000 when ffprobe reports a format duration, or
            // 0 when it reports nothing, and the existing row's URI is returned, so no duplicate
            // row is added.
            try (Cursor listed = query(uri, new String[]{MediaStore.Video.Media._ID}, "_data=?", new String[]{path}, null)) {
                if (listed.moveToFirst()) {
                    ContentValues scanned = new ContentValues();
                    scanned.put(MediaStore.Video.Media.DURATION, probe(path, "format=duration").isEmpty() ? 0L : 1000L);
                    update(uri, scanned, "_data=?", new String[]{path});
                    return Uri.withAppendedPath(uri, listed.getString(0));
                }
            }
            // A first insert adds the row and registers an output stream for its URI, so whatever
            // the app writes through the resolver lands in the real file at that path. The parent
            // folders are created only when that stream is opened.
            Uri row = Uri.withAppendedPath(uri, String.valueOf(add(path, 0, 0)));
            File file = new File(path);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                file.getParentFile().mkdirs();
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    // Opening the file can throw a checked IOException, which the supplier lambda
                    // cannot pass on, so it is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            return row;
        }
    }

    /**
     * Runs ffprobe on the first video stream and prints only the requested entries as CSV, with no
     * section prefix and 'x' between fields, so "stream=width,height" gives, for example,
     * "1138x640". Errors go to the uncaptured stderr and the exit status is ignored. A file
     * ffprobe cannot read therefore yields an empty string, as does any failure to start or read
     * the process.
     */
    static String probe(String path, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                    "-of", "csv=p=0:s=x", path).start();
            // Standard output is read to the end before waitFor, so the child never blocks on a
            // full pipe.
            String out = new String(p.getInputStream().readAllBytes()).trim();
            p.waitFor();
            return out;
        } catch (Exception e) {
            return "";
        }
    }

    @Before
    public void setUp() throws Exception {
        // Store is registered before any activity starts, so the app's MediaStore inserts and
        // queries reach it. The server is started here so each test can enqueue responses and
        // build URLs from it.
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Reaches DownloadActivity the way a user does. It asserts that the home button's started
     * intent names that activity, then builds the activity from that same intent so any extras are
     * kept.
     */
    private DownloadActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_download).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    /** Types the address, taps Download and confirms the dialog at 640P. */
    private void download(DownloadActivity activity, String url) {
        // Setting the text is what turns parsing on and relabels the button "Download". Blank text
        // keeps parsing off, as anEmptyAddressAsksForTheLink shows.
        activity.urlEditText.setText(url);
        assertTrue(activity.parsing);
        assertEquals("Download", activity.pasteButton.getText().toString());
        activity.pasteButton.performClick();
        // The latest shown dialog is taken, so the quality dialog must be the one opened by the
        // click just before.
        DownloadQualityDialog dialog = (DownloadQualityDialog) ShadowDialog.getLatestDialog();
        dialog.qualitySeekBar.setProgress(0);
        dialog.okButton.performClick();
    }

    /**
     * Polls up to 600 times, idling the main looper and then sleeping 100 ms, which gives
     * background work about a minute of real time. It returns the condition's final value instead
     * of failing, so a caller can also use it as a plain delay and ignore the result.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    @Test
    public void anAddressDownloadsReencodesToTheChosenSizeAndIsListed() throws Exception {
        File clip = MediaRows.video(new File(app.getCacheDir(), "src"), "clip.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", clip.getPath(), "-vf", "scale=320:180",
                new File(clip.getParent(), "wide.mp4").getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File(clip.getParent(), "wide.mp4").toPath()))));
        String downloaded = app.getExternalFilesDir(null) + "/VideoEditor/download/download.mp4";
        // Robolectric's metadata retriever reports only values registered for a path. The 320x180
        // size is therefore registered in advance under the path the download is written to.
        ShadowMediaMetadataRetriever.addMetadata(downloaded, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(downloaded, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");

        DownloadActivity activity = open();
        download(activity, server.url("/clip.mp4").toString());
        Intent[] share = new Intent[1];
        // getNextStartedActivity consumes the intent it returns. The first one found is kept in
        // the array, and later polls short-circuit on it instead of fetching again.
        assertTrue(waitFor(() -> share[0] != null || (share[0] = shadowOf(activity).getNextStartedActivity()) != null));

        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        String output = share[0].getStringExtra("extra_output");
        assertTrue(output, new File(output).getName().matches("Downloaded_\\d{8}_\\d{6}\\.mp4"));
        // The re-encode keeps the 320:180 ratio at a height of 640: 320 / 180 × 640 ≈ 1137.8,
        // rounded to 1138, hence "1138x640".
        assertEquals("1138x640", probe(output, "stream=width,height"));
        // The intermediate download file must be gone once the re-encoded copy exists, and parsing
        // must be reset.
        assertFalse(new File(downloaded).exists());
        assertFalse(activity.parsing);
        // The share screen is built from the received intent to check that it starts with those
        // extras without throwing.
        Robolectric.buildActivity(ShareActivity.class, share[0]).setup();

        activity.downloadButton.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, list).setup().get();
        // The list becoming visible is taken as the sign that loading has finished; waitFor allows
        // up to about a minute for it.
        assertTrue(waitFor(() -> detail.videoList.getVisibility() == View.VISIBLE));
        assertEquals(Collections.singletonList(output), detail.videoPaths);
        assertEquals(1, detail.adapter.getItemCount());
        assertEquals(View.GONE, detail.emptyTipsView.getVisibility());

        // The row is created and bound directly through the adapter, so its click listener can be
        // exercised without depending on the RecyclerView laying out children.
        RecyclerView.ViewHolder row = detail.adapter.onCreateViewHolder(detail.videoList, 0);
        detail.adapter.onBindViewHolder(row, 0);
        ((DownloadDetailActivity.VideoViewHolder) row).itemView.performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Collections.singletonList(output), edit.getStringArrayListExtra("video_pathList"));
    }

    @Test
    public void anEmptyAddressAsksForTheLink() {
        DownloadActivity activity = open();
        // Whitespace-only text counts as empty: parsing stays off, and the tap only shows a toast.
        activity.urlEditText.setText("  ");
        assertFalse(activity.parsing);
        activity.pasteButton.performClick();
        assertEquals("Please enter the complete link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailingServerLeavesNoVideo() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        DownloadActivity activity = open();
        download(activity, server.url("/clip.mp4").toString());
        // takeRequest confirms the request really reached the server before the two-second wait,
        // which uses waitFor purely as a delay.
        assertNotNull(server.takeRequest());
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(app.getExternalFilesDir(null), "VideoEditor/download/download.mp4").exists());
        assertTrue(MediaRows.paths().isEmpty());
        // parsing stays on, so the typed address remains ready for another try.
        assertTrue(activity.parsing);
    }

    @Test
    public void aDownloadWithNoVideoSizeClosesTheProgress() throws Exception {
        // No size is registered for the download path, so the retriever reports none; the test
        // expects only that the shared progress dialog closes and that nothing starts.
        server.enqueue(new MockResponse().setBody("not a video"));
        DownloadActivity activity = open();
        download(activity, server.url("/clip.mp4").toString());
        assertTrue(waitFor(() -> !MediaUtils.progressDialog.isShowing()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDownloadThatDoesNotReencodeIsNeitherListedNorShared() throws Exception {
        // Here a size is registered but the body is not a video, so re-encoding cannot succeed.
        // Nothing may be listed or shared.
        server.enqueue(new MockResponse().setBody("not a video"));
        String downloaded = app.getExternalFilesDir(null) + "/VideoEditor/download/download.mp4";
        ShadowMediaMetadataRetriever.addMetadata(downloaded, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(downloaded, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        DownloadActivity activity = open();
        String url = server.url("/clip.mp4").toString();
        download(activity, url);
        assertTrue(waitFor(() -> !MediaUtils.progressDialog.isShowing()));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(MediaRows.paths().isEmpty());
        // The link stays, ready for another try.
        assertEquals(url, activity.urlEditText.getText().toString());
        assertTrue(activity.parsing);
    }
}
