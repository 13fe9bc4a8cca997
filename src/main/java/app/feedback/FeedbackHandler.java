/*
 * Reacts to the codes posted by the feedback work and changes the activity's fields directly. Code
 * 100 dismisses the progress dialog, shows the feedback_succeed string and puts a read client
 * ChatMessage, stamped with the current time, at the head of the list. It then clears the cached
 * draft and both input fields and refreshes the list. Code 200 dismisses the dialog, shows
 * feedback_fail and saves the current feedback text as the draft. Code 300 appends messages parsed
 * from activity.chatData, which FeedbackLoadThread fills before posting that code.
 */
package app.feedback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.music.model.toast.ToastUtils;
import app.media.utils.MediaUtils;

import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackHandler extends Handler
{
  public final FeedBackMoreActivity activity;
  
  public FeedbackHandler(FeedBackMoreActivity paramFeedBackMoreActivity)
  {
    this.activity = paramFeedBackMoreActivity;
  }
  
  public void handleMessage(Message msg)
  {
    if (msg.what == 100)
    {
      activity.progressDialog.cancel();
      try
      {
        ToastUtils.makeText(activity, activity.getResources().getString(R.string.feedback_succeed), Toast.LENGTH_SHORT).show();
      }
      catch (Exception localException)
      {
      }
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      activity.sentMessage = new ChatMessage();
      activity.sentMessage.time = localSimpleDateFormat.format(new Date());
      activity.sentMessage.content = activity.feedbackContent;
      activity.sentMessage.type = 0;
      activity.sentMessage.read = true;
      // Index 0 puts the new message ahead of any history that code 300 appended at the end.
      activity.messageList.add(0, activity.sentMessage);
      // The stored draft is emptied once its text is in the list; code 200 writes the same key
      // with the unsent text instead.
      activity.editor.putString("content_cache", "");
      activity.editor.apply();
      activity.contentEdit.setText("");
      activity.contactEdit.setText("");
      activity.adapter.notifyDataSetChanged();
    }
    else if (msg.what == 200)
    {
      activity.progressDialog.cancel();
      try
      {
        ToastUtils.makeText(activity, activity.getResources().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
      }
      catch (Exception localException)
      {
      }
      activity.editor.putString("content_cache", activity.feedbackContent);
      activity.editor.apply();
    }
    else if (msg.what == 300)
    {
      // Null or empty chat data adds nothing, but the adapter is still refreshed below.
      if ((activity.chatData != null) && (!activity.chatData.equals(""))) {
        activity.messageList.addAll(MediaUtils.parseFeedbackJson(activity.chatData));
      }
      Log.i("FeedBackMoreActivity", "加载结束");
      activity.adapter.notifyDataSetChanged();
    }
    super.handleMessage(msg);
  }
}
