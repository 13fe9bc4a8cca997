/*
 * Loads the saved feedback chat off the main thread. It makes sure CHATDATA.txt exists under the
 * feedback path for the activity's dataDir, reads it into activity.chatData, and then posts code
 * 300 to the activity's handler, which parses the text and shows it. The field is written before
 * the message is sent, so the handler reads the loaded text.
 */
package app.feedback;

import android.os.Message;
import android.util.Log;

import app.media.utils.MediaUtils;

import com.camera.function.main.feedback.FeedBackMoreActivity;

public class FeedbackLoadThread extends Thread
{
	public final FeedBackMoreActivity activity;
	
	public FeedbackLoadThread(FeedBackMoreActivity paramFeedBackMoreActivity)
	{
		this.activity = paramFeedBackMoreActivity;
	}
	
	public synchronized void run()
	{
		Log.i("FeedBackMoreActivity", "加载开始");
		String str = MediaUtils.getFeedbackFilePath(FeedBackMoreActivity.dataDir);
		MediaUtils.createFileIfNotExists(str, "CHATDATA.txt");
		activity.chatData = MediaUtils.readTextFile(MediaUtils.getFeedbackFilePath(FeedBackMoreActivity.dataDir), "CHATDATA.txt");
		Message localMessage = new Message();
		localMessage.what = 300;
		activity.handler.sendMessage(localMessage);
	}
}
