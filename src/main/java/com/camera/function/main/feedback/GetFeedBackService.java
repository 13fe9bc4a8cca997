/*
 * Fetches feedback replies from a server over HTTP POST and either stores them in a local chat
 * file or broadcasts them in-process. Each start request runs one request on a new thread with
 * result code 1. Binding starts a single poll thread that sends a request with code 2 every ten
 * minutes until unbind. sendRequest keeps the last line of a 200 response in replyData and posts a
 * message whose what is that code. The handler then merges the reply into CHATDATA.txt and stops
 * the service for code 1, or sends it as a local broadcast under updateIntentAction for code 2.
 * requestJson, built in onCreate, is shared by both paths.
 */
package com.camera.function.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.media.utils.MediaUtils;

import app.feedback.ChatMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class GetFeedBackService extends Service
{
    /**
     * The action includes the product name, so only receivers registered for this product's action
     * get the replies.
     */
    public static final String updateIntentAction = "feedback.intent.action.UPDATE." + FeedBackMoreActivity.productName;

    public JSONObject requestJson;
    public List<ChatMessage> chatList;
    public JSONArray chatArray;
    public String replyData;
    public String chatData;

    /**
     * 10 * 60 * 1000 = 600000 ms, so polls are ten minutes apart.
     */
    public int pollInterval = 10 * 60 * 1000;
    public Thread pollThread;
    public boolean polling = false;

    public Handler handler;
    public SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent)
    {
        // At most one poll thread runs; a bind while one exists starts nothing. A null binder is
        // returned in every case, so binding only starts and stops polling.
        if (pollThread != null)
        {
            return null;
        }

        polling = true;
        // poll the server for replies while bound
        pollThread = new Thread()
        {
            @Override
            public void run()
            {
                while (polling)
                {
                    try {
                        // Preferences and the stored time are re-read on each round, so a time
                        // saved since the last request is sent.
                        preferences = getSharedPreferences("cache", MODE_PRIVATE);
                        try {
                            requestJson.put("uid", MediaUtils.getOrCreateUid());

                            requestJson.put("product_name", FeedBackMoreActivity.productName);
                            requestJson.put("time", preferences.getLong("time", 0));
                        } catch (JSONException e) {
                        }
                        sendRequest(requestJson.toString(), 2);
                        // onUnbind does not interrupt this sleep, so after unbind the loop ends
                        // only when the current sleep of up to ten minutes runs out; an interrupt
                        // is caught and the loop checks polling again.
                        Thread.sleep(pollInterval);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        pollThread.start();
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        chatArray = new JSONArray();
        // onCreate runs before onBind and onStartCommand, so requestJson is always built before
        // either path sends it.
        requestJson = new JSONObject();
        chatList = new ArrayList<ChatMessage>();
        preferences = getSharedPreferences("cache", MODE_PRIVATE);
        try
        {
            requestJson.put("uid", MediaUtils.getOrCreateUid());
            requestJson.put("product_name", FeedBackMoreActivity.productName);
            requestJson.put("time", preferences.getLong("time", 0));
        }
        catch (JSONException e)
        {
        }

        if (handler == null)
        {
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // 1: merge the reply into the local chat file, 2: broadcast the reply
                    switch (msg.what)
                    {
                        case 1:
                            // An empty or missing reply stops the service at once, without
                            // touching the chat file.
                            if (replyData == null || replyData.equals(""))
                            {
                                GetFeedBackService.this.stopSelf();
                            } else {
                                new Thread(new Runnable() {
                                    // Merges lock on the service, so two replies cannot read and
                                    // write CHATDATA.txt at the same time.
                                    public void run() { synchronized (GetFeedBackService.this) {
                                        MediaUtils.createFileIfNotExists(MediaUtils.getFeedbackFilePath(FeedBackMoreActivity.productName), "CHATDATA.txt");
                                        chatData = MediaUtils.readTextFile(MediaUtils.getFeedbackFilePath(FeedBackMoreActivity.productName), "CHATDATA.txt");
                                        if (!(chatData == null || chatData.equals(""))) {
                                            chatList.addAll(MediaUtils.parseFeedbackJson(chatData));
                                        }
                                        // The new reply goes to index 0, ahead of the stored chat:
                                        // a file holding [A, B] and a reply parsing to [C] are
                                        // written back as [C, A, B].
                                        chatList.addAll(0, MediaUtils.parseFeedbackJsonWithTime(replyData));
                                        chatArray = MediaUtils.feedbackToJson(chatList);
                                        MediaUtils.writeTextFile(chatArray.toString(), MediaUtils.getFeedbackFilePath(FeedBackMoreActivity.productName), "CHATDATA.txt");
                                        // The list is emptied so the next merge starts again from
                                        // the file rather than adding to stale entries.
                                        chatList.clear();

                                        GetFeedBackService.this.stopSelf();
                                    } }
                                }).start();
                            }
                            break;

                        case 2:
                            // Only a non-empty reply is broadcast; the poll thread keeps running
                            // either way.
                            if(replyData != null && (!replyData.equals(""))){
                                Intent replyIntent = new Intent(updateIntentAction);
                                replyIntent.putExtra("data", replyData);
                                LocalBroadcastManager.getInstance(GetFeedBackService.this).sendBroadcast(replyIntent);
                            }
                            break;
                    }
                }
            };
        }
    }

    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        new Thread()
        {
            @Override
            public void run() {
                // Code 1 sends the reply through the store-and-stop branch of the handler.
                sendRequest(requestJson.toString(), 1);
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Clearing pollThread lets a later bind start a new thread, even while the old one may
        // still be sleeping before it sees polling as false.
        polling = false;
        pollThread = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        chatArray = null;
        chatList = null;
        replyData = null;
    }

    /**
     * The feedback server, http://203.0.113.10:8000 unless the system property feedback.server
     * names another (runs and tests point it at a server on this machine).
     */
    public static String serverAddress()
    {
        return System.getProperty("feedback.server", "http://203.0.113.10:8000");
    }

    public boolean sendRequest(String message, int msgResultCode)
    {
        String urlPath = serverAddress() + "/web_feedback_wallpaper/feedback/reply.php";
        URL url;
        try
        {
            url = new URL(urlPath);
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            // Connect and read each time out after 5000 ms, which surfaces as an IOException and
            // ends the call with no message.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Charset", "utf-8");
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // The JSON text is written as the raw body, encoded with the platform default charset.
            outputStream.write(message.getBytes());
            // On any status other than 200, replyData keeps its previous value and no message is
            // posted.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // replyData is reset to "", so an empty body reaches the handler as an empty
                // reply, which stops the service or skips the broadcast.
                this.replyData = "";
                while (true)
                {
                    String line = bufferedReader.readLine();
                    if (line == null)
                    {
                        inputStream.close();
                        outputStream.close();
                        httpURLConnection.disconnect();
                        Message msg = new Message();
                        msg.what = msgResultCode;
                        // The message is posted only after the whole body has been read and the
                        // connection closed, so the handler sees the final replyData.
                        this.handler.sendMessage(msg);
                        break;
                    }
                    // only the last line of the response is kept
                    this.replyData = line;
                }
            }
        }
        catch (IOException e)
        {

        }
        // I/O failures are swallowed and post no message, and the return value is false on every
        // path, so callers learn of a reply only through the handler.
        return false;
    }
}
