/*
 * Runs the feedback chat screen. onCreate restores the unsent draft, attaches messageList to the
 * list view, starts FeedbackLoadThread, registers replyReceiver and binds GetFeedBackService;
 * replies then arrive as local broadcasts and go on top of the list. sendFeedback posts on a
 * worker thread and tells the FeedbackHandler the outcome by message code. onDestroy undoes the
 * receiver and the binding, then writes the whole of messageList to the chat file, so what is on
 * screen is what the next visit loads.
 */
package com.camera.function.main.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.feedback.ChatMessage;
import app.feedback.ChatMessageAdapter;
import app.feedback.FeedbackHandler;
import app.feedback.FeedbackLoadThread;
import app.feedback.FeedbackTouchListener;
import app.media.utils.MediaUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The feedback chat: sends the user's message and contact to the feedback server and lists the
 * conversation, newest first, with the replies that GetFeedBackService polls for while bound.
 */
public class FeedBackMoreActivity extends AppCompatActivity {
    /** The product the server files the messages under. */
    public static String productName = "VideoEditor";
    /** The chat's folder under the feedback directory: the one the service merges replies into. */
    public static String dataDir = productName;

    /**
     * The rows the adapter shows; index 0 is the top row, where replies are inserted.
     */
    public List<ChatMessage> messageList = new ArrayList<>();
    public ChatMessageAdapter adapter;
    public Handler handler;
    /**
     * Editor of the "cache" preferences, which hold both the draft under "content_cache" and the
     * newest reply time under "time".
     */
    public SharedPreferences.Editor editor;
    public ProgressDialog progressDialog;
    public EditText contentEdit;
    public EditText contactEdit;
    public ChatMessage sentMessage;
    /**
     * The trimmed text of the last send, kept in a field so the worker thread reads the value
     * taken on the UI thread.
     */
    public String feedbackContent;
    public String chatData;

    /** Puts the replies that the service broadcasts on top and polls only for newer ones next. */
    public final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra holds the replies as JSON; parseFeedbackJsonWithTime turns it into
            // messages with timestamps.
            List<ChatMessage> replies = MediaUtils.parseFeedbackJsonWithTime(intent.getStringExtra("data"));
            // addAll at 0 keeps the replies' own order while putting the whole batch above the
            // older rows.
            messageList.addAll(0, replies);
            adapter.notifyDataSetChanged();
            for (ChatMessage reply : replies) {
                // The stored time is read again on every step, so a write earlier in the batch
                // raises the bar: with 100 stored and replies at 150 then 120, only 150 is saved.
                // apply() updates the in-memory preferences at once, so the next read sees it.
                if (reply.timestamp > getSharedPreferences("cache", MODE_PRIVATE).getLong("time", 0)) {
                    editor.putLong("time", reply.timestamp).apply();
                }
            }
        }
    };

    /** The service polls while bound; it hands no binder back. */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_more);
        // The same "cache" file that the receiver reads its reply time from.
        SharedPreferences preferences = getSharedPreferences("cache", MODE_PRIVATE);
        editor = preferences.edit();
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        // An unsent message is kept until it goes out.
        contentEdit.setText(preferences.getString("content_cache", ""));
        adapter = new ChatMessageAdapter(this, messageList);
        ListView listView = findViewById(R.id.feedback_list);
        listView.setAdapter(adapter);
        // The adapter is set before the touch listener, and the list is filled later by
        // FeedbackLoadThread and by replyReceiver.
        listView.setOnTouchListener(new FeedbackTouchListener(this));
        handler = new FeedbackHandler(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.feedback_sending));
        // Not cancelable, so the back key can't dismiss it while the post runs.
        progressDialog.setCancelable(false);
        findViewById(R.id.back_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Must follow finish() to replace this exit's animation with R.anim.activity_out
                // and no enter animation.
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        // Started only after the adapter is attached, so whatever it loads has a list to go to.
        new FeedbackLoadThread(this).start();
        // Registered before the service is bound, so no reply broadcast that follows the bind can
        // arrive without a receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(replyReceiver,
                new IntentFilter(GetFeedBackService.updateIntentAction));
        // BIND_AUTO_CREATE creates the service if it isn't running; it lasts while this screen is
        // bound, until onDestroy unbinds.
        bindService(new Intent(this, GetFeedBackService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** Posts the message off the UI thread; the handler hears 100 when the server took it, else 200. */
    public void sendFeedback() {
        // Trimmed, so input made only of whitespace counts as empty and nothing is sent or shown.
        feedbackContent = contentEdit.getText().toString().trim();
        if (feedbackContent.length() == 0) {
            return;
        }
        final String contact = contactEdit.getText().toString().trim();
        // Shown before the thread starts, so a second tap can't be made while the first send runs.
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                // Code 100 for a message the server accepted, 200 for any failure; the handler
                // reacts on the UI thread.
                msg.what = post(feedbackContent, contact) ? 100 : 200;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Builds one JSON object of uid, product name, content and contact, writes it as the UTF-8
     * request body, and returns true only for HTTP 200. Every exception, from building the JSON
     * through opening, timing out or writing, ends in false, so callers see one failure path. It
     * blocks on the network, so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public boolean post(String content, String contact) {
        try {
            JSONObject request = new JSONObject();
            request.put("uid", MediaUtils.getOrCreateUid());
            request.put("product_name", productName);
            request.put("content", content);
            request.put("contact", contact);
            URL url = new URL(GetFeedBackService.serverAddress() + "/web_feedback_wallpaper/feedback/feedback.php");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Five seconds each for connecting and for reading, so an unreachable server fails the
            // send rather than blocking without end.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // setDoOutput(true) must come before getOutputStream, which otherwise refuses to give
            // a body stream.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(request.toString().getBytes("utf-8"));
            outputStream.close();
            // getResponseCode completes the request and reads the status; anything but 200, a
            // redirect or 201 included, counts as failure.
            boolean sent = connection.getResponseCode() == 200;
            connection.disconnect();
            return sent;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration and the binding made in onCreate before the list is saved.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(replyReceiver);
        unbindService(connection);
        // The chat file keeps the conversation as shown, with the sent messages and read marks.
        MediaUtils.createFileIfNotExists(MediaUtils.getFeedbackFilePath(dataDir), "CHATDATA.txt");
        // The file is made first, then overwritten with the whole list as feedbackToJson renders
        // it.
        MediaUtils.writeTextFile(MediaUtils.feedbackToJson(messageList).toString(),
                MediaUtils.getFeedbackFilePath(dataDir), "CHATDATA.txt");
    }
}
