/*
 * Checks the feedback chat against an OkHttp MockWebServer: FeedBackMoreActivity posts a message,
 * GetFeedBackService polls for replies, and the conversation persists across screens. setUp starts
 * the server and publishes its base URL in the feedback.server system property, which is where the
 * requests asserted below arrive; tearDown clears it. The dispatcher answers reply.php with the
 * fixed REPLY array and every other path with feedbackStatus, which a test raises to make the post
 * fail.
 */
package com.camera.function.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.utils.MediaUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FeedBackMoreActivityTest {
    /**
     * Holds one reply entry. Its time is the value the service later stores under the cache
     * preferences' time key.
     */
    private static final String REPLY = "[{\"content\":\"Fixed in the next version\",\"source\":\"1\",\"time\":\"1700000000000\"}]";
    private final MockWebServer server = new MockWebServer();
    private int feedbackStatus = 200;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith("/feedback/reply.php") ? new MockResponse().setBody(REPLY)
                        : new MockResponse().setResponseCode(feedbackStatus).setBody("ok");
            }
        });
        server.start();
        System.setProperty("feedback.server", "http://" + server.getHostName() + ":" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("feedback.server");
        server.shutdown();
    }

    /**
     * Polls up to 500 × 10 ms, about 5 s, idling the main looper each round so that results posted
     * back from network threads are applied.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String shown(FeedBackMoreActivity chat, int position) {
        // Builds the row view straight from the adapter with a throwaway parent, so position 0
        // reads whatever the adapter lists first.
        return ((TextView) chat.adapter.getView(position, null, new FrameLayout(chat))
                .findViewById(R.id.tv_item_message)).getText().toString();
    }

    private static ActivityController<FeedBackMoreActivity> open() {
        return Robolectric.buildActivity(FeedBackMoreActivity.class).setup();
    }

    @Test
    public void aMessageReachesTheServerAndItsReplyShowsInTheChat() throws Exception {
        ActivityController<FeedBackMoreActivity> controller = open();
        FeedBackMoreActivity chat = controller.get();
        chat.contentEdit.setText("The export stops at 50%");
        chat.contactEdit.setText("me@example.com");
        chat.findViewById(R.id.feedback_send).performClick();
        await(() -> chat.messageList.size() == 1);
        // takeRequest returns requests in arrival order, so the post comes first and the service's
        // poll second.
        RecordedRequest sent = server.takeRequest();
        assertEquals("/web_feedback_wallpaper/feedback/feedback.php", sent.getPath());
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("The export stops at 50%", body.getString("content"));
        assertEquals("me@example.com", body.getString("contact"));
        assertEquals(FeedBackMoreActivity.productName, body.getString("product_name"));
        assertEquals("The export stops at 50%", shown(chat, 0));
        assertEquals("", chat.contentEdit.getText().toString());

        // Android binds the service for the chat; it polls the server and broadcasts the reply.
        Intent bind = new Intent(chat, GetFeedBackService.class);
        // Binding is done by hand here: the service is created, then onBind is called with the
        // chat's intent.
        GetFeedBackService service = Robolectric.buildService(GetFeedBackService.class, bind).create().get();
        service.onBind(bind);
        await(() -> chat.messageList.size() == 2);
        JSONObject poll = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals(FeedBackMoreActivity.productName, poll.getString("product_name"));
        // time is 0 because no reply has been stored yet in this test.
        assertEquals(0, poll.getLong("time"));
        service.onUnbind(bind);
        // The new reply takes position 0, above the sent message.
        assertEquals("Fixed in the next version", shown(chat, 0));
        assertFalse(chat.messageList.get(0).read);
        // The reply's time replaces the 0 that the poll sent.
        assertEquals(1700000000000L, chat.getSharedPreferences("cache", 0).getLong("time", 0));

        chat.findViewById(R.id.feedback_list).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(chat.messageList.get(0).read);
        // Destroying the screen before reopening shows that the chat is read back from storage.
        controller.pause().stop().destroy();

        // The conversation is kept and shown again next time.
        FeedBackMoreActivity again = open().get();
        await(() -> again.messageList.size() == 2);
        assertEquals("Fixed in the next version", shown(again, 0));
        assertEquals("The export stops at 50%", shown(again, 1));
    }

    @Test
    public void aMessageTheServerRefusesStaysForTheNextTry() throws Exception {
        feedbackStatus = 500;
        FeedBackMoreActivity chat = open().get();
        chat.contentEdit.setText("Crash on start");
        chat.findViewById(R.id.feedback_send).performClick();
        // The dispatcher's 500 makes the post fail, and await waits for the resulting toast.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(chat.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messageList.size());
        // The unsent text is restored into the new screen's input.
        FeedBackMoreActivity again = open().get();
        assertEquals("Crash on start", again.contentEdit.getText().toString());
    }

    @Test
    public void repliesFetchedAtStartAreMergedIntoTheChatFile() throws Exception {
        // Started rather than bound, the service fetches replies and writes them to the chat file
        // before any chat screen exists.
        Robolectric.buildService(GetFeedBackService.class).create().startCommand(0, 1);
        File chatFile = new File(MediaUtils.getFeedbackFilePath(FeedBackMoreActivity.dataDir), "CHATDATA.txt");
        // await polls until the file has content, and only then is the chat opened.
        await(() -> chatFile.length() > 0);
        FeedBackMoreActivity chat = open().get();
        await(() -> chat.messageList.size() == 1);
        assertEquals("Fixed in the next version", shown(chat, 0));
    }
}
