// Stand-in for the Umeng analytics agent, which can't be had here: events are written to the log
// and sent nowhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }
}
