// Stand-in for the Umeng analytics agent, which can't be had here: events are written to the log
// and sent nowhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d("MobclickAgent", eventId + " " + map);
    }

    public static void reportError(Context context, String error) {
        Log.d("MobclickAgent", "error " + error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.d("MobclickAgent", "error " + error);
    }

    /**
     * Times no session, unlike Umeng's agent, which measures session length between onResume and
     * onPause.
     */
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context);
    }

    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }
}
